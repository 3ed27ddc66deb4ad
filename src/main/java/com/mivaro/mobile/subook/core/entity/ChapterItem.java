/*
 * ORMLite entity for the book_chapter_item table that caches how one chapter of a book was laid
 * out for a given font, font size and row spacing. List and map data are kept as delimited text
 * columns: setPositions, setAddedMargins and setArchorPositions encode them, and getPositionList,
 * getAddedMarginList and getArchorPositionMap parse them back into new objects on each call. The
 * parsers give every ChapterPosition this item's chapterIndex, so that field must be set before
 * reading positions back.
 */
package com.mivaro.mobile.subook.core.entity;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.core.PositionCodec;
import com.mivaro.mobile.subook.core.epub.ChapterPosition;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 章节阅读缓存：通过font+字号确定唯一一本书
 */

@DatabaseTable(tableName = "book_chapter_item")
public class ChapterItem implements Serializable {
    private static final String TAG = ChapterItem.class.getSimpleName();

    // 缓存内容分隔符Text
    private static final String ITEM_TEXT_SEPARATOR = ":";
    // 缓存Map内容分隔符Text
    private static final String ITEM_TEXT_SEPARATOR2 = " \\|&\\| ";//用于split
    private static final String ITEM_TEXT_SEPARATOR3 = " |&| ";//用于合并
    // 缓存Map Item内容分隔符Text
    private static final String ITEM_TEXT_SEPARATOR4 = " \\|;\\| ";//用于split
    private static final String ITEM_TEXT_SEPARATOR5 = " |;| ";//用于合并

    @DatabaseField(generatedId = true, columnName = "_id")
    private long id;
    @DatabaseField(columnName = "user_id")
    private String userId;
    @DatabaseField(columnName = "product_code")
    private String productCode;
    @DatabaseField(columnName = "book_id")
    private long bookId;
    @DatabaseField(columnName = "chapter_index")
    private int chapterIndex;
    @DatabaseField(columnName = "font_size")
    private float fontSize;
    @DatabaseField(columnName = "font")
    private String font;
    @DatabaseField(columnName = "row_space")
    private int rowSpace;
    @DatabaseField(columnName = "positions")
    private String positions;
    @DatabaseField(columnName = "added_margins")
    private String addedMargins;
    @DatabaseField(columnName = "archor_position")
    private String archorPositions;

    /**
     * No-argument constructor used by ORMLite to build rows it reads. The three text columns start
     * empty, so the getters return empty collections, and row spacing defaults to 16 rather than
     * to the reader setting.
     */
    public ChapterItem() {
        positions = "";
        addedMargins = "";
        archorPositions = "";
        rowSpace = 16;
    }

    public ChapterItem(long bookId, int chapterIndex, String fontName, float fontSize) {
        positions = "";
        addedMargins = "";
        archorPositions = "";
        // Row spacing is copied from the reader settings at construction time, so the item keeps
        // the spacing that was in effect when it was created.
        rowSpace = SNApplication.getReaderSettings().getRowSpacing();

        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.font = fontName;
        this.fontSize = fontSize;

        // The result is not used here: an item that fails the check is still built, and the
        // failure is only logged.
        isValid();
    }

    /**
     * Returns false, and logs all four key values, when the book id, chapter index or font size is
     * negative or the font name is null or empty. Zero counts as valid.
     */
    public final boolean isValid() {
        if (bookId < 0 || chapterIndex < 0 || fontSize < 0 || TextUtils.isEmpty(font)) {
            SuningLog.e(TAG, "bookId=" + bookId + " chapterIndex=" + chapterIndex + " font=" + font + " fontSize=" + fontSize);
            return false;
        }
        return true;
    }

    public final long getBookId() {
        return bookId;
    }

    public final void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final int getChapterIndex() {
        return chapterIndex;
    }

    public final float getFontSize() {
        return fontSize;
    }

    public final String getFont() {
        return font;
    }

    public final int getRowSpace() {
        return rowSpace;
    }

    // 从Text获取List
    public final List<ChapterPosition> getPositionList() {
        List<ChapterPosition> positionList = new ArrayList<>();
        if (!TextUtils.isEmpty(positions)) {
            // Each ':'-separated entry is split on '-', and its first three numbers are passed in
            // order to the ChapterPosition constructor after chapterIndex. Entries with fewer than
            // three parts or any negative number are dropped, and a non-numeric part makes
            // Integer.valueOf throw NumberFormatException.
            String[] arr = positions.split(ITEM_TEXT_SEPARATOR);
            for (int i = 0; i < arr.length; i++) {
                String[] arr2 = arr[i].split("-");
                if (arr2.length > 2) {
                    int width = Integer.valueOf(arr2[0]);
                    int charIndex = Integer.valueOf(arr2[1]);
                    int y = Integer.valueOf(arr2[2]);
                    if (width >= 0 && charIndex >= 0 && y >= 0) {
                        ChapterPosition position = new ChapterPosition(chapterIndex, width, charIndex, y);
                        positionList.add(position);
                    }
                }
            }
        }
        return positionList;
    }

