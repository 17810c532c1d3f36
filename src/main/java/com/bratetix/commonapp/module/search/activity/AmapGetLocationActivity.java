/*
 * Lets the user pick a point on an AMap map and then either hands that point back to whoever
 * opened the screen, through an EventBus event, or uses it to fetch nearby users from the server.
 * The MODE intent extra picks the behaviour. Mode 1 saves a map screenshot and posts it with the
 * address. Mode 4 posts the selected point with a short POI name. Mode 3 centres on a supplied
 * location without locating the device. Any other mode sends the point to a nearby-person endpoint
 * and shows the users in a grid. Camera moves, location fixes and POI taps all feed selectedLatLng
 * into reverseGeocode, and onRegeocodeSearched refreshes the address, building, city and POI list
 * that the submit button later reads.
 */
package com.bratetix.commonapp.module.search.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.NaviPara;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.bratetix.amap.poi.PoiOverlay;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.search.SearchParamCache;
import com.bratetix.commonapp.module.befriend.AmapPoiItem;
import com.bratetix.commonapp.module.befriend.fragment.near.PersonNearUsers;
import com.bratetix.commonapp.module.befriend.poi.PoiAdapter;
import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.search.SearchParams;
import com.bratetix.commonapp.module.search.overlay.AddressSearchTextEntity;
import com.bratetix.commonapp.paging.UserListLoader;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.UserListResponse;
import com.bratetix.commonapp.user.adapter.UserGridAdapter;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.TextUtil;
import com.bratetix.commonapp.widget.activity.largepic.LocationItem;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.smack.event.AMapLocationEvent;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.recyclerview.LinearLayoutManager;
import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own listener for map, marker, screenshot, geocoding, POI search, input-tip
 * and text-change callbacks, so every asynchronous result comes back into the fields below.
 */
public class AmapGetLocationActivity extends BaseTitleActivity implements AMap.OnMyLocationChangeListener, GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener, AMap.OnMapScreenShotListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, PoiSearch.OnPoiSearchListener, TextWatcher, Inputtips.InputtipsListener {
    /**
     * Pin placed by screen pixel at the camera target in addScreenMarker; onCameraSettled reads
     * its position as the map point under the screen centre.
     */
    Marker screenMarker = null;
    /**
     * Default-icon marker created lazily by showDefaultMarker; it must be set back to null
     * whenever aMap.clear() removes it, or no new marker is added.
     */
    Marker centerMarker = null;
    private PoiAdapter poiAdapter;
    /**
     * Created once in findViews and handed to PoiAdapter; onRegeocodeSearched clears and refills
     * this same list rather than replacing it.
     */
    private ArrayList<AmapPoiItem> poiItems;
    private MyRecyclerView poiList;
    /**
     * Read from the MODE extra, defaulting to 2, and checked throughout to pick the title, visible
     * panels and submit action.
     */
    private int mode;
    private MapView mapView;
    private AMap aMap;
    private MyLocationStyle locationStyle;
    private UiSettings uiSettings;
    private TextView submitView;
    private MyRecyclerView nearList;
    private ImageView backView;
    private TextView titleView;
    /**
     * Together with longitude and initialLatLng, this is filled only in mode 3, from the
     * ENABLELOCATION extra.
     */
    private double latitude;
    private double longitude;
    private LatLng initialLatLng;
    /**
     * Set once a keyword comes back from the search page; initPoiList then keeps the POI list
     * hidden.
     */
    private boolean fromSearch = false;
    /**
     * Current chosen point, written by location fixes, POI taps and camera settles; it is read by
     * the submit actions and by requestNearPage.
     */
    private LatLng selectedLatLng;
    /**
     * Formatted address and building name from the most recent successful reverse geocode.
     */
    private String address;
    private String building;
    private GeocodeSearch geocodeSearch;
    private AddressSearchTextEntity mFirstAddress;
    /**
     * Taken from the HASHCODE extra (default 0) and copied into each posted event's idCode so the
     * receiver can match the reply to its request.
     */
    private int requestHashCode;
    private LocationItem locationItem;

