/*
 * Walks the user down the area levels: province, then city, then, for the district area type,
 * district. showLevel sets the current level, updates the tabs, empties the list and starts the
 * loader for that level. Loaders report back through showFor, which drops a list that arrives for
 * a level no longer shown. Choosing a row stores the province or city and either opens the next
 * level or, at the last level, builds an SNAddress and hands it to the listener. The host calls
 * init, then onCreateView, then onStart.
 */
package com.mivaro.mobile.components.area;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.location.task.CityTask;
import com.mivaro.service.ebuy.service.location.task.DistrictTask;
import com.mivaro.service.ebuy.service.location.task.ProvinceTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The area picker's page, shown inside {@link SelectAreaDialog}: a list of provinces, then the cities
 * of the chosen province, then (area type district) its districts. A tab per level shows the choice
 * so far; choosing the last level hands the address to the listener.
 */
public class SelectAreaFragment {

    private static final String TAG = "SelectAreaFragment";

    private Activity activity;
    /**
     * TYPE_CITY, also used when no arguments are given, stops at the city level; any other value
     * adds the district level.
     */
    private int areaType = SelectAreaDialog.TYPE_CITY;
    private OnAreaSelectedListener onAreaSelectedListener;
    private OnBtnShipClickListener onBtnShipClickListener;
    private SuningDBHelper dbHelper;
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    private RadioButton[] tabs;
    /** the level shown: 0 province, 1 city, 2 district */
    private int level;
    /**
     * The objects behind the list rows, in row order, so a click position maps back to its
     * Province, City or District.
     */
    private final List<Object> items = new ArrayList<Object>();
    /**
     * province and city keep the last choice even after going back a level, until a new row at
     * that level replaces them.
     */
    private Province province;
    private City city;

    public void init(Activity activity, Bundle arguments) {
        this.activity = activity;
        if (arguments != null) {
            areaType = arguments.getInt(SelectAreaDialog.KEY_AREA_TYPE, SelectAreaDialog.TYPE_CITY);
        }
        if (activity.getApplication() instanceof SNApplication) {
            // dbHelper stays null when the application is not an SNApplication, and the loaders
            // then get null.
            dbHelper = ((SNApplication) activity.getApplication()).getSuningDBHelper();
        }
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        onAreaSelectedListener = listener;
    }

