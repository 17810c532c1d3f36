/*
 * Runs the shop's purchase and props flows under Robolectric against a fake backend: recharge and
 * the pay chooser, VIP, nobility, mounts, pretty numbers, emoticon packs, renewing owned props,
 * daily sign-in, rankings and pinned videos. Tests register canned JSON per path and reach a
 * screen through the WalletScreens helpers, following each started intent into the next screen.
 * They check the query parameters sent, toasts and view state, waiting because answers come off
 * the main thread. openShopTab and chooseRechargePackage hold the shared steps to a shop tab and
 * to the pay chooser. setUp starts a backend, runs the host's started services and saves a
 * signed-in user.
 */
package com.bratetix.commonapp.module.shop;

import static com.bratetix.commonapp.testsupport.WalletScreens.follow;
import static com.bratetix.commonapp.testsupport.WalletScreens.openMeFunction;
import static com.bratetix.commonapp.testsupport.WalletScreens.page;
import static com.bratetix.commonapp.testsupport.WalletScreens.tap;
import static com.bratetix.commonapp.testsupport.WalletScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.lequan_adv.videotop.buy.VideoTopBuyActivity;
import com.bratetix.commonapp.module.main.MainActivity;
import com.bratetix.commonapp.module.personalfunc.balance.fragment.DiamondChargeFragment;
import com.bratetix.commonapp.module.personalfunc.mydaoju.DaoJuTipActivity;
import com.bratetix.commonapp.module.personalfunc.mydaoju.MyDaoJuActivity;
import com.bratetix.commonapp.module.personalfunc.mydaoju.fragment.MyGuiZuFragment;
import com.bratetix.commonapp.module.personalfunc.mydaoju.fragment.MyLiangHaoFragment;
import com.bratetix.commonapp.module.personalfunc.mydaoju.fragment.MyHorseFragment;
import com.bratetix.commonapp.module.shop.activity.ShopSingleActivity;
import com.bratetix.commonapp.module.shop.activity.emoticon.BuyEmoticonActivity;
import com.bratetix.commonapp.module.shop.activity.shouhu.KaiShouHuHalfActivity;
import com.bratetix.commonapp.module.shop.fragment.emoticon.EmoticonFragment;
import com.bratetix.commonapp.module.shop.fragment.guizu.GuiZuFragment;
import com.bratetix.commonapp.module.shop.fragment.lianghao.LiangHaoListFragment;
import com.bratetix.commonapp.module.shop.fragment.lianghao.buy.BuyLiangHaoActivity;
import com.bratetix.commonapp.module.shop.fragment.vip.VipFragment;
import com.bratetix.commonapp.module.shop.fragment.vip.buy.BuyVipActivity;
import com.bratetix.commonapp.module.shop.fragment.zuojia.buy.BuyZuoJiaActivity;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.testsupport.Backend;
import com.bratetix.commonapp.testsupport.Host;
import com.bratetix.commonapp.testsupport.ScreenText;
import com.bratetix.commonapp.testsupport.Shown;
import com.bratetix.commonapp.testsupport.SignedInUser;
import com.bratetix.commonapp.testsupport.Wait;
import com.bratetix.commonapp.widget.activity.pay.PayChooseActivity;
import com.bratetix.commonapp.zuojia.list.ZuoJiaListFragment;
import com.bratetix.commonbase.event.GooglePayResultData;
import com.bratetix.lsp.alipay.AliPayActivity;

import lib.pulllayout.PullLayout;

import org.greenrobot.eventbus.EventBus;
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


