/*
 * Shows the captured hand-held ID photo plus two date fields for the ID's validity period, and
 * lets the user retake the photo, pick dates, confirm or close. onCreateView builds two nested
 * year, month and day string lists from the date returned by SyncServerTimeUtil: start dates run
 * from 2004 up to that day, and end dates run from that day through twenty years ahead plus a "长期"
 * entry. Picker callbacks write the chosen date into a TextView and remember its indices, and a
 * shared TextWatcher enables confirm only once both dates are filled. The host
 * LatestAdvancedAuthActivity sets the photo fields directly after a shot, and confirm copies the
 * dates into AdvancedAuthSession.
 */
package com.mivaro.mobile.epa.advancedauth.ui;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.epa.NetworkKits.net.util.SyncServerTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class AdvancedAuthCaptureFragment extends Fragment implements View.OnClickListener {

    /**
     * These views and capturedBitmap are package-private because LatestAdvancedAuthActivity writes
     * them after a shot; capturedBitmap stays null until the first successful capture, which
     * confirm checks.
     */
    ImageView captureImage;
    TextView reCaptureView;
    TextView captureTransparentView;
    Bitmap capturedBitmap;
    TextView startDateView;
    TextView endDateView;
    TextView confirmView;

    //时间选择器
    private com.bigkoo.pickerview_new.a_2 startDatePicker;
    private com.bigkoo.pickerview_new.a_2 endDatePicker;

    //当前选中的开始时间
     int startYearIndex;
     /**
      * Together with startYearIndex these are positions in startYears, startMonths and startDays,
      * not calendar values; they start at 0 (2004, "01", "01") and are passed back to the picker
      * each time it is opened.
      */
     int startMonthIndex;
     int startDayIndex;


    //当前选中的结束时间
     int endYearIndex;
     /**
      * Positions in the end lists; index 0 is the current year, month and day, because the end
      * lists begin at that day.
      */
     int endMonthIndex;
     int endDayIndex;

    //所有时间
    ArrayList<String> startYears = new ArrayList<>();
    /**
     * The lists are nested in parallel: startMonths.get(y) holds the months of startYears.get(y),
     * and startDays.get(y).get(m) holds the two-digit days of that month; the end lists share this
     * shape.
     */
    ArrayList<ArrayList<String>> startMonths = new ArrayList<>();
    ArrayList<ArrayList<ArrayList<String>>> startDays = new ArrayList<>();
    ArrayList<String> endYears = new ArrayList<>();
    ArrayList<ArrayList<String>> endMonths = new ArrayList<>();
    ArrayList<ArrayList<ArrayList<String>>> endDays = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.latest_advancedauth_capture, null);
        captureImage = (ImageView) view.findViewById(R.id.latest_advanced_auth_capture_file);


        view.findViewById(R.id.latest_advanced_auth_reCapture).setOnClickListener(this);
        confirmView = (TextView) view.findViewById(R.id.latest_advanced_auth_confirm);
        confirmView.setOnClickListener(this);
        view.findViewById(R.id.latest_advanced_auth_close).setOnClickListener(this);
        captureTransparentView = (TextView) view.findViewById(R.id.capture_transparent);
        captureTransparentView.setOnClickListener(this);

        reCaptureView = (TextView) view.findViewById(R.id.latest_advanced_auth_reCapture);
        reCaptureView.setOnClickListener(this);

        startDateView = (TextView) view.findViewById(R.id.textview_certvaliditystart);
        startDateView.setOnClickListener(this);
        // One watcher serves both date views, so a change in either re-evaluates confirm;
        // dateWatcher is a field initializer and is therefore already set when onCreateView runs.
        startDateView.addTextChangedListener(dateWatcher);
        endDateView = (TextView) view.findViewById(R.id.textview_certvalidity_end);
        endDateView.setOnClickListener(this);
        endDateView.addTextChangedListener(dateWatcher);



        // 开始时间
        startDatePicker = new com.bigkoo.pickerview_new.a_2.a_3(getActivity(), new com.bigkoo.pickerview_new.a_2.b() {

            @Override
            public void a(int provinceIndex, int regionIndex, int cityIndex) {
                // Each index is checked against the size of its own level before get(), so an
                // out-of-range choice shows the invalid-date toast and keeps the old text and
                // indices instead of throwing IndexOutOfBoundsException.
                if(provinceIndex >= 0 && provinceIndex <= startYears.size() - 1){
                    if(regionIndex >= 0 && regionIndex <= startMonths.get(provinceIndex).size() - 1){
                        if(cityIndex >= 0 && cityIndex <= startDays.get(provinceIndex).get(regionIndex).size() - 1){
                            // Joins the three entries as year-month-day; for example, indices (0,
                            // 2, 4) give "2004-03-05".
                            String text = startYears.get(provinceIndex) + "-" +
                                    startMonths.get(provinceIndex).get(regionIndex)+ "-" +
                                    startDays.get(provinceIndex).get(regionIndex).get(cityIndex);
                            startDateView.setText(text);
                            startYearIndex = provinceIndex;
                            startMonthIndex = regionIndex;
                            startDayIndex = cityIndex;
                        }else{
                            Toast.makeText(getActivity(), "日期不合法，请重新选择", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getActivity(), "日期不合法，请重新选择", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getActivity(), "日期不合法，请重新选择", Toast.LENGTH_SHORT).show();
                }
            }
        }).b().a().c();


        // 结束时间
        endDatePicker = new com.bigkoo.pickerview_new.a_2.a_3(getActivity(), new com.bigkoo.pickerview_new.a_2.b() {
            @Override
            public void a(int provinceIndex, int regionIndex, int cityIndex) {
                if(provinceIndex >= 0 && provinceIndex <= endYears.size() - 1){
                    if(regionIndex >= 0 && regionIndex <= endMonths.get(provinceIndex).size() - 1){
                        if(cityIndex >= 0 && cityIndex <= endDays.get(provinceIndex).get(regionIndex).size() - 1){
                            String year=endYears.get(provinceIndex);
                            String text = year + "-" +
                                    endMonths.get(provinceIndex).get(regionIndex)+ "-" +
                                    endDays.get(provinceIndex).get(regionIndex).get(cityIndex);
                            // The "长期" year has a single "长期" month and day, so it is shown alone
                            // rather than as "长期-长期-长期".
                            if("长期".equals(year)){
                                endDateView.setText(year);
                            }else{
                                endDateView.setText(text);
                            }
                            endYearIndex = provinceIndex;
                            endMonthIndex = regionIndex;
                            endDayIndex = cityIndex;
                        }else{
                            Toast.makeText(getActivity(), "日期不合法，请重新选择", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getActivity(), "日期不合法，请重新选择", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getActivity(), "日期不合法，请重新选择", Toast.LENGTH_SHORT).show();
                }
            }
        }).b().a().c();
        // 获取当前日期
        Date date= SyncServerTimeUtil.getSyncServerTime();
        //开始日期至今
        startYears.clear();
        startMonths.clear();
        startDays.clear();
        //结束日期到20年
        endYears.clear();
        endMonths.clear();
        endDays.clear();

        Calendar calendar = Calendar.getInstance(); //获取当月的天数
        // Date.getYear counts from 1900 and getMonth from 0, hence the +1900 and +1, which make
        // currentMonth 1-based like the month strings.
        int currentYear = date.getYear()+1900 ;
        int currentMonth = date.getMonth()+1 ;
        int currentDay = date.getDate();
        // In the current year the months stop at currentMonth and that month's days stop at
        // currentDay, so no future start date exists; on day 15 that month's list runs from "01"
        // to "15".
        for(int i = 2004; i <= currentYear; i++){
            startYears.add(String.valueOf(i));
            ArrayList<String> months = new ArrayList<String>();
            ArrayList<ArrayList<String>> days = new ArrayList<ArrayList<String>>();
            months.clear();
            int maxMonth = 12;
            if(i == currentYear){
                maxMonth  = currentMonth;
            }
            for(int j = 1; j <= maxMonth; j++){
                String monthStr;
                if(j < 10){
                    monthStr = "0" + j;
                }else{
                    monthStr = String.valueOf(j);
                }
                months.add(monthStr);
                // Moving the calendar to day 1 of the month makes getActualMaximum return that
                // month's length, which is 28 or 29 for February depending on the year.
                calendar.set(i, j-1, 1);
                int thisMaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                if(i == currentYear && j == currentMonth){
                    thisMaxDay = currentDay;
                }
                ArrayList<String> daysTmp = new ArrayList<String>();
                for(int k = 1; k <= thisMaxDay; k++){
                    String dayStr;
                    if(k < 10){
                        dayStr = "0" + k;
                    }else{
                        dayStr = String.valueOf(k);
                    }
                    daysTmp.add(dayStr);
                }
                days.add(daysTmp);
            }
            startMonths.add(months);
            startDays.add(days);
        }
        // Covers 21 years, from currentYear to currentYear + 20; in the current year the months
        // begin at currentMonth and that month's days begin at currentDay, so on day 15 its list
        // runs from "15" to the month's last day.
        for(int i = currentYear; i <= currentYear + 20; i++){
            ArrayList<String> months = new ArrayList<String>();
            ArrayList<ArrayList<String>> days = new ArrayList<ArrayList<String>>();
            endYears.add(String.valueOf(i));
            months.clear();
            int startM = 1;;
            if(i == currentYear){
                startM  = currentMonth;
            }
            for(int j = startM; j <= 12; j++){
                String monthStr;
                if(j < 10){
                    monthStr = "0" + j;
                }else{
                    monthStr = String.valueOf(j);
                }
                months.add(monthStr);
                calendar.set(i, j-1, 1);
                int thisMaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                int startDay = 1;
                if(i == currentYear && j == currentMonth){
                    startDay = currentDay;
                }
                ArrayList<String> daysTmp = new ArrayList<String>();
                for(int k = startDay; k <= thisMaxDay; k++){
                    String dayStr;
                    if(k < 10){
                        dayStr = "0" + k;
                    }else{
                        dayStr = String.valueOf(k);
                    }
                    daysTmp.add(dayStr);
                }
                days.add(daysTmp);
            }
            endMonths.add(months);
            endDays.add(days);
        }
        // Adds "长期" as a last year with one month list and one day list, so the three levels keep
        // the same length and the index checks in the callback still hold.
        endYears.add("长期");
        ArrayList<String> months = new ArrayList<String>();
        months.add("长期");
        endMonths.add(months);
        ArrayList<ArrayList<String>> days = new ArrayList<ArrayList<String>>();
        ArrayList<String> dayList = new ArrayList<String>();
        dayList.add("长期");
        days.add(dayList);
        endDays.add(days);
        // 三级联动效果
        startDatePicker.a(startYears, startMonths, startDays);
        // Passes indices 0, 0, 0 to each picker, matching the initial values of the index fields.
        startDatePicker.a(0,0,0);

        endDatePicker.a(endYears, endMonths, endDays);
        endDatePicker.a(0,0,0);
        return view;
    }

    private TextWatcher dateWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Confirm is enabled with the blue background only while both date texts are
            // non-empty; otherwise it is disabled and grey.
            if (!TextUtils.isEmpty(startDateView.getText()) && !TextUtils.isEmpty(endDateView.getText())){
                confirmView.setEnabled(true);
                confirmView.setBackgroundResource(R.drawable.advanced_auth_btn_blue);
            } else {
                confirmView.setEnabled(false);
                confirmView.setBackgroundResource(R.drawable.advanced_auth_btn_grey);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Retake and the transparent overlay both go to the host's permission check; the cast
        // requires the fragment to live in LatestAdvancedAuthActivity.
        if (R.id.latest_advanced_auth_reCapture == v.getId()){
            ((LatestAdvancedAuthActivity) getActivity()).checkCameraPermission();
        } else if (R.id.latest_advanced_auth_confirm == v.getId()){
            if(capturedBitmap == null) {
                Toast.makeText(getActivity(), "请拍摄手持身份证", Toast.LENGTH_SHORT).show();
            } else {
                // The dates are copied as the shown text, so the end date may be "长期" rather than
                // a year-month-day value.
                AdvancedAuthSession.validStart = startDateView.getText().toString();
                AdvancedAuthSession.validEnd = endDateView.getText().toString();
                getActivity();
            }

        } else if (R.id.latest_advanced_auth_close == v.getId()){
            getActivity().finish();
        } else if (R.id.capture_transparent == v.getId()){
            ((LatestAdvancedAuthActivity) getActivity()).checkCameraPermission();
        }  else if (R.id.textview_certvaliditystart == v.getId()){
            // Passes the last chosen indices to the picker before calling c().
            startDatePicker.a(startYearIndex, startMonthIndex, startDayIndex);
            startDatePicker.c();
        }  else if (R.id.textview_certvalidity_end == v.getId()){
            endDatePicker.a(endYearIndex, endMonthIndex, endDayIndex);
            endDatePicker.c();
        }
    }
}
