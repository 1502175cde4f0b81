/*
 * Exercises the personal page, the menu pages, the advert, sharing and CustomDialog under
 * Robolectric, with each test booting the stub servers and then a desktop. The personal page is
 * reached by clicking btnLogin and bringing up the started activity. The menu pages are reached by
 * pressing the menu key and following an entry of its popup. Results are read from views, shared
 * preferences, the last sent SMS, started intents, stub request records and toasts; toasts are
 * awaited because they follow background calls.
 */
package com.android.shop;

import static com.android.shop.AppDriver.follow;
import static com.android.shop.AppDriver.open;
import static com.android.shop.AppDriver.settle;
import static com.android.shop.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.shop.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Stubs;

/** J7 my page, J8 feedback, J9 help, J10 about, ads and J12 CustomDialog. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {
    /**
     * Tests boot with this subscriber id to get a user whose login sends the registration SMS
     * instead of showing a number.
     */
    private static final String UNBOUND_IMSI = "460030912129999";

    private static void toast(String text) {
        // Waits until the latest toast reads exactly this text.
        settle(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Activity myPage(MainActivity main) {
        main.findViewById(R.id.btnLogin).performClick();
        return open(main).get();
    }

    /** Opens the desktop's menu popup and follows one of its entries. */
    private static Activity fromMenu(MainActivity main, int entry) {
        // The menu key shows a popup window; the entry is clicked in the application's latest
        // popup, and the activity it starts is brought up.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(entry).performClick();
        return follow(main);
    }

    @Test
    public void loginLooksUpTheNumberAndCachesIt() throws Exception {
        AppDriver.boot();
        MainActivity main = AppDriver.desktop();
        // Clearing the cached phone makes login look the number up; the lookup shows 13800000001
        // and stores it back under phone.
        main.getSharedPreferences("shop", 0).edit().putString("phone", "").commit();
        Activity my = myPage(main);
        assertEquals(View.VISIBLE, my.findViewById(R.id.weidenglu).getVisibility());
        my.findViewById(R.id.img_btn_Login).performClick();
        settle(() -> my.findViewById(R.id.yidenglu).getVisibility() == View.VISIBLE);
        assertEquals("13800000001", ((TextView) my.findViewById(R.id.txtNum2)).getText().toString());
        assertEquals("13800000001", main.getSharedPreferences("shop", 0).getString("phone", ""));
    }

    @Test
    public void loginWithoutASimSaysItFailed() throws Exception {
        AppDriver.boot();
        MainActivity main = AppDriver.desktop();
        // With a null subscriber id, login ends in the failure toast.
        shadowOf(main.getSystemService(TelephonyManager.class)).setSubscriberId(null);
        Activity my = myPage(main);
        my.findViewById(R.id.img_btn_Login).performClick();
        toast("登录失败!请检查网络!");
    }

    @Test
    public void loginWithoutANumberSendsTheRegistrationSms() throws Exception {
        AppDriver.boot(UNBOUND_IMSI);
        Activity my = myPage(AppDriver.desktop());
        my.findViewById(R.id.img_btn_Login).performClick();
        toast("发送成功！");
        assertEquals(View.VISIBLE, my.findViewById(R.id.weidenglu).getVisibility());
        // The SMS goes to 106900000000, and its text starts with the IMSI and a comma and ends
        // with ,lxqc001,10005; the middle is not checked.
        org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms =
                shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("106900000000", sms.getDestinationAddress());
        assertTrue(sms.getText(), sms.getText().startsWith(UNBOUND_IMSI + ","));
        assertTrue(sms.getText(), sms.getText().endsWith(",lxqc001,10005"));
    }

    @Test
    public void dailySignInAwardsPointsOnceAndNeedsAnEligibleUser() throws Exception {
        AppDriver.boot();
        Activity my = myPage(AppDriver.desktop());
        TextView points = my.findViewById(R.id.txt_fenshu);
        // Points start at 0 and the first sign-in adds 5, while a second one on the same day is
        // refused with its own toast.
        assertEquals("0", points.getText().toString());
        my.findViewById(R.id.img_btn_qiandao).performClick();
        toast("恭喜获得今日5分签到积分奖励!");
        assertEquals("5", points.getText().toString());
        my.findViewById(R.id.img_btn_qiandao).performClick();
        toast("今日已签到！");

        // Rebooting with the unbound IMSI and a cached number of 13900000009 gives a user whom
        // sign-in refuses with the eligibility toast.
        AppDriver.boot(UNBOUND_IMSI);
        MainActivity main = AppDriver.desktop();
        main.getSharedPreferences("shop", 0).edit().putString("phone", "13900000009").commit();
        my = myPage(main);
        my.findViewById(R.id.img_btn_qiandao).performClick();
        toast("移动、联通、非贵州省内电信用户暂不能参与签到活动！");
    }

    @Test
    public void advertLinkAndBannerOpenTheAdvert() throws Exception {
        AppDriver.boot();
        MainActivity main = AppDriver.desktop();
        // The banner passes its address with flag=1 as the AD_ADDRESS extra, while the personal
        // page's link loads the same advert with the phone appended instead.
        main.findViewById(R.id.simage).performClick();
        assertEquals("http://wap.shop.example/ad44?flag=1",
                shadowOf(main).getNextStartedActivity().getStringExtra(Constants.AD_ADDRESS));
        Activity my = myPage(main);
        TextView ad = my.findViewById(R.id.txtAd);
        assertEquals("新用户有礼", ad.getText().toString());
        ad.performClick();
        Activity page = follow(my);
        WebView web = page.findViewById(R.id.adWeb);
        assertEquals("http://wap.shop.example/ad44?phone=13800000001", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void shareGoesToWeChatOnlyWhenInstalled() throws Exception {
        AppDriver.boot();
        Activity my = myPage(AppDriver.desktop());
        // Before the share target package is registered, the first button only toasts and starts
        // nothing.
        my.findViewById(R.id.img_weixin).performClick();
        assertEquals("尚未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(my).getNextStartedActivity());
        my.findViewById(R.id.img_weibo).performClick();
        assertEquals("正在建设中...", ShadowToast.getTextOfLatestToast());

        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(my.getPackageManager()).addActivityIfNotPresent(wechat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(my.getPackageManager()).addIntentFilterForActivity(wechat, launcher);
        // Once a launcher activity of com.tencent.mm exists, this button sends it an intent with
        // scene 1 and the app's name and address as text.
        my.findViewById(R.id.img_pengyouquan).performClick();
        Intent share = shadowOf(my).getNextStartedActivity();
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        assertEquals(1, share.getIntExtra("scene", -1));
        assertEquals("乐享其城 http://wap.shop.example/", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackIsRefusedEmptyThenSubmittedAndListed() throws Exception {
        Stubs stubs = AppDriver.boot();
        MainActivity main = AppDriver.desktop();
        // btnContactUs stays hidden until feedback exists; a desktop built after the submission
        // shows it.
        assertEquals(View.GONE, main.findViewById(R.id.btnContactUs).getVisibility());
        Activity list = fromMenu(main, R.id.img_feedBack);
        // no feedback yet: straight on to the form
        Activity form = follow(list);
        assertTrue(list.isFinishing());
        // Submitting an empty field is refused with a toast, and the second attempt with text
        // succeeds.
        form.findViewById(R.id.tijiao).performClick();
        assertEquals("请输入您要反馈的内容...", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.txtYijian)).setText("希望增加更多应用");
        form.findViewById(R.id.tijiao).performClick();
        toast(form.getString(R.string.submitSuccess));

        Activity shown = Robolectric.buildActivity(FeedBackShowActivity.class).setup().get();
        settle(() -> shown.findViewById(R.id.lsit_feedback).getVisibility() == View.VISIBLE);
        ((android.widget.ListView) shown.findViewById(R.id.lsit_feedback)).measure(0, 0);
        shadowOf((android.widget.ListView) shown.findViewById(R.id.lsit_feedback)).populateItems();
        assertTrue(texts(shown).contains("希望增加更多应用"));
        assertTrue(stubs.soap.calls().toString().contains("UpdateIdeaInfosReplyStateByID"));
        MainActivity again = AppDriver.desktop();
        assertEquals(View.VISIBLE, again.findViewById(R.id.btnContactUs).getVisibility());
    }

    @Test
    public void helpListsTheServersEntries() throws Exception {
        AppDriver.boot();
        MainActivity main = AppDriver.desktop();
        Activity help = fromMenu(main, R.id.img_help);
        android.widget.ListView entries = help.findViewById(R.id.listHelp);
        // The list becomes visible once the server's entries arrive, and then its rows are built;
        // by then the progress bar is gone.
        settle(() -> entries.getVisibility() == View.VISIBLE);
        shadowOf(entries).populateItems();
        List<String> shown = texts(help);
        assertTrue(shown.toString(), shown.contains("如何订购应用？"));
        assertTrue(shown.toString(), shown.contains("长按图标拖到底部的退订区。"));
        assertEquals(View.GONE, help.findViewById(R.id.myProgressBar).getVisibility());
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        AppDriver.boot();
        MainActivity main = AppDriver.desktop();
        Activity about = fromMenu(main, R.id.img_about);
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.text_version)).getText().toString());
    }

    @Test
    public void customDialogButtonsCallTheirListeners() {
        // A bare Activity hosts the dialog, so only CustomDialog's own wiring is exercised.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> pressed = new ArrayList<>();
        DialogInterface.OnClickListener record = (dialog, which) -> pressed.add(which);
        CustomDialog dialog = new CustomDialog.Builder(host).setTitle("提示").setMessage("确定吗？")
                .setPositiveButton("确定", record).setNegativeButtonText("取消", record).create();
        // Each button passes its own DialogInterface constant to the shared listener, so the list
        // records positive and then negative in click order.
        dialog.findViewById(R.id.positiveButton).performClick();
        dialog.findViewById(R.id.negativeButton).performClick();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), pressed);

        // Given no buttons, the builder hides the positive button, and building the dialog calls
        // no listener.
        CustomDialog noButtons = new CustomDialog.Builder(host).setTitle("提示").create();
        assertEquals(View.GONE, noButtons.findViewById(R.id.positiveButton).getVisibility());
        assertFalse(pressed.size() > 2);
    }
}
