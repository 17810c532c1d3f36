/*
 * Builds a fixed record tab list response with code "200", taking the tab labels from string
 * resources so they follow the app's localized strings.
 */
package com.bratetix.commonapp.flavors;

import android.content.res.Resources;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.record.RecordTopItem;
import com.bratetix.commonapp.pojo.record.RecordTopListResponse;

import java.util.ArrayList;

public class RecordTopFactory {
    public static RecordTopListResponse getRecordTopList(Resources resources) {
        RecordTopListResponse response = new RecordTopListResponse();
        response.setCode("200");
        ArrayList<RecordTopItem> list = new ArrayList<>();

        RecordTopItem item1 = new RecordTopItem();
        // Each label comes from resources, so resources must be non-null; the type strings
        // attention, hot and near key the three listed tabs in that order.
        item1.name =resources.getString(R.string.Record_subtitle_chongzhi);
        item1.type = "attention";
        RecordTopItem item2 = new RecordTopItem();
        item2.name =resources.getString(R.string.Record_subtitle_send);
        item2.type = "hot";
        RecordTopItem item3 = new RecordTopItem();
        item3.name =resources.getString(R.string.Record_subtitle_receive);
        item3.type = "near";
        RecordTopItem item4 = new RecordTopItem();
        item4.name =resources.getString(R.string.Record_subtitle_game);
        item4.type = "webview";
        item4.url =ApiUrls.baseUrl+"iumobile/h5/game_bet.php?";

        // Only the first tab is given defaulton "1"; the list order fixes the tab order in the
        // response.
        item1.defaulton = "1";
        list.add(item1);
        list.add(item2);
        list.add(item3);
        response.data = list;
        return response;
    }
}
