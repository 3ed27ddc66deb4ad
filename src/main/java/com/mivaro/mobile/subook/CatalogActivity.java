/*
 * Shows a three-tab screen for a book passed in the intent, with tags 0, 1 and 2 bound to the
 * content, mark and digest containers. The book, chapter index and chapter position are stored in
 * static fields, which code in this package can read after onCreate. Each new instance overwrites
 * those fields. When the activity is opened with isFromDetails, the first tab is selected and the
 * tab strip is hidden.
 */
package com.mivaro.mobile.subook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.mivaro.mobile.subook.core.model.BookInfo;

public class CatalogActivity extends BaseActivity {
    /**
     * These statics are shared by every instance, so a later launch replaces an earlier one's
     * values.
     */
    static boolean fromDetails = false;
    static BookInfo bookInfo;
    static int chapterIndex;
    static long chapterPosition;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        bookInfo = (BookInfo) intent.getSerializableExtra("subook");
        // If the extras are missing, the chapter defaults to index 0 at position 0.
        chapterIndex = intent.getIntExtra("chapter_index", 0);
        chapterPosition = intent.getLongExtra("chapter_position", 0);

        setContentView(R.layout.activity_content);

        fromDetails = intent.getBooleanExtra("isFromDetails", false);

        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // 调用方法以初始化TabHost本身及其选项卡栈
        tabHost.setup();
        // 填充选项标签
        // 选项卡的标签不能是空和不重复。
        tabHost.addTab(tabHost.newTabSpec("0").setIndicator("").setContent(R.id.fragment_content));
        tabHost.addTab(tabHost.newTabSpec("1").setIndicator("").setContent(R.id.fragment_mark));
        tabHost.addTab(tabHost.newTabSpec("2").setIndicator("").setContent(R.id.fragment_digest));
        tabHost.setOnTabChangedListener(new TabChangeListener(this));
        View tabWidget = findViewById(R.id.layout_tabs);
        if (fromDetails) {
            tabHost.setCurrentTab(0); // 目录
            tabWidget.setVisibility(View.GONE);
        } else {
            tabWidget.setVisibility(View.VISIBLE);
        }
        SNApplication.getSettings().getNightMode();
    }

    @Override protected void onStop() {
        super.onStop();
    }
}
