/*
 * Shows a full-screen page for buying a guard for one target user, with two tabs, jianxi and
 * tianshi, each carrying its own intro text, header image and list of priced items. Once the views
 * and listeners are set up, initData requests the target user and the guard list. Both answers
 * arrive as EventBus events on the main thread and fill user, items and the two ShouHuType fields.
 * Tapping a tab swaps items to that type and records its key. Tapping an item marks it selected
 * and updates price and validity. The open button sends the selected item, the user id and the key
 * to ShouHuBuyManager.
 */
package com.bratetix.commonapp.module.shop.activity.shouhu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.shop.activity.shouhu.list.PositionClickListener;
import com.bratetix.commonapp.module.shop.activity.shouhu.list.ShouHuAdapter;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.shouhu.ShouHuItem;
import com.bratetix.commonapp.pojo.shouhu.ShouHuType;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.util.BitmapUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KaiShouHuActivity extends BaseTitleActivity {

    /**
     * Key sent with a purchase while the jianxi tab is chosen; selectJianxi copies it into
     * selectedKey.
     */
    private static String jianxiKey = "jianxi";

    /**
     * Counterpart of jianxiKey, copied into selectedKey by selectTianshi.
     */
    private static String tianshiKey = "tianshi";

    /**
     * Read from the intent only as the fallback for userNumber when the USERNUMBER extra is
     * missing or empty.
     */
    private String roomNumber;
    /**
     * Number of the target user; both requests and the user-result filter use it, and initData
     * closes the page when it is empty.
     */
    private String userNumber;

    private UserRemoteManager userInfoRequest;
    private ShouHuBuyManager shouHuRequest;

    private ImageView backButton;
    private ImageView topImage;
    private ImageView arrowButton;

    private TextView introText;
    private TextView jianxiTab;
    private TextView tianshiTab;

    private TextView openButton;
    private TextView priceText;
    private TextView userText;
    private TextView vipTimeText;

    private LinearLayout introLayout;
    private LinearLayout vipTimeLayout;

    private MyRecyclerView vipList;

    /**
     * Backing list shared with shouHuAdapter; it is created once in initList and then only cleared
     * and refilled in place, so the adapter keeps seeing the same list object.
     */
    private ArrayList<ShouHuItem> items;

    /**
     * Height of one grid row in pixels, from 55 dp, used to size vipList to whole rows.
     */
    private int itemHeight;

    private ShouHuAdapter shouHuAdapter;

    private Bitmap jianxiBitmap;
    private Bitmap tianshiBitmap;

    /**
     * Key of the tab last tapped, passed to buyGuard; onVipList does not set it, so it stays null
     * until selectJianxi or selectTianshi runs.
     */
    private String selectedKey;

    private ShouHuType jianxiType;

    private ShouHuType tianshiType;

    private int normalTextColor;
    private int selectedTextColor;

    private PositionClickListener itemClickListener;

    private User user;//目标用户

    /**
     * Starts true; setupView calls toggleIntro once, so the page opens in the false state.
     */
    private boolean collapsed = true;//标记介绍是否展开

    /**
     * Each call flips collapsed and sets arrow rotation and line limit together: true gives 0
     * degrees and 10 lines, false gives 180 degrees and 3 lines.
     */
    private void toggleIntro() {//点击切换介绍
        collapsed = !collapsed;
        if (collapsed) {
            arrowButton.setRotation(0);
            introText.setMaxLines(10);
        } else {
            arrowButton.setRotation(180);
            introText.setMaxLines(3);
        }
    }

    /**
     * Sets the validity row visible on every selection and fills the format string with
     * item.validity.
     */
    private void showValidity(ShouHuItem item) {
        vipTimeLayout.setVisibility(View.VISIBLE);
        vipTimeText.setText(String.format(getResources().getString(R.string.Shop_shouhu_time_format), item.validity));
    }

    /**
     * Creates the shared list and its adapter, routes item taps to selectItem and lays the list
     * out in two columns.
     */
    private void initList() {
        items = new ArrayList<>();
        shouHuAdapter = new ShouHuAdapter(this, items);
        shouHuAdapter.setPositionClickListener(getItemClickListener());
        vipList.setLayoutManager(new AutoMeasureGrideLayoutManager(this, 2));
        vipList.setAdapter(shouHuAdapter);

        itemHeight = DisplayUtil.dip2px(55, this);

    }

    /**
     * Returns without a request when there are no items or the target user has not arrived yet.
     * Otherwise it takes the first item flagged selected and buys it for user.id with selectedKey.
     */
    private void submitBuy() {
        if (ListUtil.isEmptyOrNull(items)) {
            return;
        }
        if (user == null) {
            return;
        }
        ShouHuItem selectItem = null;
        for (ShouHuItem item : items) {
            if (item.selected) {
                selectItem = item;
                break;
            }
        }
        // The manager is created on first use and shared with requestShouHuList.
        if (shouHuRequest == null) {
            shouHuRequest = new ShouHuBuyManager(getApplication());
        }
        shouHuRequest.buyGuard(this, user.id, selectItem.id, selectedKey);
    }

    /**
     * Creates one listener on first use and returns the same instance afterwards.
     */
    private PositionClickListener getItemClickListener() {
        if (itemClickListener == null) {
            itemClickListener = new PositionClickListener() {
                @Override
                public void onItemClick(int position) {
                    selectItem(position);
                }
            };
        }
        return itemClickListener;
    }

    private void requestUserInfo() {
        if (userInfoRequest == null) {
            userInfoRequest = new UserRemoteManager(getApplication());
        }
        userInfoRequest.loadUserByNumber(userNumber);
    }

    private void requestShouHuList() {
        if (shouHuRequest == null) {
            shouHuRequest = new ShouHuBuyManager(getApplication());
        }
        shouHuRequest.loadGuardList(userNumber);

    }

    /**
     * Clears every selected flag before setting the one at position, so at most one item stays
     * selected. It then refreshes validity, the whole adapter and the price text, which is the
     * price followed by the balance name from TxtCache. position must lie inside items.
     */
    private void selectItem(int position) {
        for (ShouHuItem item : items) {
            item.selected = false;
        }
        items.get(position).selected = true;
        showValidity(items.get(position));
        shouHuAdapter.notifyDataSetChanged();

        priceText.setText((items.get(position).price) + TxtCache.getCache(getApplication()).balance_name);
    }

    /**
     * Does nothing until onVipList has stored a jianxi type. The header bitmap is decoded on first
     * use and cached for later taps. The intro and items switch to the jianxi data, the first item
     * is preselected and jianxiKey is recorded.
     */
    private void selectJianxi() {
        if (jianxiType == null) {
            return;
        }
        if (jianxiBitmap == null) {
            jianxiBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.kaishouhu_jianxi);
        }
        topImage.setImageBitmap(jianxiBitmap);
        jianxiTab.setTextColor(selectedTextColor);
        tianshiTab.setTextColor(normalTextColor);
        introText.setText(jianxiType.intr);
        items.clear();
        items.addAll(jianxiType.data);
        if (!items.isEmpty()) {
            selectItem(0);
        }

        selectedKey = jianxiKey;

        // Sizes the list to whole rows of two: 5 items give ceil(5 / 2) = 3 rows, so 3 *
        // itemHeight; the 1f keeps the division from truncating 2.5 to 2.
        vipList.getLayoutParams().height = (int) (itemHeight * Math.ceil((items.size() * 1f / 2)));
    }

    /**
     * Called only after user has been set from a matching result, so user is not null here.
     */
    private void showTargetUser() {
        userText.setText(String.format(getResources().getString(R.string.Shop_shouhu_target_format), user.nickname));
    }

    /**
     * Mirror of selectJianxi for the tianshi type, with its own cached bitmap and key.
     */
    private void selectTianshi() {
        if (tianshiType == null) {
            return;
        }
        if (tianshiBitmap == null) {
            tianshiBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.kaishouhu_tianshi);
        }
        topImage.setImageBitmap(tianshiBitmap);
        jianxiTab.setTextColor(normalTextColor);
        tianshiTab.setTextColor(selectedTextColor);
        introText.setText(tianshiType.intr);
        items.clear();
        items.addAll(tianshiType.data);
        if (!items.isEmpty()) {
            selectItem(0);
        }
        selectedKey = tianshiKey;
        vipList.getLayoutParams().height = (int) (itemHeight * Math.ceil((items.size() * 1f / 2)));
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        // Issues a static user query on every start; the target user itself is requested once in
        // initData.
        UserRemoteManager.requestUserQuery();
    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kaishouhu_single);
    }

    @Override
    protected void initListener(Bundle savedInstanceState) {
        super.initListener(savedInstanceState);
        backButton.setOnClickListener(this);
        // Each of these views gets the listener only if the layout contains it.
        if (openButton != null) {
            openButton.setOnClickListener(this);
        }
        if (jianxiTab != null) {
            jianxiTab.setOnClickListener(this);
        }
        if (tianshiTab != null) {
            tianshiTab.setOnClickListener(this);
        }
        if (introLayout != null) {
            introLayout.setOnClickListener(this);
        }
        if (arrowButton != null) {
            arrowButton.setOnClickListener(this);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Nothing is requested and the page closes when no target number came from the intent,
        // either directly or through the room fallback.
        if (StringUtil.isEmptyOrNull(userNumber)) {
            finish();//没有目标用户的情况下，直接返回
            return;
        }
        // Both tab colors are read once here and reused by every tab switch.
        normalTextColor = getResources().getColor(R.color.shop_viptop_txt_no);
        selectedTextColor = getResources().getColor(R.color.shop_viptop_txt_on);
        requestUserInfo();
        initList();
        requestShouHuList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_jianxi://剑仙
                selectJianxi();
                break;
            case R.id.tqLL://特权介绍
                toggleIntro();
                break;
            case R.id.iv_arrow:
                toggleIntro();
                break;
            case R.id.tv_tianshi://天使
                selectTianshi();
                break;
            case R.id.tv_kaitong:
                submitBuy();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the subscriptions are live before the base class's
        // setup runs; onDestroy unregisters.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Recycles each cached header bitmap unless it was already recycled, then drops the
        // reference.
        if (jianxiBitmap != null) {
            if (!jianxiBitmap.isRecycled()) {
                jianxiBitmap.recycle();
            }
            jianxiBitmap = null;
        }

        if (tianshiBitmap != null) {
            if (!tianshiBitmap.isRecycled()) {
                tianshiBitmap.recycle();
            }
            tianshiBitmap = null;
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(OtherUserData data) {
        // Only a result whose usernumber matches the target is taken; results for other numbers
        // are ignored.
        if (userNumber.equals(data.usernumber)) {
            user = data.user;
            showTargetUser();
        }
    }

    /**
     * The list comes from tianshi first, then jianxi, then the plain shouhus list. When tianshi or
     * jianxi is present but empty, items stays empty. The first item is preselected when there is
     * one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipList(ShouHuBuyListData data) {
        // Both types are stored even when null, so a later tap on a missing tab does nothing. Tab
        // colors, header image, intro and selectedKey are not touched here; they change only when
        // a tab is tapped.
        tianshiType = data.tianshi;
        jianxiType = data.jianxi;
        items.clear();
        if (data.tianshi != null) {
            if (!ListUtil.isEmptyOrNull(data.tianshi.data)) {
                items.addAll(data.tianshi.data);
            }
        } else if (data.jianxi != null) {
            if (!ListUtil.isEmptyOrNull(data.jianxi.data)) {
                items.addAll(data.jianxi.data);
            }
        } else {
            items.addAll(data.shouhus);
        }
        if (!items.isEmpty()) {
            selectItem(0);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        topImage = findViewById(R.id.iv_top);
        introText = findViewById(R.id.tv_tqmsg);
        arrowButton = findViewById(R.id.iv_arrow);
        introLayout = findViewById(R.id.tqLL);
        jianxiTab = findViewById(R.id.tv_jianxi);
        tianshiTab = findViewById(R.id.tv_tianshi);

        openButton = findViewById(R.id.tv_kaitong);
        priceText = findViewById(R.id.tv_price);
        vipTimeLayout = findViewById(R.id.viptimeLL);
        vipTimeText = findViewById(R.id.tv_viptime);
        vipList = findViewById(R.id.rv_viplist);

        userText = (TextView) findViewById(R.id.tv_user);
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        roomNumber = intent.getStringExtra("ROOMNUMBER");
        userNumber = intent.getStringExtra("USERNUMBER");
        // With ROOMNUMBER "R" and no USERNUMBER extra, userNumber becomes "R".
        if (StringUtil.isEmptyOrNull(userNumber)) {
            userNumber = roomNumber;
        }
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);
        toggleIntro();
        // Header height is 34.6% of the screen width: a 1080-pixel-wide screen gives 373.68,
        // truncated to 373 px by the int cast.
        topImage.getLayoutParams().height = (int) (0.346f * DisplayUtil.getDisplayMetrics(this).widthPixels);
    }

}
