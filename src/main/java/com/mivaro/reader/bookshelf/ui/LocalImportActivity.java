/*
 * Scans external storage for TXT and EPUB books and lets the user pick some to add to the local
 * shelf. onCreate loads the shelf's local books, shows a loading view and starts a background
 * thread that walks the storage root through fileFilter. The walk builds a FileItem per book in
 * scannedBooks and marks those whose path is already on the shelf. When the walk ends the thread
 * sends scanDoneWhat to ScanHandler, which on the main thread fills visibleBooks for the current
 * filterType and attaches or refreshes the adapter. The filter popup rebuilds visibleBooks the
 * same way, item clicks and the choose-all toggle maintain selectedBooks, and the add button hands
 * checked items to BookManager2 and closes the page on success.
 */
package com.mivaro.reader.bookshelf.ui;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.bookmanager.BookManager2;
import com.mivaro.reader.bookmanager.UserIdProvider;
import com.mivaro.reader.bookshelf.adapter.BookshelfAdapter;
import com.mivaro.reader.bookshelf.model.FileItem;
import com.mivaro.reader.bookshelf.widget.FilterPopup;
import com.mivaro.reader.utils.Utils;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 书架导入本地书籍页面
 *
 */

public class LocalImportActivity extends SuningActivity
        implements View.OnClickListener {

    private RelativeLayout topLayout;
    private TextView typeText;
    private ImageView arrowImage;

    private RecyclerView recyclerView;

    private TextView chooseAllText;
    private TextView chooseCountText;
    private Button addButton;
    private BookshelfAdapter bookAdapter;
    /**
     * Created in onCreate before the scan thread starts, because that thread posts its result to
     * it.
     */
    ScanHandler scanHandler;
    private FilterPopup filterPopup;

    /**
     * Number of visibleBooks already on the shelf; visible size minus this is how many rows can be
     * selected, which both the choose-all toggle and updateChooseUi compare against.
     */
    private int alreadyAddedCount;

    /**
     * Read once in onCreate before the scan starts; scanDirectory matches paths against this list,
     * so it must be set before the thread runs.
     */
    private List<Book> shelfBooks;
    /**
     * The scan thread posts this code when scanning ends; onDestroy removes pending messages by
     * the same value.
     */
    private final int scanDoneWhat = 100;

    private List<FileItem> scannedBooks = new ArrayList<>();//扫描到的所有书籍
    private List<FileItem> visibleBooks = new ArrayList<>();//筛选后的书籍，在界面显示的书籍
    /**
     * The counts and choose-all label are driven by this list, while the add button reads the
     * checked flag on visibleBooks directly.
     */
    private List<FileItem> selectedBooks = new ArrayList<>();//筛选出来后被选中的书籍

    private final String txtSuffix = ".txt";
    private final String epubSuffix = ".epub";

    /**
     * Used only inside scanDirectory, which runs on the scan thread, to turn each file's
     * modification time into a display string.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

    // 筛选类型：100--全部，101--TXT，102--EPUB
    private int filterType = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_local_import, true);

        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        typeText = (TextView) findViewById(R.id.type_txt);
        arrowImage = (ImageView) findViewById(R.id.arrow_img);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        chooseAllText = (TextView) findViewById(R.id.choose_all_tv);
        chooseCountText = (TextView) findViewById(R.id.choose_count_tv);
        addButton = (Button) findViewById(R.id.add_btn);
        topLayout.setOnClickListener(this);
        chooseAllText.setOnClickListener(this);
        addButton.setOnClickListener(this);
        chooseCountText.setText(getString(R.string.choose_count, 0));
        setHeaderTitle(R.string.shelf_menu_import);
        initHeader();
        scanHandler = new ScanHandler(LocalImportActivity.this);
        // Must happen before the thread below starts, since scanDirectory reads shelfBooks to mark
        // books already on the shelf.
        shelfBooks = BookManager2.getInstance().getLocalBooks();
        showLoadingView();
        // 在子线程中扫描存储卡上的书籍，完成后通知界面刷新
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The elapsed scan time is logged at error level under the ScanTime tag.
                long startTime = System.currentTimeMillis();
                scanDirectory(new File(storageRoot));
                SuningLog.e("ScanTime", "time-->" + (System.currentTimeMillis() - startTime));
                // Sent even when nothing was found, so the handler still hides the loading view
                // and attaches an adapter with an empty list.
                scanHandler.sendEmptyMessage(scanDoneWhat);
            }
        }).start();
    }

    /**
     * Static and holding only a WeakReference, so a queued message does not keep a destroyed
     * activity reachable; once the activity is collected, messages are ignored.
     */
    static final class ScanHandler extends Handler {
        WeakReference<LocalImportActivity> activityRef;

        ScanHandler(LocalImportActivity activity) {
            activityRef = new WeakReference<LocalImportActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            LocalImportActivity mActivity = activityRef.get();
            if (mActivity != null && msg.what == mActivity.scanDoneWhat) {
                mActivity.hideLoadingView();
                // When nothing was scanned, visibleBooks and the selection stay as they are and
                // only the adapter step below runs.
                if (mActivity.scannedBooks != null && !mActivity.scannedBooks.isEmpty()) {
                    mActivity.visibleBooks.clear();
                    mActivity.selectedBooks.clear();
                    // The selection and counter are reset before the rebuild; updateChooseUi runs
                    // before alreadyAddedCount is recounted, but with zero selected it shows the
                    // choose-all label and a count of 0 either way.
                    mActivity.alreadyAddedCount = 0;
                    int size = mActivity.scannedBooks.size();
                    mActivity.updateChooseUi();
                    // Applies whatever filter is current when the scan ends, including one the
                    // user picked while scanning. The suffix tests lowercase the name first, so
                    // Novel.EPUB passes case 102 and notes.Txt passes case 101.
                    switch (mActivity.filterType) {
                        case 100:
                            for (int i = 0; i < size; i++) {
                                FileItem item = mActivity.scannedBooks.get(i);
                                // Every visible item starts unchecked, matching the cleared
                                // selectedBooks.
                                item.setChecked(false);
                                mActivity.visibleBooks.add(item);
                                if (item.isAdded()) {
                                    mActivity.alreadyAddedCount++;
                                }
                            }
                            break;
                        case 101:
                            for (int i = 0; i < size; i++) {
                                FileItem item = mActivity.scannedBooks.get(i);
                                String fileName = item.getFileName();
                                if (fileName.toLowerCase().endsWith(mActivity.txtSuffix)) {
                                    item.setChecked(false);
                                    mActivity.visibleBooks.add(item);
                                    if (item.isAdded()) {
                                        mActivity.alreadyAddedCount++;
                                    }
                                }
                            }
                            break;
                        case 102:
                            for (int i = 0; i < size; i++) {
                                FileItem item = mActivity.scannedBooks.get(i);
                                String fileName = item.getFileName();
                                if (fileName.toLowerCase().endsWith(mActivity.epubSuffix)) {
                                    item.setChecked(false);
                                    mActivity.visibleBooks.add(item);
                                    if (item.isAdded()) {
                                        mActivity.alreadyAddedCount++;
                                    }
                                }
                            }
                            break;
                    }
                }
                // The adapter is created on the first result or filter change; after that it is
                // only given the rebuilt list.
                if (mActivity.bookAdapter == null) {
                    mActivity.bookAdapter = new BookshelfAdapter(mActivity,
                            mActivity.visibleBooks, mActivity.itemCheckListener);
                    mActivity.recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                    mActivity.recyclerView.setAdapter(mActivity.bookAdapter);
                } else {
                    mActivity.bookAdapter.setItems(mActivity.visibleBooks);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only messages already queued are removed; the scan thread itself is not stopped here.
        if (scanHandler != null) {
            // Drops a queued scan-done message.
            scanHandler.removeMessages(scanDoneWhat);
        }
        super.onDestroy();

    }

    @Override
    public final String getPageName() {
        return getString(R.string.shelf_menu_import);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The popup is built once and reused; filterListener turns the arrow back down when a
            // type is chosen.
            case R.id.top_layout: {
                if (filterPopup == null) {
                    filterPopup = new FilterPopup(LocalImportActivity.this, filterListener);
                }
                if (!filterPopup.isShowing()) {
                    filterPopup.showDropDown(topLayout);
                    arrowImage.setImageResource(R.drawable.arrow_up);
                }
                break;
            }
            // Toggles between checking every not-yet-added visible book and unchecking them all,
            // then rebuilds selectedBooks to match.
            case R.id.choose_all_tv: {
                int size = visibleBooks.size();
                // Everything is chosen when selected equals the selectable count. With 5 visible,
                // 2 added and 3 selected, this is true, so all are unchecked and selectedBooks
                // ends empty; with 1 selected it is false and all 3 selectable books become
                // checked and selected.
                boolean isChooseAll = selectedBooks.size() == (visibleBooks.size() - alreadyAddedCount);
                selectedBooks.clear();
                for (int i = 0; i < size; i++) {
                    // Books already on the shelf are never checked or added to the selection.
                    if (!visibleBooks.get(i).isAdded()) {
                        visibleBooks.get(i).setChecked(!isChooseAll);
                        if (!isChooseAll) {
                            selectedBooks.add(visibleBooks.get(i));
                        }
                    }
                }
                if (bookAdapter != null) {
                    bookAdapter.notifyDataSetChanged();
                }
                updateChooseUi();
                break;
            }
            case R.id.add_btn: {
                if (visibleBooks.isEmpty()) {
                    displayToast(R.string.add_book_tip);
                    return;
                }
                // Gathers the checked visible items rather than copying selectedBooks.
                List<FileItem> items = new ArrayList<>();
                int size = visibleBooks.size();
                for (int i = 0; i < size; i++) {
                    FileItem item = visibleBooks.get(i);
                    if (item.isChecked()) {
                        items.add(item);
                    }
                }
                if (items.isEmpty()) {
                    displayToast(R.string.add_book_tip);
                    return;
                }
                // Refuses the whole batch if the shelf would pass 99 active books for the current
                // user; for example 95 active plus 5 chosen gives 100, so the full-shelf toast
                // shows and nothing is added.
                if (BookManager2.getInstance().
                        countActiveBooks(UserIdProvider.getInstance().getUserId()) + items.size() > 99) {
                    displayToast(R.string.bookshelf_full_tip);
                    return;
                }
                // The page closes only when BookManager2 reports success; on failure it stays open
                // with the selection intact.
                if (BookManager2.getInstance().addLocalBooks(items)) {
                    displayToast(R.string.add_books_success);
                    finish();
                } else {
                    displayToast(R.string.add_books_failed);
                }
                break;
            }
        }
    }

    /**
     * 文件过滤器
     * 规则：
     * 1、目录：隐藏文件不显示；
     * 2、文件：大小在10K以上，类型为TXT或EPUB的书籍显示，其他不显示；
     */
    private FileFilter fileFilter = pathname -> {
        // Directories are accepted so scanDirectory can recurse into them. A file needs at least
        // 10240 bytes and a .txt or .epub suffix in any case: a 12 KB story.TXT passes, while a 9
        // KB one or a .pdf does not.
        if (pathname.isDirectory()) {
            return !pathname.getName().startsWith(".");
        } else {
            return pathname.length() >= 10240
                    && pathname.isFile()
                    && (pathname.getName().toLowerCase().endsWith(txtSuffix)
                    || pathname.getName().toLowerCase().endsWith(epubSuffix));
        }
    };

    /**
     * Copies the clicked item's checked flag at call time into selectedBooks, adding or removing
     * it, then refreshes the counter and the choose-all label.
     */
    private BookshelfAdapter.OnItemClickListener itemCheckListener
            = new BookshelfAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(FileItem item) {
            if (item.isChecked()) {
                selectedBooks.add(item);
            } else {
                selectedBooks.remove(item);
            }
            updateChooseUi();
        }
    };

    /**
     * Resolved when the activity object is constructed, before onCreate starts the scan from this
     * path.
     */
    final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Walks the tree depth first on the scan thread, recursing into each accepted directory and
     * turning each accepted file into a FileItem appended to scannedBooks.
     */
    private void scanDirectory(File dir) {
        // Hidden directories are also skipped here, which covers the root itself because it never
        // passes through fileFilter.
        if (dir == null || dir.getName().startsWith(".")) {
            return;
        }
        // listFiles returns null when the directory cannot be read, and an empty result has
        // nothing to add, so both end this branch.
        File[] files = dir.listFiles(fileFilter);
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scanDirectory(file);
            } else {
                FileItem item = new FileItem();
                item.setPath(file.getAbsolutePath());
                item.setFileName(file.getName());
                // Size and date are stored as ready-to-show strings, formatted for the current
                // locale and by dateFormat.
                item.setFileSize(Formatter.formatFileSize(LocalImportActivity.this, file.length()));
                item.setDate(dateFormat.format(new Date(file.lastModified())));
                // A plain path comparison against every shelf book; the loop does not stop at the
                // first match, so a repeated path just marks the item again.
                if (shelfBooks != null && !shelfBooks.isEmpty()) {
                    int size = shelfBooks.size();
                    for (int i = 0; i < size; i++) {
                        if (item.getPath().equals(shelfBooks.get(i).getLocalPath())) {
                            item.markAdded();
                        }
                    }
                }
                // Locked because filterListener reads scannedBooks on the main thread under the
                // same lock while the scan may still be appending.
                synchronized (scannedBooks) {
                    scannedBooks.add(item);
                }
            }
        }
    }

    /**
     * Shows the cancel-choose-all label only when at least one book is selected and every
     * selectable visible book is. With 4 visible and 1 added, 3 selected gives cancel, while 2
     * selected or 0 selectable gives choose-all.
     */
    private void updateChooseUi() {
        int selected = selectedBooks.size();
        String count = getString(R.string.choose_count, selected);
        if (selected == 0 || selected != visibleBooks.size() - alreadyAddedCount) {
            chooseAllText.setText(R.string.choose_all);
        } else {
            chooseAllText.setText(R.string.cancel_choose_all);
        }
        // The count string is passed to Utils.getSpannable with a red color and the offsets 2 and
        // length minus 1.
        chooseCountText.setText(Utils.getSpannable(LocalImportActivity.this,
                count, R.color.color_ea3232, 2, count.length() - 1));
    }

    /**
     * Called by the filter popup with 100, 101 or 102; it updates the type label and rebuilds the
     * list the same way ScanHandler does.
     */
    private FilterPopup.FilterSelectListener filterListener = new FilterPopup.FilterSelectListener() {
        @Override
        public void onFilterSelected(int type) {
            arrowImage.setImageResource(R.drawable.arrow_down);
            // Picking the type already in force only restores the arrow and leaves the list and
            // selection alone.
            if (type != filterType) {
                filterType = type;
                switch (filterType) {
                case 100:
                    typeText.setText(R.string.all_books);
                    break;
                case 101:
                    typeText.setText(R.string.txt_books);
                    break;
                case 102:
                    typeText.setText(R.string.epub_books);
                    break;
                }
                // While the scan is still running, scannedBooks may be empty or partly filled; the
                // scan-done message later rebuilds the list with this new filterType.
                synchronized (scannedBooks) {
                if (scannedBooks != null && !scannedBooks.isEmpty()) {
                    visibleBooks.clear();
                    selectedBooks.clear();
                    alreadyAddedCount = 0;
                    int size = scannedBooks.size();
                    updateChooseUi();
                    switch (filterType) {
                    case 100:
                        for (int i = 0; i < size; i++) {
                            FileItem item = scannedBooks.get(i);
                            item.setChecked(false);
                            visibleBooks.add(item);
                            if (item.isAdded()) {
                                alreadyAddedCount++;
                            }
                        }
                        break;
                    case 101:
                        for (int i = 0; i < size; i++) {
                            FileItem item = scannedBooks.get(i);
                            String fileName = item.getFileName();
                            if (fileName.toLowerCase().endsWith(txtSuffix)) {
                                item.setChecked(false);
                                visibleBooks.add(item);
                                if (item.isAdded()) {
                                    alreadyAddedCount++;
                                }
                            }
                        }
                        break;
                    case 102:
                        for (int i = 0; i < size; i++) {
                            FileItem item = scannedBooks.get(i);
                            String fileName = item.getFileName();
                            if (fileName.toLowerCase().endsWith(epubSuffix)) {
                                item.setChecked(false);
                                visibleBooks.add(item);
                                if (item.isAdded()) {
                                    alreadyAddedCount++;
                                }
                            }
                        }
                        break;
                    }
                }
                }
                // A filter change before the scan ends can create the adapter first, so the
                // handler then takes the setItems branch.
                if (bookAdapter == null) {
                    bookAdapter = new BookshelfAdapter(LocalImportActivity.this,
                            visibleBooks, itemCheckListener);
                    recyclerView.setLayoutManager(new LinearLayoutManager(LocalImportActivity.this));
                    recyclerView.setAdapter(bookAdapter);
                } else {
                    bookAdapter.setItems(visibleBooks);
                }
            }
        }
    };
}
