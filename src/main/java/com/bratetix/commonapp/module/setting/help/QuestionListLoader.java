/*
 * Fetches the help question list from the server and turns the Gson-parsed response into
 * QuestionItem objects. Each question gets the name of its category by matching its type against
 * the response's category list. The result is published as a QuestionListData event, using one
 * instance that is reused across requests. Every outcome path, whether success, error code, parse
 * failure or network error, posts that instance, so a subscriber always hears back.
 */
package com.bratetix.commonapp.module.setting.help;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.setting.help.QuestionCate;
import com.bratetix.commonapp.pojo.setting.help.QuestionData;
import com.bratetix.commonapp.pojo.setting.help.QuestionItem;
import com.bratetix.commonapp.pojo.setting.help.QuestionListResponse;
import com.bratetix.commonapp.util.HttpManager;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

import org.greenrobot.eventbus.EventBus;

public class QuestionListLoader {
    private QuestionListData listData;
    private Application application;

    public QuestionListLoader(Application application) {
        this.application = application;
    }

    /**
     * Returns an empty list, never null, when the response is null or has no data. A question
     * whose type matches no category keeps typename unset.
     */
    private ArrayList<QuestionItem> toQuestionItems(QuestionListResponse response) {
        ArrayList<QuestionItem> list = new ArrayList<>();
        if (response != null) {
            ArrayList<QuestionData> data = response.data;
            ArrayList<QuestionCate> cate = response.cate;
            if (data == null || data.size() == 0) {
                return list;
            }
            for (QuestionData q : data) {
                QuestionItem item = new QuestionItem();
                item.id = q.id;
                item.title = q.title;
                item.typeid = q.type;
                item.url = q.url;

                // 处理类型
                if (cate != null && cate.size() != 0) {
                    for (QuestionCate c : cate) {
                        // The first matching category wins; later entries with the same cateid are
                        // ignored.
                        if (q.type.equals(c.cateid)) {
                            item.typename = c.name;
                            break;
                        }
                    }
                }
                list.add(item);
            }
        }
        return list;
    }

    public void requestQuestionList() {
        if (listData == null) {
            listData = new QuestionListData();
        }

        String url = ApiUrls.baseUrl + "v7/help/list?";
        HttpManager.getInstance(this.application).getAsync(url, null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String response) {
                try {
                    QuestionListResponse rs = new Gson().fromJson(response, QuestionListResponse.class);
                    if (rs.getApi_code().equals("200")) {

                        ArrayList<QuestionItem> list = toQuestionItems(rs);
                        // An empty converted list leaves listData.list as it was, so a repeat
                        // request keeps the previous questions instead of clearing them.
                        if (list != null && list.size() != 0) {
                            listData.list = list;
                        }
                    } else {
                        listData.list = null;
                    }
                } catch (Exception e) {
                    // Any exception, including a null parse result, clears the list and logs the
                    // raw response before the event is posted below.
                    listData.list = null;
                    HttpManager.getInstance(application).logParseError(call, response);
                }
                EventBus.getDefault().post(listData);
            }

            @Override
            public void onError(CallMessage call, Throwable e) {
                // A network failure also posts, here with a null list, so the subscriber learns
                // that the request ended.
                listData.list = null;
                EventBus.getDefault().post(listData);
            }
        });
    }


}