    // 把List存为Text
    public final void setPositions(List<ChapterPosition> positions) {
        // A null or empty list leaves the stored text unchanged; it does not clear it.
        if (positions != null && positions.size() > 0) {
            int size = positions.size();
            if (1 == size) {
                ChapterPosition tempPosition = positions.get(0);
                StringBuffer buffer = new StringBuffer();
                int sectionIndex = PositionCodec.getSection(tempPosition.position);
                buffer.append(tempPosition.paragraphIndex).append("-").
                        append(sectionIndex).append("-").
                        append(tempPosition.charOffset);
                this.positions = buffer.toString();
            } else {
                int i = 0;
                StringBuffer buffer = new StringBuffer();
                // Every entry except the last gets a trailing ':' and the last is appended after
                // the loop, so there is no dangling separator. Each entry is
                // paragraphIndex-section-charOffset, where section is what
                // PositionCodec.getSection extracts from the packed position. For example, (3,
                // section 1, 20) and (4, section 0, 5) become "3-1-20:4-0-5".
                for (i = 0; i < size - 1; i++) {
                    ChapterPosition tempPosition = positions.get(i);
                    int sectionIndex = PositionCodec.getSection(tempPosition.position);
                    buffer.append(tempPosition.paragraphIndex).append("-").
                            append(sectionIndex).append("-").
                            append(tempPosition.charOffset).append(ITEM_TEXT_SEPARATOR);
                }
                // 最后一个
                ChapterPosition tempPosition = positions.get(i);
                int sectionIndex = PositionCodec.getSection(tempPosition.position);
                buffer.append(tempPosition.paragraphIndex).append("-").
                        append(sectionIndex).append("-").
                        append(tempPosition.charOffset);
                this.positions = buffer.toString();
            }
        }
    }

    // 从Text获取List
    public final List<Integer> getAddedMarginList() {
        List<Integer> addedMarginList = new ArrayList<>();
        if (!TextUtils.isEmpty(addedMargins)) {
            // Margins are ':'-separated integers such as "12:30:45". Negative values are skipped,
            // and a non-numeric entry throws NumberFormatException.
            String[] arr = addedMargins.split(ITEM_TEXT_SEPARATOR);
            for (int i = 0; i < arr.length; i++) {
                int y = Integer.valueOf(arr[i]);
                if (y >= 0) {
                    addedMarginList.add(y);
                }
            }
        }
        return addedMarginList;
    }

    // 把List存为Text
    public final void setAddedMargins(List<Integer> margins) {
        // As in setPositions, a null or empty list keeps the previous text. Otherwise the text is
        // rebuilt from scratch, so [12, 30, 45] becomes "12:30:45".
        if (margins != null && margins.size() > 0) {
            int size = margins.size();
            if (1 == size) {
                this.addedMargins = String.valueOf(margins.get(0));
            } else {
                int i = 0;
                this.addedMargins = "";
                for (i = 0; i < size - 1; i++) {
                    this.addedMargins += String.valueOf(margins.get(i)) + ITEM_TEXT_SEPARATOR;
                }
                this.addedMargins += String.valueOf(margins.get(i));
            }
        }
    }

    // 把Map存为Text
    public final void setArchorPositions(ConcurrentHashMap<String, ChapterPosition> archorPositions) {
        // A null or empty map keeps the previous text. Otherwise each entry becomes key,
        // paragraphIndex, section and charOffset joined by " |;| " and followed by " |&| ", so the
        // text always ends with that separator. Keys come out in the map's iteration order, and an
        // entry removed concurrently is skipped.
        if (archorPositions != null && archorPositions.size() > 0) {
            Set<String> keys = ((AbstractMap<String, ChapterPosition>) archorPositions).keySet();
            StringBuffer buffer = new StringBuffer();
            for (String key : keys) {
                ChapterPosition tempPosition = archorPositions.get(key);
                if (tempPosition != null) {
                    buffer.append(key).append(ITEM_TEXT_SEPARATOR5).
                            append(tempPosition.paragraphIndex).append(ITEM_TEXT_SEPARATOR5).
                            append(PositionCodec.getSection(tempPosition.position)).append(ITEM_TEXT_SEPARATOR5).
                            append(tempPosition.charOffset).append(ITEM_TEXT_SEPARATOR3);
                }
            }
            this.archorPositions = buffer.toString();
        }
    }

    // 从Text获取Map
    public final ConcurrentHashMap<String, ChapterPosition> getArchorPositionMap() {
        ConcurrentHashMap<String, ChapterPosition> archorPositionMap = new ConcurrentHashMap<>();
        if (!TextUtils.isEmpty(archorPositions)) {
            // Splitting drops the trailing empty string left by the final " |&| ", so only real
            // entries are parsed. Each entry needs a non-empty key and four parts with
            // non-negative numbers or it is skipped, and when a key repeats the last entry wins.
            String[] arr = archorPositions.split(ITEM_TEXT_SEPARATOR2);
            for (int i = 0; i < arr.length; i++) {
                String[] arr2 = arr[i].split(ITEM_TEXT_SEPARATOR4);
                if (arr2.length > 3) {
                    String key = arr2[0];
                    int width = Integer.valueOf(arr2[1]);
                    int column = Integer.valueOf(arr2[2]);
                    int y = Integer.valueOf(arr2[3]);
                    if (!TextUtils.isEmpty(key) && width >= 0 && column >= 0 && y >= 0) {
                        ChapterPosition position = new ChapterPosition(chapterIndex, width, column, y);
                        archorPositionMap.put(key, position);
                    }
                }
            }
        }
        return archorPositionMap;
    }
}
