/*
 * Fills the local region tables from the server when they look incomplete, in two passes that
 * start() runs one after the other. The first pass downloads the flat region list into the
 * CityAllTable store when it holds fewer than CITY_COUNT_THRESHOLD rows. The second pass runs when
 * table_city holds fewer than 362 rows: it stores each province, then sends one request per
 * province for that province's cities. Every request and insert runs on the calling thread. Read
 * and parse failures are caught rather than thrown, and parse failures are passed to
 * HttpManager.logParseError.
 */
package com.bratetix.commonapp.module.city.list;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.city.db.CityDatabase;
import com.bratetix.commonapp.module.city.db.table.CityAllDao;
import com.bratetix.commonapp.module.city.db.table.CityAllTable;
import com.bratetix.commonapp.module.city.db.table.CityDao;
import com.bratetix.commonapp.module.city.db.table.CityTable;
import com.bratetix.commonapp.module.city.db.table.ProvinceDao;
import com.bratetix.commonapp.module.city.db.table.ProvinceTable;
import com.bratetix.commonapp.pojo.city.City;
import com.bratetix.commonapp.pojo.city.CityListResponse;
import com.bratetix.commonapp.util.ExecuteResponse;
import com.bratetix.commonapp.util.HttpManager;

import java.io.IOException;
import java.util.ArrayList;

import lib.okhttp.simple.HttpCallback;
import org.greenrobot.eventbus.EventBus;

/**
 * 城市数据同步器，检查数据库中的城市数据是否完整，不完整则网络请求城市列表，转换数据为数据库表格存数据库
 */
public class CityDataSyncer {

    /**
     * Used only to reach the database singleton and the HTTP manager.
     */
    private Application application;
    /**
     * Row count of the flat region table below which it is downloaded again. With 340 stored rows
     * the list is fetched; with 341 it is not.
     */
    public static final int CITY_COUNT_THRESHOLD = 341;

    public CityDataSyncer(Application application) {
        this.application = application;
    }

