/*
 * Fetches ranking lists from the server's v7 ranking endpoints and publishes each result on the
 * default EventBus inside typed holder objects. A public load method lazily creates the holder for
 * its ranking family and fills an ActionParams with page, num and, in most cases, a period type
 * and an id. It then hands the URL to sendRankRequest. The asynchronous callback turns the JSON
 * into a list of at most 100 RankItem entries, or null on failure. dispatchRankList writes that
 * one list into every holder created so far and posts each of them. Because the holders and
 * sortCode are instance state shared by all load calls, a response reaches every ranking family
 * this loader has touched, not just the one that asked for it.
 */
package com.bratetix.commonapp.rank;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.rank.data.DayRankData;
import com.bratetix.commonapp.module.rank.data.GameRankData;
import com.bratetix.commonapp.module.rank.data.GiftRankData;
import com.bratetix.commonapp.module.rank.data.MeiLiRankData;
import com.bratetix.commonapp.module.rank.data.MonthRankData;
import com.bratetix.commonapp.module.rank.data.OnlineRankData;
import com.bratetix.commonapp.module.rank.data.SignRankData;
import com.bratetix.commonapp.module.rank.data.TotalRankData;
import com.bratetix.commonapp.module.rank.data.TuHaoRankData;
import com.bratetix.commonapp.module.rank.data.UserContributionData;
import com.bratetix.commonapp.module.rank.data.WeekRankData;
import com.bratetix.commonapp.module.rank.data.ZhuBoRankData;
import com.bratetix.commonapp.module.rank.data.ZhuBoTotalContribution;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonapp.pojo.rank.list.RankListResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.HttpManager;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * No request is tied to the holder it created, because the callback keeps no record of its caller.
 * Which holders receive a response depends only on which holder fields are non-null when
 * dispatchRankList runs. Two requests in flight therefore both land in the same set of holders, in
 * whatever order their responses arrive.
 */
public class RankListLoader {

    /**
     * Passed to HttpManager.getInstance both when sending a request and when logging a body that
     * failed to parse.
     */
    private Application application;
    /**
     * Read only by the load methods that copy it into a holder's hashCode field: room person,
     * platform total, platform receive total, person contribution and activity. It stays 0 until
     * setSortCode is called, and those methods read the value most recently set at the moment they
     * run.
     */
    private int sortCode;//控制不同的榜单采用相同数据源

    /**
     * Holder fields start null and are created on first use by the load methods that target them.
     * Nothing in this class sets one back to null, so a holder, once created, receives every later
     * response. dayRank is created by the platform, platform-receive, clan_top_fuhao and
     * clan_top_minxing day requests.
     */
    private DayRankData dayRank;
    /**
     * Created by the weekly platform, platform-receive, clan_top_fuhao and clan_top_minxing
     * requests. loadPlatformWeekRank sends the same parameters as loadPlatformWeekRichRank, which
     * fills richRank instead.
     */
    private WeekRankData weekRank;
    /**
     * Created by the four monthly methods at the end of the class. Their requests match those of
     * methods that fill richRank or anchorRank, so a response lands in whichever of those holders
     * exist.
     */
    private MonthRankData monthRank;
    /**
     * Created by the four total methods. The platform and platform-receive ones copy sortCode into
     * its hashCode; the two clan ones leave the existing value in place.
     */
    private TotalRankData totalRank;
    /**
     * Created only by the four online methods, which differ just in their type value.
     */
    private OnlineRankData onlineRank;
    /**
     * Created by the platform-receive and clan_top_minxing requests for day, week, this_month,
     * last_month, month and total, twelve methods in all.
     */
    private ZhuBoRankData anchorRank;
    /**
     * Created by the platform and clan_top_fuhao requests for day, week, month and total.
     */
    private TuHaoRankData richRank;
    /**
     * Created by the four hero requests, which filter by gameid.
     */
    private GameRankData gameRank;
    /**
     * Created by the gift sender and receiver requests, which share this one holder and differ
     * only by their type value.
     */
    private GiftRankData giftRank;
    /**
     * Created only by loadAnchorPersonTotalContribution; no code in this class writes its
     * hashCode.
     */
    private ZhuBoTotalContribution anchorContribution;
    /**
     * Shared by the room person, person contribution and activity requests. Its hashCode holds the
     * sortCode of whichever of them ran last, even when an earlier request's response arrives
     * afterwards.
     */
    private UserContributionData userContribution;
    /**
     * Created by the four charm requests, which send a user id.
     */
    private MeiLiRankData charmRank;
    /**
     * Created only by loadSignRank.
     */
    private SignRankData signRank;