    private LoadMoreListener footerAdapter;
    private ArrayList<User> userList;
    private ArrayList<EmptyData> emptyList;
    private UserListLoader dataAdapter;
    private EmptyStateAdapter emptyAdapter;
    private LinearLayoutManager linearLayoutManager;
    private SearchParams searchParams;
    private EmptyClickListener nearAdapterBase;
    private UserGridAdapter userGridAdapter;
    private lib.recyclerview.GridLayoutManager gridLayoutManager;
    private GridLayoutManager.SpanSizeLookup spanSizeLookup;

    private PersonNearUsers nearUsers;
    private RelativeLayout rightLayout;
    private AutoCompleteTextView keyWordInput;
    private PoiResult poiResult; // poi返回的结果
    /**
     * pageStart and pageSize are the values the submit button passes as the page and num request
     * parameters: first page 0, up to 100 users.
     */
    private int pageIndex = 0;
    private final int pageStart = 0;
    private ArrayList<User> users;
    private String cityName;
    private TextView searchPageButton;
    private final int pageSize = 100;
    private int pageNum = 0; // 第几页
    private PoiSearch poiSearch;
    private PoiSearch.Query poiQuery; // Poi查询条件类
    /**
     * Column count for the user grid; a row of spanCount cells is also the width given to null
     * entries by getSpanSizeLookup.
     */
    private int spanCount = 4;
    private int itemHeight = 44;
    private String addressShortName;

    public AmapGetLocationActivity() {
    }

