/*
 * Robolectric tests drive the area picker, the address picker and the tick toast. The area and
 * address dialogs load their lists from the local server; the toast does not. Each dialog is shown
 * through an activity's fragment manager and then found again by its tag. The area test picks one
 * row per level through choose, which waits on the list with await, clicks the named row and waits
 * for the next level's length. A listener collects what each dialog hands back so the assertions
 * can read it.
 */
package com.mivaro.mobile.components.area;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.dialog.CustomToastDialog;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;
import com.mivaro.stubs.LocalServer;
import com.mivaro.reader.SignIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SelectAreaDialogTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class, before any test runs, because the area and address
        // dialogs fetch their lists from it.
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
        // Runs the show transaction now, so the dialog fragment is attached and can be found by
        // its tag on the next line.
        activity.getFragmentManager().executePendingTransactions();
        SelectAreaDialog dialog = (SelectAreaDialog) activity.getFragmentManager().findFragmentByTag("SelectAreaDialog");
        ListView list = (ListView) dialog.getDialog().findViewById(R.id.lv_dialog_select_area);

        // Each step names the row to click and the length the next list must reach: 2 cities after
        // the province, 3 districts after the city, and 0 after the district, where nothing
        // further is awaited.
        choose(list, "江苏省", 2);
        choose(list, "南京市", 3);
        choose(list, "秦淮区", 0);

        // Only the final district pick reaches the listener, and only once, carrying the names and
        // codes of all three levels.
        assertEquals(1, picked.size());
        SNAddress address = picked.get(0);
        assertEquals("江苏省", address.getProvinceName());
        assertEquals("100", address.getProvinceB2CCode());
        assertEquals("南京市", address.getCityName());
        assertEquals("9173", address.getCityB2CCode());
        assertEquals("秦淮区", address.getDistrictName());
        assertEquals("11366", address.getDistrictB2CCode());
    }

    /**
     * Signed in, the address dialog lists the member's receivers with the preselected one marked, and a
     * chosen row is handed to the listener; "use another address" turns to the area picker.
     */
    @Test
    public void addressDialogListsReceiversAndTurnsToAreas() throws Exception {
        SignIn.as("reader@test.example", "Read1234");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<SNReceiver> picked = new ArrayList<>();
        // A receiver that carries nothing but the address number A001, to be marked in the list.
        SNReceiver preselected = SNReceiver.getSNReceiver("{\"addressNo\":\"A001\"}");
        new SelectAddressDialog.Builder().setReceiver(preselected)
                .setOnAddressSelectedListener(new SelectAddressDialog.OnAddressSelectedListener() {
                    @Override
                    public void onAddressSelected(SNReceiver receiver) {
                        picked.add(receiver);
                    }
                })
                .show(activity.getFragmentManager());
        activity.getFragmentManager().executePendingTransactions();
        SelectAddressDialog dialog = (SelectAddressDialog) activity.getFragmentManager().findFragmentByTag("SelectAddressDialog");
        ListView list = (ListView) dialog.getDialog().findViewById(R.id.lv_dialog_select_address);
        // A count of -1 waits only until the receiver list is non-empty.
        await(list, -1);
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_address_content);
        assertTrue(row.getText().toString(), row.getText().toString().contains("1 Test Road"));
        // A left compound drawable on the first row is what marks it as the preselected receiver.
        assertTrue(row.getCompoundDrawables()[0] != null);

        dialog.getDialog().findViewById(R.id.btn_dsa_select_other).performClick();
        // Lets the click's posted work run before the switcher is checked.
        ShadowLooper.idleMainLooper();
        // The switcher's second child is the area picker. The back button then returns to the
        // receiver list, and its first row is clicked and handed to the listener.
        assertEquals(1, ((android.widget.ViewSwitcher) dialog.getDialog().findViewById(R.id.vs_dsa)).getDisplayedChild());
        dialog.getDialog().findViewById(R.id.iv_dsa_back).performClick();
        list.performItemClick(null, 0, 0);
        // The clicked first row is the receiver numbered A001, the same one that was preselected.
        assertEquals("A001", picked.get(0).getAddressNo());
    }

    /** The tick toast shows its content and dismisses itself after the delay it is given. */
    @Test
    public void toastDialogDismissesAfterItsDelay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomToastDialog toast = new CustomToastDialog();
        TextView content = new TextView(activity);
        content.setText("Saved");
        toast.setContentView(content);
        // Dismissal is due 2000 ms after the toast is shown.
        toast.showToastDialog(activity.getFragmentManager(), 2000);
        activity.getFragmentManager().executePendingTransactions();
        // Runs pending main-looper work so the dialog is showing before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(toast.getDialog().isShowing());
        // Advances the looper's clock 2500 ms, past the 2000 ms delay, so the queued dismissal
        // runs. The pending transactions are then executed so the fragment is actually removed.
        ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
        activity.getFragmentManager().executePendingTransactions();
        assertFalse(toast.isAdded());
    }

    /** Waits until the list shows its entries, chooses the named one, and checks the next list's length (0: none). */
    private static void choose(ListView list, String name, int nextCount) throws InterruptedException {
        await(list, -1);
        int position = -1;
        // The loop does not break, so if a name appears twice the last match is clicked. If the
        // name is absent, position stays -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                position = i;
            }
        }
        list.performItemClick(null, position, position);
        // A nextCount of 0 means this choice ends the picking, so no next list is awaited.
        if (nextCount > 0) {
            await(list, nextCount);
        }
    }

    private static void await(ListView list, int count) throws InterruptedException {
        // Polls for up to 10 seconds, idling the main looper every 20 ms so that results posted
        // from the network reach the adapter.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            int n = list.getAdapter().getCount();
            // A negative count accepts any non-empty list. Otherwise the length must match
            // exactly; for example, count 3 keeps waiting while the list still shows 2 entries.
            if (count < 0 ? n > 0 : n == count) {
                return;
            }
            Thread.sleep(20);
        }
        // The message reports the last length seen, which tells an empty list apart from one of
        // the wrong length.
        throw new AssertionError("list has " + list.getAdapter().getCount() + " entries");
    }
}
