/*
 * Drives the desktop of subscribed items under Robolectric against the stub servers. setUp boots
 * the stubs and opens a desktop, then each test clicks or drags a GridItemView found by its app id
 * and checks the outcome. That outcome is a started activity brought up with open(), rows written
 * through Provider, requests recorded by stubs.soap, or toasts. Results that come from background
 * work are awaited with settle rather than asserted at once. The drag tests feed raw MotionEvents
 * to the workspace view after a long click, and the last one answers the confirmation dialog to
 * unsubscribe.
 */
package com.android.shop;

import static com.android.shop.AppDriver.item;
import static com.android.shop.AppDriver.open;
import static com.android.shop.AppDriver.rows;
import static com.android.shop.AppDriver.settle;
import static com.android.shop.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.shop.db.Provider;
import com.android.shop.service.ShopService;
import com.android.shop.view.DesktopIndicator;
import com.android.shop.view.GridItemView;
import com.android.shop.view.ScrollLayout;
import com.melsatia.gz163.logic.GetBuyInfo;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Stubs;

/** J4 opening subscribed items and J5 dragging one to the delete zone. */
@RunWith(RobolectricTestRunner.class)
public class DesktopItemsTest {
    /**
     * stubs.soap.calls() lists each request as Name{params}, and the tests search it as a string;
     * stubs.soap.data holds the apps array a desktop is built from.
     */
    private Stubs stubs;
    /**
     * Replaced in the full-pages test after the stub apps change, so that the new apps are read
     * into a fresh desktop.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Booting comes first so the desktop built next reads its apps from these stubs.
        stubs = AppDriver.boot();
        main = AppDriver.desktop();
    }

    @Test
    public void wapItemLoadsItsAddressWithThePhoneForTheFlagAndLeaves() {
        item(main, 101).performClick();
        // Item 101 is a wap item: the click starts an activity that open() brings up, and its
        // WebView loads later, hence the settle.
        ActivityController<? extends Activity> wap = open(main);
        WebView web = wap.get().findViewById(R.id.web);
        settle(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The phone number is appended as phone= to the item's address, and a GetWap request for
        // app 101 and this IMSI must have been made.
        assertEquals("http://wap.shop.example/news?phone=13800000001", shadowOf(web).getLastLoadedUrl());
        assertTrue(stubs.soap.calls().toString().contains("GetWap{AppID=101, Imsi=" + AppDriver.IMSI + "}"));
        // A volume key press must not finish the page.
        wap.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(wap.get().isFinishing());
        // Stopping the page reports LeaveApp to the server; the request arrives later, so it is
        // awaited.
        wap.pause().stop();
        settle(() -> stubs.soap.calls().toString().contains("LeaveApp{AppID=101, Imsi=" + AppDriver.IMSI + "}"));
    }

    @Test
    public void billItemShowsOnePagePerMonthAndKeepsTheRows() {
        // Item 102 is a bill item: its six stored rows cover two months, so the ScrollLayout gets
        // two pages and the indicator two dots.
        item(main, 102).performClick();
        Activity xml = open(main).get();
        ScrollLayout pages = xml.findViewById(R.id.layout);
        settle(() -> pages.getChildCount() == 2);
        assertEquals(6, rows(Provider.CONTENT_URI_XML, "app_id=102"));
        assertEquals(2, ((android.view.ViewGroup) xml.findViewById(R.id.desktop_indicator)).getChildCount());
        String shown = texts(xml).toString();
        assertTrue(shown, shown.contains("2026年11月"));
        assertTrue(shown, shown.contains("2026年10月"));
        // Each month's page shows its own total, 58 on one and 61.3 on the other, each ending a
        // line.
        assertTrue(shown, shown.contains("本月消费金额 : 58\n"));
        assertTrue(shown, shown.contains("本月消费金额 : 61.3\n"));
        // GetBuyInfo reads the same six rows back for app 102, showing the rows are kept after the
        // pages are built.
        assertEquals(6, new GetBuyInfo().init(102, null).size());
    }

    @Test
    public void aBillPageOpenedWithoutItsNameSaysThereIsNoData() {
        // Started directly with only app_id and app_type and no name extra, the page falls back to
        // the noInfo text.
        Activity xml = Robolectric.buildActivity(XmlActivity.class,
                new Intent().putExtra("app_id", 106).putExtra("app_type", 3)).setup().get();
        settle(() -> texts(xml).contains(getString(R.string.noInfo)));
    }

    @Test
    public void aMonthWithOnlyBlankValuesGetsNoPage() {
        item(main, 105).performClick();
        Activity xml = open(main).get();
        ScrollLayout pages = xml.findViewById(R.id.layout);
        // Item 105 stores four rows, but one month has only blank values; the wait covers both the
        // rows and the first page, and only one page is built.
        settle(() -> rows(Provider.CONTENT_URI_XML, "app_id=105") == 4 && pages.getChildCount() > 0);
        assertEquals(1, pages.getChildCount());
        assertTrue(texts(xml).toString().contains("水费 : 36\n"));
    }

    @Test
    public void apkItemDownloadsThroughTheServiceThenInstalls() {
        // Item 103 is an apk item that is not yet installed, so the click adds a row to the
        // download table instead of launching anything.
        GridItemView weather = item(main, 103);
        weather.performClick();
        // The cursor stays open and is requeried inside each settle poll, so every poll sees rows
        // written since the last one.
        Cursor row = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Provider.CONTENT_URI_DOWNLOAD, null, "apk_id=103", null, null);
        settle(() -> { row.requery(); return row.getCount() == 1; });
        // the receiver of the start asked for the shop service; it downloads what the table lists
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Constants.SERVICE_ACTION, service.getAction());
        // The service is created by hand from the captured intent, because Robolectric only
        // records started services.
        Robolectric.buildService(ShopService.class, service).create();
        File apk = new File("/sdcard/shop/apk/103.apk");
        // Waits until apk_download_state reaches 3; then the file must exist with content and the
        // finish toast must show.
        settle(() -> { row.requery(); row.moveToFirst();
                return row.getInt(row.getColumnIndex("apk_download_state")) == 3; });
        row.close();
        assertTrue(apk.length() > 0);
        settle(() -> getString(R.string.download_finish_msg).equals(ShadowToast.getTextOfLatestToast()));

        // After a second of main-looper time, a second click on the same item sends an install
        // intent for the downloaded file instead of downloading again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        weather.performClick();
        settle(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    /** The weather app of item 103, installed at the given version. */
    private void installWeather(int versionCode) {
        PackageInfo weather = new PackageInfo();
        weather.packageName = "com.example.weather";
        weather.versionCode = versionCode;
        // Registered through the shadow package manager, so the app's lookup of
        // com.example.weather finds this version code.
        shadowOf(main.getPackageManager()).installPackage(weather);
    }

