/*
 * Displays one course: its cover, name, price or free label, introduction page, buyer count and a
 * lesson list, with buying, following, sharing, reporting and lesson playback reached from it.
 * Requests go out through helper objects, mainly CourseRequestHelper, and their answers come back
 * as EventBus events handled on the main thread. onCourseDetailResult is the hub: it fills the
 * header, works out whether the course is bought, and passes the lessons to CourseListController.
 * The activity registers with EventBus in onCreate and unregisters in onDestroy. A lazily created
 * thread pool writes course and lesson records to a per-user database, and can decode a default
 * cover bitmap, whose state is guarded by the activity's own lock.
 */
package com.bratetix.commonapp.module.course.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.bratetix.aliyunvideo.AliyunVideoHelper;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.attention.BitmapData;
import com.bratetix.commonapp.module.attention.CourseDetailEvent;
import com.bratetix.commonapp.module.attention.CourseListController;
import com.bratetix.commonapp.module.attention.CourseRequestHelper;
import com.bratetix.commonapp.module.attention.VideoPathStatus;
import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.course.AddEvaluationResult;
import com.bratetix.commonapp.module.course.AddFavResult;
import com.bratetix.commonapp.module.course.CommentListManager;
import com.bratetix.commonapp.module.course.CommentLoader;
import com.bratetix.commonapp.module.course.FreeKCBuyResult;
import com.bratetix.commonapp.module.course.LessionClickData;
import com.bratetix.commonapp.module.course.db.CourseDao;
import com.bratetix.commonapp.module.course.db.CourseDbManager;
import com.bratetix.commonapp.module.course.db.CourseTable;
import com.bratetix.commonapp.module.course.event.BuyCourseEvent;
import com.bratetix.commonapp.module.course.event.BuyPointVideoEvent;
import com.bratetix.commonapp.module.course.event.ClassDelEvaEvent;
import com.bratetix.commonapp.module.course.event.ClickCommentZanEvent;
import com.bratetix.commonapp.module.course.event.CommentZanResultEvent;
import com.bratetix.commonapp.module.dynamic.activity.publish.PublishRequester;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.shop.fragment.vip.buy.VipBuyResult;
import com.bratetix.commonapp.module.taglist.TagListController;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.course.CourseItem;
import com.bratetix.commonapp.pojo.course.IfCanBuyItem;
import com.bratetix.commonapp.pojo.course.LessonItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.NumberFormatUtil;
import com.bratetix.commonapp.widget.activity.pay.ShouHuPayInfo;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.tbs.WebView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseDetailActivity extends BaseRouterActivity {


    private RelativeLayout parentLayout;
    private ImageView coursePicView;
    private ImageView backView;
    private TextView buyButton;
    private TextView courseNameText;
    private ConstraintLayout buyLayout;
    private TextView priceText;
    private Group specialPriceGroup;
    private TextView introText;
    private TextView buyerText;
    private TextView courseOneText;
    private TextView courseTwoText;
    private View lineOne;
    private View lineTwo;

    private LinearLayout priceLayout;
    private TextView freeText;
    private WebView introWebView;
    private LinearLayout courseOneLayout;
    private LinearLayout courseTwoLayout;

    private LinearLayout courseLeftLayout, courseMiddleLayout;
    private TextView titleText;

    /**
     * Read from the "id" extra; used as the course key for detail, can-buy and free-buy requests,
     * local study records, and the pay and playback intents.
     */
    private String courseId;
    private String classRoomNumber;
    /**
     * Holds the course's isfollow value from the detail response; "1" means followed and any other
     * value not followed, and it is flipped locally only when an AddFavResult reports success.
     */
    private String followFlag;
    private CourseItem courseItem;
    /**
     * coverData, coverBitmap and destroyed are read and written under synchronized on the
     * activity, so the worker in loadCoverBitmap and onDestroy see a consistent state.
     */
    private BitmapData coverData;
    private Bitmap coverBitmap;
    private boolean destroyed;
    private TextView specialPriceText;
    private LinearLayout topLayout;

    /**
     * Last tab passed to selectTab, either tabOne or tabTwo.
     */
    private int selectedTab;
    private final int tabOne = 1;
    private final int tabTwo = 2;
    /**
     * Single cached pool created on first use by whichever background task runs first, and shut
     * down in onDestroy.
     */
    private ExecutorService executor;
    private MyRecyclerView lessonRecyclerView;
    /**
     * The same list instance is handed to lessonListHelper in initLessonList, so the controller
     * and reloadLessons both see its contents.
     */
    private ArrayList<LessonItem> lessonItems;
    private CourseRequestHelper classPresenter;
    private CommentLoader commentZanPresenter; // 点赞
    private TagListController tagPresenter;
    private UserRemoteManager userPresenter; // 关注/取消关注
    private User anchorUser;
    private CommentListManager courseHelper;
    private CourseListController lessonListHelper; // 管理课时列表展示
    /**
     * Set once the pay page is opened; onResumeRefresh then reloads the course once and clears it.
     */
    private boolean payPending; // 跳转支付中
    private int lessonOffset = 0; // 当前页偏移
    private int lessonIndex; // 选中课程的点击index标记
    private String lessonId;  // 选中的课程ID

    private final int zeroValue = 0;
    /**
     * Page size passed to the list controller and to countPages when working out the next offset.
     */
    private final int pageSize = 100;
    private final String buySuccessMsg = "已购买成功";
    private LoadMoreListener refreshListener;
    private EmptyClickListener clickListener;
    private LinearLayout addCommentLayout;
    private RelativeLayout editCommentLayout;
    private LinearLayout commitWorkLayout;

    /**
     * A null anchor is ignored, so a detail response without an anchor keeps the one already
     * stored.
     */
    private void setAnchorUser(User anchorUser) {
        if (anchorUser == null) {
            return;
        }
        this.anchorUser = anchorUser;
    }

    /**
     * Reuses the caller's intent so its extras, such as "id", reach readCourseId; with a null
     * intent the screen starts with no extras.
     */
    public static void launch(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, CourseDetailActivity.class);
        } else {
            intent.setClass(context, CourseDetailActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * Sends an unfollow request for the anchor's user id through a lazily created
     * UserRemoteManager; does nothing until an anchor has been loaded.
     */
    private void followAnchor() { // 关注
        if (anchorUser == null) {
            return;
        }
        if (userPresenter == null) {
            userPresenter = new UserRemoteManager(getApplication());
        }
        userPresenter.unfollowUser(this, anchorUser.getUserId());
    }

    /**
     * Sends a follow request for the anchor tagged with source "3"; the outcome returns as
     * FollowUserData in onFollowUserResult.
     */
    private void followAnchorUser() {
        if (anchorUser == null) {
            return;
        }
        if (userPresenter == null) {
            userPresenter = new UserRemoteManager(getApplication());
        }
        userPresenter.followUserBySource(this, anchorUser.getUserId(), "3");
    }

    /**
     * Toggles the follow state of the course itself from followFlag: "1" sends unfollow, anything
     * else sends follow. followFlag is changed only later, by onCourseAddFavResult.
     */
    private void refreshClassInfo() {
        if (courseItem == null) {
            return;
        }
        if ("1".equals(followFlag)) { // 已经关注，则取消关注
            classPresenter.unfollow(courseItem.classid);
        } else { // 未关注，则关注
            classPresenter.follow(courseItem.classid);
        }
    }


    /**
     * Runs on the executor and inserts a bare record only when none exists for the course, so a
     * lesson index saved earlier by saveLessonProgress is kept.
     */
    private void saveCourseRecord(String courseId) { //保存学习记录
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                UserCache cache = UserCache.getInstance().getCache();
                // Each user id has its own database, so study records are kept per logged-in user.
                CourseTable courseTable = CourseDbManager.getInstance(getApplication()).getDatabase(cache.userid).courseDao().getByCourseId(courseId);
                if (courseTable == null) {
                    courseTable = new CourseTable();
                    courseTable.courseId = courseId;
                    CourseDbManager.getInstance(getApplication()).getDatabase(cache.userid).courseDao().insertOrReplace(courseTable);
                }
            }
        });


    }

    private void onCourseLoaded() {
    }

    /**
     * Builds the payment request from the loaded course; callers must have checked that courseItem
     * is not null. The price and pay types here may have just been overwritten by a
     * FreeKCBuyResult that asked for payment.
     */
    private void openPayPage() {
        Intent intent = new Intent();
        intent.putExtra("PAYTYPE", 1);
        ShouHuPayInfo shouHuPayInfo = new ShouHuPayInfo();
        shouHuPayInfo.alipaytype = courseItem.androidalitype;
        shouHuPayInfo.wxpaytype = courseItem.androidwxtype;
        shouHuPayInfo.shouhuid = "9021";
        shouHuPayInfo.shouhutype = courseItem.paytype;
        shouHuPayInfo.zhuboid = courseId;
        shouHuPayInfo.price = courseItem.price;
        intent.putExtra("SHOUHUPAYINFO", shouHuPayInfo);
        intent.putExtra("data", courseItem);
        intent.putExtra("THISCOVER", courseItem.live_banner);
        intent.setClass(this, PayCourseActivity.class);
        startActivity(intent);
        // Set after starting the pay page so that returning to this screen reloads the detail and
        // picks up a new is_buy state.
        payPending = true;
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_course_detail);
    }

    /**
     * Relies on findViews having filled the fields first; all four clicks go to onClick.
     */
    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        courseOneLayout.setOnClickListener(this);
        courseTwoLayout.setOnClickListener(this);
        backView.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }

    /**
     * Passes the course's class_roomnumber to the rating page under "class_number"; reads
     * courseItem directly, so the detail must already be loaded.
     */
    public void clickAddComment(View view) {
        Intent intent = new Intent(this, CourseGradeActivity.class);
        intent.putExtra("class_number", courseItem.class_roomnumber);
        startActivity(intent);
    }

    /**
     * Needs both the course and its anchor to be loaded, and starts the video import only when
     * PublishRequester.canPublish allows it for this user.
     */
    public void clickCommitWork(View view) { // 点击发送短视频作业按钮
        if (courseItem == null) {
            return;
        }
        if (anchorUser == null) {
            return;
        }
        if (PublishRequester.canPublish(this, false)) {
            AliyunVideoHelper.startImport(this);
        }

    }

    /**
     * Shows the first tab, then resetAndLoad builds the list controller and asks for the course
     * detail, which arrives later as a CourseDetailEvent.
     */
    @Override
    protected void loadInitialData(Bundle savedInstanceState) {
        selectTab(tabOne);
        resetAndLoad();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        parentLayout = findViewById(R.id.parentRL);
        coursePicView = findViewById(R.id.ivCoursePic);
        backView = findViewById(R.id.iv_back);
        buyButton = findViewById(R.id.tvBugNow);
        courseNameText = findViewById(R.id.tvCourseName);
        introWebView = findViewById(R.id.introduction);
        priceText = findViewById(R.id.tvPrice1);
        specialPriceText = findViewById(R.id.tvSpecialPrice);
        specialPriceGroup = findViewById(R.id.groupSpecialPrice);
        introText = findViewById(R.id.tvIntro);
        freeText = findViewById(R.id.tvFree);
        priceLayout = findViewById(R.id.priceLL);
        buyerText = findViewById(R.id.tvBuyer);

        courseOneText = findViewById(R.id.course_one_txt);
        courseTwoText = findViewById(R.id.course_two_txt);
        courseOneLayout = findViewById(R.id.course_one_ll);
        courseTwoLayout = findViewById(R.id.course_two_ll);
        lineOne = findViewById(R.id.v_line_1);
        lineTwo = findViewById(R.id.v_line_2);
        courseLeftLayout = findViewById(R.id.course_left_ll);
        courseMiddleLayout = findViewById(R.id.course_middle_ll);
        lessonRecyclerView = findViewById(R.id.rv_list);
        titleText = findViewById(R.id.tv_title);
        topLayout = findViewById(R.id.ll_top);
        buyLayout = findViewById(R.id.cl_buy);

        addCommentLayout = findViewById(R.id.ll_add_comment);
        editCommentLayout = findViewById(R.id.rl_edit_comment);
        commitWorkLayout = findViewById(R.id.ll_commit_work);
    }

    /**
     * Keeps the base handling of the intent and adds the course id from the "id" extra.
     */
    @Override
    protected void readCourseId(Intent intent) {
        super.readCourseId(intent);
        courseId = intent.getStringExtra("id");
    }

    /**
     * Back finishes the screen, the two tab rows switch tabs, and the buy button starts a
     * purchase; other ids are left to the base class.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.course_one_ll:
                selectTab(tabOne);
                break;
            case R.id.course_two_ll:
                selectTab(tabTwo);
                break;
            case R.id.tvBugNow: // 购买或继续学习
                purchaseCourse();
                break;
        }
    }

    /**
     * Initialises the introduction WebView before onCourseDetailResult loads the course intro into
     * it.
     */
    @Override
    protected void initWebView(Bundle savedInstanceState) {
        super.initWebView(savedInstanceState);
        introWebView.init();
    }

    /**
     * Free courses are claimed directly: the request is tagged with this activity's hashCode so
     * onBuyResult can ignore results meant for another screen. Paid courses go straight to the pay
     * page.
     */
    private void purchaseCourse() { // 立即购买
        if (courseItem == null) {
            return;
        }
        if (courseItem.isFree()) {
            classPresenter.setCode(hashCode());
            classPresenter.buyFreeCourse(courseId, courseItem.paytype);
        } else {
            openPayPage();
        }
    }

    /**
     * The button is enabled only while the course is not bought, so the buy bar shows only for
     * unbought courses.
     */
    private void updateBuyLayoutVisibility() {
        if (buyButton.isEnabled()) {
            buyLayout.setVisibility(View.VISIBLE);
        } else {
            buyLayout.setVisibility(View.GONE);
        }
    }

    private void updateBottomMargin(boolean visible){
    }

    /**
     * Clears every selection and hides all tab areas first, then marks and shows the chosen one.
     * Example: selectTab(tabTwo) selects the second label and line and shows courseMiddleLayout
     * while courseLeftLayout stays invisible. The comment and work areas stay invisible for both
     * tabs, and the buy bar, hidden at the start, is restored from the button state at the end.
     */
    @SuppressLint("ResourceType")
    private void selectTab(int index) {
        selectedTab = index;
        courseOneText.setSelected(false);
        courseTwoText.setSelected(false);
        lineOne.setSelected(false);
        lineTwo.setSelected(false);
        courseLeftLayout.setVisibility(View.INVISIBLE);
        courseMiddleLayout.setVisibility(View.INVISIBLE);
        buyLayout.setVisibility(View.GONE);
        addCommentLayout.setVisibility(View.INVISIBLE);
        editCommentLayout.setVisibility(View.INVISIBLE);
        commitWorkLayout.setVisibility(View.INVISIBLE);

        updateBottomMargin(false);
        switch (index) {
            case tabOne:
                courseOneText.setSelected(true);
                lineOne.setSelected(true);
                courseLeftLayout.setVisibility(View.VISIBLE);
                break;
            case tabTwo:
                courseTwoText.setSelected(true);
                lineTwo.setSelected(true);
                courseMiddleLayout.setVisibility(View.VISIBLE);
                updateBottomMargin(true);
                break;
        }
        updateBuyLayoutVisibility();
    }

    /**
     * Only possible once the detail has set classRoomNumber; the room number is sent as the report
     * id.
     */
    public void goReport(View view) { // 举报
        if (StringUtil.isEmptyOrNull(classRoomNumber)) {
            return;
        }
        openReportPage(classRoomNumber);
    }

    /**
     * Stores the posted bitmap even when it is null or recycled, but hands it to the list
     * controller as a background only when it is usable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        this.coverBitmap = data.bitmap;
        if (coverBitmap == null || coverBitmap.isRecycled()) {
            return;
        }
        if (lessonListHelper != null) {
            lessonListHelper.setBackground(coverBitmap);
        }
    }


    /**
     * Asks whether the course may be bought; the answer arrives as IfCanBuyItem in ifCanBuyResult,
     * which goes on to purchaseCourse on success.
     */
    private void loadCourseStatus() {
        classPresenter.checkCanBuy(courseId);

    }

    /**
     * Compares the cached user number with the anchor's haoma to block opening one's own live
     * room, and otherwise passes that number and the banner to the live screen.
     */
    public void goWatchLive(View view) {
        if (anchorUser == null) {
            return;
        }
        UserCache cache = UserCache.getInstance().getCache();
        if (cache.usernumber.equals(anchorUser.haoma)) {
            // 不能进入自己的直播间
            showToastShortRes(R.string.live_self_account_tip_1);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", anchorUser.haoma);
        intent.putExtra("THISCOVER", anchorUser.live_banner);
        WatchLiveActivity.start(this, intent);
    }

    /**
     * Opens the screen registered under "USERINFOACTIVITY" for the anchor's user id.
     */
    public void goUserInfo(View view) {
        if (anchorUser == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("USERID", anchorUser.getUserId());
        ActivityRegistry.createActivity("USERINFOACTIVITY").start(this, intent);
    }

    /**
     * The share link is the API base URL plus the product jump page with the course's classid; the
     * course name is the title and sub_name the description.
     */
    public void goShare(View view) {
        if (courseItem == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("MODE", 3);
        intent.putExtra("SHARETITLE", courseItem.class_name);
        intent.putExtra("SHAREURL", ApiUrls.baseUrl + "iumobile/h5/templates/mall/product_jump.php?class_id=" + courseItem.classid);
        intent.putExtra("SHAREDES", courseItem.sub_name);
        ActivityRegistry.createActivity("SHARECHOOSEACTIVITY").start(this, intent);
    }




    /**
     * Unregisters first so no event reaches a handler while fields are being cleared. Backgrounds
     * are cleared on the controllers before the bitmap may be recycled. Setting destroyed under
     * the lock makes a running loadCoverBitmap task drop its work, and shutdownNow also interrupts
     * tasks still running on the pool.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (classPresenter != null) {
            classPresenter = null;
        }
        if (lessonListHelper != null) {
            lessonListHelper.setBackground(null);
            lessonListHelper = null;
        }
        if (commentZanPresenter != null) {
            commentZanPresenter = null;
        }
        if (courseHelper != null) {
            courseHelper.setBackground(null);
            courseHelper = null;
        }
        synchronized (this) {
            destroyed = true;
            releaseCover();
        }

        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
        }
    }

    /**
     * Acts only when coverData exists: it recycles coverBitmap if it is not yet recycled, then
     * clears both references. A bitmap that arrived without coverData set is left alone. Callers
     * hold the activity lock.
     */
    private void releaseCover() {
        if (coverData != null) {
            if (coverBitmap != null) {
                if (!coverBitmap.isRecycled()) {
                    coverBitmap.recycle();
                }
                coverBitmap = null;
            }
            coverData = null;
        }
    }

    /**
     * Registration comes before super.onCreate so the subscriber is in place before anything the
     * base class starts there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Updates the cached follow flag of the anchor only when the result is for the anchor's user
     * id; results for other users are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUserResult(FollowUserData data) {
        if (anchorUser == null) {
            return;
        }
        if (data.userid.equals(anchorUser.getUserId())) {
            anchorUser.isfollow = data.isfollow;
        }
    }


    /**
     * Assumes lessonListHelper already exists, which loadLessonData ensures before it sends the
     * detail request. The order matters: price views are set first and then partly overridden by
     * the bought state, and the anchor and room number are stored last.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseDetailResult(CourseDetailEvent event) {//课程详情接口
        //event中包含lessionList信息
        courseItem = event.courseItem;


        //1.获取课程基本信息
        GlideImageLoader.loadUrlPlaceholder(this, coursePicView, ApiUrls.imgUrl(courseItem.live_banner));
        courseNameText.setText(courseItem.class_name);
        introWebView.loadUrl(courseItem.intro);
        // Free courses hide the price row and the special price group and show the free label
        // instead.
        if (courseItem.isFree()) {
            priceLayout.setVisibility(View.INVISIBLE);
            freeText.setVisibility(View.VISIBLE);
            specialPriceGroup.setVisibility(View.GONE);
        } else {
            priceLayout.setVisibility(View.VISIBLE);
            freeText.setVisibility(View.INVISIBLE);
            priceText.setText(courseItem.price);
            // Both values fall back to 0 when empty or unparsable. Example: price "9.9" and point
            // "100" give "9.9+100" followed by the balance name from TxtCache, while either value
            // being "0" hides the group.
            double realPrice = NumberFormatUtil.parseDoubleOrZero(courseItem.class_favorable_price);
            double realPoint = NumberFormatUtil.parseDoubleOrZero(courseItem.class_favorable_point);
            if (realPrice > 0 && realPoint > 0) {
                CharSequence concat = TextUtils.concat(courseItem.class_favorable_price, "+", courseItem.class_favorable_point, TxtCache.getCache().balance_name);
                specialPriceText.setText(concat);
                specialPriceGroup.setVisibility(View.VISIBLE);
            } else {
                // 不显示
                specialPriceGroup.setVisibility(View.GONE);
            }
        }
        introText.setText(courseItem.sub_name);
        // Buyer count text is user_number followed by the localized "has bought" suffix.
        buyerText.setText(courseItem.user_number + getResources().getString(R.string.hasbuy));// 已购买人数

        followFlag = courseItem.isfollow; // isfollow 0 未关注，1已关注

        //2.判断课程是否已购买
        String isBuy = event.courseItem.is_buy;
        // For a bought course ("1") the button and the free label both show the "go to learn" text
        // and the button is disabled, which hides the buy bar through updateBuyLayoutVisibility.
        // Any other value re-enables it.
        if ("1".equals(isBuy)) {
            buyButton.setText(getResources().getString(R.string.go_to_learn));
            freeText.setText(getResources().getString(R.string.go_to_learn));
            freeText.setVisibility(View.VISIBLE);
            specialPriceGroup.setVisibility(View.GONE);
            priceLayout.setVisibility(View.INVISIBLE);
            buyButton.setEnabled(false);
            lessonListHelper.setBuyed(true);
        }else {
            freeText.setVisibility(View.GONE);
            priceLayout.setVisibility(View.VISIBLE);
            buyButton.setEnabled(true);
            lessonListHelper.setBuyed(false);
        }
        updateBuyLayoutVisibility();
        // Records that this user opened the course, keeping any saved lesson progress.
        saveCourseRecord(courseId);

        //3.获取lessonList课时列表信息
        lessonListHelper.appendPage(null, lessonItems, lessonOffset, pageSize, 0, CourseRequestHelper.flattenLessons(event.courseItem.lesson_list));

        // Resets the offset to zero and makes sure the list controller exists; it sends no new
        // request.
        resetAndEnsureList();
        classRoomNumber = courseItem.class_roomnumber;
        setAnchorUser(event.courseItem.anchor);
        onCourseLoaded();
    }

    /**
     * Another paid unlock changed what may be watched, so the whole detail is requested again from
     * offset zero.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyPointVideoEvent(BuyPointVideoEvent event) {
        // 刷新列表
        resetAndLoad();
    }

    /**
     * On success followFlag is flipped, for example "1" becomes "0" and "0" or an empty value
     * becomes "1"; a failure leaves it unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseAddFavResult(AddFavResult event) {

        if (event.success) {
            if ("1".equals(followFlag)) { // 关注 1 成为 0
                followFlag = "0";
            } else {//取消关注，0成为1
                followFlag = "1";
            }
        }
    }

    /**
     * A null event or a missing data payload or api code other than "200" only shows an error
     * toast, using the server message when one is present. On success the lesson id from the last
     * lesson click is stamped onto the video data before the player opens with the course, its
     * bought state and that data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPathResult(VideoPathStatus event) {

        if (event == null) {
            Toast.makeText(this, "获取数据失败", Toast.LENGTH_LONG).show();
        } else if (event.data == null || !event.getApi_code().equals("200")) {
            if (StringUtil.isEmptyOrNull(event.getApi_msg())) {
                Toast.makeText(this, "获取数据失败", Toast.LENGTH_LONG).show();
            } else {
                showToastShortMsg(event.getApi_msg());
            }
        } else {
            Intent intent = new Intent(this, VideoPlayCourseAvtivity.class);
            event.data.lessionid = lessonId;
            intent.putExtra("id", courseId);
            intent.putExtra("class_isbuy", "1".equals(courseItem.is_buy));
            intent.putExtra("video_path", event.data);
            intent.putExtra("course_detail", courseItem);
            intent.putExtra("course_number", courseId);
            intent.putExtra("title", event.title);
            intent.putExtra("showid", event.showid);
            startActivity(intent);

        }
    }


    /**
     * Goes through the buy button's click path, so onClick and purchaseCourse apply the same
     * checks as a direct tap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyCourseEvent(BuyCourseEvent event) { //点击课时菜单里面立即购买
        buyButton.callOnClick();
    }

    /**
     * Stores the tapped lesson before saving; the background task reads these fields when it runs,
     * not when it is submitted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseLearnStatusResult(LessionClickData event) {
        lessonIndex = event.lessionindex;
        lessonId = event.lessionid;
        saveLessonProgress();
    }

    /**
     * Handles only likes raised by this screen, matched by hashCode and requiring a comment id.
     * goDianZan sends type "1", otherwise "2".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickZanEvent(ClickCommentZanEvent event) {
        if (event == null) {
            return;
        }
        if (event.hashCode != hashCode()) {
            return;
        }
        if (StringUtil.isEmptyOrNull(event.id)) {
            return;
        }
        if (commentZanPresenter == null) {
            commentZanPresenter = new CommentLoader(getApplication());
        }
        String type;
        if (event.goDianZan) {
            type = "1";//点赞
        } else {
            type = "2";
        }
        commentZanPresenter.sendZan(this, type, event.id);
    }

    /**
     * Unlike resetAndLoad, this only resets the offset and ensures the list controller; no detail
     * request is sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassZanEvent(CommentZanResultEvent event) {
        // 刷新列表
        resetAndEnsureList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassDelEvaEvent(ClassDelEvaEvent event) {
        // 刷新列表
        resetAndLoad();
    }

    /**
     * Only a successful evaluation reloads the course detail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddEvaluationResult(AddEvaluationResult event) {
        if (event.success) {
            // 刷新列表
            resetAndLoad();
        }
    }

    /**
     * A code of "200" goes on to purchaseCourse; any other code shows the server message as a long
     * toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ifCanBuyResult(IfCanBuyItem event) {
        if (event.getCode().equals("200")) {
            purchaseCourse();
        } else {
            Toast.makeText(CourseDetailActivity.this, event.getApi_msg(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Results tagged with another screen's hashCode are ignored. When the server says payment is
     * still needed, its price and pay types replace the course's before the pay page opens;
     * otherwise the VipBuyResult handler is called with null, which does not read its argument.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyResult(FreeKCBuyResult event) {
        if (event.hashCode != hashCode()) {
            return;
        }
        if (event.success) {
            if (event.needpay) {
                courseItem.price = event.price;
                courseItem.androidalitype = event.androidalitype;
                courseItem.androidwxtype = event.androidwxtype;
                // 跳转支付
                openPayPage();
            } else {
                VipBuyResult vipBuyResult = null;
                onBuyResult(vipBuyResult);
            }

        }
    }

    /**
     * Marks the course as bought on screen: success toast, "go to learn" text and a disabled
     * button, which hides the buy bar; it then reloads tags for the course, so courseItem must be
     * loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyResult(VipBuyResult event) {
        showToastShortMsg(buySuccessMsg);
        buyButton.setText(getResources().getString(R.string.go_to_learn));
        buyButton.setEnabled(false);
        // 刷新标签
        loadTags();
        updateBuyLayoutVisibility();
    }

    /**
     * Only the "charge_vip_pay_ok" string opens the purchase success page; other String events
     * posted on the bus are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChargeVipResult(String event) {
        switch (event) {
            case "charge_vip_pay_ok":
                startActivity(new Intent(CourseDetailActivity.this, PayCourseSuccessActivity.class));
                break;
        }
    }

    /**
     * Creates the tag controller on first use and asks for random dynamic tags for this course's
     * classid.
     */
    private void loadTags() {
        if (tagPresenter == null) {
            tagPresenter = new TagListController(getApplication());
        }
        tagPresenter.loadRandomDynamicTags(courseItem.classid);
    }

    /**
     * Reloads only after the pay page was opened, so returning from payment shows the new bought
     * state; the flag is then cleared so later resumes do not reload.
     */
    @Override
    protected void onResumeRefresh() {
        super.onResumeRefresh();

        if (payPending) {
            resetAndLoad();
            payPending = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Full reload: offset back to zero, then a new course detail request.
     */
    private void resetAndLoad() {
        lessonOffset = zeroValue;
        loadLessonData();
    }

    private void resetAndEnsureList() {
        lessonOffset = zeroValue;
        ensureLessonList();
    }

    /**
     * Used by load-more; works out the next offset from how many pages of pageSize are already in
     * lessonItems, and does nothing before the first request created classPresenter.
     */
    private void reloadLessons() {
        if (classPresenter == null) {
            return;
        }
        lessonOffset = CourseRequestHelper.countPages(lessonItems, pageSize);
        loadLessonData();
    }

    /**
     * Touches the list only once the like helper has been created by a like event.
     */
    private void ensureListIfZanLoaded() {
        if (commentZanPresenter == null) {
            return;
        }
        ensureLessonList();
    }

    private void ensureLessonList() {
        initLessonList();
    }


    /**
     * Makes sure the list controller exists before asking for the detail, because
     * onCourseDetailResult writes into it without a null check.
     */
    private void loadLessonData() {
        initLessonList();
        if (classPresenter == null) {
            classPresenter = new CourseRequestHelper(getApplication());
        }
        classPresenter.loadCourseDetail(courseId);
    }

    /**
     * Builds the list controller once: it shares lessonItems, takes the current cover bitmap as
     * background if any, and starts as not bought until the detail sets the real state.
     */
    private void initLessonList() {
        if (lessonItems == null) {
            lessonItems = new ArrayList<>();
        }
        if (lessonListHelper == null) {
            lessonListHelper = new CourseListController(this);
            lessonListHelper.setModule(71);
            lessonListHelper.setLessonItems(lessonItems);
            lessonListHelper.setRecyclerView(lessonRecyclerView);
            lessonListHelper.setBackground(coverBitmap);
            lessonListHelper.setBuyed(false);
            lessonListHelper.setLoadMoreListener(getRefreshListener());
            lessonListHelper.setEmptyClickListener(getClickListener());
            lessonListHelper.initViews();
        }
    }

    /**
     * Upserts the course record with the last clicked lesson index and id, creating the record if
     * saveCourseRecord has not yet run.
     */
    private void saveLessonProgress() { //保存当前学习课时
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                CourseDao courseDao = CourseDbManager.getInstance(getApplication()).getDatabase(UserCache.getInstance().getCache().userid).courseDao();
                CourseTable courseTable = courseDao.getByCourseId(courseId);
                if (courseTable == null) {
                    courseTable = new CourseTable();
                    courseTable.courseId = courseId;
                }
                courseTable.lession_index = lessonIndex;
                courseTable.lession_id = lessonId;

                courseDao.insertOrReplace(courseTable);
            }
        });
    }

    /**
     * Submits the job only while coverData is unset. Under the lock the worker checks destroyed
     * and takes the current BitmapData; it decodes the default drawable outside the lock, then
     * re-checks. If the screen was destroyed or coverData was replaced meanwhile, the new bitmap
     * is recycled and dropped.
     */
    private void loadCoverBitmap() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (coverData == null) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    BitmapData data;
                    Bitmap bitmap;
                    synchronized (CourseDetailActivity.this) {
                        if (destroyed) {
                            return;
                        }
                        if (coverData == null) {
                            coverData = new BitmapData();
                        }
                        data = coverData;
                        bitmap = data.bitmap;
                    }
                    if (bitmap == null || bitmap.isRecycled()) {
                        bitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.no_attention);
                        synchronized (CourseDetailActivity.this) {
                            if (destroyed || coverData != data) {
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                                return;
                            }
                            data.bitmap = bitmap;
                        }
                    }
                    // Posted from the worker thread; onLoadBitmap receives it on the main thread
                    // and passes the bitmap to the list controller.
                    EventBus.getDefault().post(data);
                }
            });
        }
    }

    /**
     * Created once and reused; the click handler does nothing.
     */
    private EmptyClickListener getClickListener() {
        if (clickListener == null) {
            clickListener = new EmptyClickListener() {
                @Override
                public void onClick(View v) {
                }
            };
        }
        return clickListener;
    }

    /**
     * Created once; each load-more from the list calls reloadLessons for the next page.
     */
    private LoadMoreListener getRefreshListener() {
        if (refreshListener == null) {
            refreshListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    reloadLessons();
                }
            };
        }
        return refreshListener;
    }

    /**
     * Shows a short toast with the auth-expired message.
     */
    private void onAuthExpired() {
        Toast.makeText(this, "鉴权过期", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the report reasons page with the given room as report_id and a fixed report_type of
     * "13".
     */
    private void openReportPage(final String room) {
        Intent intent = new Intent(this, ReportReasonActivity.class);
        intent.putExtra("report_id", room);
        intent.putExtra("report_type", "13");
        startActivity(intent);
    }


}
