/*
 * Exercises the wallet screens under Robolectric against a local HTTP backend. Each test queues
 * canned JSON replies, opens a screen directly or through the Me entry, and clicks its views. It
 * then checks both what the screen shows and what the backend recorded. A screen that a click
 * starts is taken up with follow. Results between activities are handed back by hand with
 * receiveResult. The cases cover the records list, exchanging points, binding a bank picked from a
 * server list, and withdrawing, including a balance above int range and a refused withdraw with
 * zero points.
 */
package com.bratetix.commonapp.module.personalfunc;

import static com.bratetix.commonapp.testsupport.WalletScreens.follow;
import static com.bratetix.commonapp.testsupport.WalletScreens.openMeFunction;
import static com.bratetix.commonapp.testsupport.WalletScreens.page;
import static com.bratetix.commonapp.testsupport.WalletScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.identy.BankBindActivity;
import com.bratetix.commonapp.module.personalfunc.shouyi.LivePointFragment;
import com.bratetix.commonapp.module.personalfunc.shouyi.MyShouYiActivity;
import com.bratetix.commonapp.module.personalfunc.shouyi.UserTiXianActivity;
import com.bratetix.commonapp.module.personalfunc.shouyi.duihuanrecord.ExchangeActivity;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.testsupport.Backend;
import com.bratetix.commonapp.testsupport.Host;
import com.bratetix.commonapp.testsupport.ScreenText;
import com.bratetix.commonapp.testsupport.SignedInUser;
import com.bratetix.commonapp.testsupport.Wait;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