    /**
     * Issues an asynchronous GET; both outcomes go through showNearUsers, with null on a transport
     * error and the parsed list (or null on a bad payload) on success.
     */
    private void requestUserList(final String url, HttpManager.ActionParams params) {
        HttpManager.getInstance(getApplication()).getAsync(url, params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, final Throwable error) {
                showNearUsers(null);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                showNearUsers(parseUserList(call, result));
            }
        });

    }

    /**
     * Fetches the AMap only once, so setupMap also runs only on the first call; bindListeners
     * depends on both aMap and geocodeSearch being set here.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
            setupMap();
        }
        if (geocodeSearch == null) {
            geocodeSearch = new GeocodeSearch(this);
        }
    }

    /**
     * Rebuilt after every nearby-user response. The empty-state adapter always gets one
     * EmptyData(1) row so it has something to render, and the grid uses the span lookup so null
     * entries fill a whole row.
     */
    private void initAdapters() {
        emptyList = new ArrayList<>();
        emptyList.add(new EmptyData(1));
        emptyAdapter = new EmptyStateAdapter(this, emptyList);
        emptyAdapter.setModule(itemHeight);

        userGridAdapter = new UserGridAdapter(this, userList);
        userGridAdapter.setSpanCount(spanCount);
        userGridAdapter.setLoadMoreListener(footerAdapter);
        userGridAdapter.setActivity(this);
        userGridAdapter.setModule(itemHeight);
        gridLayoutManager = new lib.recyclerview.GridLayoutManager(this, spanCount);
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());

        updateListAdapter();
    }

    /**
     * Recreated after each reverse geocode in modes 1 and 4, so the adapter always reflects the
     * freshly refilled poiItems.
     */
    private void initPoiList() {
        poiAdapter = new PoiAdapter(this, poiItems);
        if (poiItems != null) {
            poiAdapter.setItemClickListener(new PoiAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // 点击某一项后
                    LatLonPoint latLonPoint = poiItems.get(position).latLonPoint; // 获取点击项经纬度

                    // The tapped title is recorded in every mode, so mode 4's submit posts
                    // whichever entry was tapped last.
                    addressShortName = poiItems.get(position).adress;

                    //如果是选择地址页，则不需要触发
                    if (mode == 4) {
                        return;
                    }
                    selectedLatLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                    reverseGeocode(selectedLatLng);
                    // Moves instantly to zoom 18 with tilt 30, then clears the map. centerMarker
                    // is nulled because clear() removed it, so refreshMarkers adds both pins
                    // again.
                    moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(selectedLatLng, 18, 0, 30)), null);
                    aMap.clear();
                    centerMarker = null;
                    refreshMarkers();
                }
            });
            poiList.setLayoutManager(new LinearLayoutManager(this));
            poiList.setAdapter(poiAdapter);
            if (fromSearch) {
                poiList.setVisibility(View.GONE);
            } else {
                poiList.setVisibility(View.VISIBLE);
            }

        } else {
            poiList.setVisibility(View.GONE);
        }
    }

    /**
     * Built once and cached. A null user entry takes the full row, for example 4 of 4 columns,
     * while normal entries take one cell. An empty or null list answers 1 for every position.
     */
    private GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (ListUtil.isEmptyOrNull(userList)) {
                        return 1;
                    }
                    User info = userList.get(position);
                    if (info == null) {
                        return spanCount;
                    }
                    return 1;
                }
            };
        }
        return spanSizeLookup;
    }

    /**
     * Returns the data list only when api_code is "200". A null or malformed response throws, is
     * logged through logParseError and yields null, the same as a non-200 code.
     */
    private ArrayList<User> parseUserList(CallMessage call, String json) {
        ArrayList<User> callbacks = null;
        try {
            Gson g = new Gson();
            UserListResponse response = g.fromJson(json, UserListResponse.class);
            if (response.getApi_code().equals("200")) {
                callbacks = response.data;
            }
        } catch (Exception e) {
            HttpManager.getInstance(getApplication()).logParseError(call, json);
        }
        return callbacks;
    }

    /**
     * The event's adress comes from the field set by the latest reverse geocode, together with the
     * given point, POI name and screenshot path. Posting it also finishes the screen.
     */
    private void postLocationEvent(String address, String poiNmae, LatLng latLng, String path) {
        AMapLocationEvent e = new AMapLocationEvent();
        e.idCode = requestHashCode;
        e.adress = this.address;
        e.latLng = latLng;
        e.poiName = poiNmae;
        e.picPath = path;
        EventBus.getDefault().post(e);
        finish();
    }

    /**
     * An empty or null list shows the empty-state adapter in a linear layout, reusing one
     * LinearLayoutManager. Otherwise the user grid gets the grid layout manager and the list as
     * its header view.
     */
    private void updateListAdapter() {
        if (ListUtil.isEmptyOrNull(userList)) {
            if (linearLayoutManager == null) {
                linearLayoutManager = new LinearLayoutManager(this);
            }
            emptyAdapter.setEmptyView(nearList);
            nearList.setLayoutManager(linearLayoutManager);
            nearList.setAdapter(emptyAdapter);
            System.out.print("nearp...1");

        } else {
            userGridAdapter.setHeaderView(nearList);
            nearList.setLayoutManager(gridLayoutManager);
            nearList.setAdapter(userGridAdapter);
        }
    }

    /**
     * Requires initMap to have run. On first load, mode 3 jumps to the supplied point and clears
     * the map. Markers are then drawn, and the zoom is held at 17 or closer until the first camera
     * move finishes, after which the limits are reset.
     */
    private void bindListeners() {
        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                if (mode == 3) {
                    moveCamera(
                            CameraUpdateFactory.newCameraPosition(
                                    new CameraPosition(initialLatLng, 18, 0, 30)
                            ),
                            null
                    );
                    aMap.clear();
                }
                refreshMarkers();
                aMap.setMinZoomLevel(17f);
            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition postion) {
                // Each finished pan or zoom re-selects the point under the screen marker and
                // triggers a new reverse geocode.
                onCameraSettled();
                aMap.resetMinMaxZoomPreference();
            }
        });
        geocodeSearch.setOnGeocodeSearchListener(this);
        submitView.setOnClickListener(this);
        backView.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        searchPageButton.setOnClickListener(this);
    }

    /**
     * 设置地图基本属性
     */
    private void setupMap() {
        locationStyle = new MyLocationStyle();
        //定位一次，且将视角移动到地图中心点。
        aMap.setMyLocationStyle(locationStyle.myLocationType(1));
        switch (mode) {
            case 3:
                break;
            default:
                aMap.setMyLocationEnabled(true);
                break;

        }
        keyWordInput.addTextChangedListener(this);
        aMap.setOnMarkerClickListener(this);//添加点标记监听
        aMap.setInfoWindowAdapter(this);//添加显示infowindow监听事件
        uiSettings.setMyLocationButtonEnabled(true);//是否显示默认的定位按钮
        uiSettings.setZoomControlsEnabled(false);
    }

    /**
     * Does nothing unless requestNearPage has already created nearUsers. View updates are posted
     * with runOnUiThread, where the list panel replaces the submit button and the adapters are
     * rebuilt from the new list.
     */
    private void showNearUsers(ArrayList<User> list) {
        if (nearUsers == null) {
            return;
        }
        nearUsers.list = list;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setUserList(nearUsers.list);
                nearList.setVisibility(View.VISIBLE);
                submitView.setVisibility(View.GONE);
                initAdapters();
            }
        });

    }


    /**
     * Copies the cached filter into request parameters, skipping empty strings. Gender is sent for
     * every value except "-1". The online and avatar flags are sent as "1"/"0" only when
     * search_mode is 1. The same params object is returned, unchanged if the filter is null.
     */
    private HttpManager.ActionParams fillSearchParams(HttpManager.ActionParams params, SearchParams searchParams) {

        if (searchParams == null) {
            return params;
        }
        if (!StringUtil.isEmptyOrNull(searchParams.time)) {
            params.addParam("time_type", searchParams.time);
        }

        if (!"-1".equals(searchParams.gender)) {
            params.addParam("gender", searchParams.gender);
        }
        if (!StringUtil.isEmptyOrNull(searchParams.age)) {
            params.addParam("age_type", searchParams.age);
        }
        if (!StringUtil.isEmptyOrNull(searchParams.star)) {
            params.addParam("constellation", searchParams.star);
        }
        if (!StringUtil.isEmptyOrNull(searchParams.city)) {
            params.addParam("city_id", searchParams.city);
        }
        if (searchParams.search_mode == 1) {
            params.addParam("is_online", searchParams.isonline ? "1" : "0");
            params.addParam("have_avatar", searchParams.hasavatar ? "1" : "0");
        }
        if (!StringUtil.isEmptyOrNull(searchParams.role)) {
            params.addParam("find_role", searchParams.role);
        }
        if (!StringUtil.isEmptyOrNull(searchParams.heis)) {
            params.addParam("he_is", searchParams.heis);
        }
        if (!StringUtil.isEmptyOrNull(searchParams.helook)) {
            params.addParam("he_find", searchParams.helook);
        }
        if (!StringUtil.isEmptyOrNull(searchParams.emotion)) {
            params.addParam("emotion", searchParams.emotion);
        }

        if (!StringUtil.isEmptyOrNull(searchParams.age_min)) {
            params.addParam("age_min", searchParams.age_min);
        }

        if (!StringUtil.isEmptyOrNull(searchParams.age_max)) {
            params.addParam("age_max", searchParams.age_max);
        }

        if (!StringUtil.isEmptyOrNull(searchParams.shengao_max)) {
            params.addParam("shengao_max", searchParams.shengao_max);
        }


        if (!StringUtil.isEmptyOrNull(searchParams.shengao_min)) {
            params.addParam("shengao_min", searchParams.shengao_min);
        }


        if (!StringUtil.isEmptyOrNull(searchParams.tizhong_max)) {
            params.addParam("tizhong_max", searchParams.tizhong_max);
        }


        if (!StringUtil.isEmptyOrNull(searchParams.tizhong_min)) {
            params.addParam("tizhong_min", searchParams.tizhong_min);
        }

        return params;
    }

    /**
     * AMap's MapView needs its lifecycle calls forwarded, here and in onPause, onDestroy and
     * onSaveInstanceState.
     */
    @Override
    protected void onActivityResume() {
        super.onActivityResume();
        mapView.onResume();
    }

    /**
     * Asynchronous; the bitmap arrives in the two-argument onMapScreenShot.
     */
    public void takeScreenshot() {
        aMap.getMapScreenShot(this);
    }


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_amap_location);
    }

    /**
     * An empty keyword only shows a toast; otherwise a fresh POI search starts from page 0.
     */
    public void startSearch() {
        keyword = TextUtil.getText(keyWordInput);
        if ("".equals(keyword)) {
            showToastShort("请输入搜索关键字");
            return;
        }
        startPoiSearch();
    }


    public void setUserList(ArrayList<User> list) {
        this.userList = list;
    }


    /**
     * Style 4 is passed to AMapUtils as the navigation style.
     */
    public void openNavigation(Marker marker) {
        NaviPara naviPara = new NaviPara();
        naviPara.setTargetPoint(marker.getPosition());
        naviPara.setNaviStyle(4);
        try {
            AMapUtils.openAMapNavi(naviPara, getApplicationContext());
        } catch (AMapException e) {
            // 如果没安装会进入异常，调起下载页面
            AMapUtils.getLatestAMapApp(getApplicationContext());
        }
    }

    /**
     * Makes the pin hop. The target is 125dp above the pin on screen, and the interpolator maps 0
     * to 0, 0.25 to 0.375, 0.5 to 0.5, 0.75 to about 0.067 and 1 to 0. The pin therefore rises at
     * most halfway (about 62dp) and lands back on its start point. The screen marker is null until
     * the map has loaded, so early camera changes are only logged.
     */
    public void onCameraSettled() {
        if (screenMarker != null) {
            selectedLatLng = screenMarker.getPosition();
            Point startPoint = aMap.getProjection().toScreenLocation(selectedLatLng);
            startPoint.y -= DisplayUtil.dip2px(125.0f, this);
            LatLng endLatLng = aMap.getProjection().fromScreenLocation(startPoint);

            TranslateAnimation translateAnimation = new TranslateAnimation(endLatLng);
            translateAnimation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // 模拟函数 x^2 中 x 在[0-1]之间的曲线 ，变形到[0,0.5]
                    if (input <= 0.5) {
                        return (float) (0.5 - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5 - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }

                }
            });
            //整个移动所需要的事件
            translateAnimation.setDuration(600L);
            //设置动画
            screenMarker.setAnimation(translateAnimation);
            //开始动画
            screenMarker.startAnimation();

            // The point is taken before the animation runs, so the geocoded address belongs to the
            // settled position.
            reverseGeocode(selectedLatLng);
        } else {
            Log.e("amap", "screenMarker is null");
        }
    }

    /**
     * The order matters: initMap creates aMap and geocodeSearch, which bindListeners uses.
     * setupMap reads mode and keyWordInput, so the intent and views must already be handled.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initMap();
        updateModeUi();
        bindListeners();
    }

    /**
     * Request code 25 is the one used by the search-page button. On RESULT_OK the POINT extra
     * becomes the keyword, and the POI list stays hidden for the rest of the screen's life.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 25 && resultCode == RESULT_OK) {
            fromSearch = true;
            poiList.setVisibility(View.GONE);
            keyword = data.getStringExtra("POINT");
            startPoiSearch();
        }
    }

    @Override
    public void onBackPressed() {
        // The visible panels are closed first, and the screen finishes only when none is open.
        handleBack();
    }

    /**
     * In mode 1, submitting defers the reply until the screenshot is saved. In mode 4 the event is
     * posted at once with the current point, building and short name. Any other mode requests the
     * first page of nearby users. Opening the search page passes the last geocoded city and closes
     * a visible user list.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                handleBack();
                break;
            case R.id.tv_submit:
                if (mode == 1) {
                    takeScreenshot();
                } else if (mode == 4) {
                    AMapLocationEvent e = new AMapLocationEvent();
                    e.idCode = requestHashCode;
                    e.adress = this.address;
                    e.latLng = selectedLatLng;
                    e.poiName = building;
                    e.addressShortName = addressShortName;
                    EventBus.getDefault().post(e);
                    finish();
                } else {
                    requestNearPage(pageStart, pageSize);
                }
                break;
            case R.id.tv_go_search_page:
                Intent intent = new Intent(this, AmapSearchPoiActivity.class);
                intent.putExtra("CITYNAME", cityName);
                startActivityForResult(intent, 25);
                if (nearList.getVisibility() == View.VISIBLE) {
                    nearList.setVisibility(View.GONE);
                    submitView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        mapView.onDestroy();
    }


    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    /**
     * Replaces the dropdown suggestions with the tip names. A failed request only shows the
     * numeric code as a toast.
     */
    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        if (rCode == 1000) {// 正确返回
            List<String> listString = new ArrayList<String>();
            for (int i = 0; i < tipList.size(); i++) {
                listString.add(tipList.get(i).getName());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    getApplicationContext(),
                    R.layout.route_inputs, listString);
            keyWordInput.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            showToastShort(rCode + "");
        }
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {

    }


    /**
     * The PNG is written on a new thread and named by the current millisecond under the temp path.
     * Only a successful write posts the location event and finishes the screen. A null bitmap or a
     * FileNotFoundException leaves the screen open.
     */
    @Override
    public void onMapScreenShot(final Bitmap bitmap, int state) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (bitmap == null)
                    return;
                try {

                    String path = StoragePaths.tempPath + DateUtil.getCurrentMS() + ".png";
                    BitmapUtil.storeImage(bitmap, path);
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("截屏成功 ");
                    postLocationEvent(address, building, selectedLatLng, path);
                    if (state != 0) {
                        buffer.append("地图渲染完成，截屏无网格");
                    } else {
                        buffer.append("地图未渲染完成，截屏有网格");
                    }
                    Log.d("amap screenshot", buffer.toString());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * A fix is used only when its extras bundle is present. The error code is logged, not checked,
     * before the fix becomes the selected point and is reverse geocoded.
     */
    @Override
    public void onMyLocationChange(Location location) {
        if (location != null) {
            Log.e("amap", "onMyLocationChange 定位成功， lat: " +
                    location.getLatitude() + " lon: " + location.getLongitude());
            Bundle bundle = location.getExtras();
            if (bundle != null) {
                int errorCode = bundle.getInt("errorCode");
                String errorInfo = bundle.getString("errorInfo");
                // 定位类型，可能为GPS WIFI等
                int locationType = bundle.getInt("locationType");
                selectedLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                reverseGeocode(selectedLatLng);
                Log.e("amap", "定位信息， code: " + errorCode + " errorInfo: " + errorInfo + " locationType: " + locationType);
            } else {
                Log.e("amap", "定位信息， bundle is null ");
            }

        } else {
            Log.e("amap", "定位失败");
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    /**
     * The search dialog is dismissed first, whatever the outcome. Results whose query is not the
     * current poiQuery are dropped, so a stale search cannot redraw the map. With a page size of
     * 1, at most one POI is drawn, and the screen marker is re-added because clear() removed it.
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        dismissSearchProgress();
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有搜索关键字相关的城市信息
                    if (poiItems != null && poiItems.size() > 0) {
                        aMap.clear();// 清理之前的图标
                        PoiOverlay poiOverlay = new PoiOverlay(aMap, poiItems, R.drawable.purple_pin);
                        poiOverlay.removeFromMap();
                        poiOverlay.addToMap();
                        poiOverlay.clear();
                        addScreenMarker();

                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        showSuggestedCities(suggestionCities);
                    } else {
                        showToastShort(getResources().getString(R.string.no_result));
                    }
                }
            } else {
                showToastShort(getResources().getString(R.string.no_result));
            }

        } else {
            showToastShort(rCode + "");
        }

    }

    /**
     * Refreshes building, address and city, then rebuilds poiItems in place, and the first
     * returned POI is both checked and taken as addressShortName. In mode 4 with POIs A and B the
     * list becomes [placeholder, A checked, B] and the short name is A. Codes 27 and 32 map to the
     * network and key error strings; any other code is appended to the generic error.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                RegeocodeAddress address = result.getRegeocodeAddress();
                building = address.getBuilding();
                this.address = address.getFormatAddress();
                List<PoiItem> poiItems = address.getPois();
                this.poiItems.clear();
                if (mode == 4) {
                    AmapPoiItem defaultItem = new AmapPoiItem();
                    defaultItem.adress = "所在位置";
                    this.poiItems.add(defaultItem);
                }
                cityName = address.getCity();
                for (int i = 0; i < poiItems.size(); i++) {
                    AmapPoiItem item = new AmapPoiItem();
                    item.adress = poiItems.get(i).getTitle();
                    if (i == 0) {
                        addressShortName = item.adress;
                    }
                    item.latLonPoint = poiItems.get(i).getLatLonPoint();
                    if (i == 0) {
                        item.isChecked = true;
                    } else {
                        item.isChecked = false;
                    }
                    this.poiItems.add(item);
                }
                if (mode == 1 || mode == 4) {
                    initPoiList();
                }
                Log.d("amap...", "逆地理编码回调  得到的地址：" + this.address + "..."
                        + (poiItems.size() > 1 ? poiItems.get(1).getTitle() : ""));

            } else {
                showToastShort(getResources().getString(R.string.no_result));
            }
        } else if (rCode == 27) {
            showToastShort(getResources().getString(R.string.error_network));
        } else if (rCode == 32) {
            showToastShort(getResources().getString(R.string.error_key));
        } else {
            showToastShort(getResources().getString(R.string.error_other) + rCode);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);
        mapView.onSaveInstanceState(outBundle);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * Each non-blank edit fires a new tip request scoped to cityName, which stays null until the
     * first reverse geocode succeeds.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String newText = s.toString().trim();
        if (!TextUtil.isEmpty(newText)) {
            InputtipsQuery inputquery = new InputtipsQuery(newText, cityName);
            Inputtips inputTips = new Inputtips(this, inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * A marker with hue 210 is added only when none exists, but the scale-in animation replays on
     * every call.
     */
    public void showDefaultMarker() {
        if (centerMarker == null) {
            MarkerOptions otMarker = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.defaultMarker(210.0f));
            centerMarker = aMap.addMarker(otMarker);
        }
        animateCenterMarker();
    }

    /**
     * Returning false leaves marker clicks to the map's default handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;

    }

    /**
     * Closes one layer per press. If both panels are hidden, the screen finishes. A visible user
     * list is hidden and submit is restored. A visible keyword input alone is hidden and the title
     * is restored. When both are visible, only the list is hidden, so the next press closes the
     * input.
     */
    public void handleBack() {
        if (nearList.getVisibility() == View.GONE && keyWordInput.getVisibility() == View.GONE) {
            finish();
        } else if (nearList.getVisibility() != View.GONE && keyWordInput.getVisibility() == View.GONE) {
            nearList.setVisibility(View.GONE);
            submitView.setVisibility(View.VISIBLE);
        } else if (nearList.getVisibility() == View.GONE && keyWordInput.getVisibility() != View.GONE) {
            keyWordInput.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            submitView.setVisibility(View.VISIBLE);
        } else {
            nearList.setVisibility(View.GONE);
            submitView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The nearUsers holder is created here, before the request, because showNearUsers ignores
     * responses while it is null. Cached filters are added only when isFilterOn. Without a
     * selected point nothing is sent.
     */
    public void requestNearPage(int start, int num) {
        if (nearUsers == null) {
            nearUsers = new PersonNearUsers();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();

        SearchParams cachedParams = SearchParamCache.getCache(App.getApp());
        if (cachedParams.isFilterOn) {
            fillSearchParams(params, cachedParams);
        }
        params.addParam("page", String.valueOf(start));
        params.addParam("num", String.valueOf(num));
        if (selectedLatLng == null) {
            return;
        }
        params.addParam("lat", String.valueOf(selectedLatLng.latitude));
        params.addParam("lng", String.valueOf(selectedLatLng.longitude));

        requestUserList(ApiUrls.baseUrl + "v7/person/nearperson?", params);
    }

    /**
     * Exists so EventBus registration succeeds; the event carries no handling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResult(PersonNearUsers event) {
    }

    /**
     * Each search restarts at page 0 with a page size of 1, an empty type and the current city,
     * and replaces poiQuery so onPoiSearched can ignore older replies.
     */
    protected void startPoiSearch() {
        showSearchProgress();
        pageNum = 0;
        poiQuery = new PoiSearch.Query(keyword, "", cityName);
        poiQuery.setPageSize(1);
        poiQuery.setPageNum(pageNum);
        poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }


    private String keyword = "";
    private ProgressDialog progDialog = null;

    /**
     * A single dialog is reused and cannot be cancelled, so only dismissSearchProgress, called
     * from onPoiSearched, closes it.
     */
    private void showSearchProgress() {
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setMessage("正在搜索:\n" + keyword);
        progDialog.show();
    }

    private void dismissSearchProgress() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * Builds one line per suggested city with its name, city code and ad code, and shows them all
     * in a single toast.
     */
    private void showSuggestedCities(List<SuggestionCity> cities) {
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }
        showToastShort(infomation);
    }

    /**
     * Grows the centre marker from nothing to full size, linearly, over one second.
     */
    private void animateCenterMarker() {
        if (centerMarker != null) {
            Animation startAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f);
            startAnimation.setInterpolator(new LinearInterpolator());
            startAnimation.setDuration(1000);
            centerMarker.setAnimation(startAnimation);
            centerMarker.startAnimation();
        }

    }

    /**
     * Converts the camera target to a screen pixel and pins a centred purple marker there. Each
     * call adds a new marker and replaces the screenMarker reference.
     */
    private void addScreenMarker() {
        CameraPosition cameraPosition = aMap.getCameraPosition();
        LatLng latLng = cameraPosition.target;
        Point endPoint = aMap.getProjection().toScreenLocation(latLng);


        screenMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)

                .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
        screenMarker.setPositionByPixels(endPoint.x, endPoint.y);
    }

    private void refreshMarkers() {
        addScreenMarker();
        showDefaultMarker();
    }

    /**
     * Applies the update instantly with moveCamera, without animation.
     */
    private void moveCamera(CameraUpdate cameraUpdate, AMap.CancelableCallback cancelableCallback) {
        aMap.moveCamera(cameraUpdate);
    }

    /**
     * Sets the title and which of the submit button, user list, POI list and search button are
     * shown. Mode 3 hides all four, modes 1 and 4 show the POI list, and any other mode shows
     * neither list.
     */
    private void updateModeUi() {
        if (mode == 3) {
            titleView.setText(R.string.map_title_mode_location_poi);
            submitView.setVisibility(View.GONE);
            nearList.setVisibility(View.GONE);
            poiList.setVisibility(View.GONE);
            searchPageButton.setVisibility(View.GONE);
        } else if (mode == 1) {
            titleView.setText(R.string.map_title_mode_location);
            submitView.setVisibility(View.VISIBLE);
            nearList.setVisibility(View.GONE);
            poiList.setVisibility(View.VISIBLE);
            searchPageButton.setVisibility(View.VISIBLE);
        } else if (mode == 4) {
            titleView.setText(R.string.map_title_mode_post_location);
            submitView.setVisibility(View.VISIBLE);
            poiList.setVisibility(View.VISIBLE);
            nearList.setVisibility(View.GONE);
            searchPageButton.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(R.string.map_title_mode_find_near);
            submitView.setVisibility(View.VISIBLE);
            nearList.setVisibility(View.GONE);
            poiList.setVisibility(View.GONE);
            searchPageButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The answer arrives in onRegeocodeSearched through the listener set in bindListeners; every
     * call starts a new request.
     */
    public void reverseGeocode(final LatLng latLng) {
        RegeocodeQuery query = new RegeocodeQuery(TextUtil.toLatLonPoint(latLng), 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * mapView.onCreate must receive the saved state before the map is used. poiItems is created
     * here so it exists before any geocode result arrives.
     */
    @Override
    protected void findViews(Bundle savedInstanceState) {
        mapView = findViewById(R.id.mv_current_location);
        submitView = findViewById(R.id.tv_submit);
        nearList = findViewById(R.id.rv_list_location_to_get_near);
        poiList = findViewById(R.id.rv_list_location_poi);
        backView = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        mapView.onCreate(savedInstanceState);
        poiItems = new ArrayList<>();
        rightLayout = findViewById(R.id.rightRL);
        keyWordInput = findViewById(R.id.keyWord);
        searchPageButton = findViewById(R.id.tv_go_search_page);
    }

    /**
     * Mode 3 needs an ENABLELOCATION extra whose lat and lng strings parse as doubles;
     * Double.valueOf throws otherwise. A missing MODE gives 2, the nearby-users path.
     */
    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        mode = intent.getIntExtra("MODE", 2);
        if (mode == 3) {
            locationItem = (LocationItem) intent.getSerializableExtra("ENABLELOCATION");
            latitude = Double.valueOf(locationItem.lat);
            longitude = Double.valueOf(locationItem.lng);
            initialLatLng = new LatLng(latitude, longitude);
        }
        requestHashCode = intent.getIntExtra("HASHCODE", 0);
        Log.e("amap...", latitude + "..." + longitude + "..." + mode);
    }

}
