/*
 * Robolectric tests cover the post features against a scripted backend: the feed tab of the main
 * screen, liking, commenting, reporting and gifting a post, my posts and favourites, buying paid
 * posts, publishing text and picture posts, cropping and viewing pictures, topic and pin pages,
 * and the layout of a post's comment list. Before any screen is built, each test starts the
 * backend, runs the host's started services, saves a signed-in user and loads the gift list into
 * the cache, which the post pages read. Screens are chained by hand: a test reads the intent one
 * screen started and builds the next activity from it, then checks both what the screens show and
 * the requests the backend recorded. Several tests keep two screens of the same kind open at once,
 * to check that one screen's replies never land in the other.
 */
package com.bratetix.commonapp.module.dynamic;

import static com.bratetix.commonapp.testsupport.Backend.formField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.gift.GiftCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.gift.GiftLoader;
import com.bratetix.commonapp.module.dynamic.activity.DynamicDetailActivity;
import com.bratetix.commonapp.module.dynamic.activity.LargeScreenMainActivity;
import com.bratetix.commonapp.module.dynamic.activity.MyDynamicActivity;
import com.bratetix.commonapp.module.dynamic.comments.CommentListController;
import com.bratetix.commonapp.module.dynamic.activity.publish.CommentSettingActivity;
import com.bratetix.commonapp.module.dynamic.activity.publish.PublishPicActivity;
import com.bratetix.commonapp.module.dynamic.activity.publish.PublishTxtActivity;
import com.bratetix.commonapp.module.dynamic.search.DynamicSearchActivity;
import com.bratetix.commonapp.module.dynamic.shoufei.ShoufeiResultDialog;
import com.bratetix.commonapp.module.dynamic.shoufei.ShoufeiTipDialog;
import com.bratetix.commonapp.module.lequan_adv.videotop.buy.VideoTopBuyActivity;
import com.bratetix.commonapp.module.personal.FunctionPageHelper;
import com.bratetix.commonapp.module.personalfunc.balance.MyBalanceActivity;
import com.bratetix.commonapp.module.room.PlusFunctionActivity;
import com.bratetix.commonapp.module.tagdynamic.TagDynamicWithActvity;
import com.bratetix.commonapp.module.user.activity.UserInfoActivity;
import com.bratetix.commonapp.pojo.dynamic.CommentItem;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.widget.activity.pay.VideoTopPayInfo;
import com.bratetix.commonapp.widget.activity.imagecrop.ClipImageActivity;
import com.bratetix.commonapp.widget.activity.largepic.LargePicActivity;
import com.bratetix.commonapp.widget.activity.largepic.PicItem;
import com.bratetix.commonapp.widget.activity.multipick.MultiImageCropActivity;
import com.bratetix.commonapp.widget.activity.share.ShareChooseActivity;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonapp.testsupport.Backend;
import com.bratetix.commonapp.testsupport.Host;
import com.bratetix.commonapp.testsupport.ScreenText;
import com.bratetix.commonapp.testsupport.Shown;
import com.bratetix.commonapp.testsupport.SignedInUser;
import com.bratetix.commonapp.testsupport.Wait;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import lib.pulllayout.PullLayout;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class DynamicJobsTest {

    /** Post 501 by Ann (30001): a free video. */
    private static final String POST = "{\"id\":\"501\",\"user_id\":\"30001\",\"content\":\"Sunny day\",\"like_num\":\"3\",\"comment_num\":\"2\","
            + "\"imgs\":[\"a.jpg\"],\"user\":{\"id\":\"30001\",\"nickname\":\"Ann\"}}";

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        Host.runStartedServices();
        SignedInUser.save();
        // The main screen has the gift list loaded at its start; the post pages read it from the cache.
        backend.reply("v7/gift/cate", "{\"api_code\":\"200\",\"data\":[{\"giftcateid\":\"1\",\"catename\":\"Hot\",\"send_num\":\"1,10\"}]}")
                .reply("v7/gift/list", "{\"api_code\":\"200\",\"data\":[{\"id\":\"7\",\"giftcateid\":\"1\",\"giftname\":\"Rose\",\"name\":\"Rose\",\"price\":\"10\",\"is_show\":\"1\"}]}");
        // No main screen exists during setup, so the gift query is started here directly. The wait
        // holds every test until the cached gift list is present, which means any gift dialog a
        // post page opens has gift 7 to offer.
        GiftLoader.postGiftQuery();
        Wait.until(() -> GiftCache.getGiftCache(RuntimeEnvironment.getApplication()) != null);
    }

    @After
    public void tearDown() throws Exception {
        Host.tearDown();
        backend.stop();
    }

    /** Opens the dynamics tab of the main screen; it shows the first free video post of the feed. */
    private LargeScreenMainActivity openDynamicsTab() {
        // The detail reply reuses POST with api_code spliced in before its id field, which turns
        // the bare post object into a reply with the same fields. The same replace recurs
        // throughout the file. isstar answering 0 means the post starts unliked.
        backend.reply("v7/post/list/0", "{\"api_code\":\"200\",\"data\":[" + POST + "]}")
                .reply("v7/post/detail/501", POST.replace("{\"id\"", "{\"api_code\":\"200\",\"id\""))
                .reply("v7/post/isstar/501", "{\"api_code\":\"200\",\"data\":\"0\"}");
        LargeScreenMainActivity tab = Robolectric.buildActivity(LargeScreenMainActivity.class).setup().get();
        // Waiting for the post text makes sure the feed reply has been bound into the pager before
        // callers look up the post's page.
        Wait.until(() -> ScreenText.shows(tab, "Sunny day"));
        return tab;
    }

    /** The post's own page inside the tab's pager (the pager's layout repeats some of its ids). */
    private static View postPage(LargeScreenMainActivity tab) {
        // Starts at the text view showing the post and walks up to the nearest parentFL. Lookups
        // made from that page then stay inside it instead of hitting a view with the same id in
        // another page of the pager. The post text must be on screen and have such an ancestor,
        // because the loop stops only on that id.
        View page = ScreenText.find(tab, "Sunny day");
        while (page.getId() != R.id.parentFL) {
            page = (View) page.getParent();
        }
        return page;
    }

    /** The dynamics tab asks the feed for free videos and shows the first post. */
    @Test
    public void dynamicsTabLoadsTheFeedAndShowsThePost() {
        openDynamicsTab();
        RecordedRequest list = backend.await("v7/post/list/0");
        // The tab asks for videos only and free posts only, and both flags must be 1.
        assertEquals("1", list.getRequestUrl().queryParameter("isvideo"));
        assertEquals("1", list.getRequestUrl().queryParameter("onlyfree"));
    }

    /** On a post, like it (the counts come back from a new detail) and comment on it. */
    @Test
    public void postPageLikesAndComments() {
        LargeScreenMainActivity tab = openDynamicsTab();
        // Awaiting the isstar request first means the like state has at least been asked for
        // before the drawable is polled.
        backend.await("v7/post/isstar/501");
        View page = postPage(tab);
        ImageView like = page.findViewById(R.id.iv_like);
        // The button works once the post's like state has arrived.
        Wait.until(() -> like.getDrawable() != null);
        // New replies are queued before the tap: the star call succeeds, and the next detail fetch
        // reports like_num 4 instead of 3. The count on screen can therefore reach 4 only if the
        // page reads the detail again after liking.
        backend.reply("v7/post/star/501", "{\"api_code\":\"200\"}")
                .reply("v7/post/detail/501", POST.replace("{\"id\"", "{\"api_code\":\"200\",\"id\"").replace("\"like_num\":\"3\"", "\"like_num\":\"4\""));
        like.performClick();
        backend.await("v7/post/star/501");
        TextView likes = page.findViewById(R.id.tv_like_num);
        Wait.until(() -> "4".equals(likes.getText().toString()));

        backend.reply("v7/comment/add/post/501", "{\"api_code\":\"200\"}");
        ((EditText) page.findViewById(R.id.et_comment)).setText("Nice");
        page.findViewById(R.id.tv_publish).performClick();
        // The comment text travels as the content query parameter of the add request.
        assertEquals("Nice", backend.await("v7/comment/add/post/501").getRequestUrl().queryParameter("content"));
    }

    /** A post's share sheet reports the post; the report carries the reason the user taps. */
    @Test
    public void postReportCarriesTheChosenReason() {
        LargeScreenMainActivity tab = openDynamicsTab();
        View share = postPage(tab).findViewById(R.id.iv_share);
        // The share works once the post's detail has arrived.
        Wait.until(() -> {
            // The tap is repeated on every poll, because taps made before the detail arrives start
            // nothing. The loop ends on the first tap that starts a screen, and that intent is
            // taken below with getNextStartedActivity.
            share.performClick();
            return shadowOf(tab).peekNextStartedActivity() != null;
        });
        Intent open = shadowOf(tab).getNextStartedActivity();
        ShareChooseActivity sheet = Robolectric.buildActivity(ShareChooseActivity.class, open).setup().get();
        backend.reply("v7/report/post/501", "{\"api_code\":\"200\"}");
        sheet.findViewById(R.id.reportLL).performClick();
        // tv_reason_2 is a reason row in the report dialog. The request's reason must equal the
        // msg_report_reason_ad string, so the text of the tapped reason is what gets sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_reason_2).performClick();
        RecordedRequest report = backend.await("v7/report/post/501");
        assertEquals(sheet.getString(R.string.msg_report_reason_ad), report.getRequestUrl().queryParameter("reason"));
    }

    /** Routes a tap on a Me-page function item the way the Me page does; returns the screen it starts. */
    private Intent openFromMe(String tag, String name) {
        // A plain Activity serves as the starting context. Whatever screen handleFunctionItem
        // starts for the tag is read back from its shadow, and the result is null if it starts
        // none.
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionItem item = new FunctionItem();
        item.tag = tag;
        item.name = name;
        FunctionPageHelper.handleFunctionItem(me, item);
        return shadowOf(me).getNextStartedActivity();
    }

    /** "release" on the Me page lists my posts; deleting one asks first, then the post leaves the list. */
    @Test
    public void myPostsListAndDelete() {
        Intent open = openFromMe("release", "My posts");
        assertEquals(MyDynamicActivity.class.getName(), open.getComponent().getClassName());
        // Every 30001 in the post, both user_id and the nested user id, becomes the signed-in
        // user's id, which makes the post the user's own. The imgs field is dropped, so the row
        // holds text only.
        String mine = POST.replace("30001", SignedInUser.USERID).replace("\"imgs\":[\"a.jpg\"],", "");
        backend.reply("v7/post/mylist", "{\"api_code\":\"200\",\"data\":[" + mine + "]}")
                .reply("v7/post/delete/501", "{\"api_code\":\"200\"}");
        MyDynamicActivity screen = Robolectric.buildActivity(MyDynamicActivity.class, open).setup().get();
        Wait.until(() -> ScreenText.shows(screen, "Sunny day"));
        // The screen's title is the function item's name, passed through the intent.
        assertTrue(ScreenText.shows(screen, "My posts"));

        RecyclerView list = screen.findViewById(R.id.rv_list);
        // findViewHolderForAdapterPosition(0) returns a holder only because the wait above let the
        // row be bound and laid out.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        // Deleting asks first, and the delete request goes out only after tv_yes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        backend.await("v7/post/delete/501");
        // The text disappearing shows that the row left the list after the server's 200 reply.
        Wait.until(() -> !ScreenText.shows(screen, "Sunny day"));
    }

    /** A post's gift dialog, closed and opened again, still closes once the gift is sent. */
    @Test
    public void giftDialogOpenedAgainClosesAfterTheSend() {
        // The photo gift id and counts are set to gift 7, the gift cached in setup, and saved
        // before any screen is built, so the post's gift dialog finds that gift in the config.
        ConfigCache config = ConfigCache.getCache(RuntimeEnvironment.getApplication());
        config.photo_gift_id = "7";
        config.photo_gift_num = "1,10";
        ConfigCache.saveCache(RuntimeEnvironment.getApplication(), config);
        backend.reply("v7/post/mylist", "{\"api_code\":\"200\",\"data\":[" + POST + "]}")
                .reply("v7/person/sendgift", "{\"api_code\":\"200\",\"giftid\":\"7\"}");
        MyDynamicActivity mine = Robolectric.buildActivity(MyDynamicActivity.class, openFromMe("release", "My posts")).setup().get();
        Wait.until(() -> ScreenText.shows(mine, "Sunny day"));
        // Holds on to the row's gift button so the same view can be tapped twice.
        View gift = ((RecyclerView) mine.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.giftLL);
        gift.performClick();
        // The latest dialog is the gift dialog. This one instance is kept, closed with iv_no, and
        // checked again after the second tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_no).performClick();
        gift.performClick();
        // The second tap must show the same dialog object again, which is why isShowing on the
        // kept reference is true.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_ok).performClick();
        backend.await("v7/person/sendgift");
        // The dialog must close after the send, even though it was closed and reopened before.
        Wait.until(() -> !dialog.isShowing());
    }

    /** A post opens from my posts on its own page; its comment list shows the comments, where a user sees them. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void postPageShowsItsComments() {
        // Without imgs the post is text only, so its page lays out the text above the comments.
        String text = POST.replace("\"imgs\":[\"a.jpg\"],", "");
        backend.reply("v7/post/mylist", "{\"api_code\":\"200\",\"data\":[" + text + "]}")
                .reply("v7/post/detail/501", text.replace("{\"id\"", "{\"api_code\":\"200\",\"id\""))
                .reply("v7/comment/list/post/501", "{\"api_code\":\"200\",\"data\":[{\"id\":\"9\",\"content\":\"Lovely\",\"user\":{\"id\":\"30002\",\"nickname\":\"Bea\"}}]}");
        MyDynamicActivity mine = Robolectric.buildActivity(MyDynamicActivity.class, openFromMe("release", "My posts")).setup().get();
        Wait.until(() -> ScreenText.shows(mine, "Sunny day"));
        ((RecyclerView) mine.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), open.getComponent().getClassName());
        // The page is built from the intent the row tap started, which is what selects post 501
        // for its detail and comment requests.
        DynamicDetailActivity post = Robolectric.buildActivity(DynamicDetailActivity.class, open).setup().get();
        Wait.until(() -> {
            // Each poll moves the paused main looper forward by 20 ms, so delayed layout and
            // binding tasks run between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return ScreenText.shows(post, "Lovely");
        });
        // Checks the comment list, the comment's text and the send button together on the 360 by
        // 640 dp screen that @Config sets.
        Shown.assertShown(post.findViewById(R.id.rv_comments), ScreenText.find(post, "Lovely"), post.findViewById(R.id.tv_publish));
    }

    /** A photo post opened from my posts shows its pictures and lists its two comments on screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoPostPageListsItsComments() {
        // The same post, but with two pictures instead of one.
        String photos = POST.replace("\"imgs\":[\"a.jpg\"]", "\"imgs\":[\"a.jpg\",\"b.jpg\"]");
        backend.reply("v7/post/mylist", "{\"api_code\":\"200\",\"data\":[" + photos + "]}")
                .reply("v7/post/detail/501", photos.replace("{\"id\"", "{\"api_code\":\"200\",\"id\""))
                .reply("v7/comment/list/post/501", "{\"api_code\":\"200\",\"data\":[{\"id\":\"9\",\"content\":\"Lovely\",\"user\":{\"id\":\"30002\",\"nickname\":\"Bea\"}},"
                        + "{\"id\":\"10\",\"content\":\"Great light\",\"user\":{\"id\":\"30003\",\"nickname\":\"Cid\"}}]}");
        MyDynamicActivity mine = Robolectric.buildActivity(MyDynamicActivity.class, openFromMe("release", "My posts")).setup().get();
        Wait.until(() -> ScreenText.shows(mine, "Sunny day"));
        ((RecyclerView) mine.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        DynamicDetailActivity post = Robolectric.buildActivity(DynamicDetailActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return ScreenText.shows(post, "Great light");
        });
        // ninepicView holds the post's pictures, and both comment texts must be shown as well.
        Shown.assertShown(post.findViewById(R.id.ninepicView), ScreenText.find(post, "Lovely"), ScreenText.find(post, "Great light"));
        // The post's text stands above the first comment, the comment box and its send button below the last one.
        View text = ScreenText.find(post, "Sunny day");
        View last = ScreenText.find(post, "Great light");
        // Walks up from the last comment's text to the direct child of rv_comments, so the
        // rectangle covers the whole comment row and not only its text.
        while (last.getParent() != post.findViewById(R.id.rv_comments)) {
            last = (View) last.getParent();
        }
        // One two-element buffer receives x and y from every getLocationOnScreen call. Each
        // rectangle is built before the next call overwrites the buffer.
        int[] at = new int[2];
        text.getLocationOnScreen(at);
        Rect textRect = new Rect(at[0], at[1], at[0] + text.getWidth(), at[1] + text.getHeight());
        last.getLocationOnScreen(at);
        Rect lastRect = new Rect(at[0], at[1], at[0] + last.getWidth(), at[1] + last.getHeight());
        ScreenText.find(post, "Lovely").getLocationOnScreen(at);
        // For example, text at y 100 with height 40 has bottom 140, so the first comment's top
        // must be at 140 or further down.
        assertTrue("the post text is not above the first comment", textRect.bottom <= at[1]);
        assertTrue("the post text is drawn over the last comment", !Rect.intersects(textRect, lastRect));
        post.findViewById(R.id.et_comment).getLocationOnScreen(at);
        // The comment box and send button must both start at or below the last comment row's
        // bottom edge.
        assertTrue("the comment box is not below the last comment", at[1] >= lastRect.bottom);
        post.findViewById(R.id.tv_publish).getLocationOnScreen(at);
        assertTrue("the send button is not below the last comment", at[1] >= lastRect.bottom);
    }

    /** Photos for a post: after picking, the crop screen's crop entry (goCropImage) opens the cropper on the picture shown. */
    @Test
    public void cropEntryOpensTheCropperOnThePictureShown() throws Exception {
        // Writes a real 30 by 40 PNG into the cache directory, so the crop screen gets a decodable
        // image at a file path.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent picked = new Intent(RuntimeEnvironment.getApplication(), MultiImageCropActivity.class)
                .putStringArrayListExtra("PICS", new ArrayList<>(Arrays.asList(picture.getPath())));
        MultiImageCropActivity crop = Robolectric.buildActivity(MultiImageCropActivity.class, picked).setup().get();
        // ll_crop is the crop entry, and it must start ClipImageActivity for a result.
        crop.findViewById(R.id.ll_crop).performClick();
        ShadowActivity.IntentForResult cropper = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(ClipImageActivity.class.getName(), cropper.intent.getComponent().getClassName());
        assertEquals(113, cropper.requestCode);
    }

    /** A post's pictures open full screen; when the screen turns, the picture page comes back and loads its picture again. */
    @Test
    public void pictureViewerSurvivesTurningTheScreen() {
        PicItem picture = new PicItem();
        // The picture URL sits on the API base URL, so loading the image shows up as a recorded
        // pics/a.jpg request on the backend.
        picture.large = ApiUrls.baseUrl + "pics/a.jpg";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LargePicActivity.class)
                .putExtra("LIST", new ArrayList<>(Arrays.asList(picture)));
        ActivityController<LargePicActivity> viewer = Robolectric.buildActivity(LargePicActivity.class, open).setup();
        // The first load must happen before recreation. After recreate the count must reach 2,
        // meaning the rebuilt page loads its picture again from the intent it was given.
        backend.await("pics/a.jpg");
        viewer.recreate();
        Wait.until(() -> backend.requests("pics/a.jpg").size() >= 2);
    }

    /** Photos for a post: a picked GIF, which the crop screen cannot cut, stays the picture shown instead of an empty file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureTheCropScreenCannotCutStaysAsPicked() throws Exception {
        // The picked file has a .gif name, and its content is written from the embedded bytes.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.gif");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7"));
        }
        Intent picked = new Intent(RuntimeEnvironment.getApplication(), MultiImageCropActivity.class)
                .putStringArrayListExtra("PICS", new ArrayList<>(Arrays.asList(picture.getPath())));
        MultiImageCropActivity crop = Robolectric.buildActivity(MultiImageCropActivity.class, picked).setup().get();
        // Waits until the dialog the crop screen shows at its start has closed, so the screen has
        // finished with the picked picture before ll_crop is tapped.
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        crop.findViewById(R.id.ll_crop).performClick();
        // PICPATH handed to the cropper must be the original file's path, so the picture passes on
        // as picked and is not replaced by an empty file.
        assertEquals(picture.getPath(), shadowOf(crop).getNextStartedActivityForResult().intent.getStringExtra("PICPATH"));
    }

    /** A paid post in my favourites shows its price; tapping it and paying buys it and shows the content. */
    @Test
    public void lockedPostIsBoughtThenShown() {
        // save() returns the user object, and its balance is set to 100, above the post's cost of
        // 30.
        SignedInUser.save().balance = "100";
        Intent open = openFromMe("dynamic_collect", "Favourites");
        // The paid post has notfree 1, is_buy 0 and photo_cost 30 in place of its pictures.
        String paid = POST.replace("\"imgs\":[\"a.jpg\"],", "\"notfree\":\"1\",\"is_buy\":\"0\",\"photo_cost\":\"30\",");
        backend.reply("v7/post/list/0", "{\"api_code\":\"200\",\"data\":[" + paid + "]}")
                .reply("v7/buy/photo", "{\"api_code\":\"200\"}");
        MyDynamicActivity screen = Robolectric.buildActivity(MyDynamicActivity.class, open).setup().get();
        // Until the post is bought, its row shows the cost and hides the post text.
        Wait.until(() -> ScreenText.shows(screen, "30"));
        assertTrue(!ScreenText.shows(screen, "Sunny day"));

        RecyclerView list = screen.findViewById(R.id.rv_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the locked row asks the user to confirm, and tv_yes sends buy/photo with 501,
        // the post id, as photoid.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertEquals("501", backend.await("v7/buy/photo").getRequestUrl().queryParameter("photoid"));
        // After a successful buy, the same row shows the post text.
        Wait.until(() -> ScreenText.shows(screen, "Sunny day"));
        // The app shows the purchase result from a thread of its own with its own looper.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof ShoufeiResultDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** From my posts, "+" then "text" opens the text composer; publishing posts the text and my list reloads. */
    @Test
    public void publishTextPostFromMyPosts() {
        // The empty list makes the reload countable: the first mylist request happens at start and
        // the second after publishing.
        backend.reply("v7/post/mylist", "{\"api_code\":\"200\",\"data\":[]}")
                .reply("v7/post/cate", "{\"api_code\":\"200\",\"data\":[{\"id\":\"5\",\"name\":\"Life\"}]}")
                .reply("v7/post", "{\"api_code\":\"200\",\"api_msg\":\"ok\"}");
        MyDynamicActivity mine = Robolectric.buildActivity(MyDynamicActivity.class, openFromMe("release", "My posts")).setup().get();
        backend.await("v7/post/mylist");
        // iv_publish opens the plus screen, and its tv_plus_txt opens the text composer, each read
        // back from the shadow of the screen that started it.
        mine.findViewById(R.id.iv_publish).performClick();
        Intent plusIntent = shadowOf(mine).getNextStartedActivity();
        assertEquals(PlusFunctionActivity.class.getName(), plusIntent.getComponent().getClassName());
        PlusFunctionActivity plus = Robolectric.buildActivity(PlusFunctionActivity.class, plusIntent).setup().get();
        plus.findViewById(R.id.tv_plus_txt).performClick();
        Intent txtIntent = shadowOf(plus).getNextStartedActivity();
        assertEquals(PublishTxtActivity.class.getName(), txtIntent.getComponent().getClassName());

        PublishTxtActivity publish = Robolectric.buildActivity(PublishTxtActivity.class, txtIntent).setup().get();
        // Waiting for the category request lets the composer finish loading its categories before
        // submit is tapped.
        backend.await("v7/post/cate");
        ((EditText) publish.findViewById(R.id.et_text)).setText("Hello world");
        publish.findViewById(R.id.tv_submit).performClick();
        RecordedRequest post = backend.await("v7/post");
        assertEquals("POST", post.getMethod());
        // The body is form-encoded, so the space may arrive as + or %20. All three spellings are
        // accepted.
        String body = post.getBody().readUtf8();
        assertTrue(body, body.contains("Hello+world") || body.contains("Hello%20world") || body.contains("Hello world"));
        assertTrue(body, body.contains("only_txt"));
        // The composer must close, my list must ask again, and exactly one post request may have
        // been sent, so one tap publishes only once.
        Wait.until(publish::isFinishing);
        Wait.until(() -> backend.requests("v7/post/mylist").size() >= 2);
        assertEquals(1, backend.requests("v7/post").size());
    }

    /** A picture post with text but no pictures (none are required) is published. */
    @Test
    public void picturePostWithoutPicturesIsPublished() {
        backend.reply("v7/post", "{\"api_code\":\"200\",\"api_msg\":\"ok\"}");
        // Built with no intent and no picture picked. The only reply queued is the one for the
        // post request.
        PublishPicActivity publish = Robolectric.buildActivity(PublishPicActivity.class).setup().get();
        ((EditText) publish.findViewById(R.id.et_title)).setText("Walk");
        ((EditText) publish.findViewById(R.id.et_text)).setText("Hello world");
        publish.findViewById(R.id.tv_submit).performClick();
        String body = backend.await("v7/post").getBody().readUtf8();
        assertTrue(body, body.contains("Hello+world") || body.contains("Hello%20world") || body.contains("Hello world"));
    }

    /** A topic page (TAGDYNAMICACTIVITY) opens on the tag passed in and lists that topic's videos. */
    @Test
    public void topicPageListsTheTopicsVideos() {
        // Adding vod_id makes the post a video, the kind this topic list shows.
        backend.reply("v7/post/list/0", "{\"api_code\":\"200\",\"data\":[" + POST.replace("\"imgs\"", "\"vod_id\":\"v9\",\"imgs\"") + "]}");
        TagItem music = new TagItem();
        music.id = "5";
        music.name = "Music";
        TagItem news = new TagItem();
        news.id = "6";
        news.name = "News";
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        // TAG is the tag to open on, 6, and TAGLIST holds both tags. The feed request must carry
        // cateid 6, the passed tag and not the first one in the list.
        Intent open = new Intent().putExtra("TAG", news).putExtra("TAGLIST", new ArrayList<>(Arrays.asList(music, news)));
        // The registry name resolves to a starter that is given the feed activity and the extras.
        // The intent it starts is read back and used to build the topic page.
        ActivityRegistry.createActivity("TAGDYNAMICACTIVITY").start(feed, open);
        Intent started = shadowOf(feed).getNextStartedActivity();
        TagDynamicWithActvity topic = Robolectric.buildActivity(TagDynamicWithActvity.class, started).setup().get();
        Wait.until(() -> backend.requests("v7/post/list/0").stream().anyMatch(r -> "6".equals(r.getRequestUrl().queryParameter("cateid"))));
        Wait.until(() -> ScreenText.shows(topic, "Sunny day"));
    }

    /** Pinning a video: the buy page lists the pin packages; buying the chosen one goes to payment with the video and package. */
    @Test
    public void pinVideoChoosesAPackageAndGoesToPayment() {
        // Two packages, with ids 1 and 2 and prices 10 and 50. The top-level androidalitype a1 is
        // expected to reach the pay info unchanged.
        backend.reply("v7/post_top_list", "{\"api_code\":\"200\",\"androidalitype\":\"a1\",\"androidwxtype\":\"w1\",\"data\":["
                + "{\"id\":\"1\",\"giftname\":\"One day\",\"giftprice\":\"10\"},{\"id\":\"2\",\"giftname\":\"One week\",\"giftprice\":\"50\"}]}");
        // Gson builds the DynamicItem from the post JSON with vod_id added, which makes it video
        // 501.
        DynamicItem video = new Gson().fromJson(POST.replace("\"imgs\"", "\"vod_id\":\"v9\",\"imgs\""), DynamicItem.class);
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityRegistry.createActivity("VIDEOTOPBUYACTIVITY").start(mine, new Intent().putExtra("DYNAMIC", video));
        VideoTopBuyActivity buy = Robolectric.buildActivity(VideoTopBuyActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        backend.await("v7/post_top_list");
        Wait.until(() -> ScreenText.shows(buy, "One week"));
        ScreenText.find(buy, "One week").performClick();
        // Tapping a package updates the price label, and 50 there shows that the second package
        // was chosen.
        Wait.until(() -> ((TextView) buy.findViewById(R.id.tv_price)).getText().toString().contains("50"));
        buy.findViewById(R.id.tv_buy).performClick();

        Intent pay = shadowOf(buy).getNextStartedActivity();
        // PAYTYPE must be 5. The 0 passed as default would be returned if the extra were missing.
        assertEquals(5, pay.getIntExtra("PAYTYPE", 0));
        VideoTopPayInfo info = (VideoTopPayInfo) pay.getSerializableExtra("VIDEOTOPPAYINFO");
        // videoid comes from the passed post, payid and price come from the chosen package, and
        // alipaytype comes from the list reply.
        assertEquals("501", info.videoid);
        assertEquals("2", info.payid);
        assertEquals("50", info.price);
        assertEquals("a1", info.alipaytype);
    }

    /** Tapping like on a post I already like takes the like back. */
    @Test
    public void likeOnALikedPostUnlikes() {
        // isstar answering 1 marks the post as already liked when the page opens.
        backend.reply("v7/post/isstar/501", "{\"api_code\":\"200\",\"data\":\"1\"}");
        backend.reply("v7/post/list/0", "{\"api_code\":\"200\",\"data\":[" + POST + "]}")
                .reply("v7/post/detail/501", POST.replace("{\"id\"", "{\"api_code\":\"200\",\"id\""))
                .reply("v7/post/unstar/501", "{\"api_code\":\"200\"}");
        LargeScreenMainActivity tab = Robolectric.buildActivity(LargeScreenMainActivity.class).setup().get();
        Wait.until(() -> ScreenText.shows(tab, "Sunny day"));
        View page = postPage(tab);
        ImageView like = page.findViewById(R.id.iv_like);
        backend.await("v7/post/isstar/501");
        Wait.until(() -> like.getDrawable() != null);
        like.performClick();
        backend.await("v7/post/unstar/501");
        // The tap must send only unstar, and no star request may be recorded.
        assertTrue(backend.requests("v7/post/star/501").isEmpty());
    }

    /** With too little balance the purchase is not sent; the failure dialog leads to recharge. */
    @Test
    public void lockedPostWithTooLittleBalanceLeadsToRecharge() {
        // A balance of 10 is below the post's cost of 30.
        SignedInUser.save().balance = "10";
        String paid = POST.replace("\"imgs\":[\"a.jpg\"],", "\"notfree\":\"1\",\"is_buy\":\"0\",\"photo_cost\":\"30\",");
        backend.reply("v7/post/list/0", "{\"api_code\":\"200\",\"data\":[" + paid + "]}");
        MyDynamicActivity screen = Robolectric.buildActivity(MyDynamicActivity.class, openFromMe("dynamic_collect", "Favourites")).setup().get();
        Wait.until(() -> ScreenText.shows(screen, "30"));
        RecyclerView list = screen.findViewById(R.id.rv_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        // With too little balance, the result dialog appears straight after tv_yes without any
        // request. Its yes button then opens the balance screen.
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result instanceof ShoufeiResultDialog);
        result.findViewById(R.id.tv_yes).performClick();
        assertEquals(MyBalanceActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend.requests("v7/buy/photo").isEmpty());
        // The post stays locked, so its text is still hidden.
        assertTrue(!ScreenText.shows(screen, "Sunny day"));
    }

    /** A delete the server refuses shows its reason and keeps the post; an empty text is not published. */
    @Test
    public void refusedDeleteKeepsThePostAndEmptyTextIsNotPublished() {
        // The post is the user's own again, but this time the server refuses the delete with
        // api_code 500 and a message.
        String mine = POST.replace("30001", SignedInUser.USERID).replace("\"imgs\":[\"a.jpg\"],", "");
        backend.reply("v7/post/mylist", "{\"api_code\":\"200\",\"data\":[" + mine + "]}")
                .reply("v7/post/delete/501", "{\"api_code\":\"500\",\"api_msg\":\"Post is pinned\"}");
        MyDynamicActivity screen = Robolectric.buildActivity(MyDynamicActivity.class, openFromMe("release", "My posts")).setup().get();
        Wait.until(() -> ScreenText.shows(screen, "Sunny day"));
        RecyclerView list = screen.findViewById(R.id.rv_list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        // The toast must show the api_msg from the refusal, and the row must stay in the list.
        Wait.until(() -> "Post is pinned".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ScreenText.shows(screen, "Sunny day"));

        // A composer with no text entered: submit must toast the publish_edit_hint string and send
        // no post request.
        PublishTxtActivity publish = Robolectric.buildActivity(PublishTxtActivity.class).setup().get();
        publish.findViewById(R.id.tv_submit).performClick();
        Wait.until(() -> publish.getString(R.string.publish_edit_hint).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.requests("v7/post").isEmpty());
    }

    /** Pulling the post search down before any search has been made ends the refresh at once. */
    @Test
    public void postSearchPulledDownBeforeASearchEndsTheRefresh() {
        DynamicSearchActivity search = Robolectric.buildActivity(DynamicSearchActivity.class).setup().get();
        ((PullLayout) search.findViewById(R.id.pullView)).autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ScreenText.shows(search, search.getString(R.string.lib_pl_pull_to_refresh)));
    }

    /** The paid tip for a video names its price, not a bare template. */
    @Test
    public void paidTipForAVideoNamesItsPrice() {
        ShoufeiTipDialog tip = new ShoufeiTipDialog(Robolectric.buildActivity(Activity.class).setup().get());
        tip.setContentType(ShoufeiTipDialog.TYPE_VIDEO);
        tip.setPrice("30");
        tip.show();
        String text = ((TextView) tip.findViewById(R.id.tv_tip)).getText().toString();
        // The tip must contain the price and no leftover % placeholder, which shows the template
        // was formatted with the price.
        assertTrue(text, text.contains("30") && !text.contains("%"));
    }

    /** My posts and my favourites open one over the other: each list keeps its own posts. */
    @Test
    public void myPostsAndFavouritesKeepTheirOwnPosts() {
        String mine = POST.replace("30001", SignedInUser.USERID).replace("\"imgs\":[\"a.jpg\"],", "");
        // Favourites are served by post/list/0 with a different post, 502 with other text, so a
        // reply that reaches the wrong list shows up as the wrong text.
        backend.reply("v7/post/mylist", "{\"api_code\":\"200\",\"data\":[" + mine + "]}")
                .reply("v7/post/list/0", "{\"api_code\":\"200\",\"data\":[" + POST.replace("501", "502").replace("Sunny day", "Rainy day") + "]}");
        MyDynamicActivity posts = Robolectric.buildActivity(MyDynamicActivity.class, openFromMe("release", "My posts")).setup().get();
        Wait.until(() -> ScreenText.shows(posts, "Sunny day"));
        // The first screen stays alive while the second is built from another function item.
        MyDynamicActivity favourites = Robolectric.buildActivity(MyDynamicActivity.class, openFromMe("dynamic_collect", "Favourites")).setup().get();
        Wait.until(() -> ScreenText.shows(favourites, "Rainy day"));
        // After every HTTP call has ended, the first list must still show only its own post.
        Wait.untilHttpCallsEnd();
        assertTrue(ScreenText.shows(posts, "Sunny day"));
        assertTrue(!ScreenText.shows(posts, "Rainy day"));
    }

    /** The comment list in grid mode shows a row for each comment. */
    @Test
    public void commentGridShowsTheCommentRows() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The list is set directly as the content view so that it is attached and laid out.
        MyRecyclerView list = new MyRecyclerView(host);
        host.setContentView(list);
        // The controller gets its data and its view before setupAdapters, and grid mode is toggled
        // after that. Idling the main looper then runs the pending layout, so position 0 has a
        // view holder.
        CommentListController comments = new CommentListController(host);
        // A single empty CommentItem is enough to produce one row.
        comments.setComments(new ArrayList<>(Arrays.asList(new CommentItem())));
        comments.setRecyclerView(list);
        comments.setupAdapters();
        comments.toggleGridMode();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_comment) != null);
    }

    /** Ann's profile stays open under Bea's: Ann's posts tab keeps Ann's posts. */
    @Test
    public void profileUnderAnotherKeepsItsOwnPosts() {
        // Each user has separate detail and post-list replies. The second user's post is 502 with
        // different text.
        backend.reply("v7/users/detail/30001", "{\"api_code\":\"200\",\"id\":\"30001\",\"userid\":\"30001\",\"nickname\":\"Ann\"}")
                .reply("v7/users/detail/30002", "{\"api_code\":\"200\",\"id\":\"30002\",\"userid\":\"30002\",\"nickname\":\"Bea\"}")
                .reply("v7/post/list/30001", "{\"api_code\":\"200\",\"data\":[" + POST + "]}")
                .reply("v7/post/list/30002", "{\"api_code\":\"200\",\"data\":[" + POST.replace("501", "502").replace("30001", "30002").replace("Sunny day", "Rainy day") + "]}");
        // Each profile is opened only by the USERID extra, which selects its detail and post-list
        // requests.
        UserInfoActivity ann = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("USERID", "30001")).setup().get();
        Wait.until(() -> ScreenText.shows(ann, "Sunny day"));
        UserInfoActivity bea = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("USERID", "30002")).setup().get();
        Wait.until(() -> ScreenText.shows(bea, "Rainy day"));
        // Once all calls have ended, the first profile must show its own post and none of the
        // second's.
        Wait.untilHttpCallsEnd();
        assertTrue(ScreenText.shows(ann, "Sunny day"));
        assertTrue(!ScreenText.shows(ann, "Rainy day"));
    }

    /** Post 501's page stays open under post 502's: 501's comment list keeps only its own comments. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void postPageUnderAnotherKeepsItsOwnComments() {
        // The second post is 502 with different text, and each post has its own comment reply.
        String other = POST.replace("501", "502").replace("Sunny day", "Rainy day");
        backend.reply("v7/post/detail/501", POST.replace("{\"id\"", "{\"api_code\":\"200\",\"id\""))
                .reply("v7/post/detail/502", other.replace("{\"id\"", "{\"api_code\":\"200\",\"id\""))
                .reply("v7/comment/list/post/501", "{\"api_code\":\"200\",\"data\":[{\"id\":\"9\",\"content\":\"Lovely\",\"user\":{\"id\":\"30002\",\"nickname\":\"Bea\"}}]}")
                .reply("v7/comment/list/post/502", "{\"api_code\":\"200\",\"data\":[{\"id\":\"11\",\"content\":\"Too wet\",\"user\":{\"id\":\"30003\",\"nickname\":\"Cid\"}}]}");
        // Each page is opened by DYNAMICID alone and fetches its detail and comments by that id.
        DynamicDetailActivity first = Robolectric.buildActivity(DynamicDetailActivity.class, new Intent().putExtra("DYNAMICID", "501")).setup().get();
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return ScreenText.shows(first, "Lovely");
        });
        DynamicDetailActivity second = Robolectric.buildActivity(DynamicDetailActivity.class, new Intent().putExtra("DYNAMICID", "502")).setup().get();
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return ScreenText.shows(second, "Too wet");
        });
        Wait.untilHttpCallsEnd();
        // One last short idle lets any posted binding run before the check that the first page
        // kept only its own comments.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue(ScreenText.shows(first, "Lovely"));
        assertTrue(!ScreenText.shows(first, "Too wet"));
    }

    /** In the text composer, "friends only" picked on the comment setting screen is what the post is published with. */
    @Test
    public void textPostKeepsThePickedCommentSetting() {
        backend.reply("v7/post/cate", "{\"api_code\":\"200\",\"data\":[{\"id\":\"5\",\"name\":\"Life\"}]}")
                .reply("v7/post", "{\"api_code\":\"200\",\"api_msg\":\"ok\"}");
        PublishTxtActivity publish = Robolectric.buildActivity(PublishTxtActivity.class).setup().get();
        backend.await("v7/post/cate");
        // publishcommentLL opens the comment setting screen for a result.
        publish.findViewById(R.id.publishcommentLL).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(publish).getNextStartedActivityForResult();
        Activity setting = Robolectric.buildActivity(CommentSettingActivity.class, asked.intent).setup().get();
        // friendLL picks friends only, and tv_submit sets the screen's result.
        setting.findViewById(R.id.friendLL).performClick();
        setting.findViewById(R.id.tv_submit).performClick();
        // Robolectric does not pass the result between these separately built activities by
        // itself, so the setting's result code and intent are handed to the composer with
        // receiveResult.
        shadowOf(publish).receiveResult(asked.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        ((EditText) publish.findViewById(R.id.et_text)).setText("Hello world");
        publish.findViewById(R.id.tv_submit).performClick();
        // formField reads only_friend from the post's form body, and it must be 1 for friends
        // only.
        assertEquals("1", formField(backend.await("v7/post"), "only_friend"));
    }
}
