/*
 * Robolectric tests for the integrated bill-lookup app, each starting from AppDriver.boot with
 * fresh stub servers. They open the app's activities directly or from the desktop and act through
 * clicks and dialogs. They then check what the stubs received, what the accounts table holds and
 * what the screen shows. Server answers such as area names and amounts come from the stubs, so
 * they change together with them.
 */
package com.android.shop;

import static com.android.shop.AppDriver.follow;
import static com.android.shop.AppDriver.item;
import static com.android.shop.AppDriver.settle;
import static com.android.shop.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import LocalData.DBHelper;
import activities.AboutUsActivity;
import activities.AddActivity;
import activities.ListActivity;
import activities.SystemActivity;
import filesystem.ServicePU;
import model.APIResponseBase;
import model.Area;
import model.Auth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Stubs;

/** Y1-Y5: the integrated bill-lookup app. */
@RunWith(RobolectricTestRunner.class)
public class BillLookupTest {
    /**
     * 29 and 32 are BillType's Typedf and Typedx ids, the electricity and phone-bill categories.
     */
    private static final int POWER = 29;
    private static final int PHONE = 32;
    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = AppDriver.boot();
    }

    /**
     * Opens the account list of one bill type, which the page takes from the type extra.
     */
    private static Activity list(int type) {
        return Robolectric.buildActivity(ListActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    private static Activity add(int type) {
        Activity add = Robolectric.buildActivity(AddActivity.class, new Intent().putExtra("type", type)).setup().get();
        // Waits until the area field shows its hint, the state every add test starts from.
        settle(() -> ((TextView) add.findViewById(R.id.order_gender_text)).getHint().toString().equals("请选择地区"));
        return add;
    }

    private static List<String> accounts(int type) {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        Cursor c = db.query(String.valueOf(type));
        List<String> out = new ArrayList<>();
        while (c.moveToNext()) {
            // Each row reads account@pointid:notice, such as 5100012345@1:… for an account in area
            // 1. An empty pointid or notice shows as nothing between the signs.
            out.add(c.getString(c.getColumnIndex("account")) + "@" + c.getString(c.getColumnIndex("pointid"))
                    + ":" + c.getString(c.getColumnIndex("notice")));
        }
        c.close();
        db.close();
        return out;
    }

    /** A saved account as the add page stores it, with the server's notice time. */
    private static void saveAccount(int type, int pointid, String account) {
        ContentValues row = new ContentValues();
        row.put("appid", type);
        row.put("pointid", pointid);
        row.put("account", account);
        // A fixed notice value; the notification test expects the stub's newer bill time to
        // replace it.
        row.put("notice", "20261101");
        new DBHelper(RuntimeEnvironment.getApplication()).insert(row);
    }

    private static void positive(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle with a true condition idles the main looper once, so the click's posted work runs
        // before the next check.
        settle(() -> true);
    }

    /**
     * Counts every start of ServicePU recorded in this test, so a second start would show as 2.
     */
    private static long serviceStarts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .filter(i -> i.getComponent() != null
                        && i.getComponent().getClassName().equals(ServicePU.class.getName())).count();
    }

    private static String message(Dialog dialog) {
        return shadowOf((AlertDialog) dialog).getMessage().toString();
    }

    @Test
    public void homeOpensEachCategoryStartsTheServiceAndOffersTheUpdate() throws Exception {
        MainActivity desktop = AppDriver.desktop();
        // Opening the integrated app from the desktop should start ServicePU once and show the
        // server's update message.
        item(desktop, StartupActivity.INTEGRATED_APP_ID).performClick();
        Activity home = follow(desktop);
        assertEquals(1, serviceStarts());
        settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("翼查1.4：新增市社保查询", message(ShadowAlertDialog.getLatestAlertDialog()));
        home.findViewById(R.id.cat_dianfei).performClick();
        // Each category button starts an activity with its type extra; for example, cat_shishebao
        // gives 37, BillType's Typessb.
        assertEquals(POWER, shadowOf(home).getNextStartedActivity().getIntExtra("type", -1));
        home.findViewById(R.id.cat_shishebao).performClick();
        assertEquals(37, shadowOf(home).getNextStartedActivity().getIntExtra("type", -1));
        home.findViewById(R.id.cat_xitong).performClick();
        assertEquals(SystemActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // AdvertId 0 is what the system page stores when the service is stopped. With it, this
        // MainActivity must not start the service again, so the count stays 1.
        home.getSharedPreferences("Advert", 0).edit().putInt("AdvertId", 0).commit();
        Robolectric.buildActivity(com.android.shop.activities.MainActivity.class).setup();
        assertEquals(1, serviceStarts());
    }

    @Test
    public void addedAccountShowsItsBillsByMonthAndCanBeDeleted() {
        Activity list = list(POWER);
        assertTrue(((ImageView) list.findViewById(R.id.animationIV)).getDrawable() instanceof AnimationDrawable);
        list.findViewById(R.id.moer_bnt).performClick();
        assertEquals(AddActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        Activity add = add(POWER);
        add.findViewById(R.id.add_date_btn).performClick();
        // Item 0 of the area dialog is the stub's first area, saved below as pointid 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("南明区", ((TextView) add.findViewById(R.id.order_gender_text)).getText().toString());
        ((EditText) add.findViewById(R.id.add_edit_zh)).setText("5100012345");
        add.findViewById(R.id.order_btn_create_order).performClick();
        // A successful add closes the page, and the row then holds the account, area 1 and the
        // server's notice time.
        settle(add::isFinishing);
        assertEquals(List.of("5100012345@1:20261101"), accounts(POWER));

        // the first account opens on last month's bill: none yet, so the server's message shows
        Activity shown = list(POWER);
        settle(() -> shown.findViewById(R.id.add_null_btn) != null
                && shown.findViewById(R.id.add_null_btn).isShown());
        assertTrue(texts(shown).contains("暂无该月账单"));
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // Calendar months run from 0, hence the +1: a March date has month 2, giving 03, and a
        // January date rolls back to December of the year before.
        String ym = String.format("%d%02d", last.get(Calendar.YEAR), last.get(Calendar.MONTH) + 1);
        assertTrue(stubs.json.calls().toString(), stubs.json.calls().toString().contains("/ym/" + ym + "/"));

        // the month picker, its day hidden, asks for March with a two-digit month
        shown.findViewById(R.id.add_date_btn).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker hides its day spinner, so only a year and month can be chosen.
        assertEquals(View.GONE, picker.getDatePicker().findViewById(
                Resources.getSystem().getIdentifier("day", "id", "android")).getVisibility());
        // Month index 2 is March, so the request's ym must end in 03 with two digits.
        picker.updateDate(2026, 2, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> texts(shown).contains("215度"));
        assertTrue(stubs.json.calls().toString().contains("/ym/202603/"));
        assertTrue(texts(shown).containsAll(List.of("户名", "张三", "电费", "86.50元")));

        ((EditText) shown.findViewById(R.id.add_edit_hm)).setText(".");
        // A lone dot is not an amount and is refused with a toast. An empty field, set next, falls
        // back to the bill's total of 86.50.
        shown.findViewById(R.id.order_btn_pay_order).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) shown.findViewById(R.id.add_edit_hm)).setText("");
        shown.findViewById(R.id.order_btn_pay_order).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("缴费账户：5100012345\n缴费金额：86.50元", message(confirm));
        positive(confirm);
        // Confirming ends in the message that payment is not yet open.
        assertEquals("缴费尚未开通", message(ShadowAlertDialog.getLatestAlertDialog()));

        // a platform whose picker has no day spinner opens it all the same
        shown.setTheme(android.R.style.Theme_Material_Light);
        // Under a Material theme the picker may have no day spinner to hide, yet opening must
        // still give a DatePickerDialog.
        shown.findViewById(R.id.add_date_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // A long press on the row offers deletion; confirming removes the row from the table and
        // from the list view.
        shown.findViewById(R.id.group_row_layouts).performLongClick();
        positive(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(List.of(), accounts(POWER));
        assertEquals(0, ((android.view.ViewGroup) shown.findViewById(R.id.cn_lis)).getChildCount());
    }

    @Test
    public void addingRefusesDuplicatesAMissingAreaAndUnknownAccounts() {
        Activity add = add(POWER);
        ((EditText) add.findViewById(R.id.add_edit_zh)).setText("5100012345");
        add.findViewById(R.id.order_btn_create_order).performClick();
        // With no area chosen, the add is refused locally with a toast.
        assertEquals("请选择地区分类！", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.add_date_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((EditText) add.findViewById(R.id.add_edit_zh)).setText("5100099999");
        add.findViewById(R.id.order_btn_create_order).performClick();
        // The button is disabled while the server checks the account, so its return to enabled
        // marks the answer.
        settle(() -> add.findViewById(R.id.order_btn_create_order).isEnabled());
        assertEquals("账户不存在，请核对后再添加", message(ShadowAlertDialog.getLatestAlertDialog()));

        saveAccount(POWER, 2, "5100012345");
        ((EditText) add.findViewById(R.id.add_edit_zh)).setText("5100012345");
        add.findViewById(R.id.order_btn_create_order).performClick();
        // No settle here: the account saved just above is refused at once, before any request is
        // waited for.
        assertEquals("账户信息已加入列表，不能重复提交", message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void phoneAccountsNeedTheCodeThatWasSentButNoArea() {
        Activity add = add(PHONE);
        ((EditText) add.findViewById(R.id.add_edit_zh)).setText("13800000001");
        add.findViewById(R.id.order_btn_yzm).performClick();
        // Waits for the stub to have sent a code and for the button to show its countdown,
        // disabled until it ends.
        settle(() -> stubs.json.sentCode("13800000001") != null
                && !add.findViewById(R.id.order_btn_yzm).isEnabled()
                && ((TextView) add.findViewById(R.id.order_btn_yzm)).getText().toString().endsWith("秒后重新获取"));
        String code = stubs.json.sentCode("13800000001");
        ((EditText) add.findViewById(R.id.add_edit_hm)).setText(code.equals("000000") ? "111111" : "000000");
        // Any six digits other than the sent code will do; 111111 covers the case where the code
        // is itself 000000.
        add.findViewById(R.id.order_btn_create_order).performClick();
        settle(() -> add.findViewById(R.id.order_btn_create_order).isEnabled());
        assertEquals("验证码不正确，请重新获取", message(ShadowAlertDialog.getLatestAlertDialog()));

        ((EditText) add.findViewById(R.id.add_edit_hm)).setText(code);
        add.findViewById(R.id.order_btn_create_order).performClick();
        settle(add::isFinishing);
        // Phone accounts need no area, so pointid is stored as 0.
        assertEquals(List.of("13800000001@0:20261101"), accounts(PHONE));
    }

    @Test
    public void phoneListSavesTheSimsNumberOnce() {
        list(PHONE);
        // Opening the phone list looks up the SIM's number and saves it as an account with an
        // empty pointid and notice.
        settle(() -> accounts(PHONE).size() == 1);
        assertEquals("13800000001@:", accounts(PHONE).get(0));
        Activity again = list(PHONE);
        // A second lookup is answered, but the number is already saved, so the row count stays 1.
        settle(() -> stubs.json.calls().stream().filter(c -> c.startsWith("client/android/imsi")).count() == 2
                && !again.findViewById(R.id.group_loading).isShown());
        assertEquals(1, accounts(PHONE).size());
    }

    @Test
    public void systemPageTogglesTheServiceDeletesClearsAndShowsAbout() throws Exception {
        Activity system = Robolectric.buildActivity(SystemActivity.class).setup().get();
        TextView toggle = system.findViewById(R.id.system_content_advert);
        assertEquals("通知服务（已启动）", toggle.getText().toString());
        toggle.performClick();
        // Stopping asks for confirmation first; the answer stops ServicePU and stores AdvertId 0,
        // the value the home test relies on.
        assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("服务停用后"));
        positive(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("通知服务（已停用）", toggle.getText().toString());
        assertEquals(ServicePU.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, system.getSharedPreferences("Advert", 0).getInt("AdvertId", 1));
        toggle.performClick();
        assertEquals("通知服务（已启动）", toggle.getText().toString());
        // Turning it back on starts ServicePU once more; the count is 1 because each test starts
        // with a fresh application.
        assertEquals(1, serviceStarts());

        saveAccount(POWER, 1, "5100012345");
        // After confirmation, the saved account is deleted.
        system.findViewById(R.id.system_del).performClick();
        positive(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(List.of(), accounts(POWER));

        File cached = new File(system.getCacheDir(), "img/a.png");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        system.findViewById(R.id.btn_clear_cache).performClick();
        positive(ShadowAlertDialog.getLatestAlertDialog());
        // Clearing the cache removes files below the cache folder but keeps the folder.
        assertFalse(cached.exists());
        assertTrue(system.getCacheDir().exists());

        system.findViewById(R.id.system_content_about).performClick();
        Activity about = follow(system);
        assertTrue(about instanceof AboutUsActivity);
        assertEquals("Android 1.3 版", ((TextView) about.findViewById(R.id.text_version)).getText().toString());
    }

    @Test
    public void notificationServicePostsANewBillOnce() {
        saveAccount(POWER, 1, "5100012345");
        // create runs onCreate, which polls at once, so no hour passes before the first check.
        Robolectric.buildService(ServicePU.class).create();
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        settle(() -> shadowOf(nm).size() == 1);
        // The notice now holds the stub's newer bill time, which keeps a second poll from posting
        // the same bill again.
        assertEquals(List.of("5100012345@1:20261201"), accounts(POWER));
        // The notification opens the account's list for its bill type.
        Intent opens = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ListActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(POWER, opens.getIntExtra("type", -1));
    }

    @Test
    public void anUpgradeStartsTheAccountsTableAfresh() {
        saveAccount(POWER, 1, "5100012345");
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
        // An upgrade from version 1 to 2 drops the saved accounts instead of keeping them.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        assertEquals(List.of(), accounts(POWER));
    }

    @Test
    public void aFailedRequestStillCallsBackWithResultZero() {
        List<APIResponseBase> got = new ArrayList<>();
        Auth.httpget("http://127.0.0.1:1/index.php/client/android/area/appid/29",
                (response, message) -> got.add(response), Area.ListResponse.class);
        settle(() -> got.size() == 1);
        // The failure answer is still the requested class, with result 0 and a non-null message,
        // so callers' casts and use of the message still work.
        assertTrue(got.get(0) instanceof Area.ListResponse);
        assertEquals(0, got.get(0).result);
        assertNotNull(got.get(0).message);
    }
}