    public void setOnBtnShipClickListener(OnBtnShipClickListener listener) {
        onBtnShipClickListener = listener;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cpt_fragment_select_area, container, false);
        tabs = new RadioButton[]{(RadioButton) view.findViewById(R.id.rb_dialog_sa_province),
                (RadioButton) view.findViewById(R.id.rb_dialog_sa_city),
                (RadioButton) view.findViewById(R.id.rb_dialog_sa_district)};
        for (int i = 0; i < tabs.length; i++) {
            final int tabLevel = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tabs only lead back. Tapping the tab of the current level, or of a later
                    // one, does nothing.
                    if (tabLevel < level) {
                        showLevel(tabLevel);
                    }
                }
            });
        }
        emptyView = (TextView) view.findViewById(R.id.view_dialog_sa_empty);
        ListView listView = (ListView) view.findViewById(R.id.lv_dialog_select_area);
        adapter = new ArrayAdapter<String>(activity, R.layout.cpt_list_item_select_area, R.id.tv_area_name);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // items is filled in the same order as the adapter's names, so the position
                // indexes both.
                onItemChosen(items.get(position));
            }
        });
        view.findViewById(R.id.btn_ship).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBtnShipClickListener != null) {
                    onBtnShipClickListener.onBtnShipClicked();
                }
            }
        });
        return view;
    }

    /** Loads the provinces. */
    public void onStart() {
        showLevel(0);
    }

    private void showLevel(int newLevel) {
        level = newLevel;
        for (int i = 0; i < tabs.length; i++) {
            // A tab shows only if it is at or below the current level and within lastLevel. With
            // TYPE_CITY, the district tab therefore never shows.
            tabs[i].setVisibility(i <= level && i <= lastLevel() ? View.VISIBLE : View.GONE);
        }
        correctSelectLine();
        // The current tab shows a prompt, while tabs above it keep the names set in onItemChosen.
        // Going back to level 0 turns tab 0 back into a prompt and hides tab 1.
        tabs[level].setText(level == 0 ? R.string.cpt_chooseProvince
                : level == 1 ? R.string.cpt_chooseCity : R.string.cpt_chooseDistrict);
        // The old level's rows are cleared before loading, so the empty view shows until the new
        // list arrives and a stale row can't be clicked.
        show(new ArrayList<Object>());
        if (level == 0) {
            loadProvinces();
        } else if (level == 1) {
            loadCities();
        } else {
            loadDistricts();
        }
    }

    /** Marks the tab of the level shown (SelectAddressDialog calls it as it turns to this page). */
    public void correctSelectLine() {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setChecked(i == level);
        }
    }

    /** 1 for province and city, 2 with the district */
    private int lastLevel() {
        return areaType == SelectAreaDialog.TYPE_CITY ? 1 : 2;
    }

    private void onItemChosen(Object item) {
        if (item instanceof Province) {
            province = (Province) item;
            tabs[0].setText(province.getName());
        } else if (item instanceof City) {
            city = (City) item;
            tabs[1].setText(city.getName());
        }
        // Example: with TYPE_CITY, lastLevel is 1. Choosing a province moves to level 1, and
        // choosing a city then delivers with no district. With the district type, a district
        // chosen at level 2 delivers with its codes.
        if (level == lastLevel()) {
            deliver(item instanceof District ? (District) item : null);
        } else {
            showLevel(level + 1);
        }
    }

    private void deliver(District district) {
        JSONObject json = new JSONObject();
        try {
            // A JSONException is only logged, and the address is still built from the keys put
            // before it.
            json.put("provinceName", province.getName());
            json.put("provinceB2CCode", province.getB2cCode());
            json.put("cityName", city.getName());
            json.put("cityB2CCode", city.getB2cCode());
            json.put("cityPDCode", city.getPdCode());
            // Without a district, the district keys are left out of the JSON altogether.
            if (district != null) {
                json.put("districtName", district.getName());
                json.put("districtB2CCode", district.getB2cCode());
                json.put("districtPDCode", district.getPdCode());
            }
        } catch (JSONException e) {
            SuningLog.e(TAG, e);
        }
        if (onAreaSelectedListener != null) {
            onAreaSelectedListener.onAreaSelected(SNAddress.fromJSON(json));
        }
    }

    private void show(List<?> list) {
        items.clear();
        items.addAll(list);
        List<String> names = new ArrayList<String>();
        for (Object item : list) {
            // Any item that is neither a Province nor a City is cast to District.
            names.add(item instanceof Province ? ((Province) item).getName()
                    : item instanceof City ? ((City) item).getName() : ((District) item).getName());
        }
        adapter.clear();
        adapter.addAll(names);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** A list for the level it was asked for (a late answer for another level is dropped). */
    private void showFor(int forLevel, Object list) {
        // A result whose level no longer matches, because the user moved on or went back, is
        // ignored. So is a result that is not a List.
        if (forLevel == level && list instanceof List) {
            show((List<?>) list);
        }
    }

    private SuningNetTask.OnResultListener resultFor(final int forLevel) {
        return new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                // A failed result leaves the list empty, with the empty view showing.
                if (result.isSuccess()) {
                    showFor(forLevel, result.getData());
                }
            }
        };
    }

    private void loadProvinces() {
        ProvinceTask task = new ProvinceTask();
        task.setOnResultListener(resultFor(0));
        // Provinces can arrive through the result listener or through this handler's message. Both
        // go through showFor with level 0.
        task.execute(dbHelper, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                showFor(0, msg.obj);
            }
        });
    }

    private void loadCities() {
        CityTask task = new CityTask(province);
        task.setOnResultListener(resultFor(1));
        // The callback goes in as the task's tag, and its list is routed through showFor like a
        // network result.
        task.setTag(new LocationService.QueryCityCallback() {
            @Override
            public void onQueryResult(List<City> cityList) {
                showFor(1, cityList);
            }
        });
        task.execute(dbHelper, new Handler(Looper.getMainLooper()));
    }

    private void loadDistricts() {
        DistrictTask task = new DistrictTask(city);
        task.setOnResultListener(resultFor(2));
        task.setTag(new LocationService.QueryDistrictCallback() {
            @Override
            public void onQueryResult(List<District> districtList) {
                showFor(2, districtList);
            }
        });
        task.execute(dbHelper, new Handler(Looper.getMainLooper()));
    }

    public interface OnAreaSelectedListener {
        void onAreaSelected(SNAddress area);
    }

    public interface OnBtnShipClickListener {
        void onBtnShipClicked();
    }
}
