/*
 * Shows two panels of the same screen: the catalogue fragment, added once and given the launching
 * intent's extras, and a list of bookmarks or notes loaded from BookmarkManager for the book in
 * the "book_info" extra. The three tab views all route to onClick, which swaps which panel is
 * visible and reloads the list for the chosen kind. Tapping a list row opens BookReaderActivity at
 * that mark's chapter and start position and closes this screen.
 */
package com.mivaro.reader.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.entity.BookMark;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.bookmanager.BookmarkManager;
import com.mivaro.reader.reader.adapter.BookMarkAdapter;

/**
 * 目录页: hosts the catalogue of the book being read (extras book_info, chapter_index,
 * isFromDetails, handed on to CatalogFragment as its arguments), and the book's bookmarks and notes
 * (BookmarkManager's marks in BookMarkAdapter's rows); tapping a mark opens the reader at it.
 */
public class CatalogActivity extends SuningActivity implements View.OnClickListener {

    private Book book;
    private ListView markList;
    private BookMarkAdapter markAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog, true);
        setHeaderTitle(R.string.tab_catalog);
        initHeader();
        // On recreation the fragment manager restores the fragment itself, so adding another one
        // here would stack a second catalogue in the container.
        if (savedInstanceState == null) {
            CatalogFragment fragment = new CatalogFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(R.id.catalog_container, fragment).commit();
        }
        // Stays null when the extra is missing; onClick then shows an empty mark list instead of
        // querying.
        book = (Book) getIntent().getSerializableExtra("book_info");
        markAdapter = new BookMarkAdapter(this);
        markList = (ListView) findViewById(R.id.mark_list);
        markList.setAdapter(markAdapter);
        markList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookMark mark = markAdapter.getItem(position);
                Intent intent = new Intent(CatalogActivity.this, BookReaderActivity.class);
                intent.putExtra("chapterno", mark.getChapterNum());
                intent.putExtra("markpos", mark.getStartPos());
                startActivity(intent);
                // Finishing here means going back from the reader skips this screen.
                finish();
            }
        });
        findViewById(R.id.catalog_tab).setOnClickListener(this);
        findViewById(R.id.bookmark_tab).setOnClickListener(this);
        findViewById(R.id.note_tab).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any tab other than the catalogue tab shows the mark list; the note tab asks for DIGEST
        // marks and the bookmark tab for MARK marks.
        boolean catalog = v.getId() == R.id.catalog_tab;
        findViewById(R.id.catalog_container).setVisibility(catalog ? View.VISIBLE : View.GONE);
        markList.setVisibility(catalog ? View.GONE : View.VISIBLE);
        // Marks are queried again on every tab tap, so the list reflects marks added since the
        // last tap.
        if (!catalog && book != null) {
            markAdapter.setItems(BookmarkManager.getInstance().queryMarks(book,
                    v.getId() == R.id.note_tab ? BookMark.Kind.DIGEST.value : BookMark.Kind.MARK.value));
        }
    }

    @Override
    public String getPageName() {
        return getString(R.string.page_read_catalog);
    }
}