    /**
     * Stores the application and creates no holders. Every load method creates its own holder
     * before sending, so the first response always has at least that holder to fill.
     */
    public RankListLoader(Application application) {
        this.application = application;
    }

    /**
     * Common send path for every load method: the GET runs asynchronously and this method returns
     * at once. Success and failure both end in dispatchRankList, so a caller learns of a failure
     * only through a posted holder whose list is null. Nothing here cancels or merges requests, so
     * repeated calls produce repeated posts.
     */
    private void sendRankRequest(String requrl, HttpManager.ActionParams actionParams) {
        // The request URL already ends with '?', and the parameters travel separately in
        // actionParams.
        HttpManager.getInstance(application).getAsync(requrl, actionParams, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                // The throwable is not passed on. Listeners see the same null list they would get
                // from a bad body or a non-200 api_code.
                dispatchRankList(null);
            }

            @Override
            public void onSuccess(CallMessage call, String s) {
                // An HTTP success can still yield null here, for an empty body, a non-200 api_code
                // or a parse error. That null is dispatched exactly like a network failure.
                ArrayList<RankItem> rankItems = parseRankList(call, s);
                dispatchRankList(rankItems);
            }
        });

    }

    /**
     * Counts only full pages, because the size is divided by the page size with integer division.
     * A null or empty list returns 0 before any division takes place.
     */
    public static int pageCount(ArrayList<RankItem> rankItems, int pageNum) {
        if (ListUtil.isEmptyOrNull(rankItems)) {
            return 0;
        }
        // Example: 25 items with pageNum 10 gives 2, and 9 items gives 0. A pageNum of 0 with a
        // non-empty list throws ArithmeticException.
        return rankItems.size() / pageNum;
    }

    public static boolean hasNextPage(ArrayList<RankItem> rankItems, int pageNum) {
        return false;
    }

    /**
     * Starts the screen registered under USERINFOACTIVITY with the user's id in the USERID extra.
     * A null user returns before any intent is built, so nothing starts.
     */
    public static void openUserInfo(Activity activity, User user) {
        if (user == null) {
            return;
        }
        Intent intent = new Intent();
        // USERID and USERINFOACTIVITY are plain string literals, so the compiler cannot check them
        // against the receiving screen or the registry.
        intent.putExtra("USERID", user.id);
        ActivityRegistry.createActivity("USERINFOACTIVITY").start(activity, intent);
    }

    /**
     * Turns a raw response body into the list to dispatch. It returns null for a null or empty
     * body, for any api_code other than "200", and when parsing or the code check throws. A "200"
     * response returns its data list trimmed to 100 entries, and that list may itself be null or
     * empty.
     */
    private ArrayList<RankItem> parseRankList(CallMessage call, String json) {
        if (StringUtil.isEmptyOrNull(json)) {
            return null;
        }
        try {
            // A fresh Gson instance is built on each call and reads the body into
            // RankListResponse, whose data field becomes the RankItem list.
            Gson gson = new Gson();
            RankListResponse response = gson.fromJson(json, RankListResponse.class);
            // If fromJson yields null or getApi_code returns null, this line throws. The catch
            // below then logs the body and the method returns null. The code is compared as the
            // string "200", not as a number.
            if (response.getApi_code().equals("200")) {
                // The list is trimmed in place, so every holder later receives this same ArrayList
                // instance built by Gson.
                ArrayList<RankItem> rankItems = response.data;
                if (!ListUtil.isEmptyOrNull(rankItems)) {
                    // keep at most the first 100 entries
                    for (int i = rankItems.size(); i > 100; i--) {
                        // Removing from the end keeps the lower indices in place. With 130 items,
                        // i runs from 130 down to 101 and removes indices 129 to 100, leaving 100.
                        // A list of 100 or fewer skips the loop. The cap applies whatever num the
                        // request asked for.
                        rankItems.remove(i - 1);
                    }
                }
                // A "200" response whose data is null returns null here, the same value a failure
                // produces.
                return rankItems;
            }

        } catch (Exception e) {
            // Any exception during parsing is logged with the call and body and not rethrown, and
            // execution falls through to return null.
            HttpManager.getInstance(application).logParseError(call, json);
        }

        // Reached for a non-"200" api_code and after a caught exception.
        return null;
    }

    /**
     * Assigns the one list to every holder created so far and posts each holder on the default
     * EventBus. The order is fixed: day, week, month, total, rich, anchor, game, gift, anchor
     * contribution, user contribution, online, charm, sign. A holder created by an earlier,
     * unrelated load still receives this response, and a null list is assigned and posted the same
     * way.
     */
    private void dispatchRankList(ArrayList<RankItem> rankItems) {
        if (dayRank != null) {
            dayRank.list = rankItems;
            // The holder object itself is posted. A subscriber that keeps it will see its list
            // replaced on the next dispatch, since the same instance is reused.
            EventBus.getDefault().post(dayRank);
        }
        if (weekRank != null) {
            weekRank.list = rankItems;
            EventBus.getDefault().post(weekRank);
        }
        if (monthRank != null) {
            monthRank.list = rankItems;
            EventBus.getDefault().post(monthRank);
        }
        if (totalRank != null) {
            totalRank.list = rankItems;
            EventBus.getDefault().post(totalRank);
        }
        if (richRank != null) {
            richRank.list = rankItems;
            EventBus.getDefault().post(richRank);
        }
        if (anchorRank != null) {
            anchorRank.list = rankItems;
            EventBus.getDefault().post(anchorRank);
        }
        if (gameRank != null) {
            gameRank.list = rankItems;
            EventBus.getDefault().post(gameRank);
        }
        if (giftRank != null) {
            giftRank.list = rankItems;
            EventBus.getDefault().post(giftRank);
        }
        if (anchorContribution != null) {
            anchorContribution.list = rankItems;
            EventBus.getDefault().post(anchorContribution);
        }
        if (userContribution != null) {
            // The hashCode posted here is the stamp from the most recent stamping load call, which
            // may not be the request this response answers.
            userContribution.list = rankItems;
            EventBus.getDefault().post(userContribution);
        }
        if (onlineRank != null) {
            onlineRank.list = rankItems;
            EventBus.getDefault().post(onlineRank);
        }
        if (charmRank != null) {
            charmRank.list = rankItems;
            EventBus.getDefault().post(charmRank);
        }
        if (signRank != null) {
            signRank.list = rankItems;
            EventBus.getDefault().post(signRank);
        }
    }

    /**
     * The four online methods differ only in their type value (day, month, total, week); none of
     * them stamps sortCode.
     */
    public void loadOnlineDayRank(int page, int pagenum) {
        if (onlineRank == null) {
            onlineRank = new OnlineRankData();
        }
        // The URL ends with '?', and page, num and type are passed separately to getAsync through
        // ActionParams.
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/online?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        // page and pagenum are sent as decimal strings without range checks. parseRankList still
        // caps what comes back at 100 entries, whatever num asks for.
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "day");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Same request as loadOnlineDayRank with type month.
     */
    public void loadOnlineMonthRank(int page, int pagenum) {
        if (onlineRank == null) {
            onlineRank = new OnlineRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/online?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "month");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Same request as loadOnlineDayRank with type total.
     */
    public void loadOnlineTotalRank(int page, int pagenum) {
        if (onlineRank == null) {
            onlineRank = new OnlineRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/online?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "total");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Same request as loadOnlineDayRank with type week.
     */
    public void loadOnlineWeekRank(int page, int pagenum) {
        if (onlineRank == null) {
            onlineRank = new OnlineRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/online?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "week");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Room contributor ranking keyed by roomnumber. Before sending, it copies the current sortCode
     * into userContribution.hashCode, overwriting the stamp left by any earlier stamping call.
     */
    public void loadRoomPersonDayRank(int page, int pagenum, String roomnumber) {
        if (userContribution == null) {
            userContribution = new UserContributionData();
        }
        userContribution.hashCode = sortCode;
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/roomperson?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        // roomnumber is added as given, with no null or empty check.
        actionParams.addParam("roomnumber", roomnumber);
        actionParams.addParam("type", "day");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Month variant of the room ranking; it stamps sortCode the same way.
     */
    public void loadRoomPersonMonthRank(int page, int pagenum, String roomnumber) {
        if (userContribution == null) {
            userContribution = new UserContributionData();
        }
        userContribution.hashCode = sortCode;
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/roomperson?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("roomnumber", roomnumber);
        actionParams.addParam("type", "month");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Total variant of the room ranking; it stamps sortCode the same way.
     */
    public void loadRoomPersonTotalRank(int page, int pagenum, String roomnumber) {
        if (userContribution == null) {
            userContribution = new UserContributionData();
        }
        userContribution.hashCode = sortCode;
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/roomperson?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("roomnumber", roomnumber);
        actionParams.addParam("type", "total");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Week variant of the room ranking; it stamps sortCode the same way.
     */
    public void loadRoomPersonWeekRank(int page, int pagenum, String roomnumber) {
        if (userContribution == null) {
            userContribution = new UserContributionData();
        }
        userContribution.hashCode = sortCode;
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/roomperson?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("roomnumber", roomnumber);
        actionParams.addParam("type", "week");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Sends the same request as loadPlatformTotalRichRank but creates totalRank and stamps
     * sortCode into it. Once both holders exist, both receive the response whichever of the two
     * methods sent it.
     */
    public void loadPlatformTotalRank(int page, int pagenum) {
        if (totalRank == null) {
            totalRank = new TotalRankData();
        }
        totalRank.hashCode = sortCode;
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/platform?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "total");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * The clan variant adds clanid as id and does not stamp sortCode, so totalRank keeps whatever
     * hashCode an earlier stamping call left.
     */
    public void loadClanFuhaoTotalRank(int page, int pagenum, String clanid) {
        if (totalRank == null) {
            totalRank = new TotalRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/clan_top_fuhao?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "total");
        actionParams.addParam("id", clanid);
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Platform-receive total ranking. It stamps sortCode into totalRank like
     * loadPlatformTotalRank.
     */
    public void loadPlatformReceiveTotalRank(int page, int pagenum) {
        if (totalRank == null) {
            totalRank = new TotalRankData();
        }
        totalRank.hashCode = sortCode;
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/plateformreceive?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "total");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * clan_top_minxing total ranking with clanid as id; it writes no sortCode stamp.
     */
    public void loadClanMinxingTotalRank(int page, int pagenum, String clanid) {
        if (totalRank == null) {
            totalRank = new TotalRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/clan_top_minxing?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "total");
        actionParams.addParam("id", clanid);
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Same request as loadPlatformDayRank, but this one creates richRank rather than dayRank.
     */
    public void loadPlatformDayRichRank(int page, int pagenum) {
        if (richRank == null) {
            richRank = new TuHaoRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/platform?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "day");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * clan_top_fuhao day ranking with clanid as id. It matches loadClanFuhaoDayRank except for the
     * holder it creates.
     */
    public void loadClanFuhaoDayRichRank(int page, int pagenum, String clanid) {
        if (richRank == null) {
            richRank = new TuHaoRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/clan_top_fuhao?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "day");
        actionParams.addParam("id", clanid);
        sendRankRequest(gongkai, actionParams);

    }

    /**
     * Same request as loadPlatformMonthRank, but this one creates richRank.
     */
    public void loadPlatformMonthRichRank(int page, int pagenum) {
        if (richRank == null) {
            richRank = new TuHaoRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/platform?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "month");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * clan_top_fuhao month ranking. It matches loadClanFuhaoMonthRank except for the holder it
     * creates.
     */
    public void loadClanFuhaoMonthRichRank(int page, int pagenum, String clanid) {
        if (richRank == null) {
            richRank = new TuHaoRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/clan_top_fuhao?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "month");
        actionParams.addParam("id", clanid);
        sendRankRequest(gongkai, actionParams);

    }

    /**
     * Same request as loadPlatformTotalRank, but it creates richRank and stamps nothing.
     */
    public void loadPlatformTotalRichRank(int page, int pagenum) {
        if (richRank == null) {
            richRank = new TuHaoRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/platform?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "total");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * clan_top_fuhao total ranking. It matches loadClanFuhaoTotalRank except for the holder it
     * creates.
     */
    public void loadClanFuhaoTotalRichRank(int page, int pagenum, String clanid) {
        if (richRank == null) {
            richRank = new TuHaoRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/clan_top_fuhao?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "total");
        actionParams.addParam("id", clanid);
        sendRankRequest(gongkai, actionParams);

    }

    /**
     * Same request as loadPlatformWeekRank, but this one creates richRank.
     */
    public void loadPlatformWeekRichRank(int page, int pagenum) {
        if (richRank == null) {
            richRank = new TuHaoRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/platform?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "week");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * clan_top_fuhao week ranking. It matches loadClanFuhaoWeekRank except for the holder it
     * creates.
     */
    public void loadClanFuhaoWeekRichRank(int page, int pagenum, String clanid) {
        if (richRank == null) {
            richRank = new TuHaoRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/clan_top_fuhao?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "week");
        actionParams.addParam("id", clanid);
        sendRankRequest(gongkai, actionParams);

    }

    /**
     * Per-user contribution ranking with userid sent as id. It stamps sortCode into
     * userContribution, the holder it shares with the room and activity rankings.
     */
    public void loadPersonDayContribution(int page, int pagenum, String userid) {
        if (userContribution == null) {
            userContribution = new UserContributionData();
        }
        userContribution.hashCode = sortCode;
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/person?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("id", userid);
        actionParams.addParam("type", "day");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Month variant of the person contribution ranking; it stamps sortCode the same way.
     */
    public void loadPersonMonthContribution(int page, int pagenum, String userid) {
        if (userContribution == null) {
            userContribution = new UserContributionData();
        }
        userContribution.hashCode = sortCode;
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/person?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("id", userid);
        actionParams.addParam("type", "month");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Total variant; loadAnchorPersonTotalContribution sends the same request into a different
     * holder.
     */
    public void loadPersonTotalContribution(int page, int pagenum, String userid) {
        if (userContribution == null) {
            userContribution = new UserContributionData();
        }
        userContribution.hashCode = sortCode;
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/person?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("id", userid);
        actionParams.addParam("type", "total");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Week variant of the person contribution ranking; it stamps sortCode the same way.
     */
    public void loadPersonWeekContribution(int page, int pagenum, String userid) {
        if (userContribution == null) {
            userContribution = new UserContributionData();
        }
        userContribution.hashCode = sortCode;
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/person?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("id", userid);
        actionParams.addParam("type", "week");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Sends the same request as loadPersonTotalContribution but creates anchorContribution and
     * reads no sortCode.
     */
    public void loadAnchorPersonTotalContribution(int page, int pagenum, String userid) {
        if (anchorContribution == null) {
            anchorContribution = new ZhuBoTotalContribution();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/person?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("id", userid);
        actionParams.addParam("type", "total");
        sendRankRequest(gongkai, actionParams);
    }


    /**
     * Same request as loadPlatformWeekRichRank, but this one creates weekRank.
     */
    public void loadPlatformWeekRank(int page, int pagenum) {
        if (weekRank == null) {
            weekRank = new WeekRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/platform?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "week");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * clan_top_fuhao week ranking into weekRank, with clanid as id.
     */
    public void loadClanFuhaoWeekRank(int page, int pagenum, String clanid) {
        if (weekRank == null) {
            weekRank = new WeekRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/clan_top_fuhao?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "week");
        actionParams.addParam("id", clanid);
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Same request as loadPlatformReceiveWeekAnchorRank, but this one creates weekRank.
     */
    public void loadPlatformReceiveWeekRank(int page, int pagenum) {
        if (weekRank == null) {
            weekRank = new WeekRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/plateformreceive?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "week");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Same request as loadClanMinxingWeekAnchorRank, but this one creates weekRank.
     */
    public void loadClanMinxingWeekRank(int page, int pagenum, String clanid) {
        if (weekRank == null) {
            weekRank = new WeekRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/clan_top_minxing?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "week");
        actionParams.addParam("id", clanid);
        sendRankRequest(gongkai, actionParams);
    }


    /**
     * Same request as loadPlatformReceiveDayRank, but this one creates anchorRank.
     */
    public void loadPlatformReceiveDayAnchorRank(int page, int pagenum) {
        if (anchorRank == null) {
            anchorRank = new ZhuBoRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/plateformreceive?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "day");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Same request as loadClanMinxingDayRank, but this one creates anchorRank.
     */
    public void loadClanMinxingDayAnchorRank(int page, int pagenum, String clanid) {
        if (anchorRank == null) {
            anchorRank = new ZhuBoRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/clan_top_minxing?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "day");
        actionParams.addParam("id", clanid);
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Activity ranking sends act_id and no "type" parameter. It stamps sortCode on
     * userContribution like the contribution requests.
     */
    public void loadActivityRank(int page, int pagenum, String actid) {
        if (userContribution == null) {
            userContribution = new UserContributionData();
        }
        userContribution.hashCode = sortCode;
        String gongkai = ApiUrls.baseUrl + "v7/activity/rankinglist?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        // actid is sent as given. Paging and act_id are the only parameters on this request.
        actionParams.addParam("act_id", actid);
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Sends type last_month. this_month and month are separate type strings sent by other methods
     * to the same endpoint.
     */
    public void loadPlatformReceiveLastMonthAnchorRank(int page, int pagenum) {
        if (anchorRank == null) {
            anchorRank = new ZhuBoRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/plateformreceive?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "last_month");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Platform day ranking into dayRank. loadPlatformDayRichRank sends an identical request.
     */
    public void loadPlatformDayRank(int page, int pagenum) {
        if (dayRank == null) {
            dayRank = new DayRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/platform?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "day");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * clan_top_minxing ranking with type last_month and clanid as id.
     */
    public void loadClanMinxingLastMonthAnchorRank(int page, int pagenum, String clanid) {
        if (anchorRank == null) {
            anchorRank = new ZhuBoRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/clan_top_minxing?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "last_month");
        actionParams.addParam("id", clanid);
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * clan_top_fuhao day ranking into dayRank, with clanid as id.
     */
    public void loadClanFuhaoDayRank(int page, int pagenum, String clanid) {
        if (dayRank == null) {
            dayRank = new DayRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/clan_top_fuhao?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "day");
        actionParams.addParam("id", clanid);
        sendRankRequest(gongkai, actionParams);
    }


    /**
     * Sends type month, which is distinct from the this_month and last_month strings.
     */
    public void loadPlatformReceiveMonthAnchorRank(int page, int pagenum) {
        if (anchorRank == null) {
            anchorRank = new ZhuBoRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/plateformreceive?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "month");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Same request as loadPlatformReceiveDayAnchorRank, but this one creates dayRank.
     */
    public void loadPlatformReceiveDayRank(int page, int pagenum) {
        if (dayRank == null) {
            dayRank = new DayRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/plateformreceive?";
        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "day");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * clan_top_minxing ranking with type month, filling anchorRank.
     */
    public void loadClanMinxingMonthAnchorRank(int page, int pagenum, String clanid) {
        if (anchorRank == null) {
            anchorRank = new ZhuBoRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/clan_top_minxing?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "month");
        actionParams.addParam("id", clanid);
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * clan_top_minxing day ranking into dayRank.
     */
    public void loadClanMinxingDayRank(int page, int pagenum, String clanid) {
        if (dayRank == null) {
            dayRank = new DayRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/clan_top_minxing?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "day");
        actionParams.addParam("id", clanid);
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Sends type this_month to the platform-receive endpoint.
     */
    public void loadPlatformReceiveThisMonthAnchorRank(int page, int pagenum) {
        if (anchorRank == null) {
            anchorRank = new ZhuBoRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/plateformreceive?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "this_month");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Hero ranking for one game, with gameid sent under that name. The four hero methods send day,
     * month, all and week.
     */
    public void loadHeroDayRank(int page, int pagenum, String gameid) {
        if (gameRank == null) {
            gameRank = new GameRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/yingxiong?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "day");
        actionParams.addParam("gameid", gameid);
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * clan_top_minxing ranking with type this_month and clanid as id.
     */
    public void loadClanMinxingThisMonthAnchorRank(int page, int pagenum, String clanid) {
        if (anchorRank == null) {
            anchorRank = new ZhuBoRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/clan_top_minxing?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "this_month");
        actionParams.addParam("id", clanid);
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Hero ranking for the month, using the same gameid filter.
     */
    public void loadHeroMonthRank(int page, int pagenum, String gameid) {
        if (gameRank == null) {
            gameRank = new GameRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/yingxiong?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "month");
        actionParams.addParam("gameid", gameid);
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Platform-receive total ranking into anchorRank. It matches loadPlatformReceiveTotalRank but
     * does not stamp sortCode.
     */
    public void loadPlatformReceiveTotalAnchorRank(int page, int pagenum) {
        if (anchorRank == null) {
            anchorRank = new ZhuBoRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/plateformreceive?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "total");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Sends type all, not the total used by the other endpoints.
     */
    public void loadHeroAllRank(int page, int pagenum, String gameid) {
        if (gameRank == null) {
            gameRank = new GameRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/yingxiong?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "all");
        actionParams.addParam("gameid", gameid);
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * clan_top_minxing total ranking into anchorRank. It matches loadClanMinxingTotalRank except
     * for the holder it creates.
     */
    public void loadClanMinxingTotalAnchorRank(int page, int pagenum, String clanid) {
        if (anchorRank == null) {
            anchorRank = new ZhuBoRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/clan_top_minxing?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "total");
        actionParams.addParam("id", clanid);
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Hero ranking for the week, using the same gameid filter.
     */
    public void loadHeroWeekRank(int page, int pagenum, String gameid) {
        if (gameRank == null) {
            gameRank = new GameRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/yingxiong?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "week");
        actionParams.addParam("gameid", gameid);
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Platform-receive week ranking into anchorRank.
     */
    public void loadPlatformReceiveWeekAnchorRank(int page, int pagenum) {
        if (anchorRank == null) {
            anchorRank = new ZhuBoRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/plateformreceive?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "week");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Ranks senders of one gift, with giftid sent as gid. loadGiftReceiverRank uses the same
     * endpoint and holder with type receiver.
     */
    public void loadGiftSenderRank(int page, int pagenum, String giftid) {
        if (giftRank == null) {
            giftRank = new GiftRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/giftstarrank?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "sender");
        actionParams.addParam("gid", giftid);
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * clan_top_minxing week ranking into anchorRank.
     */
    public void loadClanMinxingWeekAnchorRank(int page, int pagenum, String clanid) {
        if (anchorRank == null) {
            anchorRank = new ZhuBoRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/clan_top_minxing?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "week");
        actionParams.addParam("id", clanid);
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Receiver side of the gift ranking; it shares giftRank with the sender request.
     */
    public void loadGiftReceiverRank(int page, int pagenum, String giftid) {
        if (giftRank == null) {
            giftRank = new GiftRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/giftstarrank?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "receiver");
        actionParams.addParam("gid", giftid);
        sendRankRequest(gongkai, actionParams);
    }


    /**
     * Affects only stamping calls made after it. A stamp already written into a holder keeps its
     * old value, so set this before calling the load method whose results should carry it.
     */
    public void setSortCode(int sortCode) {
        this.sortCode = sortCode;
    }

    /**
     * roomnumber is sent under the name groupid. No type is sent and no sortCode stamp is made.
     */
    public void loadSignRank(int page, int pagenum, String roomnumber) {
        if (signRank == null) {
            signRank = new SignRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/chatGroup/signRank?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("groupid", roomnumber);
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Charm ranking for a user id sent as id. The four charm methods differ only in their type
     * value.
     */
    public void loadCharmDayRank(int page, int pagenum, String userid) {
        if (charmRank == null) {
            charmRank = new MeiLiRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/charm?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("id", userid);
        actionParams.addParam("type", "day");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Charm ranking with type month.
     */
    public void loadCharmMonthRank(int page, int pagenum, String userid) {
        if (charmRank == null) {
            charmRank = new MeiLiRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/charm?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("id", userid);
        actionParams.addParam("type", "month");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Charm ranking with type total.
     */
    public void loadCharmTotalRank(int page, int pagenum, String userid) {
        if (charmRank == null) {
            charmRank = new MeiLiRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/charm?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("id", userid);
        actionParams.addParam("type", "total");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Charm ranking with type week.
     */
    public void loadCharmWeekRank(int page, int pagenum, String userid) {
        if (charmRank == null) {
            charmRank = new MeiLiRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/charm?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("id", userid);
        actionParams.addParam("type", "week");
        sendRankRequest(gongkai, actionParams);
    }


    /**
     * Same request as loadPlatformMonthRichRank, but this one creates monthRank.
     */
    public void loadPlatformMonthRank(int page, int pagenum) {
        if (monthRank == null) {
            monthRank = new MonthRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/platform?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "month");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * clan_top_fuhao month ranking into monthRank, with clanid as id.
     */
    public void loadClanFuhaoMonthRank(int page, int pagenum, String clanid) {
        if (monthRank == null) {
            monthRank = new MonthRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/clan_top_fuhao?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "month");
        actionParams.addParam("id", clanid);
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Same request as loadPlatformReceiveMonthAnchorRank, but this one creates monthRank.
     */
    public void loadPlatformReceiveMonthRank(int page, int pagenum) {
        if (monthRank == null) {
            monthRank = new MonthRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/rankinglist/plateformreceive?";
        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "month");
        sendRankRequest(gongkai, actionParams);
    }

    /**
     * Same request as loadClanMinxingMonthAnchorRank, but this one creates monthRank.
     */
    public void loadClanMinxingMonthRank(int page, int pagenum, String clanid) {
        if (monthRank == null) {
            monthRank = new MonthRankData();
        }
        String gongkai = ApiUrls.baseUrl + "v7/clan_top_minxing?";

        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("page", String.valueOf(page));
        actionParams.addParam("num", String.valueOf(pagenum));
        actionParams.addParam("type", "month");
        actionParams.addParam("id", clanid);
        sendRankRequest(gongkai, actionParams);
    }
}
