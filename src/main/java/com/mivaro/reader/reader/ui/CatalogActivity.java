package com.mivaro.reader.reader.ui;

import android.os.Bundle;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;

/**
 * 目录页: hosts the catalogue of the book being read (extras book_info, chapter_index,
 * isFromDetails, handed on to CatalogFragment as its arguments).
 */
public class CatalogActivity extends SuningActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog, true);
        setHeaderTitle(R.string.tab_catalog);
        initHeader();
        if (savedInstanceState == null) {
            CatalogFragment fragment = new CatalogFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(R.id.catalog_container, fragment).commit();
        }
    }

    @Override
    public String getPageName() {
        return getString(R.string.page_read_catalog);
    }
}
