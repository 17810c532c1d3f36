package com.bratetix.commonapp.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.AppService;
import com.bratetix.commonapp.module.main.MainActivity;
import com.bratetix.commonapp.cache.gift.GiftCache;
import com.bratetix.commonapp.cache.level.LevelCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.gift.GiftLoader;
import com.bratetix.commonapp.module.editinfo.EditInfoActivity;
import com.bratetix.commonapp.module.editinfo.widget.EditNickActivity;
import com.bratetix.commonapp.module.home.ReviewPublishFlutterActivity;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.setting.SettingActivity;
import com.bratetix.commonapp.module.user.activity.UserCheckVisitorActivity;
import com.bratetix.commonapp.module.user.activity.UserInfoActivity;
import com.bratetix.commonapp.module.user.activity.usergift.UserGiftListActivity;
import com.bratetix.commonapp.module.user.friend.FriendListActivity;
import com.bratetix.commonapp.module.userlist.black.BlackListActivity;
import com.bratetix.commonapp.navigation.launch.config.ConfigLoader;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.testsupport.Backend;
import com.bratetix.commonapp.testsupport.Host;
import com.bratetix.commonapp.testsupport.ScreenText;
import com.bratetix.commonapp.testsupport.Shown;
import com.bratetix.commonapp.testsupport.SignedInUser;
import com.bratetix.commonapp.testsupport.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    /** Ann (user 30001, number 40001), whom Tom does not follow. */
    private static final String ANN = "{\"id\":\"30001\",\"haoma\":\"40001\",\"nickname\":\"Ann\",\"is_follow\":\"0\"}";
    private static final String ANN_DETAIL = "{\"api_code\":\"200\",\"id\":\"30001\",\"userid\":\"30001\",\"haoma\":\"40001\",\"nickname\":\"Ann\",\"is_follow\":\"0\"}";
    private static final String OK = "{\"api_code\":\"200\"}";

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        Host.runStartedServices();
        SignedInUser.save();
    }

    @After
    public void tearDown() throws Exception {
        try {
            Host.tearDown();
        } finally {
            backend.stop();
        }
    }

    private static void tap(Activity activity, String text) {
        Wait.until(() -> ScreenText.find(activity, text) != null);
        View view = ScreenText.find(activity, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static Intent next(Activity activity) {
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private PersonalActivity mePage() {
        backend.reply("v7/personal_function_list", "{\"api_code\":\"200\",\"data\":[{\"name\":\"Settings\",\"tag\":\"setting\"}],\"data_top\":[]}");
        return Robolectric.buildActivity(PersonalActivity.class).setup().get();
    }

    /** Tom's fans list, opened from the fans counter of the Me page; it lists Ann. */
    private FriendListActivity fansList() {
        backend.reply("v7/fans", "{\"api_code\":\"200\",\"data\":[{\"id\":\"30001\",\"user\":" + ANN + "}]}");
        PersonalActivity me = mePage();
        me.findViewById(R.id.fansLL).performClick();
        FriendListActivity fans = open(FriendListActivity.class, next(me));
        Wait.until(() -> ScreenText.shows(fans, "Ann"));
        return fans;
    }

    /** Ann's profile screen as the app's own screens start it (USERID extra). */
    private UserInfoActivity annProfile() {
        return annProfile(ANN_DETAIL);
    }

    private UserInfoActivity annProfile(String detail) {
        // The main screen has the gift list loaded at its start; the profile's gift panel reads it from the cache.
        backend.reply("v7/gift/cate", "{\"api_code\":\"200\",\"data\":[{\"giftcateid\":\"1\",\"catename\":\"Hot\"}]}")
                .reply("v7/gift/list", "{\"api_code\":\"200\",\"data\":[{\"id\":\"7\",\"giftcateid\":\"1\",\"giftname\":\"Rose\",\"price\":\"10\",\"is_show\":\"1\"}]}");
        GiftLoader.postGiftQuery();
        Wait.until(() -> GiftCache.getGiftCache(RuntimeEnvironment.getApplication()) != null);
        backend.reply("v7/users/detail/30001", detail);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("USERID", "30001");
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        Wait.until(() -> ScreenText.shows(profile, "Ann"));
        return profile;
    }

    /** "home" on the Me page opens the user's profile page with the user's id; the profile screen shows the user's details. */
    @Test
    public void profileOpensWithTheUsersIdAndShowsTheDetails() {
        PersonalActivity me = mePage();
        me.findViewById(R.id.homeLL).performClick();
        Intent page = next(me);
        assertEquals(ReviewPublishFlutterActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("route").startsWith("personal?"));
        assertTrue(page.getStringExtra("route").contains("userid=" + SignedInUser.USERID));

        annProfile();
        RecordedRequest detail = backend.requests("v7/users/detail/30001").get(0);
        assertEquals("1", detail.getRequestUrl().queryParameter("extraparam"));
    }

    /** The level badge on the profile shows the user's level over its icon. */
    @Test
    public void profileLevelBadgeShowsTheLevel() {
        backend.reply("v7/config", "{\"api_code\":\"200\",\"config\":{},\"data\":[{\"id\":\"5\",\"level\":\"5\",\"name\":\"Knight\",\"min\":\"200\",\"max\":\"1000\"}]}");
        new ConfigLoader(RuntimeEnvironment.getApplication()).loadConfig();
        Wait.until(() -> LevelCache.getInstance(RuntimeEnvironment.getApplication()).getLevel("5") != null);
        UserInfoActivity profile = annProfile(ANN_DETAIL.replace("\"nickname\"", "\"rank_id\":\"5\",\"nickname\""));
        assertTrue(ScreenText.find(profile.findViewById(R.id.levelView), "5") != null);
    }

    /** A tap on "live now" before the profile's details have come does nothing: no crash, no room opens. */
    @Test
    public void liveTapBeforeTheProfileLoadsDoesNothing() {
        backend.reply("v7/gift/cate", "{\"api_code\":\"200\",\"data\":[{\"giftcateid\":\"1\",\"catename\":\"Hot\"}]}")
                .reply("v7/gift/list", "{\"api_code\":\"200\",\"data\":[{\"id\":\"7\",\"giftcateid\":\"1\",\"giftname\":\"Rose\",\"price\":\"10\",\"is_show\":\"1\"}]}");
        GiftLoader.postGiftQuery();
        Wait.until(() -> GiftCache.getGiftCache(RuntimeEnvironment.getApplication()) != null);
        // The profile's details have not come (the backend has no answer for them).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("USERID", "30001");
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        profile.findViewById(R.id.isshowView).performClick();
        assertEquals(null, shadowOf(profile).getNextStartedActivity());
    }

    /** The profile shows the avatar, the counters and the follow button where a user sees them. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void profileShowsItsCountersAndFollowButton() {
        UserInfoActivity profile = annProfile();
        Shown.assertShown(profile.findViewById(R.id.avatarView), profile.findViewById(R.id.fansLL),
                profile.findViewById(R.id.focusLL), profile.findViewById(R.id.iv_follow));
    }

    /** The follow button of a fan in the list follows that user. */
    @Test
    public void followButtonInTheFansListFollowsTheUser() {
        backend.reply("v7/follow/30001", OK);
        FriendListActivity fans = fansList();
        View row = ScreenText.find(fans, "Ann");
        while (row.findViewById(R.id.iv_status) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.iv_status).performClick();
        backend.await("v7/follow/30001");
    }

    /** The fans counter of the Me page opens the signed-in user's fans list. */
    @Test
    public void fansCounterOpensTheUsersFansList() {
        fansList();
        RecordedRequest request = backend.requests("v7/fans").get(0);
        assertEquals(SignedInUser.USERID, request.getRequestUrl().queryParameter("target_id"));
    }

    /** Settings -> blacklist lists the blocked users; removing one asks the server and drops the row. */
    @Test
    public void blacklistFromSettingsListsAndUnblocks() {
        backend.reply("v7/blacklist/list", "{\"api_code\":\"200\",\"data\":[{\"target\":{\"id\":\"50001\",\"nickname\":\"Bob\"}}]}")
                .reply("v7/blacklist/delete/50001", OK);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.blackLL).performClick();
        BlackListActivity black = open(BlackListActivity.class, next(settings));
        Wait.until(() -> ScreenText.shows(black, "Bob"));
        View row = ScreenText.find(black, "Bob");
        while (row.findViewById(R.id.iv_status) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.iv_status).performClick();
        backend.await("v7/blacklist/delete/50001");
        Wait.until(() -> !ScreenText.shows(black, "Bob"));
    }

    /** Two users unblocked one right after the other (the first answer still on its way) both leave the list. */
    @Test
    public void blacklistUnblocksTwoUsersInARow() {
        backend.reply("v7/blacklist/list", "{\"api_code\":\"200\",\"data\":[{\"target\":{\"id\":\"50001\",\"nickname\":\"Bob\"}},"
                + "{\"target\":{\"id\":\"50002\",\"nickname\":\"Cat\"}}]}")
                .reply("v7/blacklist/delete/50001", OK).delay("v7/blacklist/delete/50001", 500)
                .reply("v7/blacklist/delete/50002", OK);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.blackLL).performClick();
        BlackListActivity black = open(BlackListActivity.class, next(settings));
        Wait.until(() -> ScreenText.shows(black, "Bob") && ScreenText.shows(black, "Cat"));
        for (String name : new String[] {"Bob", "Cat"}) {
            View row = ScreenText.find(black, name);
            while (row.findViewById(R.id.iv_status) == null) {
                row = (View) row.getParent();
            }
            row.findViewById(R.id.iv_status).performClick();
        }
        Wait.until(() -> !ScreenText.shows(black, "Bob") && !ScreenText.shows(black, "Cat"));
    }

    /** "block" in a profile's more menu adds the user to the blacklist. */
    @Test
    public void profileMoreMenuBlocksTheUser() {
        backend.reply("v7/blacklist/add/30001", OK);
        UserInfoActivity profile = annProfile();
        profile.findViewById(R.id.iv_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.tv_black).performClick();
        backend.await("v7/blacklist/add/30001");
    }

    /** "report" in a profile's more menu reports the user. */
    @Test
    public void profileMoreMenuReportsTheUser() {
        backend.reply("v7/report/person/30001", OK);
        UserInfoActivity profile = annProfile();
        profile.findViewById(R.id.iv_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.tv_report).performClick();
        backend.await("v7/report/person/30001");
    }

    /** The visitors entry opens the visitors screen, which lists who visited. */
    @Test
    public void visitorsScreenListsTheVisitors() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        backend.reply("v7/person/visitlog", "{\"api_code\":\"200\",\"data\":[{\"anchor\":" + ANN + ",\"visit_time\":\"60\"}]}");
        // Entering the main screen has AppService make the locator.
        Robolectric.buildActivity(MainActivity.class).setup();
        PersonalActivity me = mePage();
        ActivityRegistry.createActivity("USERCHECKVISITORACTIVITY").launch(me, null);
        UserCheckVisitorActivity visitors = open(UserCheckVisitorActivity.class, next(me));
        // The list loads once the device's location fix arrives.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix);
        // Its two pages (who visited me, whom I visited) load side by side.
        Wait.until(() -> backend.requests("v7/person/visitlog").stream()
                .anyMatch(r -> "who".equals(r.getRequestUrl().queryParameter("type"))));
        Wait.until(() -> ScreenText.shows(visitors, "Ann"));
    }

    /** Me -> edit -> nickname: the new nickname is saved to the server. */
    @Test
    public void editNicknameSavesTheProfile() {
        backend.reply("v7/users/save", "{\"api_code\":\"200\",\"id\":\"10001\",\"haoma\":\"20001\",\"nickname\":\"Tommy\"}");
        PersonalActivity me = mePage();
        me.findViewById(R.id.iv_edit).performClick();
        EditInfoActivity edit = open(EditInfoActivity.class, next(me));
        edit.findViewById(R.id.nickLL).performClick();
        Intent nickIntent = next(edit);
        EditNickActivity nick = open(EditNickActivity.class, nickIntent);
        ((EditText) nick.findViewById(R.id.et_what)).setText("Tommy");
        nick.findViewById(R.id.tv_submit).performClick();
        assertTrue(nick.isFinishing());
        shadowOf(edit).receiveResult(nickIntent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        RecordedRequest save = backend.await("v7/users/save");
        assertEquals("Tommy", save.getRequestUrl().queryParameter("nickname"));
        Wait.until(() -> "Tommy".equals(UserCache.getInstance().getCache().nickname));
    }

    /** After the intro video is deleted, deleting a photo still saves the photo list without that photo. */
    @Test
    public void deletingAPhotoAfterTheIntroVideoSavesTheShorterPhotoList() {
        UserCache cache = SignedInUser.save();
        cache.video_intro = "/static_data/v/intro.mp4";
        cache.photo_pics = new ArrayList<>(Arrays.asList("/static_data/p/1.jpg", "/static_data/p/2.jpg"));
        UserCache.getInstance().saveCache(cache);
        backend.reply("v7/users/save", "{\"api_code\":\"200\",\"id\":\"10001\",\"haoma\":\"20001\",\"nickname\":\"Tom\"}");
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        edit.findViewById(R.id.iv_delete_cover).performClick();
        assertEquals("-1", backend.await("v7/users/save").getRequestUrl().queryParameter("video_intro"));
        RecyclerView photos = edit.findViewById(R.id.rv_list);
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        Wait.until(() -> backend.requests("v7/users/save").size() == 2);
        assertEquals("/static_data/p/2.jpg", backend.requests("v7/users/save").get(1).getRequestUrl().queryParameter("photo_pics"));
    }

    /** A birthday on the 31st moved to February is saved as February's last day, not the 1st. */
    @Test
    public void birthdayOnThe31stMovedToFebruarySavesFebruarysLastDay() {
        UserCache cache = SignedInUser.save();
        cache.birthday = "2000-01-31";
        UserCache.getInstance().saveCache(cache);
        backend.reply("v7/users/save", "{\"api_code\":\"200\",\"id\":\"10001\",\"haoma\":\"20001\",\"nickname\":\"Tom\"}");
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        edit.findViewById(R.id.birthLL).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The wheels are year, month and day; the month wheel stops on February.
        ViewGroup wheels = picker.findViewById(R.id.tw_date);
        ((ListView) wheels.getChildAt(1)).setSelection(1);
        picker.findViewById(R.id.tv_right).performClick();
        assertEquals("2000-02-29", backend.await("v7/users/save").getRequestUrl().queryParameter("birthday"));
    }

    /** The gift row of a profile opens the user's gift wall, which lists the gifts received. */
    @Test
    public void giftWallListsTheUsersGifts() {
        backend.reply("v7/mygift/list", "{\"api_code\":\"200\",\"data\":[{\"id\":\"7\",\"giftname\":\"Rose\",\"giftnum\":\"12\"}]}");
        UserInfoActivity profile = annProfile();
        // The profile's own gift row (the tabs below hold further rows of the same id).
        ScreenText.tappable(profile.getWindow().getDecorView(), R.id.ugfitListView).performClick();
        UserGiftListActivity gifts = open(UserGiftListActivity.class, next(profile));
        RecordedRequest request = backend.await("v7/mygift/list");
        assertEquals("30001", request.getRequestUrl().queryParameter("userid"));
        Wait.until(() -> ScreenText.shows(gifts, "Rose"));
    }

    /** The profile's follow button follows, and once the server confirmed, unfollows; a refused follow changes nothing. */
    @Test
    public void profileFollowButtonFollowsOnlyWhatTheServerConfirms() {
        backend.reply("v7/follow/30001", "{\"api_code\":\"500\",\"api_msg\":\"busy\"}")
                .reply("v7/unfollow/30001", OK);
        UserInfoActivity profile = annProfile();
        profile.findViewById(R.id.iv_follow).performClick();
        Wait.until(() -> "busy".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        backend.reply("v7/follow/30001", OK);
        profile.findViewById(R.id.iv_follow).performClick();
        ImageView button = profile.findViewById(R.id.iv_follow);
        Wait.until(() -> button.getDrawable() != null
                && shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.userdetail_follow_on);
        // The confirmed follow turns the same button into unfollow.
        button.performClick();
        backend.await("v7/unfollow/30001");
        assertEquals(2, backend.requests("v7/follow/30001").size());
    }

    /** The focus counter of the Me page opens the list of users the signed-in user follows. */
    @Test
    public void focusCounterOpensTheFollowsList() {
        backend.reply("v7/follows", "{\"api_code\":\"200\",\"data\":[{\"id\":\"30001\",\"user\":" + ANN + "}]}");
        PersonalActivity me = mePage();
        me.findViewById(R.id.focusLL).performClick();
        FriendListActivity follows = open(FriendListActivity.class, next(me));
        RecordedRequest request = backend.await("v7/follows");
        assertEquals(SignedInUser.USERID, request.getRequestUrl().queryParameter("user_id"));
        Wait.until(() -> ScreenText.shows(follows, "Ann"));
    }

    /** A removal the server refuses shows its reason and keeps the row. */
    @Test
    public void blacklistKeepsTheRowWhenTheServerRefusesTheRemoval() {
        backend.reply("v7/blacklist/list", "{\"api_code\":\"200\",\"data\":[{\"target\":{\"id\":\"50001\",\"nickname\":\"Bob\"}}]}")
                .reply("v7/blacklist/delete/50001", "{\"api_code\":\"500\",\"api_msg\":\"try later\"}");
        BlackListActivity black = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        Wait.until(() -> ScreenText.shows(black, "Bob"));
        View row = ScreenText.find(black, "Bob");
        while (row.findViewById(R.id.iv_status) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.iv_status).performClick();
        Wait.until(() -> "try later".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(ScreenText.shows(black, "Bob"));
    }

    /** The nickname editor refuses an empty name and one over 10 wide characters (a Latin letter counts half). */
    @Test
    public void nicknameEditorRefusesEmptyAndOverlongNames() {
        EditNickActivity nick = Robolectric.buildActivity(EditNickActivity.class).setup().get();
        EditText input = nick.findViewById(R.id.et_what);
        input.setText("");
        nick.findViewById(R.id.tv_submit).performClick();
        assertEquals(nick.getString(R.string.edit_no_nick_tip), ShadowToast.getTextOfLatestToast());
        input.setText("abcdefghijklmnopqrstu");
        nick.findViewById(R.id.tv_submit).performClick();
        assertEquals(String.format(nick.getString(R.string.edit_max_nick_tip), "10"), ShadowToast.getTextOfLatestToast());
        assertTrue(!nick.isFinishing());
        input.setText("abcdefghijklmnopqrst");
        nick.findViewById(R.id.tv_submit).performClick();
        assertTrue(nick.isFinishing());
        assertEquals("abcdefghijklmnopqrst", shadowOf(nick).getResultIntent().getStringExtra("NICKNAME"));
    }

    /** Entering the main screen has AppService start locating, which the people near and the visitors lists wait for; ending AppService ends it. */
    @Test
    public void appServiceStartsLocatingAndItsEndStopsIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(MainActivity.class).setup();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Wait.until(() -> !shadowOf(locations).getLocationUpdateListeners().isEmpty());
        for (Service service : Host.runStartedServices()) {
            if (service instanceof AppService) {
                service.onDestroy();
            }
        }
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    /** Tom's fans and follows lists, each recreated (e.g. rotated), list Ann again and ask for Tom's people. */
    @Test
    public void fanAndFollowListsRecreatedListTheirPeopleAgain() {
        String ann = "{\"api_code\":\"200\",\"data\":[{\"id\":\"30001\",\"user\":" + ANN + "}]}";
        backend.reply("v7/fans", ann).reply("v7/follows", ann);
        PersonalActivity me = mePage();
        int[] counters = {R.id.fansLL, R.id.focusLL};
        String[][] asks = {{"v7/fans", "target_id"}, {"v7/follows", "user_id"}};
        for (int i = 0; i < counters.length; i++) {
            me.findViewById(counters[i]).performClick();
            ActivityController<FriendListActivity> list = Robolectric.buildActivity(FriendListActivity.class, next(me)).setup();
            Wait.until(() -> ScreenText.shows(list.get(), "Ann"));
            list.recreate();
            Wait.until(() -> ScreenText.shows(list.get(), "Ann"));
            List<RecordedRequest> asked = backend.requests(asks[i][0]);
            assertEquals(SignedInUser.USERID, asked.get(asked.size() - 1).getRequestUrl().queryParameter(asks[i][1]));
        }
    }

    /** A photo whose link the photo list cannot store sits before the others; deleting the photo after it saves the list without the deleted photo. */
    @Test
    public void deletingAPhotoAfterAnUnstoredLinkSavesTheListWithoutIt() {
        UserCache cache = SignedInUser.save();
        cache.photo_pics = new ArrayList<>(Arrays.asList("http://127.0.0.1:8080/p/1.jpg", "/static_data/p/2.jpg", "/static_data/p/3.jpg"));
        UserCache.getInstance().saveCache(cache);
        backend.reply("v7/users/save", "{\"api_code\":\"200\",\"id\":\"10001\",\"haoma\":\"20001\",\"nickname\":\"Tom\"}");
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        RecyclerView photos = edit.findViewById(R.id.rv_list);
        photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_delete).performClick();
        assertEquals("/static_data/p/3.jpg", backend.await("v7/users/save").getRequestUrl().queryParameter("photo_pics"));
    }
}
