package com.mivaro.mobile.components.area;

import android.app.Activity;
import android.widget.ListView;

import com.mivaro.mobile.components.R;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.stubs.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SelectAreaDialogTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /** The dialog lists the provinces from the server, then the chosen one's cities, then the city's districts. */
    @Test
    public void picksProvinceCityAndDistrict() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<SNAddress> picked = new ArrayList<>();
        new SelectAreaDialog.Builder()
                .setAreaType(SelectAreaDialog.TYPE_DISTRICT)
                .setOnAreaSelectedListener(new SelectAreaDialog.OnAreaSelectedListener() {
                    @Override
                    public void onAreaSelected(SNAddress area) {
                        picked.add(area);
                    }
                })
                .show(activity.getFragmentManager());
        activity.getFragmentManager().executePendingTransactions();
        SelectAreaDialog dialog = (SelectAreaDialog) activity.getFragmentManager().findFragmentByTag("SelectAreaDialog");
        ListView list = (ListView) dialog.getDialog().findViewById(R.id.lv_dialog_select_area);

        choose(list, "江苏省", 2);
        choose(list, "南京市", 3);
        choose(list, "秦淮区", 0);

        assertEquals(1, picked.size());
        SNAddress address = picked.get(0);
        assertEquals("江苏省", address.getProvinceName());
        assertEquals("100", address.getProvinceB2CCode());
        assertEquals("南京市", address.getCityName());
        assertEquals("9173", address.getCityB2CCode());
        assertEquals("秦淮区", address.getDistrictName());
        assertEquals("11366", address.getDistrictB2CCode());
    }

    /** Waits until the list shows its entries, chooses the named one, and checks the next list's length (0: none). */
    private static void choose(ListView list, String name, int nextCount) throws InterruptedException {
        await(list, -1);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                position = i;
            }
        }
        list.performItemClick(null, position, position);
        if (nextCount > 0) {
            await(list, nextCount);
        }
    }

    private static void await(ListView list, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            int n = list.getAdapter().getCount();
            if (count < 0 ? n > 0 : n == count) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("list has " + list.getAdapter().getCount() + " entries");
    }
}
