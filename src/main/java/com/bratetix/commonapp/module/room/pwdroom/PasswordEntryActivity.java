/*
 * Shows a numeric keypad for entering a room password, then opens WatchLiveActivity once the entry
 * is accepted. Setup runs in this order: parseIntent reads the extras, initContentView picks a
 * layout, findViews and initViews bind the views, initListeners wires the input, and onInitData
 * loads content. In verify mode the typed digits are compared with a password passed in the
 * intent. In direct mode they are handed to RoomActionHelper, and the room opens when a
 * RequestRoomData event arrives. If the room has a room above or below it, the keypad becomes the
 * middle page of a three-page vertical pager, and swiping to either neighbour opens that room
 * instead.
 */
package com.bratetix.commonapp.module.room.pwdroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.room.RoomActionHelper;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.room.WatchliveClearData;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.view.user.AvatarView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.StringUtil;
import lib.viewpager.VerticalViewPager;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PasswordEntryActivity extends BaseTransActivity implements ViewPager.OnPageChangeListener {

    /**
     * Verify mode checks the input against the PASSWORD extra; direct mode sends the input to
     * RoomActionHelper.
     */
    public static final int MODE_VERIFY = 1;
    public static final int MODE_DIRECT = 0;
    private CoverPagerAdapter pagerAdapter;
    private TextView pwdDot2;
    /**
     * True when the pager layout is used; initContentView sets it, and findViews, initListeners,
     * onInitData and initViews all branch on it.
     */
    private boolean pagerMode = false;
    private ImageView coverImage;
    private TextView key8;
    /**
     * Replaced in parseIntent by the MODE extra, which falls back to MODE_DIRECT when absent.
     */
    private int mode = 1;
    private RelativeLayout backLayout;
    private TextView pwdDot6;
    private View pwdLine4;
    /**
     * Expected password from the intent; when non-empty, its length becomes passwordLength.
     */
    private String correctPassword;
    private TextView key0;
    private View pwdLine2;
    private TextView okText;
    /**
     * Holds the decoded background bitmap; it is written on the executor thread and recycled in
     * onDestroy.
     */
    private PwdBgBitmapData bgBitmapData;
    private TextView pwdDot5;
    private String coverUrl;
    private TextView key5;
    private TextView key7;

    private TextView key1;
    private TextView key3;
    private String viewerSource;
    private ImageView closeButton;
    private RoomInfo roomInfo;
    private TextView pwdDot1;
    private String avatarUrl;
    private View pwdLine5;
    private RelativeLayout rootLayout;
    private View pwdLine1;
    /**
     * Digits typed so far; methods treat null as the empty string before using it.
     */
    private String inputPassword;
    /**
     * Number of digits required; stays 4 unless a non-empty expected password sets it, e.g.
     * "123456" makes it 6.
     */
    private int passwordLength = 4;
    private TextView pwdDot4;
    private TextView pwdDot3;
    /**
     * Created lazily by loadBackground and shut down in onDestroy.
     */
    private ExecutorService executor;
    private TextView key6;
    private int actMode;
    private TextView key9;
    private TextView key4;
    private boolean paySure = false;
    private ImageView okIcon;
    private RoomActionHelper roomVerifier;
    private TextView key2;
    private WatchliveClearData clearData;
    /**
     * Stays false until the pager first reports page 1 as selected, so earlier selections never
     * open a room.
     */
    private boolean pagerReady = false;
    private AvatarView avatarView;
    private VerticalViewPager viewPager;
    private View pwdLine3;
    private ArrayList<String> pagerUrls;

    /**
     * Adds one digit unless passwordLength digits are already entered; with length 4 and input
     * "1234", a fifth key press changes nothing.
     */
    private void appendDigit(String s) {
        if (inputPassword == null) {
            inputPassword = "";
        }
        int len = inputPassword.length();
        if (len >= passwordLength) {
            return;
        }
        inputPassword += s;
        refreshPasswordText();
    }

    /**
     * Removes the last digit; on empty input it returns without touching the views.
     */
    private void deleteDigit() {
        if (inputPassword == null) {
            inputPassword = "";
        }
        int len = inputPassword.length();
        if (len <= 0) {
            return;
        }
        inputPassword = inputPassword.substring(0, len - 1);
        refreshPasswordText();
    }

    private void showPwdDots() {
        avatarView.setAvatarUrl(avatarUrl);
        // The layout has six dot views, so at most six slots can be shown whatever passwordLength
        // is.
        for (int i = 0; i < 6; i++) {
            if (i < passwordLength) {
                if (i == 0) {
                    pwdDot1.setVisibility(View.VISIBLE);
                    pwdLine1.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    pwdDot2.setVisibility(View.VISIBLE);
                    pwdLine2.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    pwdDot3.setVisibility(View.VISIBLE);
                    pwdLine3.setVisibility(View.VISIBLE);
                } else if (i == 3) {
                    pwdDot4.setVisibility(View.VISIBLE);
                    pwdLine4.setVisibility(View.VISIBLE);
                } else if (i == 4) {
                    pwdDot5.setVisibility(View.VISIBLE);
                    pwdLine5.setVisibility(View.VISIBLE);
                } else if (i == 5) {
                    pwdDot6.setVisibility(View.VISIBLE);
                }
            } else {//多余的不显示
                if (i == 0) {
                    pwdDot1.setVisibility(View.GONE);
                    pwdLine1.setVisibility(View.GONE);
                } else if (i == 1) {
                    pwdDot2.setVisibility(View.GONE);
                    pwdLine2.setVisibility(View.GONE);
                } else if (i == 2) {
                    pwdDot3.setVisibility(View.GONE);
                    pwdLine3.setVisibility(View.GONE);
                } else if (i == 3) {
                    pwdDot4.setVisibility(View.GONE);
                    pwdLine4.setVisibility(View.GONE);
                } else if (i == 4) {
                    pwdDot5.setVisibility(View.GONE);
                    pwdLine5.setVisibility(View.GONE);
                } else if (i == 5) {
                    pwdDot6.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Decodes the keypad background off the main thread and hands the result back through EventBus
     * to onLoadBitmap.
     */
    private void loadBackground() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Reuses a bitmap that is already decoded and not recycled, so calling this again
                // (for example when the pager page is rebuilt) skips decoding.
                PwdBgBitmapData data = bgBitmapData;
                if (data == null) {
                    data = new PwdBgBitmapData();
                    bgBitmapData = data;
                }

                Bitmap bm = data.bitmap;
                if (bm == null || bm.isRecycled()) {
                    bm = BitmapUtil.resToBitmap(getResources(), R.drawable.passwardentrybg);
                    data.bitmap = bm;
                }
                // Posted from the worker thread; the MAIN thread mode on onLoadBitmap moves the
                // delivery to the UI thread.
                EventBus.getDefault().post(data);
            }
        });

    }

    /**
     * Points the activity's view fields at the children of the given layout; the pager adapter
     * calls it with the views of page 1, so later refreshes act on that page.
     */
    private void bindViews(RelativeLayout p) {
        rootLayout = p;
        avatarView = (AvatarView) rootLayout.findViewById(R.id.avatarView);
        closeButton = (ImageView) rootLayout.findViewById(R.id.iv_close);
        coverImage = (ImageView) rootLayout.findViewById(R.id.iv_cover);
        pwdDot1 = (TextView) rootLayout.findViewById(R.id.tv_p_1);
        pwdDot2 = (TextView) rootLayout.findViewById(R.id.tv_p_2);
        pwdDot3 = (TextView) rootLayout.findViewById(R.id.tv_p_3);
        pwdDot4 = (TextView) rootLayout.findViewById(R.id.tv_p_4);
        pwdDot5 = (TextView) rootLayout.findViewById(R.id.tv_p_5);
        pwdDot6 = (TextView) rootLayout.findViewById(R.id.tv_p_6);

        pwdLine1 = rootLayout.findViewById(R.id.v_p_1);
        pwdLine2 = rootLayout.findViewById(R.id.v_p_2);
        pwdLine3 = rootLayout.findViewById(R.id.v_p_3);
        pwdLine4 = rootLayout.findViewById(R.id.v_p_4);
        pwdLine5 = rootLayout.findViewById(R.id.v_p_5);

        key0 = (TextView) rootLayout.findViewById(R.id.tv_0);
        key1 = (TextView) rootLayout.findViewById(R.id.tv_1);
        key2 = (TextView) rootLayout.findViewById(R.id.tv_2);
        key3 = (TextView) rootLayout.findViewById(R.id.tv_3);
        key4 = (TextView) rootLayout.findViewById(R.id.tv_4);
        key5 = (TextView) rootLayout.findViewById(R.id.tv_5);
        key6 = (TextView) rootLayout.findViewById(R.id.tv_6);
        key7 = (TextView) rootLayout.findViewById(R.id.tv_7);
        key8 = (TextView) rootLayout.findViewById(R.id.tv_8);
        key9 = (TextView) rootLayout.findViewById(R.id.tv_9);
        okText = (TextView) rootLayout.findViewById(R.id.tv_ok);
        okIcon = (ImageView) rootLayout.findViewById(R.id.iv_ok);
        backLayout = (RelativeLayout) rootLayout.findViewById(R.id.backRL);
    }

    /**
     * Rejects empty or short input with the same toast, then acts according to mode.
     */
    private void submitPassword() {
        if (StringUtil.isEmptyOrNull(inputPassword)) {
            showToast(getResources().getString(R.string.room_pwd_no_tip));
            return;
        }
        // Input shorter than required is rejected; with length 4, "123" shows the toast.
        if (inputPassword.length() < passwordLength) {
            showToast(getResources().getString(R.string.room_pwd_no_tip));
            return;
        }
        // Direct mode does no local check; the typed digits are sent to RoomActionHelper as they
        // are.
        if (mode == MODE_DIRECT) {
            enterRoom();
        } else if (mode == MODE_VERIFY) {
            if (isPasswordCorrect()) {
                Intent intent = new Intent();
                // Forwards the room and the payment, cover, source and activity extras received
                // from the caller. PWDENTRY marks the entry as having passed the password screen.
                intent.putExtra("ROOMNUMBER", roomInfo.roomnumber);
                intent.putExtra("ROOMINFO", roomInfo);
                intent.putExtra("PAYMODESURE", paySure);
                intent.putExtra("PWDENTRY", true);
                intent.putExtra("ROOMQUICKSKIP", true);
                intent.putExtra("THISCOVER", coverUrl);
                intent.putExtra("VIEWERSOURCE", viewerSource);
                intent.putExtra("ACTMODE", actMode);
                WatchLiveActivity.start(this, intent);
                overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
            } else {
                showToast(getResources().getString(R.string.room_pwd_error_tip));
            }
        }
    }


    /**
     * Redraws the dot texts. With length 4 and input "12", the first loop blanks slots 3 and 4,
     * then the second loop writes "1" and "2" into slots 1 and 2.
     */
    private void refreshPasswordText() {
        if (inputPassword == null) {
            inputPassword = "";
        }
        int len = inputPassword.length();
        // Blanks the slots after the input, so a digit removed by deleteDigit disappears from the
        // screen.
        for (int i = len; i < passwordLength; i++) {
            if (i == 0) {
                pwdDot1.setText("");
            } else if (i == 1) {
                pwdDot2.setText("");
            } else if (i == 2) {
                pwdDot3.setText("");
            } else if (i == 3) {
                pwdDot4.setText("");
            } else if (i == 4) {
                pwdDot5.setText("");
            } else if (i == 5) {
                pwdDot6.setText("");
            }
        }
        // Only the first six characters have a view, so extra digits are kept in inputPassword but
        // not displayed.
        for (int i = 0; i < len; i++) {
            if (i == 0) {
                pwdDot1.setText(inputPassword.charAt(i) + "");
            } else if (i == 1) {
                pwdDot2.setText(inputPassword.charAt(i) + "");
            } else if (i == 2) {
                pwdDot3.setText(inputPassword.charAt(i) + "");
            } else if (i == 3) {
                pwdDot4.setText(inputPassword.charAt(i) + "");
            } else if (i == 4) {
                pwdDot5.setText(inputPassword.charAt(i) + "");
            } else if (i == 5) {
                pwdDot6.setText(inputPassword.charAt(i) + "");
            }
        }
    }


    /**
     * Creates the helper once and reuses it for later submits.
     */
    private void enterRoom() {
        if (roomVerifier == null) {
            roomVerifier = new RoomActionHelper(PasswordEntryActivity.this);
        }
        roomVerifier.fetchRoomNumberByPwd(inputPassword);
    }

    /**
     * The activity is the click listener for every key and action, so all taps go through onClick.
     */
    private void bindClickListeners() {
        closeButton.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        key0.setOnClickListener(this);
        key1.setOnClickListener(this);
        key2.setOnClickListener(this);
        key3.setOnClickListener(this);
        key4.setOnClickListener(this);
        key5.setOnClickListener(this);
        key6.setOnClickListener(this);
        key7.setOnClickListener(this);
        key8.setOnClickListener(this);
        key9.setOnClickListener(this);
        okText.setOnClickListener(this);
        okIcon.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }


    /**
     * Verify-mode start with payment off, no avatar and actMode 0.
     */
    public static void launch(Activity aty, String mPwd, RoomInfo roomInfo, String coverUrl, String viewerSource) {
        startWithPassword(aty, mPwd, roomInfo, coverUrl, viewerSource, false, null, 0);
    }

    /**
     * Packs all arguments as extras under the keys that parseIntent reads back.
     */
    public static void startWithPassword(Activity aty, String password, RoomInfo roomInfo, String coverUrl, String viewerSource, boolean paySure, String avatarUrl, int actMode) {
        Intent intent = new Intent(aty, PasswordEntryActivity.class);
        intent.putExtra("MODE", MODE_VERIFY);
        intent.putExtra("PASSWORD", password);
        intent.putExtra("ROOMINFO", roomInfo);
        intent.putExtra("THISCOVER", coverUrl);
        intent.putExtra("VIEWERSOURCE", viewerSource);
        intent.putExtra("PAYMODESURE", paySure);
        intent.putExtra("URL", avatarUrl);
        intent.putExtra("ACTMODE", actMode);
        aty.startActivity(intent);
    }

    /**
     * Sends only MODE, so roomInfo and the expected password stay null and passwordLength stays 4.
     */
    public static void startDirect(Context context) {
        Intent intent = new Intent(context, PasswordEntryActivity.class);
        intent.putExtra("MODE", MODE_DIRECT);
        context.startActivity(intent);
    }

    /**
     * Exact string match; a null expected password never matches.
     */
    private boolean isPasswordCorrect() {
        if (correctPassword != null && correctPassword.equals(inputPassword)) {
            return true;
        }
        return false;
    }

    /**
     * Reads mode and roomInfo, which parseIntent must already have set; in verify mode roomInfo
     * must be present, because it is dereferenced here.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        if (mode == MODE_VERIFY) {
            // With neither a top nor a bottom room number there is nothing to swipe to, so the
            // plain keypad layout is used.
            if (StringUtil.isEmptyOrNull(roomInfo.room_top) && StringUtil.isEmptyOrNull(roomInfo.room_bottom)) {
                setContentView(R.layout.activity_passwordentry_nopager);
                pagerMode = false;
            } else {
                setContentView(R.layout.activity_viewerroom_pager);
                pagerMode = true;
            }

        } else {
            setContentView(R.layout.activity_passwordentry_nopager);
            pagerMode = false;
        }


    }

    /**
     * In pager mode the key views are only bound once the adapter builds page 1, so their
     * listeners are set there, not here.
     */
    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        if (pagerMode) {
            viewPager.setOnPageChangeListener(this);
        } else {
            bindClickListeners();
        }
    }

    /**
     * Page 0 is the top room cover, page 1 the keypad and page 2 the bottom room cover.
     */
    @Override
    protected void onInitData(Bundle savedInstanceState) {
        if (pagerMode) {
            pagerUrls = new ArrayList<>();
            pagerUrls.add(roomInfo.room_top_upload_cover);
            // Placeholder for page 1; the adapter never reads this entry.
            pagerUrls.add("");
            pagerUrls.add(roomInfo.room_bottom_upload_cover);
            pagerAdapter = new CoverPagerAdapter(this, pagerUrls);

            viewPager.setAdapter(pagerAdapter);
            // Opens on the keypad page, so the user can swipe up or down from it.
            viewPager.setCurrentItem(1);
        } else {
            loadBackground();
        }

    }

    /**
     * Reuses one WatchliveClearData instance for every post.
     */
    protected void postClearEvent() {
        if (clearData == null) {
            clearData = new WatchliveClearData();
        }
        EventBus.getDefault().post(clearData);
    }

    /**
     * Routes keypad taps: digit keys append, backRL deletes, either OK view submits and the close
     * icon finishes the activity.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_ok:
            case R.id.tv_ok:
                submitPassword();
                return;
            case R.id.iv_close:
                finish();
                return;
            case R.id.tv_0:
                appendDigit("0");
                return;
            case R.id.tv_1:
                appendDigit("1");
                return;
            case R.id.tv_2:
                appendDigit("2");
                return;
            case R.id.tv_3:
                appendDigit("3");
                return;
            case R.id.tv_4:
                appendDigit("4");
                return;
            case R.id.tv_5:
                appendDigit("5");
                return;
            case R.id.tv_6:
                appendDigit("6");
                return;
            case R.id.tv_7:
                appendDigit("7");
                return;
            case R.id.tv_8:
                appendDigit("8");
                return;
            case R.id.tv_9:
                appendDigit("9");
                return;
            case R.id.backRL:
                deleteDigit();
                return;
            default:
                return;
        }
    }

    /**
     * Registers before super.onCreate, so the subscriber is in place before the base class starts
     * initialization.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Stops the worker, recycles the background bitmap and unregisters from EventBus before the
     * base teardown.
     */
    @Override
    protected void onDestroy() {
        if (executor != null) {
            executor.shutdown();
            // shutdownNow also interrupts a decode that is still running and drops queued tasks.
            executor.shutdownNow();
        }
        // Recycling frees the bitmap's memory at once; nulling the field means a later lookup
        // decodes again.
        if (bgBitmapData != null) {
            Bitmap bm = bgBitmapData.bitmap;
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
            }
            bgBitmapData = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives every PwdBgBitmapData posted on the default bus and shows it only if it is still
     * usable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(PwdBgBitmapData data) {
        if (data == null) {
            return;
        }
        Bitmap bm = data.bitmap;
        if (bm != null && !bm.isRecycled()) {
            coverImage.setImageBitmap(bm);
        }
        // Posted even when no bitmap could be shown.
        postClearEvent();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Swiping to page 0 or 2 opens that room with its cover; the middle page leaves roomNumber
     * null and does nothing.
     */
    @Override
    public void onPageSelected(int position) {
        // The first report of page 1 arms the handler; any selection reported before that is
        // dropped.
        if (!pagerReady) {
            if (position == 1) {
                pagerReady = true;
            }
            return;
        }

        String roomNumber = null;
        String cover = null;
        // Page 0 maps to the top room and page 2 to the bottom room.
        if (position == 0) {
            roomNumber = roomInfo.room_top;
            cover = roomInfo.room_top_upload_cover;
        } else if (position == 2) {
            roomNumber = roomInfo.room_bottom;
            cover = roomInfo.room_bottom_upload_cover;
        }
        // A neighbour page with no room number is skipped, so a swipe onto it opens nothing.
        if (!StringUtil.isEmptyOrNull(roomNumber)) {
            postClearEvent();
            Intent intent = new Intent();
            intent.putExtra("ROOMNUMBER", roomNumber);
            intent.putExtra("ROOMQUICKSKIP", true);
            intent.putExtra("THISCOVER", cover);
            WatchLiveActivity.start(this, intent);
            overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Opens the room number carried by the event, with no cover or room info extras.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestRoomResult(RequestRoomData e) {
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", e.roomnumber);
        intent.putExtra("PWDENTRY", true);
        intent.putExtra("ROOMQUICKSKIP", true);
        WatchLiveActivity.start(this, intent);
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
    }

    /**
     * Depends on pagerMode from initContentView. In pager mode only the pager is found here, and
     * the keypad views are bound later by the adapter.
     */
    @Override
    protected void findViews(Bundle savedInstanceState) {
        if (pagerMode) {
            viewPager = (VerticalViewPager) findViewById(R.id.viewPager);
        } else {
            rootLayout = (RelativeLayout) findViewById(R.id.parentRL);
            bindViews(rootLayout);
        }


    }


    /**
     * Runs before layout selection, because mode and roomInfo decide which layout initContentView
     * uses.
     */
    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // A missing MODE extra means MODE_DIRECT.
        mode = intent.getIntExtra("MODE", 0);
        correctPassword = intent.getStringExtra("PASSWORD");
        coverUrl = intent.getStringExtra("THISCOVER");
        viewerSource = intent.getStringExtra("VIEWERSOURCE");
        paySure = intent.getBooleanExtra("PAYMODESURE", false);
        roomInfo = (RoomInfo) intent.getSerializableExtra("ROOMINFO");
        avatarUrl = intent.getStringExtra("URL");
        actMode = intent.getIntExtra("ACTMODE", 0);
        // An empty or missing expected password keeps the default length of 4.
        if (!StringUtil.isEmptyOrNull(correctPassword)) {
            passwordLength = correctPassword.length();
        }


    }

    /**
     * In pager mode the dots are shown by the adapter once page 1 exists.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        if (!pagerMode) {
            showPwdDots();
        }

    }

    /**
     * Builds the three pages from a URL list; only the list entries at indexes 0 and 2 are used.
     */
    private class CoverPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        private ArrayList<String> pageUrls;
        private Context context;

        public CoverPagerAdapter(Context context, ArrayList<String> datas) {
            this.context = context;
            this.pageUrls = datas;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Cover pages show a placeholder first and then the uploaded image. The middle page
         * inflates the keypad and wires it into the activity's fields.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View childView = null;
            if (position == 0 || position == 2) {
                String url = pageUrls.get(position);
                childView = LayoutInflater.from(context).inflate(R.layout.layout_room_cover, null);
                ImageView cover = (ImageView) childView.findViewById(R.id.iv_cover);
                // The resource placeholder stays visible when the URL is empty.
                GlideImageLoader.loadResourceImage(context, cover, R.drawable.cover_pre);
                if (!StringUtil.isEmptyOrNull(url)) {
                    GlideImageLoader.loadUrlPlaceholder(context, cover, ApiUrls.imgUrl(url));
                }
            } else if (position == 1) {
                // Binding, dot display, listeners and background loading all happen here, because
                // the keypad views exist only after this page is inflated.
                childView = LayoutInflater.from(context).inflate(R.layout.activity_passwordentry_nopager, null);
                RelativeLayout parent = (RelativeLayout) childView.findViewById(R.id.parentRL);
                bindViews(parent);
                showPwdDots();
                bindClickListeners();
                loadBackground();
            }
            // Every position from 0 to 2 sets childView; the view is added and returned as the
            // page key for isViewFromObject.
            container.addView(childView);
            return childView;
        }

        @Override
        public int getCount() {
            // Fixed at three pages: top room, keypad, bottom room.
            return 3;
        }

        /**
         * Pages are keyed by their own view, so identity comparison is enough.
         */
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }
    }


}
