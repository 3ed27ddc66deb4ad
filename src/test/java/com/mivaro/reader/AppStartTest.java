package com.mivaro.reader;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.view.header.HeaderActionLayout;
import com.mivaro.mobile.components.view.header.HeaderTitleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationIsCreated() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SuningApplication);
        assertSame(RuntimeEnvironment.getApplication(), SuningApplication.getInstance2());
    }

    /** The title bar layout inflates from res/ (at the id its hand-written R gives it) with the views the header code looks up. */
    @Test
    public void titleBarLayoutInflatesWithItsViews() {
        View header = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.cpt_layout_common_header, null);
        assertTrue(header.findViewById(R.id.cpt_fl_title_container) instanceof HeaderTitleLayout);
        assertTrue(header.findViewById(R.id.cpt_ll_actions) instanceof HeaderActionLayout);
        assertTrue(header.findViewById(R.id.cpt_tv_title) instanceof TextView);
        assertTrue(header.findViewById(R.id.cpt_iv_back) instanceof ImageView);
    }
}