    private void syncRegions() {
        CityAllDao cityXqDao = CityDatabase.getInstance(application).getDatabase().cityAllDao();
        ArrayList<CityAllTable> localResult = (ArrayList<CityAllTable>) cityXqDao.getAll();
        // A null list counts as empty, so no stored rows always triggers the request.
        if (localResult == null || localResult.size() < CITY_COUNT_THRESHOLD) { // 数据 城市表
            String api = "v7/region/cities?";
            String url = ApiUrls.baseUrl + api;
            ExecuteResponse executeResponse = HttpManager.getInstance(application).executeGet(url, null, new HttpCallback() {
            });
            if (executeResponse != null) {
                String result = null;
                try {
                    result = executeResponse.body().string();
                } catch (IOException e) {
                    // 读取失败则跳过
                }
                if (result != null) {
                    try {
                        CityListResponse cityList = new Gson().fromJson(result, CityListResponse.class);
                        // A null api_code throws here and lands in the catch below, which logs it
                        // like any other parse failure.
                        if (cityList.getApi_code().equals("200")) {
                            ArrayList<City> list = cityList.data;
                            if (list != null && list.size() != 0) {
                                // Local ids restart at 1 on every download and follow the response
                                // order. The server id goes into cityid instead.
                                long id = 1;
                                for (City city : list) {
                                    CityAllTable cityTable = new CityAllTable();
                                    cityTable.code = city.code;
                                    cityTable.name = city.region_name;
                                    cityTable.pinyin = city.pinyin;
                                    cityTable.cityid = city.id;
                                    cityTable.id = id;
                                    cityXqDao.insert(cityTable);
                                    id++;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // 解析失败时交由网络管理器处理
                        HttpManager.getInstance(application).logParseError(executeResponse.getCall(), result);
                    }
                }
            }
        }


        // This second pass runs whatever happened in the first.
        ProvinceDao provinceDao = CityDatabase.getInstance(application).getDatabase().provinceDao();
        CityDao cityDao = CityDatabase.getInstance(application).getDatabase().cityDao();

        ArrayList<CityTable> localCities = (ArrayList<CityTable>) cityDao.getAllCities();
        // This pass compares table_city against a fixed 362, not CITY_COUNT_THRESHOLD. With 361
        // stored cities, every province and all of its cities are fetched again.
        if (localCities == null || localCities.size() < 362) { // 数据 城市表
            String api = "v7/region/province?";
            String url = ApiUrls.baseUrl + api;
            ExecuteResponse executeResponse = HttpManager.getInstance(application).executeGet(url, null, new HttpCallback() {
            });
            if (executeResponse != null) {
                String result = null;
                try {
                    result = executeResponse.body().string();
                } catch (IOException e) {
                    // 读取失败则跳过
                }
                if (result != null) {
                    try {
                        Gson gson = new Gson();
                        CityListResponse cityList = gson.fromJson(result, CityListResponse.class);
                        if (cityList.getApi_code().equals("200")) {
                            ArrayList<City> list = cityList.data;
                            if (list != null && list.size() != 0) {
                                // id numbers the provinces, while cityId numbers cities across all
                                // provinces. If province 1 returns three cities they get ids 1 to
                                // 3, and the first city of province 2 gets id 4.
                                long id = 1;
                                long cityId = 1;
                                for (City province : list) {
                                    ProvinceTable provinceTable = new ProvinceTable();
                                    provinceTable.code = province.code;
                                    provinceTable.name = province.region_name;
                                    provinceTable.id = id;
                                    provinceTable.provinceid = province.id;
                                    // The province is written before its cities are requested, so
                                    // a province whose city request fails still gets a row.
                                    // insertProvince uses INSERT OR REPLACE, so a rerun overwrites
                                    // rows with ids 1 to n instead of adding new ones.
                                    provinceDao.insertProvince(provinceTable);
                                    id++;

                                    String api2 = "v7/region/city/" + province.id + "?";
                                    String url2 = ApiUrls.baseUrl + api2;
                                    ExecuteResponse executeResponse2 = HttpManager.getInstance(application).executeGet(url2, null, new HttpCallback());
                                    // A null response skips only this province's cities. id has
                                    // already advanced, while cityId stays where it was.
                                    if (executeResponse2 == null) {
                                        continue;
                                    }
                                    // This read sits outside the inner try. An IOException here
                                    // reaches the outer catch, which logs it against the
                                    // province-list call and leaves the remaining provinces
                                    // unprocessed.
                                    String result2 = executeResponse2.body().string();
                                    try {
                                        CityListResponse cityList2 = gson.fromJson(result2, CityListResponse.class);
                                        if (cityList2.getApi_code().equals("200")) {
                                            ArrayList<City> list2 = cityList2.data;
                                            if (list2 != null && list2.size() != 0) {
                                                for (City city : list2) {
                                                    CityTable cityTable = new CityTable();
                                                    cityTable.code = city.code;
                                                    cityTable.name = city.region_name;
                                                    // Links the city to the local province id (1, 2, …),
                                                    // not to the server's province id.
                                                    cityTable.province_id = provinceTable.id;
                                                    cityTable.id = cityId;
                                                    cityTable.cityid = city.id;
                                                    cityDao.insertCity(cityTable);
                                                    cityId++;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        // A bad city response is logged, and the loop moves on to
                                        // the next province.
                                        HttpManager.getInstance(application).logParseError(executeResponse2.getCall(), result2);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        HttpManager.getInstance(application).logParseError(executeResponse.getCall(), result);
                    }
                }
            }
        }
    }


    /**
     * Static and independent of the sync. It posts a new CityQueryData on the default EventBus,
     * where subscribers registered for that type receive it.
     */
    public static void postCityQuery() {
        CityQueryData data = new CityQueryData();
        EventBus.getDefault().post(data);
    }

    /**
     * Blocks until both passes have finished their requests and inserts.
     */
    public void start() {
        syncRegions();
    }


}
