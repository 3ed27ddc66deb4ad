/*
 * Backs a ListView of purchase records. Each row shows the title, type, ydian value, chapter and
 * time of a BookHistoryItem, plus a next image whose icon and action depend on the book kind and
 * on whether the book is on the user's shelf or downloaded. For publish-kind books, getView looks
 * the book up through BookManager2 and writes downloaded and shelf flags back into the record. The
 * row's two click handlers read those flags to choose between opening the reader, fetching or
 * downloading. The adapter subscribes to the event bus when built, and download progress events
 * update the matching records and redraw the list.
 */
package com.mivaro.reader.home.mine.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.util.DateUtil;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.bookmanager.BookManager2;
import com.mivaro.reader.bookmanager.DownloadManager;
import com.mivaro.reader.bookmanager.UserIdProvider;
import com.mivaro.reader.home.event.DownloadProgressEvent;
import com.mivaro.reader.home.mine.model.BookHistoryItem;
import com.mivaro.reader.home.task.ProductCheckTask;
import com.mivaro.reader.home.view.XCRoundProgressBar;
import com.mivaro.reader.utils.StringUtil;
import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;
import com.mivaro.service.ebuy.service.base.event.ExitAppEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BuyRecordAdapter extends BaseAdapter implements EventBusSubscriber {
    SuningActivity activity;
    /**
     * The adapter's own list: setRecords and appendRecords copy entries into it, so it never holds
     * a caller's list.
     */
    List<BookHistoryItem> records;

    @Override
    public Object getItem(int i) {
        return getRecord(i);
    }

    /**
     * Registers with the application's event bus at construction, so progress events can arrive
     * before any records are set.
     */
    public BuyRecordAdapter(SuningActivity suningActivity) {
        this.activity = suningActivity;
        records = new ArrayList<>();
        SuningApplication.registerEventBus(this);
    }

    /**
     * Replaces the contents in place while keeping the same list object. A null argument throws,
     * since ArrayList.addAll rejects null.
     */
    public final void setRecords(List<BookHistoryItem> list) {
        records.clear();
        records.addAll(list);
        notifyDataSetChanged();
    }

    public final void appendRecords(List<BookHistoryItem> list) {
        records.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..getCount()-1. The null check in
     * getView only covers null entries stored in the list.
     */
    private BookHistoryItem getRecord(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        BuyRecordViewHolder buyRecordViewHolder;
        // Inflates with the parent so its layout params apply, but does not attach, because the
        // ListView adds the row itself. Recycled rows reuse the holder kept in the tag.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_buy_record, viewGroup, false);
            buyRecordViewHolder = new BuyRecordViewHolder();
            buyRecordViewHolder.titleView = (TextView) view.findViewById(R.id.title);
            buyRecordViewHolder.typeView = (TextView) view.findViewById(R.id.type);
            buyRecordViewHolder.yidianView = (TextView) view.findViewById(R.id.yidian);
            buyRecordViewHolder.chapterView = (TextView) view.findViewById(R.id.chapter);
            buyRecordViewHolder.timeView = (TextView) view.findViewById(R.id.time);
            buyRecordViewHolder.nextImage = (ImageView) view.findViewById(R.id.my_next);
            buyRecordViewHolder.progressBar = (XCRoundProgressBar) view.findViewById(R.id.progress);
            buyRecordViewHolder.readBackground = view.findViewById(R.id.bg_read);
            view.setTag(buyRecordViewHolder);
        } else {
            buyRecordViewHolder = (BuyRecordViewHolder) view.getTag();
        }
        final BookHistoryItem record = getRecord(position);
        if (record != null) {
            // Both listeners are set again on every bind, replacing those of the row's previous
            // record. They read the downloaded and shelf flags that are set further down in this
            // method, so a tap acts on the state found at the last bind.
            buyRecordViewHolder.readBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Parse failures and exceptions from the book managers are caught and logged,
                    // so a tap that fails does nothing instead of crashing.
                    try {
                        int bookType = Integer.parseInt(record.getBookType());
                        // A downloaded publish-kind book opens the reader on the shelf copy and
                        // returns, which skips the product check. When it is not downloaded, this
                        // handler starts no fetch and falls through to the product check.
                        if (bookType == Book.BookKind.PUBLISH.value) {
                            if (record.isDownloaded()) {
                                BookManager2.getInstance().openReader(activity, BookManager2.getInstance().findBook(record.getBookModel().getUserId(), record.getBookModel().getProductCode()), 0, false);
                                SuningLog.e("buyRecord", record.getTitle() + "本地已经下载");
                                return;
                            }
                        } else if (bookType == Book.BookKind.NETWORK.value) {
                            BookManager2.getInstance().fetchBookAndRead(activity, record.getProductCode(), UserIdProvider.getInstance().getUserId(), record.getStartNum(), Book.SyncAction.ADD);
                        } else if (bookType == Book.BookKind.AUDIO.value) {
                            BookManager2.getInstance().fetchAndAddBook(activity, record.getProductCode(), record.getStartNum(), Book.SyncAction.ADD, false);
                        }
                        // Books not yet on the shelf get a ProductCheckTask with the same id and
                        // loading type that the next-image handler uses.
                        if (!record.isAddedShelf()) {
                            ProductCheckTask productCheckTask = new ProductCheckTask(record.getProductCode());
                            productCheckTask.setId(1001);
                            productCheckTask.setLoadingType(1);
                            productCheckTask.execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        SuningLog.e(null, e);
                    }
                }
            });
            // Dispatches like the row tap except for a publish-kind book that is not downloaded.
            // That case fetches the detail, starts a download and swaps the button for the
            // progress bar at once, and later progress events drive the bar. A downloaded publish
            // book opens the reader but has no return, so it still reaches the product check.
            buyRecordViewHolder.nextImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    try {
                        int bookType = Integer.parseInt(record.getBookType());
                        if (bookType == Book.BookKind.PUBLISH.value) {
                            if (!record.isDownloaded()) {
                                BookManager2.getInstance().fetchBookDetail(record.getProductCode(), UserIdProvider.getInstance().getUserId(), Book.SyncAction.ADD);
                                SuningLog.e("buyRecord", record.getTitle() + "已经加入本地书架，本地未下载,开始下载");
                                DownloadManager.getInstance().fetchBook(activity, record.getProductCode());
                                view.setVisibility(View.INVISIBLE);
                                buyRecordViewHolder.progressBar.setVisibility(View.VISIBLE);
                            } else {
                                BookManager2.getInstance().openReader(activity, BookManager2.getInstance().findBook(record.getBookModel().getUserId(), record.getBookModel().getProductCode()), 0, false);
                                SuningLog.e("buyRecord", record.getTitle() + "本地已经下载");
                            }
                        } else if (bookType == Book.BookKind.NETWORK.value) {
                            BookManager2.getInstance().fetchBookAndRead(activity, record.getProductCode(), UserIdProvider.getInstance().getUserId(), record.getStartNum(), Book.SyncAction.ADD);
                        } else if (bookType == Book.BookKind.AUDIO.value) {
                            BookManager2.getInstance().fetchAndAddBook(activity, record.getProductCode(), record.getStartNum(), Book.SyncAction.ADD, false);
                        }
                        if (!record.isAddedShelf()) {
                            ProductCheckTask productCheckTask = new ProductCheckTask(record.getProductCode());
                            productCheckTask.setId(1001);
                            productCheckTask.setLoadingType(1);
                            productCheckTask.execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        SuningLog.e(null, e);
                    }
                }
            });
            String title = record.getTitle();
            // Shorten titles longer than 29 bytes
            if (!TextUtils.isEmpty(title) && title.getBytes().length > 29) {
                String substringByte = StringUtil.substringByte(title, 26);
                if (!TextUtils.isEmpty(substringByte)) {
                    title = substringByte + "...";
                }
            }
            buyRecordViewHolder.titleView.setText("《" + title + "》");
            buyRecordViewHolder.typeView.setText(record.getType());
            buyRecordViewHolder.yidianView.setText(record.getYdian() + activity.getString(R.string.txt_yidian));
            try {
                // If getTime cannot be converted or formatted, the raw time string is shown
                // instead.
                buyRecordViewHolder.timeView.setText(new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA).format(DateUtil.toMillis(record.getTime())));
            } catch (Exception e) {
                buyRecordViewHolder.timeView.setText(record.getTime());
            }
            // A negative progress means no download bar. Values from 0 to 99 show the bar in place
            // of the next image, and exactly 100 swaps them back. For example, 40 shows the bar at
            // 40, while 100 hides it.
            if (record.getProgress() >= 0) {
                buyRecordViewHolder.progressBar.setProgress(record.getProgress());
                buyRecordViewHolder.progressBar.setVisibility(View.VISIBLE);
                buyRecordViewHolder.nextImage.setVisibility(View.INVISIBLE);
                if (record.getProgress() == 100) {
                    buyRecordViewHolder.progressBar.setVisibility(View.INVISIBLE);
                    buyRecordViewHolder.nextImage.setVisibility(View.VISIBLE);
                }
            } else {
                buyRecordViewHolder.progressBar.setVisibility(View.INVISIBLE);
                buyRecordViewHolder.nextImage.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(record.getChapter())) {
                buyRecordViewHolder.chapterView.setVisibility(View.GONE);
            } else {
                buyRecordViewHolder.chapterView.setVisibility(View.VISIBLE);
                buyRecordViewHolder.chapterView.setText(record.getChapter());
            }
            // getBookType must hold a decimal integer here, because no try block covers this parse
            // and a non-numeric value throws NumberFormatException out of getView. This block runs
            // after the progress block and sets the next image visible for all three known kinds,
            // whatever state the progress block left it in.
            int bookType = Integer.parseInt(record.getBookType());
            if (bookType == Book.BookKind.NETWORK.value || bookType == Book.BookKind.AUDIO.value) {
                buyRecordViewHolder.nextImage.setVisibility(View.VISIBLE);
                buyRecordViewHolder.nextImage.setImageResource(R.drawable.my_next);
            } else if (bookType == Book.BookKind.PUBLISH.value) {
                // No shelf book means neither downloaded nor on the shelf. A shelf book with an
                // empty local path means on the shelf but not downloaded. Otherwise the book
                // counts as downloaded, and the shelf copy is stored as the record's book model,
                // which the handlers pass to findBook.
                Book shelfBook = BookManager2.getInstance().findUserBook(record.getProductCode());
                if (shelfBook == null) {
                    buyRecordViewHolder.nextImage.setVisibility(View.VISIBLE);
                    buyRecordViewHolder.nextImage.setImageResource(R.drawable.mine_btn_download);
                    SuningLog.e("buyRecord", record.getTitle() + "本地未下载,未加入本地书架");
                    record.setDownloaded(false);
                    record.setAddedShelf(false);
                } else if (TextUtils.isEmpty(shelfBook.getLocalPath())) {
                    buyRecordViewHolder.nextImage.setVisibility(View.VISIBLE);
                    buyRecordViewHolder.nextImage.setImageResource(R.drawable.mine_btn_download);
                    SuningLog.e("buyRecord", record.getTitle() + "本地未下载,已经加入本地书架");
                    record.setDownloaded(false);
                    record.setAddedShelf(true);
                } else {
                    SuningLog.e("buyRecord", record.getTitle() + "本地已经下载");
                    buyRecordViewHolder.nextImage.setVisibility(View.VISIBLE);
                    buyRecordViewHolder.nextImage.setImageResource(R.drawable.my_next);
                    record.setDownloaded(true);
                    record.setBookModel(shelfBook);
                }
            }
        }
        return view;
    }

    /**
     * A record matches when the event's progress text contains its product code, so one event can
     * update several records, each with its own refresh. The progress is parsed from getSavePath
     * and truncated, so "37.8" becomes 37. A value that fails to parse is ignored and no refresh
     * happens.
     */
    public void onSuningEvent(DownloadProgressEvent downloadProgressEvent) {
        SuningLog.e("buyRecord", "本地下载:" + downloadProgressEvent.getSavePath());
        if (!TextUtils.isEmpty(downloadProgressEvent.getProgressText())) {
            for (BookHistoryItem next : records) {
                if (downloadProgressEvent.getProgressText().contains(next.getProductCode())) {
                    try {
                        next.setProgress((int) Double.parseDouble(downloadProgressEvent.getSavePath()));
                        notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * UserEvent and ExitAppEvent are required by EventBusSubscriber but leave the list unchanged.
     */
    @Override
    public void onSuningEvent(UserEvent userEvent) {
    }

    @Override
    public void onSuningEvent(ExitAppEvent exitAppEvent) {
    }

    /**
     * Caches a row's child views in its tag so recycled rows skip findViewById.
     */
    static final class BuyRecordViewHolder {
        TextView chapterView;
        ImageView nextImage;
        XCRoundProgressBar progressBar;
        View readBackground;
        TextView timeView;
        TextView titleView;
        TextView typeView;
        TextView yidianView;

        BuyRecordViewHolder() {
        }
    }
}