/** Wallet records and earnings; recharge, purchases and props are in ShopJobsTest. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /**
     * Each test starts a fresh local server in setUp and stops it in tearDown, so queued replies
     * and recorded requests never carry over between tests.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        Host.runStartedServices();
        // Stores a signed-in user before every test; the same call returns the user cache, whose
        // fields (point, balance) tests change before opening a screen.
        SignedInUser.save();
    }

    @After
    public void tearDown() throws Exception {
        Host.tearDown();
        backend.stop();
    }

    /** Balance records: the Me entry opens the records, which list charges and sent gifts. */
    @Test
    public void balanceRecordsListChargesAndSentGifts() throws Exception {
        // A single charge record; its balanceadd of 3000 is the text the records screen must show.
        backend.reply("v7/usercharge", "{\"api_code\":\"200\",\"data\":[{\"amount\":\"30\",\"balanceadd\":\"3000\",\"created_at\":\"1700000000\",\"status\":1}]}");
        Activity records = openMeFunction("diamond");
        Wait.until(() -> ScreenText.shows(records, "3000"));
        // Opening the records must also request the sent-gift list.
        assertNotNull(backend.await("v7/user/gift/send/list"));
    }

    /** Earnings: the live points page opens the exchange, where a tapped amount of points is exchanged for balance. */
    @Test
    public void earningsExchangeTheTappedAmountOfPoints() throws Exception {
        backend.reply("v7/exchange", "{\"api_code\":\"200\",\"api_msg\":\"Exchanged\"}");
        FragmentActivity earnings = (FragmentActivity) openMeFunction("income");
        assertEquals(MyShouYiActivity.class, earnings.getClass());
        // The exchange entry lives on the LivePointFragment page inside the earnings activity, so
        // the view is looked up in that page.
        page(earnings, LivePointFragment.class).findViewById(R.id.tv_dhhb).performClick();
        Activity exchange = follow(earnings);
        assertEquals(ExchangeActivity.class, exchange.getClass());
        // The amounts offered are 100, 200, 300, ...
        tapRow(exchange.findViewById(R.id.rv_list), 1);
        RecordedRequest request = backend.await("v7/exchange");
        // Row index 1 of the offered amounts 100, 200, 300 is 200, so the exchange request must
        // carry amount=200.
        assertEquals("200", request.getRequestUrl().queryParameter("amount"));
        Wait.until(() -> ShadowToast.showedToast("Exchanged"));
    }

    /** The withdraw page's bank binding opens, a bank is picked from the server's list and bound with the card number. */
    @Test
    public void withdrawPageBindsABankPickedFromTheList() throws Exception {
        // The server's bank list holds one bank with id 3 and name Star Bank; the binding must
        // later send the id, not the name.
        backend.reply("v7/config/bank", "{\"api_code\":\"200\",\"data\":[{\"id\":\"3\",\"name\":\"Star Bank\"}]}")
                .reply("v7/user/bindBank", "{\"api_code\":\"200\"}");
        SignedInUser.save().point = "1000";
        // The withdraw page is built on its own, without the earnings page, with TIXIANRATE given
        // as a float.
        Activity withdraw = Robolectric.buildActivity(UserTiXianActivity.class, new Intent().putExtra("TIXIANRATE", 10f)).setup().get();
        ScreenText.find(withdraw, withdraw.getString(R.string.shop_withdraw_bind_bank)).performClick();
        Activity bind = follow(withdraw);
        bind.findViewById(R.id.tv_bank_name).performClick();
        Activity banks = follow(bind);
        tapRow(banks.findViewById(R.id.rv_list), 0);
        // Robolectric does not pass an activity's result back to the one that started it, so the
        // bank list's result is delivered to the bind page by hand.
        shadowOf(bind).receiveResult(banks.getIntent(), shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertTrue(ScreenText.shows(bind, "Star Bank"));
        ((TextView) bind.findViewById(R.id.et_bank_no)).setText("6222000011112222");
        bind.findViewById(R.id.tv_submit).performClick();
        String sent = backend.await("v7/user/bindBank").getBody().readUtf8();
        // The body is multipart form data, where each field name is followed by a blank line (CRLF
        // CRLF) and then its value. So bank_no must hold the typed card number and banktype the
        // picked id 3; (?s) lets the dots span line breaks.
        assertTrue(sent, sent.matches("(?s).*\"bank_no\".*?\r\n\r\n6222000011112222\r\n.*\"banktype\".*?\r\n\r\n3\r\n.*"));
    }

    /** Withdrawing all of a balance beyond two billion points sends it all. */
    @Test
    public void withdrawAllOfALargeBalance() throws Exception {
        backend.reply("v7/withdraw2", "{\"api_code\":\"200\",\"api_msg\":\"Withdrawal requested\"}");
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so the test checks that the whole
        // amount reaches the drawpoint parameter unchanged.
        SignedInUser.save().point = "3000000000";
        Activity withdraw = Robolectric.buildActivity(UserTiXianActivity.class, new Intent().putExtra("TIXIANRATE", 10f)).setup().get();
        withdraw.findViewById(R.id.tv_all).performClick();
        withdraw.findViewById(R.id.tv_submit).performClick();
        assertEquals("3000000000", backend.await("v7/withdraw2").getRequestUrl().queryParameter("drawpoint"));
    }

    /** Leaving the bank list by its back button keeps the bank picked before, and the binding sends it. */
    @Test
    public void backingOutOfTheBankListKeepsThePickedBank() throws Exception {
        backend.reply("v7/config/bank", "{\"api_code\":\"200\",\"data\":[{\"id\":\"3\",\"name\":\"Star Bank\"}]}")
                .reply("v7/user/bindBank", "{\"api_code\":\"200\"}");
        Activity bind = Robolectric.buildActivity(BankBindActivity.class).setup().get();
        bind.findViewById(R.id.tv_bank_name).performClick();
        Activity banks = follow(bind);
        tapRow(banks.findViewById(R.id.rv_list), 0);
        shadowOf(bind).receiveResult(banks.getIntent(), shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        bind.findViewById(R.id.tv_bank_name).performClick();
        Activity again = follow(bind);
        // The second visit to the bank list is left by its back view instead of a row, and
        // whatever result it set is handed back; the bind page must still hold Star Bank and send
        // id 3.
        again.findViewById(R.id.iv_back).performClick();
        shadowOf(bind).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertTrue(ScreenText.shows(bind, "Star Bank"));
        ((TextView) bind.findViewById(R.id.et_bank_no)).setText("6222000011112222");
        bind.findViewById(R.id.tv_submit).performClick();
        String sent = backend.await("v7/user/bindBank").getBody().readUtf8();
        assertTrue(sent, sent.matches("(?s).*\"banktype\".*?\r\n\r\n3\r\n.*"));
    }

    // Rules and error paths the earnings rest on.

    /** Withdraw: with points the live points page opens the withdraw page, which shows them with their unit and sends them all; with none it refuses. */
    @Test
    public void withdrawSendsThePointsAndIsRefusedWithNone() throws Exception {
        // The points' unit, as the config loaded at start names it.
        TxtCache names = TxtCache.getCache(RuntimeEnvironment.getApplication());
        // Sets the points' unit name in the text cache and saves it, so the withdraw page's label
        // later reads the unit followed by the amount, as in 可提现星钻：1000.
        names.setPoint_name("星钻");
        TxtCache.saveCache(RuntimeEnvironment.getApplication(), names);
        // The live points page waits for this reply; with its JF_TIXIAN of 10 the later checks
        // expect 0 points to show 0 and 1000 points to show 100 (1000 / 10).
        backend.reply("v7/withdraw-time2", "{\"api_code\":\"200\",\"JF_TIXIAN\":10,\"XNB_TI_MAX\":100000,\"XNB_TI_MIN\":100,\"count\":\"1\",\"remain\":\"2\"}")
                .reply("v7/withdraw2", "{\"api_code\":\"200\",\"api_msg\":\"Withdrawal requested\"}");
        SignedInUser.save().point = "0";
        FragmentActivity earnings = (FragmentActivity) openMeFunction("income");
        View live = page(earnings, LivePointFragment.class);
        backend.await("v7/withdraw-time2");
        TextView rmb = live.findViewById(R.id.tv_rmb);
        Wait.until(() -> "0".equals(rmb.getText().toString()));
        live.findViewById(R.id.tv_lqhb).performClick();
        // With zero points a toast refuses the withdraw and no withdraw page is started.
        assertTrue(ShadowToast.showedToast("无可提现金额，不可提现"));
        assertNull(shadowOf(earnings).peekNextStartedActivity());

        UserCache user = SignedInUser.save();
        user.point = "1000";
        // The live page is already open, so the new points reach it through an EventBus
        // NotifyUserData post carrying the updated cache rather than by reopening.
        NotifyUserData changed = new NotifyUserData();
        changed.userCache = user;
        EventBus.getDefault().post(changed);
        Wait.until(() -> "100".equals(rmb.getText().toString()));
        live.findViewById(R.id.tv_lqhb).performClick();
        Activity withdraw = follow(earnings);
        assertEquals(UserTiXianActivity.class, withdraw.getClass());
        assertTrue(ScreenText.shows(withdraw, "可提现星钻：1000"));
        withdraw.findViewById(R.id.tv_all).performClick();
        withdraw.findViewById(R.id.tv_submit).performClick();
        RecordedRequest request = backend.await("v7/withdraw2");
        // All 1000 points go out as drawpoint, taken from the point balance (moneyfrom=point).
        assertEquals("1000", request.getRequestUrl().queryParameter("drawpoint"));
        assertEquals("point", request.getRequestUrl().queryParameter("moneyfrom"));
    }
}