    @Test
    public void installedApkItemIsLaunched() {
        // At version 2 and with a launcher activity registered, the click launches the installed
        // app rather than downloading it.
        installWeather(2);
        ComponentName activity = new ComponentName("com.example.weather", "com.example.weather.Main");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(activity, launcher);
        item(main, 103).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("com.example.weather", started.getComponent().getPackageName());
    }

    @Test
    public void olderInstalledApkIsUpdated() {
        // Version 1 counts as older, so the click starts an update: ShopService.ifUpdate becomes 1
        // and the item's label shows the updating text.
        installWeather(1);
        item(main, 103).performClick();
        settle(() -> getString(R.string.download_downloading_msg).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ShopService.ifUpdate);
        assertEquals(getString(R.string.updating), item(main, 103).getText());
    }

    @Test
    public void integratedItemOpensTheBillLookupHome() {
        item(main, StartupActivity.INTEGRATED_APP_ID).performClick();
        // This is the activities.MainActivity, a different class from this package's MainActivity,
        // hence the full name.
        assertEquals(com.android.shop.activities.MainActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Builds a single-pointer event with no meta state, whose down time equals its event time.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Picks an item of the first page up and holds it over the right slider. */
    private void dragOntoTheRightSlider(GridItemView item) {
        View workspace = main.findViewById(R.id.workspace);
        // The ACTION_DOWN before the long click gives the workspace the drag's start point; the
        // move then holds the item over the slider's centre, and 600 ms of looper time lets the
        // page turn run.
        touch(workspace, MotionEvent.ACTION_DOWN, item.getLeft() + 10, item.getTop() + 10);
        item.performLongClick();
        View slider = main.findViewById(R.id.right_slider);
        touch(workspace, MotionEvent.ACTION_MOVE, slider.getLeft() + slider.getWidth() / 2f,
                slider.getTop() + slider.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The item in the last place of a full desktop page. */
    private static GridItemView lastOn(ScrollLayout pages, int page) {
        // Looks only for index 15, the last place on a page of sixteen items numbered 0 to 15; a
        // page without it fails the test.
        ViewGroup list = (ViewGroup) pages.getChildAt(page);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((GridItemView) list.getChildAt(i)).getIndex() == 15) {
                return (GridItemView) list.getChildAt(i);
            }
        }
        throw new AssertionError("page " + page + " is not full");
    }

    @Test
    public void draggingOntoTheRightSliderTurnsThePage() {
        ScrollLayout pages = main.findViewById(R.id.layout);
        dragOntoTheRightSlider(item(main, 101));
        // Holding the item over the right slider moves from page 0 to page 1, and dot 1 is marked.
        assertEquals(1, pages.getCurScreen());
        DesktopIndicator dots = main.findViewById(R.id.desktop_indicator);
        assertTrue(dots.getChildAt(1).isSelected());
        // fewer dots than the one selected
        dots.setPages(1);
        // With one dot left while the current screen is 1, dot 0 is marked instead.
        assertTrue(dots.getChildAt(0).isSelected());
    }

    @Test
    public void draggingIntoFullPagesPushesTheirLastItemsOnToTheNextPages() {
        JSONArray apps = stubs.soap.data.getJSONArray("apps");
        for (int id = 201; id <= 246; id++) {
            // Cloned so that each new app is its own object and setting its ID leaves the sixth
            // stub app unchanged; the 46 clones, ids 201 to 246, give four pages with the second
            // and fourth full.
            JSONObject app = (JSONObject) apps.getJSONObject(5).clone();
            app.put("ID", id);
            apps.add(app);
        }
        main = AppDriver.desktop();
        ScrollLayout pages = main.findViewById(R.id.layout);
        assertEquals(4, pages.getChildCount());
        GridItemView second = lastOn(pages, 1);
        GridItemView fourth = lastOn(pages, 3);
        // Dropping item 101 onto the full second page pushes that page's last item to the start of
        // the third page, at index 0, and the fourth page's last item onto a new fifth page, so 4
        // pages become 5.
        dragOntoTheRightSlider(item(main, 101));
        assertEquals(5, pages.getChildCount());
        assertSame(pages.getChildAt(2), second.getParent());
        assertEquals(0, second.getIndex());
        assertSame(pages.getChildAt(4), fourth.getParent());
    }

    @Test
    public void draggingToTheDeleteZoneUnsubscribes() {
        View workspace = main.findViewById(R.id.workspace);
        GridItemView news = item(main, 101);
        // The item starts enabled; after unsubscribing it stays on the desktop but is disabled,
        // which is the final wait.
        assertTrue(news.isEnabled());
        float x = news.getLeft() + news.getWidth() / 2f;
        float y = news.getTop() + news.getHeight() / 2f;
        touch(workspace, MotionEvent.ACTION_DOWN, x, y);
        news.performLongClick();
        // 600 ms after the long click the delete zone is visible; moving and releasing over its
        // centre drops the item there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View zone = main.findViewById(R.id.delete_zone);
        assertEquals(View.VISIBLE, zone.getVisibility());
        float zx = zone.getLeft() + zone.getWidth() / 2f;
        float zy = zone.getTop() + zone.getHeight() / 2f;
        touch(workspace, MotionEvent.ACTION_MOVE, zx, zy);
        touch(workspace, MotionEvent.ACTION_UP, zx, zy);
        // Idling runs the drop so the confirmation dialog exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(ask.getWindow().findViewById(R.id.message));
        // Confirming sends OutApp for app 101 and this IMSI, and the success toast follows.
        ask.getWindow().findViewById(R.id.positiveButton).performClick();
        settle(() -> getString(R.string.unsubscribe_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(stubs.soap.calls().toString().contains("OutApp{AppID=101, Imsi=" + AppDriver.IMSI + "}"));
        settle(() -> item(main, 101) != null && !item(main, 101).isEnabled());
    }
}