import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        Host.runStartedServices();
        SignedInUser.save();
    }

    @After
    public void tearDown() throws Exception {
        Host.tearDown();
        backend.stop();
    }

    /** Opens the shop from the Me page ("propmall") and shows the tab whose name is given. */
    private ShopSingleActivity openShopTab(int tabName) throws Exception {
        // propmall is the Me entry that opens the shop; the cast fails if a different screen
        // opens.
        ShopSingleActivity shop = (ShopSingleActivity) openMeFunction("propmall");
        // tabName is a string resource id, turned into the text the tab shows.
        String name = RuntimeEnvironment.getApplication().getString(tabName);
        // Four tabs fit the strip; it scrolls to show the others.
        RecyclerView tabs = (RecyclerView) ((ViewGroup) shop.findViewById(R.id.shopTopView)).getChildAt(0);
        // Waits for the strip to bind its first tabs before checking which names are shown.
        Wait.until(() -> tabs.getChildCount() > 0);
        if (!ScreenText.shows(shop, name)) {
            // Scrolls once, to the last tab, so a tab shown either at the start or at the end of
            // the strip can be found.
            tabs.scrollToPosition(tabs.getAdapter().getItemCount() - 1);
        }
        Wait.until(() -> ScreenText.shows(shop, name));
        // Taps the tab by its text rather than its index, so the test follows the shown order.
        tap(ScreenText.find(shop, name));
        return shop;
    }

    /** Opens recharge from the Me page and pays for the first package; returns the pay chooser it opens. */
    private Activity chooseRechargePackage(boolean checkTerms) throws Exception {
        // account opens the balance (recharge) screen.
        Activity balance = openMeFunction("account");
        // The first package is chosen at first; its price shows beside the pay button.
        TextView price = balance.findViewById(R.id.tv_price);
        // Waits for 30, the first package's balance; both callers reply with 30 as their first
        // package.
        Wait.until(() -> price.getText().toString().contains("30"));
        // The recharge page asks to agree to its terms first.
        View page = (View) balance.findViewById(R.id.tv_pay_txt).getParent();
        // The lookups go through the page holding the pay text, the terms toggle and the pay
        // button; with checkTerms, paying before agreeing is tried first and must only show the
        // agree tip and start nothing.
        if (checkTerms) {
            page.findViewById(R.id.tv_pay_txt).performClick();
            assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.balance_clause_agree_tip)));
            assertNull(shadowOf(balance).peekNextStartedActivity());
        }
        // Toggles the terms on and pays; the screen started must be the pay chooser.
        page.findViewById(R.id.iv_clause_status).performClick();
        page.findViewById(R.id.tv_pay_txt).performClick();
        Activity chooser = follow(balance);
        assertEquals(PayChooseActivity.class, chooser.getClass());
        return chooser;
    }

    /** Recharge: the chosen package goes to Alipay through the pay chooser; Alipay answers unpaid. */
    @Test
    public void rechargeSendsTheChosenPackageToAlipayWhichAnswersUnpaid() throws Exception {
        // Two packages, 30 for 300 and 60 for 600; the Alipay order answer gives order o1 and its
        // pay string.
        backend.reply("v7/chargelist", "{\"api_code\":\"200\",\"androidalitype\":\"sdk\",\"data\":[{\"balance\":\"30\",\"balanceget\":\"300\"},{\"balance\":\"60\",\"balanceget\":\"600\"}]}")
                .reply("v7/charge/zfb/android", "{\"api_code\":\"200\",\"orderid\":\"o1\",\"paystring\":\"order=o1\"}");
        Activity chooser = chooseRechargePackage(true);
        chooser.findViewById(R.id.aliRL).performClick();
        RecordedRequest charge = backend.await("v7/charge/zfb/android");
        // 30 is the balance of the first package, which is chosen at first.
        assertEquals("30", charge.getRequestUrl().queryParameter("amount"));
        // The chooser has already tried Google billing, whose unpaid toast reads the same: Alipay's answer is the next toast.
        int toasts = ShadowToast.shownToastCount();
        Activity alipay = follow(chooser);
        assertEquals(AliPayActivity.class, alipay.getClass());
        String unpaid = RuntimeEnvironment.getApplication().getString(R.string.lsp_pay_failure);
        // Waits for a toast after the count taken above, then checks that this latest one is the
        // unpaid text.
        Wait.until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(unpaid, ShadowToast.getTextOfLatestToast());
        // The Alipay screen closes itself after the unpaid answer.
        assertTrue(alipay.isFinishing());
    }

    /** Recharge: the recharge screen is titled with the balance's name, as the config loaded at start names it. */
    @Test
    public void rechargeScreenIsTitledWithTheBalanceName() throws Exception {
        // Stores '星币' as the balance name in the text cache before the screen opens; the title
        // must show it after the '我的' prefix.
        TxtCache names = TxtCache.getCache(RuntimeEnvironment.getApplication());
        names.setBalance_name("星币");
        TxtCache.saveCache(RuntimeEnvironment.getApplication(), names);
        Activity balance = openMeFunction("account");
        assertTrue(ScreenText.shows(balance, "我的星币"));
    }

    /** Recharge shows its packages and the pay button; a second package chosen is the one paid for. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void rechargeShowsThePackagesAndPaysForTheSecondOneChosen() throws Exception {
        // The 360x640 dp qualifier gives a phone-sized screen, so the shown checks below measure a
        // real layout; the answers are the same two packages as above.
        backend.reply("v7/chargelist", "{\"api_code\":\"200\",\"androidalitype\":\"sdk\",\"data\":[{\"balance\":\"30\",\"balanceget\":\"300\"},{\"balance\":\"60\",\"balanceget\":\"600\"}]}")
                .reply("v7/charge/zfb/android", "{\"api_code\":\"200\",\"orderid\":\"o1\",\"paystring\":\"order=o1\"}");
        Activity balance = openMeFunction("account");
        View page = (View) balance.findViewById(R.id.tv_pay_txt).getParent();
        RecyclerView packages = page.findViewById(R.id.rv_list);
        // Waits until the second package has a bound row, which also means the list answer
        // arrived.
        Wait.until(() -> packages.findViewHolderForAdapterPosition(1) != null);
        View second = packages.findViewHolderForAdapterPosition(1).itemView;
        // Both package rows and the pay button must be shown on this screen size.
        Shown.assertShown(packages.findViewHolderForAdapterPosition(0).itemView, second, page.findViewById(R.id.tv_pay_txt));
        // Choosing the second row makes its 60 the amount once the terms are agreed and pay is
        // tapped.
        tap(second);
        page.findViewById(R.id.iv_clause_status).performClick();
        page.findViewById(R.id.tv_pay_txt).performClick();
        Activity chooser = follow(balance);
        chooser.findViewById(R.id.aliRL).performClick();
        assertEquals("60", backend.await("v7/charge/zfb/android").getRequestUrl().queryParameter("amount"));
    }

    /** Recharge: the pay type tapped on the recharge screen opens the pay type dialog. */
    @Test
    public void payTypeTappedOnTheRechargeScreenOpensThePayTypeDialog() throws Exception {
        Activity balance = openMeFunction("account");
        // Only opens the dialog, so no answer needs registering.
        balance.findViewById(R.id.payTypeView).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Recharge diamonds: the diamond page lists the diamond packages; a tapped one goes to the pay chooser. */
    @Test
    public void diamondPageListsItsPackagesAndPaysForATappedOne() throws Exception {
        // One package; the diamond page asks chargelist with type diamondmoney and shows 300, the
        // amount got.
        backend.reply("v7/chargelist", "{\"api_code\":\"200\",\"androidalitype\":\"sdk\",\"data\":[{\"balance\":\"30\",\"balanceget\":\"300\"}]}");
        FragmentActivity balance = (FragmentActivity) openMeFunction("account");
        View diamonds = page(balance, DiamondChargeFragment.class);
        // anyMatch picks the diamond request out of every chargelist request recorded.
        Wait.until(() -> backend.requests("v7/chargelist").stream().anyMatch(r -> "diamondmoney".equals(r.getRequestUrl().queryParameter("type"))));
        Wait.until(() -> ScreenText.find(diamonds.findViewById(R.id.rv_list), "300") != null);
        // Row 0 is the only package; tapping it starts the pay chooser directly.
        tapRow(diamonds.findViewById(R.id.rv_list), 0);
        Activity chooser = follow(balance);
        assertEquals(PayChooseActivity.class, chooser.getClass());
    }

    /** Buy VIP: the shop's VIP page lists the packages by type; the chosen one is bought with the balance for the user's own number. */
    @Test
    public void vipIsBoughtForTheUsersOwnNumber() throws Exception {
        // Three VIP types and one package, 11, of type 1 at 300; the buy path ends with the
        // package id.
        backend.reply("v7/vip/list", "{\"api_code\":\"200\",\"type\":[{\"id\":\"1\",\"intr\":\"Gold\"},{\"id\":\"2\",\"intr\":\"Purple\"},{\"id\":\"3\",\"intr\":\"Black\"}],"
                + "\"data\":[{\"id\":\"11\",\"typeid\":\"1\",\"name\":\"Gold month\",\"price\":\"300\",\"aging\":\"1\",\"aging_unit\":\"月\"}]}")
                .reply("v7/vip/buy/11", "{\"api_code\":\"200\"}");
        ShopSingleActivity shop = openShopTab(R.string.flav_shop_tab_vip);
        View vip = page(shop, VipFragment.class);
        TextView price = vip.findViewById(R.id.tv_price);
        // startsWith, as the price label may carry more text after 300.
        Wait.until(() -> price.getText().toString().startsWith("300"));
        vip.findViewById(R.id.tv_kaitong).performClick();
        Activity buy = follow(shop);
        assertEquals(BuyVipActivity.class, buy.getClass());
        // The buy page fills in the signed-in user's own number.
        assertEquals(SignedInUser.USERNUMBER, ((TextView) buy.findViewById(R.id.et_usernumber)).getText().toString());
        buy.findViewById(R.id.tv_submit).performClick();
        RecordedRequest request = backend.await("v7/vip/buy/11");
        // bb_id carries the number the VIP is bought for.
        assertEquals(SignedInUser.USERNUMBER, request.getRequestUrl().queryParameter("bb_id"));
        String bought = RuntimeEnvironment.getApplication().getString(R.string.shop_buy_success_tip);
        Wait.until(() -> ShadowToast.showedToast(bought));
        // A 200 answer shows the success tip and closes the buy page.
        assertTrue(buy.isFinishing());
    }

    /** Buy nobility with coins: the shop's nobility page sends the chosen rank to the server and shows its answer. */
    @Test
    public void nobilityBoughtWithCoinsAsksTheServerAndShowsItsAnswer() throws Exception {
        // One rank, id 5, bought with coins (jinbi): 1000 for the first month, 800 to renew; the
        // buy answer's api_msg is the toast expected.
        backend.reply("v7/guizhulist", "{\"api_code\":\"200\",\"data\":[{\"id\":\"5\",\"level\":\"1\",\"buy_type\":\"jinbi\",\"shouyue\":\"1000\",\"xufei\":\"800\",\"intr\":\"Knight\"}]}")
                .reply("ajax/buy_guizhu.php", "{\"api_code\":\"200\",\"api_msg\":\"You are a knight now\"}");
        ShopSingleActivity shop = openShopTab(R.string.flav_shop_tab_guizu);
        View guizu = page(shop, GuiZuFragment.class);
        TextView price = guizu.findViewById(R.id.tv_shouyue);
        Wait.until(() -> "1000".equals(price.getText().toString()));
        // With coins the open button asks the server directly; no other screen is followed.
        guizu.findViewById(R.id.tv_kaitong).performClick();
        RecordedRequest request = backend.await("ajax/buy_guizhu.php");
        assertEquals("5", request.getRequestUrl().queryParameter("id"));
        Wait.until(() -> ShadowToast.showedToast("You are a knight now"));
    }

    /** Buy a mount: a tap on a mount in the shop opens its buy page, which buys it for the user's own number. */
    @Test
    public void mountTappedInTheShopIsBoughtForTheUsersOwnNumber() throws Exception {
        // One car group holding one mount, id 21, at 500 for 30 days; the buy path ends with its
        // id.
        backend.reply("v7/horse/list", "{\"api_code\":\"200\",\"data\":[{\"name\":\"Cars\",\"type\":\"car\",\"horses\":[{\"id\":\"21\",\"name\":\"Red car\",\"price\":\"500\",\"aging\":\"30\",\"aging_unit\":\"天\",\"buy_type\":\"jinbi\"}]}]}")
                .reply("v7/horse/buy/21", "{\"api_code\":\"200\"}");
        ShopSingleActivity shop = openShopTab(R.string.flav_shop_tab_zuojia);
        View mounts = page(shop, ZuoJiaListFragment.class);
        Wait.until(() -> ScreenText.find(mounts, "Red car") != null);
        tap(ScreenText.find(mounts, "Red car"));
        Activity buy = follow(shop);
        assertEquals(BuyZuoJiaActivity.class, buy.getClass());
        // The page fills in the buyer (the user) once it has loaded.
        Wait.until(() -> ScreenText.shows(buy, SignedInUser.NICKNAME));
        buy.findViewById(R.id.tv_submit).performClick();
        RecordedRequest request = backend.await("v7/horse/buy/21");
        // bb_id is the signed-in user's number, the buyer filled in above.
        assertEquals(SignedInUser.USERNUMBER, request.getRequestUrl().queryParameter("bb_id"));
        String bought = RuntimeEnvironment.getApplication().getString(R.string.shop_buy_success_tip);
        Wait.until(() -> ShadowToast.showedToast(bought));
    }

    /** Buy a pretty number: the shop lists the numbers; a tapped one is bought for the user's own number. */
    @Test
    public void prettyNumberTappedInTheShopIsBought() throws Exception {
        // One number, 888888; its buy path ends with the number itself.
        backend.reply("v7/haoma/list", "{\"api_code\":\"200\",\"data\":[{\"haoma\":\"888888\",\"price\":\"900\",\"aging\":\"1\",\"aging_unit\":\"月\",\"buy_type\":\"jinbi\"}]}")
                .reply("v7/haoma/buy/888888", "{\"api_code\":\"200\"}");
        ShopSingleActivity shop = openShopTab(R.string.flav_shop_tab_lianghao);
        View numbers = page(shop, LiangHaoListFragment.class);
        Wait.until(() -> ScreenText.find(numbers, "888888") != null);
        tap(ScreenText.find(numbers, "888888"));
        Activity buy = follow(shop);
        assertEquals(BuyLiangHaoActivity.class, buy.getClass());
        // Submits without changing the number, so the user's own number is sent.
        buy.findViewById(R.id.tv_submit).performClick();
        RecordedRequest request = backend.await("v7/haoma/buy/888888");
        assertEquals(SignedInUser.USERNUMBER, request.getRequestUrl().queryParameter("bb_id"));
        String bought = RuntimeEnvironment.getApplication().getString(R.string.shop_buy_success_tip);
        Wait.until(() -> ShadowToast.showedToast(bought));
    }

    /** Pulling the pretty-number list down loads it again from the first page. */
    @Test
    public void prettyNumberListPulledDownReloadsTheFirstPage() throws Exception {
        StringBuilder numbers = new StringBuilder();
        // 102 numbers, 800000 to 800101, all at the same price.
        for (int i = 0; i < 102; i++) {
            numbers.append(i == 0 ? "" : ",").append("{\"haoma\":\"").append(800000 + i).append("\",\"price\":\"900\",\"buy_type\":\"jinbi\"}");
        }
        backend.reply("v7/haoma/list", "{\"api_code\":\"200\",\"data\":[" + numbers + "]}");
        ShopSingleActivity shop = openShopTab(R.string.flav_shop_tab_lianghao);
        View list = page(shop, LiangHaoListFragment.class);
        Wait.until(() -> ScreenText.find(list, "800000") != null);
        // Lets any load still running end, so the count below takes in every request made before
        // the refresh.
        Wait.untilHttpCallsEnd();
        int asked = backend.requests("v7/haoma/list").size();
        ((PullLayout) list.findViewById(R.id.pullView)).autoRefresh();
        // After autoRefresh starts the pull-down refresh without a drag, waits for a request
        // beyond those counted.
        Wait.until(() -> backend.requests("v7/haoma/list").size() > asked);
        // The first request after the count is the refresh, and it asks for page 0.
        assertEquals("0", backend.requests("v7/haoma/list").get(asked).getRequestUrl().queryParameter("page"));
    }

    /** Buy an emoticon pack: the shop lists the packs; Buy on one buys it for the user's own number and the list is asked for again. */
    @Test
    public void emoticonPackIsBoughtFromTheShopList() throws Exception {
        // One pack, id 41, not yet bought (is_buy 0).
        backend.reply("v7/emoticon/shopList", "{\"api_code\":\"200\",\"data\":[{\"id\":\"41\",\"name\":\"Cats\",\"title\":\"Cute cats\",\"price\":\"50\",\"is_buy\":\"0\"}]}")
                .reply("v7/emoticon/buy", "{\"api_code\":\"200\"}");
        ShopSingleActivity shop = openShopTab(R.string.flav_shop_tab_emoticon);
        View packs = page(shop, EmoticonFragment.class);
        // Waits for the pack row; the name's grandparent, used next, is the row holding its Buy
        // button.
        Wait.until(() -> ScreenText.find(packs, "Cats") != null);
        ((View) ScreenText.find(packs, "Cats").getParent().getParent()).findViewById(R.id.tv_buy).performClick();
        Activity buy = follow(shop);
        assertEquals(BuyEmoticonActivity.class, buy.getClass());
        // Waits until the page shows the user's nickname before submitting.
        Wait.until(() -> ScreenText.shows(buy, SignedInUser.NICKNAME));
        buy.findViewById(R.id.tv_submit).performClick();
        RecordedRequest request = backend.await("v7/emoticon/buy");
        // giftid is the pack id, and tousernumber is the user's own number.
        assertEquals("41", request.getRequestUrl().queryParameter("giftid"));
        assertEquals(SignedInUser.USERNUMBER, request.getRequestUrl().queryParameter("tousernumber"));
        String bought = RuntimeEnvironment.getApplication().getString(R.string.shop_buy_success_tip);
        Wait.until(() -> ShadowToast.showedToast(bought));
        assertTrue(buy.isFinishing());
        // A second shopList request shows the list was asked for again after the buy.
        Wait.until(() -> backend.requests("v7/emoticon/shopList").size() >= 2);
    }

    /** My props: the props page shows the number in use and its end date; renewing it asks the server and reloads the numbers. */
    @Test
    public void propsPageRenewsTheNumberInUse() throws Exception {
        // One number, row id 31, in use (active 1) and ending 2030-01-02; the renew path ends with
        // that row id.
        backend.reply("v7/users/haoma", "{\"api_code\":\"200\",\"data\":[{\"id\":\"31\",\"active\":1,\"expiration\":\"2030-01-02 00:00:00\",\"haoma_info\":{\"haoma\":\"666666\"}}]}")
                .reply("v7/haoma/renew/31", "{\"api_code\":\"200\",\"api_msg\":\"Renewed\"}");
        FragmentActivity props = (FragmentActivity) openMeFunction("prop");
        assertEquals(MyDaoJuActivity.class, props.getClass());
        View numbers = page(props, MyLiangHaoFragment.class);
        Wait.until(() -> ScreenText.find(numbers, "666666") != null);
        // The end date is shown by its day part.
        assertNotNull(ScreenText.find(numbers, "2030-01-02"));
        numbers.findViewById(R.id.btn_my_lh_renew).performClick();
        // The renew button asks first, and tv_yes confirms.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_yes).performClick();
        backend.await("v7/haoma/renew/31");
        Wait.until(() -> ShadowToast.showedToast("Renewed"));
        // The number list is asked for again after the renewal.
        Wait.until(() -> backend.requests("v7/users/haoma").size() >= 2);
    }

    /** My props: the nobility page's hide switch saves every toggle, the second as well as the first. */
    @Test
    public void hideSwitchSavesEveryToggle() throws Exception {
        // The same answer serves both toggles.
        backend.reply("v7/yinshen_set", "{\"api_code\":\"200\"}");
        FragmentActivity props = (FragmentActivity) openMeFunction("prop");
        View nobility = page(props, MyGuiZuFragment.class);
        nobility.findViewById(R.id.sb_hide).performClick();
        backend.await("v7/yinshen_set");
        // The first save is awaited and every call allowed to end before the second tap, so the
        // two requests are recorded in order.
        Wait.untilHttpCallsEnd();
        nobility.findViewById(R.id.sb_hide).performClick();
        Wait.until(() -> backend.requests("v7/yinshen_set").size() == 2);
        // The first tap turns hiding on (yinshen 1), the second turns it back off (0).
        assertEquals("1", backend.requests("v7/yinshen_set").get(0).getRequestUrl().queryParameter("yinshen"));
        assertEquals("0", backend.requests("v7/yinshen_set").get(1).getRequestUrl().queryParameter("yinshen"));
    }

    /** Props running out: the main screen has AppService check the props; a number ending within 3 days brings the tip, whose renew button opens my props. */
    @Test
    public void numberEndingSoonBringsTheTipOnTheMainScreen() throws Exception {
        // Now plus 2 × 86400000 ms (two days), in the same pattern as the expiration field, so the
        // number ends inside the 3-day window.
        String inTwoDays = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 2 * 86400000L));
        backend.reply("v7/users/haoma", "{\"api_code\":\"200\",\"data\":[{\"id\":\"31\",\"active\":1,\"expiration\":\"" + inTwoDays + "\",\"haoma_info\":{\"haoma\":\"666666\"}}]}");
        // MainActivity starts the home screen, which starts the tip; follow walks each step.
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity home = follow(launcher);
        Activity tip = follow(home);
        assertEquals(DaoJuTipActivity.class, tip.getClass());
        tip.findViewById(R.id.tv_xufei).performClick();
        // The renew button opens my props and closes the tip.
        assertEquals(MyDaoJuActivity.class.getName(), shadowOf(tip).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tip.isFinishing());
    }

    /** Daily sign-in (Me "signin"): the screen's Sign-in button shows and signs in; then it reads signed. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void dailySignInButtonSignsIn() throws Exception {
        // The see-signin answer lists no sign-in times; the signin answer lists one, now in Unix
        // seconds (milliseconds divided by 1000).
        backend.reply("v7/see-signin", "{\"api_code\":\"200\",\"message\":\"Sign in daily\",\"usersign_time\":[]}")
                .reply("v7/signin", "{\"api_code\":\"200\",\"message\":\"Signed\",\"usersign_time\":[" + System.currentTimeMillis() / 1000 + "]}");
        Activity sign = openMeFunction("signin");
        Wait.until(() -> ScreenText.shows(sign, "Sign in daily"));
        TextView button = sign.findViewById(R.id.tv_status);
        Shown.assertShown(button);
        tap(button);
        backend.await("v7/signin");
        // Once the answer is handled, the button reads the Sign_txt_9 text.
        Wait.until(() -> sign.getString(R.string.Sign_txt_9).equals(button.getText().toString()));
    }

    /** The rankings show their users: the first three in the top row, the fourth in a row of its own. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void rankingRowsShowTheirUsersNames() throws Exception {
        // One entry reused four times with only the nickname changed, so the rows differ only by
        // name.
        String ann = "{\"receiver\":{\"id\":\"30001\",\"nickname\":\"Ann\"},\"total\":\"999\"}";
        backend.reply("v7/rankinglist/plateformreceive", "{\"api_code\":\"200\",\"data\":[" + ann + "," + ann.replace("Ann", "Bea") + "," + ann.replace("Ann", "Cat") + "," + ann.replace("Ann", "Dot") + "]}");
        // A bare Activity is the starting point; the registry starts the ranking screen from it,
        // and follow returns that screen.
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityRegistry.createActivity("RANKLISTACTIVITY").start(me, null);
        Activity ranks = follow(me);
        Wait.until(() -> ScreenText.shows(ranks, "Dot"));
        // Ann, in the top row, and Dot, in the row after it, must both be shown.
        Shown.assertShown(ScreenText.find(ranks, "Ann"), ScreenText.find(ranks, "Dot"));
    }

    /** Me "videotop" lists my videos, pinned and not; the buy button of a row opens the pin buy page for its video. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void pinVideoListShowsTheVideosAndOpensTheBuyPage() throws Exception {
        // Two posts: 501 is pinned (is_top 1) and 502 is not.
        backend.reply("v7/post/mylist", "{\"api_code\":\"200\",\"data\":[{\"id\":\"501\",\"content\":\"Sunny day\",\"is_top\":\"1\",\"imgs\":[\"a.jpg\"]},"
                + "{\"id\":\"502\",\"content\":\"Rainy day\",\"is_top\":\"0\",\"imgs\":[\"b.jpg\"]}]}");
        Activity videos = openMeFunction("videotop");
        Wait.until(() -> ScreenText.shows(videos, "Rainy day"));
        TextView rainy = ScreenText.find(videos, "Rainy day");
        Shown.assertShown(ScreenText.find(videos, "Sunny day"), rainy);
        // The buy button is looked up inside the Rainy day row, so it belongs to post 502.
        tap(((View) rainy.getParent()).findViewById(R.id.tv_buy));
        Activity buy = follow(videos);
        assertEquals(VideoTopBuyActivity.class, buy.getClass());
        // The buy page gets the chosen post as a DynamicItem under the DYNAMIC extra.
        assertEquals("502", ((DynamicItem) buy.getIntent().getSerializableExtra("DYNAMIC")).id);
    }

    // Rules and error paths the purchase jobs rest on.

    /** Google billing answers unpaid, so the chooser stays open; a purchase the billing reports is verified with the server. */
    @Test
    public void googleBillingUnpaidKeepsTheChooserAndAReportedPurchaseIsVerified() throws Exception {
        // No androidalitype here; the googlepay reply answers the verification request.
        backend.reply("v7/chargelist", "{\"api_code\":\"200\",\"data\":[{\"balance\":\"30\",\"balanceget\":\"300\"}]}")
                .reply("apis/googlepay/index.php", "{\"api_code\":\"200\"}");
        Activity chooser = chooseRechargePackage(false);
        chooser.findViewById(R.id.googleRL).performClick();
        // The billing's unpaid answer shows the failure toast, and no verification is sent.
        Wait.until(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.google_pay_failure)));
        assertTrue(backend.requests("apis/googlepay/index.php").isEmpty());

        // A purchase posted on the default EventBus in the shape billing reports: sku pay_30, the
        // app's own package name and token1.
        GooglePayResultData purchase = new GooglePayResultData();
        purchase.skuId = "pay_30";
        purchase.packageName = RuntimeEnvironment.getApplication().getPackageName();
        purchase.purchaseToken = "token1";
        EventBus.getDefault().post(purchase);
        // The posted purchase leads to a verification request carrying its skuId and
        // purchaseToken.
        RecordedRequest verify = backend.await("apis/googlepay/index.php");
        assertEquals("pay_30", verify.getRequestUrl().queryParameter("skuId"));
        assertEquals("token1", verify.getRequestUrl().queryParameter("purchaseToken"));
    }

    /** A VIP purchase the server refuses shows its reason and leaves the buy page open. */
    @Test
    public void vipPurchaseRefusedShowsTheReasonAndStaysOpen() throws Exception {
        // The buy answer is code 400, with the reason as api_msg.
        backend.reply("v7/vip/list", "{\"api_code\":\"200\",\"type\":[{\"id\":\"1\"},{\"id\":\"2\"},{\"id\":\"3\"}],"
                + "\"data\":[{\"id\":\"11\",\"typeid\":\"1\",\"name\":\"Gold month\",\"price\":\"300\",\"aging_unit\":\"月\"}]}")
                .reply("v7/vip/buy/11", "{\"api_code\":\"400\",\"api_msg\":\"Balance too low\"}");
        ShopSingleActivity shop = openShopTab(R.string.flav_shop_tab_vip);
        View vip = page(shop, VipFragment.class);
        TextView price = vip.findViewById(R.id.tv_price);
        Wait.until(() -> price.getText().toString().startsWith("300"));
        vip.findViewById(R.id.tv_kaitong).performClick();
        Activity buy = follow(shop);
        buy.findViewById(R.id.tv_submit).performClick();
        Wait.until(() -> ShadowToast.showedToast("Balance too low"));
        assertTrue(!buy.isFinishing());
    }

    /** A number edited after another user was looked up is not bought for until it is looked up again. */
    @Test
    public void vipIsNotBoughtForANumberEditedAfterTheLookup() throws Exception {
        // The lookup answers only for 50001, naming the user Bob.
        backend.reply("v7/vip/list", "{\"api_code\":\"200\",\"type\":[{\"id\":\"1\"},{\"id\":\"2\"},{\"id\":\"3\"}],"
                + "\"data\":[{\"id\":\"11\",\"typeid\":\"1\",\"name\":\"Gold month\",\"price\":\"300\",\"aging_unit\":\"月\"}]}")
                .reply("v7/users/detail/50001", "{\"api_code\":\"200\",\"id\":\"30002\",\"nickname\":\"Bob\",\"haoma\":\"50001\"}")
                .reply("v7/vip/buy/11", "{\"api_code\":\"200\"}");
        ShopSingleActivity shop = openShopTab(R.string.flav_shop_tab_vip);
        View vip = page(shop, VipFragment.class);
        TextView price = vip.findViewById(R.id.tv_price);
        Wait.until(() -> price.getText().toString().startsWith("300"));
        vip.findViewById(R.id.tv_kaitong).performClick();
        Activity buy = follow(shop);
        // The number is typed and looked up through otherLL and otherokLL, the path the lookup
        // answer is registered for.
        buy.findViewById(R.id.otherLL).performClick();
        TextView number = buy.findViewById(R.id.et_usernumber);
        number.setText("50001");
        buy.findViewById(R.id.otherokLL).performClick();
        Wait.until(() -> ScreenText.shows(buy, "Bob"));
        // The field then changes to 50002 without a new lookup, so the looked-up user no longer
        // matches it.
        number.setText("50002");
        buy.findViewById(R.id.tv_submit).performClick();
        // Every call is allowed to end before checking that no buy was sent.
        Wait.untilHttpCallsEnd();
        assertTrue(backend.requests("v7/vip/buy/11").isEmpty());
    }

    /** An emoticon pack is not bought for a number edited after another user was looked up. */
    @Test
    public void emoticonPackIsNotBoughtForANumberEditedAfterTheLookup() throws Exception {
        backend.reply("v7/emoticon/shopList", "{\"api_code\":\"200\",\"data\":[{\"id\":\"41\",\"name\":\"Cats\",\"title\":\"Cute cats\",\"price\":\"50\",\"is_buy\":\"0\"}]}")
                .reply("v7/users/detail/50001", "{\"api_code\":\"200\",\"id\":\"30002\",\"nickname\":\"Bob\",\"haoma\":\"50001\"}")
                .reply("v7/emoticon/buy", "{\"api_code\":\"200\"}");
        ShopSingleActivity shop = openShopTab(R.string.flav_shop_tab_emoticon);
        View packs = page(shop, EmoticonFragment.class);
        Wait.until(() -> ScreenText.find(packs, "Cats") != null);
        ((View) ScreenText.find(packs, "Cats").getParent().getParent()).findViewById(R.id.tv_buy).performClick();
        Activity buy = follow(shop);
        buy.findViewById(R.id.otherLL).performClick();
        TextView number = buy.findViewById(R.id.et_usernumber);
        number.setText("50001");
        buy.findViewById(R.id.otherokLL).performClick();
        Wait.until(() -> ScreenText.shows(buy, "Bob"));
        // Same steps as the VIP case: the edited number must stop the pack buy as well.
        number.setText("50002");
        buy.findViewById(R.id.tv_submit).performClick();
        Wait.untilHttpCallsEnd();
        assertTrue(backend.requests("v7/emoticon/buy").isEmpty());
    }

    /** Nobility sold for money goes to the pay chooser; while paying is switched off the shop shows why instead. */
    @Test
    public void nobilityForMoneyGoesToThePayChooserUnlessPayingIsOff() throws Exception {
        // Rank 6 sold for money at 68 for the first month; a non-empty pay_manual in the price
        // cache makes the shop show that text in a dialog.
        backend.reply("v7/guizhulist", "{\"api_code\":\"200\",\"androidalitype\":\"sdk\",\"data\":[{\"id\":\"6\",\"level\":\"2\",\"buy_type\":\"money\",\"shouyue\":\"68\",\"xufei\":\"50\"}]}");
        PriceCache prices = PriceCache.getCache(RuntimeEnvironment.getApplication());
        prices.pay_manual = "Ask support to pay";
        PriceCache.saveCache(RuntimeEnvironment.getApplication(), prices);
        ShopSingleActivity shop = openShopTab(R.string.flav_shop_tab_guizu);
        View guizu = page(shop, GuiZuFragment.class);
        TextView price = guizu.findViewById(R.id.tv_shouyue);
        Wait.until(() -> "68".equals(price.getText().toString()));
        guizu.findViewById(R.id.tv_kaitong).performClick();
        // Waits for a dialog showing the pay_manual text; no screen may have started.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ScreenText.find(ShadowDialog.getLatestDialog(), "Ask support to pay") != null);
        assertNull(shadowOf(shop).peekNextStartedActivity());

        // With pay_manual empty the normal path runs: the pay chooser, then Alipay with 68.
        prices.pay_manual = "";
        PriceCache.saveCache(RuntimeEnvironment.getApplication(), prices);
        guizu.findViewById(R.id.tv_kaitong).performClick();
        Activity chooser = follow(shop);
        assertEquals(PayChooseActivity.class, chooser.getClass());
        chooser.findViewById(R.id.aliRL).performClick();
        RecordedRequest charge = backend.await("v7/charge/zfb/android");
        assertEquals("68", charge.getRequestUrl().queryParameter("amount"));
        // The coin buy endpoint is not asked on the money path.
        assertTrue(backend.requests("ajax/buy_guizhu.php").isEmpty());
    }

    /** The mounts grid keeps each mount in its column when the user scrolls to the end and back up; each group starts a row. */
    @Test
    public void mountsKeepTheirColumnsWhenScrolledDownAndBackUp() throws Exception {
        // Two groups, Red with 14 mounts and Blue with 15, named like 'Red 1'; each group's header
        // comes before its mounts in the grid.
        StringBuilder groups = new StringBuilder();
        for (String colour : new String[]{"Red", "Blue"}) {
            StringBuilder horses = new StringBuilder();
            for (int k = 1; k <= ("Red".equals(colour) ? 14 : 15); k++) {
                horses.append(k > 1 ? "," : "").append("{\"id\":\"").append(colour).append(k).append("\",\"name\":\"").append(colour).append(' ').append(k)
                        .append("\",\"price\":\"500\",\"aging\":\"30\",\"aging_unit\":\"天\",\"buy_type\":\"jinbi\"}");
            }
            groups.append(groups.length() > 0 ? "," : "").append("{\"name\":\"").append(colour).append(" cars\",\"type\":\"car\",\"horses\":[").append(horses).append("]}");
        }
        backend.reply("v7/horse/list", "{\"api_code\":\"200\",\"data\":[" + groups + "]}");
        ShopSingleActivity shop = openShopTab(R.string.flav_shop_tab_zuojia);
        RecyclerView grid = page(shop, ZuoJiaListFragment.class).findViewById(R.id.rv_zuojia);
        Wait.until(() -> ScreenText.find(grid, "Red 3") != null);
        // Mount k of a group stands in column (k - 1) % 3; each column has its own left padding.
        int[] columnPadding = new int[3];
        // The first pass only records each column's padding from the rows in view.
        assertColumns(grid, columnPadding, true);
        // Scrolls 100000 px down to the end and then back up; rows bound again after each scroll
        // must keep their column's padding.
        grid.scrollBy(0, 100000);
        assertColumns(grid, columnPadding, false);
        grid.scrollBy(0, -100000);
        assertColumns(grid, columnPadding, false);
        // Blue 1 (after the Red header, 14 Red mounts and the Blue header) starts a row of its own: the first column.
        grid.scrollToPosition(16);
        // scrollToPosition lays out later, so the test waits for the row to be bound.
        Wait.until(() -> grid.findViewHolderForAdapterPosition(16) != null);
        View blue1 = grid.findViewHolderForAdapterPosition(16).itemView;
        assertEquals("Blue 1", ((TextView) blue1.findViewById(R.id.tv_name)).getText().toString());
        // Blue 1 must carry the first column's padding.
        assertEquals(columnPadding[0], blue1.getPaddingLeft());
    }

    /** Checks (or, at first, notes) the left padding of each mount the grid shows against its column's. */
    private static void assertColumns(RecyclerView grid, int[] columnPadding, boolean note) {
        // Only children in view are checked; those with no height or no tv_name, such as group
        // headers, are skipped.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_name);
            if (row.getHeight() > 0 && name != null) {
                // The column comes from the digits in the name: 'Blue 11' gives 11, and (11 − 1) %
                // 3 = 1, the second column.
                int column = (Integer.parseInt(name.getText().toString().replaceAll("\\D", "")) - 1) % 3;
                if (note) {
                    // In note mode a later row of the same column overwrites the value.
                    columnPadding[column] = row.getPaddingLeft();
                } else {
                    // The mount's name is the failure message.
                    assertEquals(name.getText().toString(), columnPadding[column], row.getPaddingLeft());
                }
            }
        }
    }

    /** My props: renew tapped on one number, left, then on another and confirmed renews the other one. */
    @Test
    public void renewRenewsTheNumberTappedLast() throws Exception {
        // Two numbers, rows 32 and 33, neither in use; only the renewal of 33 has an answer.
        backend.reply("v7/users/haoma", "{\"api_code\":\"200\",\"data\":[{\"id\":\"32\",\"active\":0,\"expiration\":\"2030-01-02 00:00:00\",\"haoma_info\":{\"haoma\":\"777777\"}},"
                + "{\"id\":\"33\",\"active\":0,\"expiration\":\"2030-01-03 00:00:00\",\"haoma_info\":{\"haoma\":\"888888\"}}]}")
                .reply("v7/haoma/renew/33", "{\"api_code\":\"200\",\"api_msg\":\"Renewed\"}");
        View numbers = page((FragmentActivity) openMeFunction("prop"), MyLiangHaoFragment.class);
        RecyclerView list = numbers.findViewById(R.id.rv_lianghaolist);
        Wait.until(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_renew).performClick();
        // The first row's renew dialog is left with tv_no.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_renew).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        Wait.untilHttpCallsEnd();
        // Row 33 is renewed once, and the first row's id is not carried into the second dialog.
        assertEquals(1, backend.requests("v7/haoma/renew/33").size());
        assertTrue(backend.requests("v7/haoma/renew/32").isEmpty());
    }

    /** My mounts grid: renew tapped on one mount, left, then on another and confirmed renews the other one. */
    @Test
    public void mountRenewRenewsTheMountTappedLast() throws Exception {
        // Two mounts, rows 51 and 52; a mount is renewed through the buy path with its row id.
        backend.reply("v7/users/horse", "{\"api_code\":\"200\",\"data\":[{\"id\":\"51\",\"horse\":{\"name\":\"Red car\",\"images\":\"r.png\"}},"
                + "{\"id\":\"52\",\"horse\":{\"name\":\"Blue car\",\"images\":\"b.png\"}}]}")
                .reply("v7/horse/buy/52", "{\"api_code\":\"200\",\"api_msg\":\"Renewed\"}");
        View mounts = page((FragmentActivity) openMeFunction("prop"), MyHorseFragment.class);
        RecyclerView list = mounts.findViewById(R.id.rv_horselist);
        Wait.until(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_renew).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_renew).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        Wait.untilHttpCallsEnd();
        // Exactly one renewal, for 52, and none for the mount that was left.
        assertEquals(1, backend.requests("v7/horse/buy/52").size());
        assertTrue(backend.requests("v7/horse/buy/51").isEmpty());
    }

    /** Guard half page: a guard list that comes before the item pictures are decoded shows them once they are. */
    @Test
    public void guardListBeforeTheItemPicturesShowsThemOnceDecoded() throws Exception {
        // One guard package, id 7, for 30 days.
        backend.reply("v7/vip/guard", "{\"api_code\":\"200\",\"data\":[{\"id\":\"7\",\"name\":\"Guard month\",\"price\":\"100\",\"validity\":\"30\"}]}");
        // The page is opened with USERNUMBER 888.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), KaiShouHuHalfActivity.class).putExtra("USERNUMBER", "888");
        ActivityController<KaiShouHuHalfActivity> page = Robolectric.buildActivity(KaiShouHuHalfActivity.class, open);
        RecyclerView list;
        // The decoder waits on the page's lock, so the list is handled before any picture is decoded.
        synchronized (page.get()) {
            page.setup();
            list = page.get().findViewById(R.id.rv_viplist);
            // Inside the lock the list must show rows while no picture has been decoded.
            Wait.until(() -> list.getChildCount() > 0);
        }
        // After the lock is released, the first row's background must get a decoded bitmap.
        Wait.until(() -> ((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.iv_bg)).getDrawable()).getBitmap() != null);
    }
}
