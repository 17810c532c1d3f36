/*
 * Shows a city picker: city rows are read from the database on a worker thread, sorted by pinyin
 * initial and shown under a located-city row, while typing in the search box filters the same rows
 * into a second list. State passes through EventBus: the finished load, location results and
 * chosen-city events all arrive in subscriber methods on the main thread, and choosing or backing
 * out posts a ChooseCityData event before the screen closes. The location permission is asked for
 * at start, with a default location used when it is refused or locating fails.
 */
package com.bratetix.commonapp.module.city.activity;

import android.Manifest;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bratetix.amap.AmapLocator;
import com.bratetix.amap.LocationResult;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.city.activity.adapter.CityChooseAdapter;
import com.bratetix.commonapp.module.city.activity.adapter.CityListAdapter;
import com.bratetix.commonapp.module.city.db.CityDatabase;
import com.bratetix.commonapp.module.city.db.table.CityAllTable;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.recyclerview.LinearLayoutManager;
import lib.recyclerview.quickguide.QuickSideBarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CityChooseActivity extends BaseTitleActivity {

    private ImageView backView;

    /**
     * Event object posted to this same activity once loading finishes, so onCityListChange runs
     * after the adapter list has been filled.
     */
    private CityListData listData = new CityListData();
    /**
     * Section label for the located-city row, used both as the side bar key and as the adapter's
     * first header.
     */
    private String locateLabel;
    private ExecutorService executor;
    /**
     * Backing list of cityAdapter: a placeholder at index 0, then every row of allCities; it is
     * changed only on the main thread.
     */
    private ArrayList<CityAllTable> cityItems;
    private CityChooseAdapter cityAdapter;
    private CityListAdapter searchAdapter;
    private EditText searchEdit;
    private MyRecyclerView searchList;
    /**
     * Backing list of searchAdapter, refilled in place by filterCities so the adapter keeps the
     * same reference.
     */
    private ArrayList<CityAllTable> searchResults;
    private MyRecyclerView cityList;
    private QuickSideBarView sideBar;
    /**
     * Maps each side-bar label to the first adapter position under it, in list order.
     */
    private LinkedHashMap<String, Integer> letterIndex;
    private RxPermissions permissions;
    /**
     * Last known location; null until a location result arrives or a default is applied.
     */
    private String locationCode;
    private String locationName;
    /**
     * Sorted database rows without the placeholder; the search filters this list, not cityItems.
     */
    private ArrayList<CityAllTable> allCities;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_citychoose);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        searchEdit = (EditText) findViewById(R.id.et_search);
        cityList = (MyRecyclerView) findViewById(R.id.rv_citys);
        searchList = (MyRecyclerView) findViewById(R.id.rv_search);
        sideBar = (QuickSideBarView) findViewById(R.id.qsb_sidebar);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        backView.setOnClickListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit: an empty box hides the result list, otherwise the whole
                // list is filtered again from scratch.
                if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                    searchList.setVisibility(View.GONE);
                } else {
                    searchList.setVisibility(View.VISIBLE);
                    filterCities(searchEdit.getText().toString());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Backing out posts a not-chosen event; this activity's own onCityChooseResult ignores it
        // because isChoosed is false, so finish is what closes the screen.
        if (i == R.id.iv_back) {
            ChooseCityData data = new ChooseCityData();
            data.isChoosed = false;
            EventBus.getDefault().post(data);
            finish();
        }
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Read before setupLists because the adapter receives the label there.
        locateLabel = getResources().getString(R.string.CityChoose_txt_dingwei);

        // Lists and adapters must exist before loadCities, whose main-thread callback fills
        // cityItems and notifies cityAdapter.
        setupLists();
        loadCities();
        requestLocationPermission();
    }

    private void setupLists() {
        cityItems = new ArrayList<>();
        allCities = new ArrayList<>();
        cityAdapter = new CityChooseAdapter(CityChooseActivity.this, cityItems);
        cityAdapter.setLocateLabel(locateLabel);
        cityAdapter.setDefaultLocation("0", getResources().getString(R.string.default_location_name));
        // Both location fields are still null here, so the adapter's first row shows the default
        // location until onLocationResult supplies one.
        cityAdapter.setUserLocation(locationCode, locationName);
        cityList.setLayoutManager(new LinearLayoutManager(CityChooseActivity.this));
        cityList.setAdapter(cityAdapter);

        searchResults = new ArrayList<>();
        searchAdapter = new CityListAdapter(this, searchResults);
        searchList.setLayoutManager(new LinearLayoutManager(CityChooseActivity.this));
        searchList.setAdapter(searchAdapter);
    }

    private void loadCities() {
        // The pool is created lazily and shut down in onDestroy, which also tries to interrupt a
        // load still running.
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                CityDatabase instance = CityDatabase.getInstance(getApplication());
                // The DAO read runs on the worker thread, keeping database access off the main
                // thread.
                ArrayList<CityAllTable> cities = (ArrayList<CityAllTable>) instance.getDatabase().cityAllDao().getAll();
                // With no rows, cityItems stays empty and gets no placeholder, so buildLetterIndex
                // gives the side bar an empty map.
                // The rows are sorted here; the lists the adapters read change only on the main thread.
                final ArrayList<CityAllTable> sorted = cities != null && cities.size() != 0 ? sortCities(cities) : null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sorted != null) {
                            allCities.clear();
                            allCities.addAll(sorted);
                            // first entry is the placeholder for the located city
                            cityItems.add(new CityAllTable());
                            cityItems.addAll(allCities);
                        }
                        // Posted even when no rows were loaded, so the side bar and adapter
                        // refresh either way; since this runs on the main thread, the MAIN-mode
                        // subscriber is called right away.
                        EventBus.getDefault().post(listData);
                    }
                });
            }
        });
    }

    /**
     * Matches when the query appears anywhere in the pinyin, ignoring case, or in the name, with
     * case. Example: query "BEI" matches pinyin "beijing" once both are lower-cased. A row whose
     * fields throw, such as a null pinyin, is skipped instead of ending the loop.
     */
    private void filterCities(String cs) {
        ArrayList<CityAllTable> matches = new ArrayList<>();
        for (CityAllTable city : allCities) {
            try {
                if (city.pinyin.toLowerCase().contains(cs.toLowerCase()) || city.name.contains(cs)) {
                    matches.add(city);
                }
            } catch (Exception ignored) {
            }
        }
        searchResults.clear();
        searchResults.addAll(matches);
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Closes the screen once a row click posts a chosen city; events with isChoosed false are
     * ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChooseResult(ChooseCityData data) {
        if (data.isChoosed) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult result) {
        // On success the adapter gets the new code and name and redraws, so the located row at
        // position 0 is rebound with them.
        if (result.isSuccess) {
            locationCode = result.cityCode;
            locationName = result.cityName;
            cityAdapter.setUserLocation(locationCode, locationName);
            cityAdapter.notifyDataSetChanged();
        } else {
            useDefaultLocation();
        }
    }

    /**
     * Uses the same code and name string as the adapter's default set in setupLists.
     */
    private void useDefaultLocation() {
        locationCode = "0";
        locationName = getResources().getString(R.string.default_location_name);
    }

    /**
     * Runs once the load callback has filled cityItems, rebuilding the side bar before the adapter
     * redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityListChange(CityListData data) {
        buildLetterIndex();
        cityAdapter.notifyDataSetChanged();
    }

    /**
     * Walks cityItems in order and keeps only the first position for each label. Example:
     * placeholder, "anshan", "beijing", "baoding" gives {locateLabel=0, A=1, B=2}. Index 0 always
     * uses locateLabel, so the placeholder's pinyin is never read.
     */
    private void buildLetterIndex() {
        letterIndex = new LinkedHashMap<>();
        int index = 0;
        for (CityAllTable city : cityItems) {
            String letterName = "";
            if (index == 0) {
                letterName = locateLabel;
            } else {
                letterName = city.pinyin.substring(0, 1).toUpperCase();
            }
            if (!letterIndex.containsKey(letterName)) {
                letterIndex.put(letterName, index);
            }
            index++;
        }
        sideBar.setLetters(letterIndex);
    }

    /**
     * Sorts the given list in place and returns it; Collections.sort is stable, so rows sharing an
     * initial keep the order the DAO returned.
     */
    private ArrayList<CityAllTable> sortCities(ArrayList<CityAllTable> items) {
        Collections.sort(items, new PinyinComparator());
        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts a worker still reading; unregistering stops events reaching a
        // destroyed activity.
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Compares only the first pinyin character, case-sensitively, so "beijing" and "baoding"
     * compare equal.
     */
    private class PinyinComparator implements Comparator<CityAllTable> {
        @Override
        public int compare(CityAllTable lhs, CityAllTable rhs) {
            return lhs.pinyin.substring(0, 1).compareTo(rhs.pinyin.substring(0, 1));
        }
    }

    /**
     * RxPermissions emits one Boolean that is true only when both permissions are granted.
     */
    private void requestLocationPermission() {
        if (permissions == null) {
            permissions = new RxPermissions(this);
        }
        permissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean result) {
                        // Refused: the default location is stored and a toast tells the user
                        // locating failed.
                        if (result) {
                            AmapLocator.reset();
                        } else {
                            useDefaultLocation();
                            showToastShort(getResources().getString(R.string.Permission_tip_location_failure));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
