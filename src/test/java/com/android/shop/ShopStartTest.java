/*
 * Robolectric tests of the first-run wizard, the startup fetch of the app list, and the desktop
 * grid built from that list. Each test starts from a fresh boot. The wizard and the desktop are
 * driven by swipes and back presses. Results are read from the "shop" shared preferences, the
 * queues of started activities and services, the stub SOAP call log and the system log.
 */
package com.android.shop;

import static com.android.shop.AppDriver.follow;
import static com.android.shop.AppDriver.settle;
import static com.android.shop.AppDriver.swipeLeft;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.shop.view.AppListView;
import com.android.shop.view.DesktopIndicator;
import com.android.shop.view.GridItemView;
import com.android.shop.view.ScrollLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.Stubs;

/** J1 setup wizard, J2 startup, J3 desktop. */
@RunWith(RobolectricTestRunner.class)
public class ShopStartTest {
    /**
     * Set by boot before each test; gives access to the SOAP calls the stub server recorded.
     */
    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = AppDriver.boot();
    }

    private static boolean firstBoot() {
        // A missing first_boot entry reads as true, so a fresh install counts as a first boot
        // until the wizard clears it.
        return RuntimeEnvironment.getApplication().getSharedPreferences("shop", Context.MODE_PRIVATE)
                .getBoolean("first_boot", true);
    }

    /** The subscriber identity stays out of the system log. */
    private static void imsiNotLogged() {
        // Checks every captured log entry. String.valueOf turns a null message into the text
        // "null", so entries without a message do not throw.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> String.valueOf(log.msg).contains(AppDriver.IMSI)));
    }

    @Test
    public void wizardPagesThenOverscrollEndsIt() {
        Activity wizard = Robolectric.buildActivity(SetupWizardActivity.class).setup().get();
        ScrollLayout pages = wizard.findViewById(R.id.scroll);
        DesktopIndicator dots = wizard.findViewById(R.id.desktop_indicator);
        assertEquals(4, pages.getChildCount());
        assertEquals(4, dots.getChildCount());
        // Swipes to pages 1, 2 and 3. Each swipe moves the current screen and selects the matching
        // dot, and the wizard stays open.
        for (int page = 1; page < 4; page++) {
            swipeLeft(pages);
            assertEquals(page, pages.getCurScreen());
            assertTrue(dots.getChildAt(page).isSelected());
            assertFalse(wizard.isFinishing());
        }
        // Checked just before the last swipe, which shows that the flag flips only when
        // overscrolling the fourth page ends the wizard.
        assertTrue(firstBoot());
        swipeLeft(pages);
        assertTrue(wizard.isFinishing());
        assertFalse(firstBoot());
        assertEquals(StartupActivity.class.getName(),
                shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        imsiNotLogged();
    }

    @Test
    public void laterStartsSkipTheWizard() {
        RuntimeEnvironment.getApplication().getSharedPreferences("shop", Context.MODE_PRIVATE).edit()
                .putBoolean("first_boot", false).commit();
        Activity wizard = Robolectric.buildActivity(SetupWizardActivity.class).setup().get();
        assertTrue(wizard.isFinishing());
        assertEquals(StartupActivity.class.getName(),
                shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startupFetchesTheListAndOpensTheDesktop() {
        Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // peek leaves the start queued; getNextStartedActivity on the next line takes it.
        settle(() -> shadowOf(startup).peekNextStartedActivity() != null);
        Intent next = shadowOf(startup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default given is true, so this passes only if the offline extra is present and
        // false.
        assertFalse(next.getBooleanExtra(Constants.INTENT_KEY_OFFLINE_MODE, true));
        assertEquals(18, ShopApplication.appInfos.size());
        // The last of the 18 entries, index 17, is the integrated app.
        assertEquals(StartupActivity.INTEGRATED_APP_ID, ShopApplication.appInfos.get(17).iD);
        assertEquals(1, ShopApplication.appInfos.get(17).isIntegratedApp);
        // 城市资讯 and 电影票 are recommended in the stub's data
        assertEquals(java.util.Arrays.asList(101, 104), ShopApplication.recommendList);
        assertTrue(stubs.soap.calls().toString().contains("GetAppList{Imsi=" + AppDriver.IMSI + ", Phone=}"));
    }

    @Test
    public void desktopShowsTheListOnFourByFourPagesAndBackTwiceExits() {
        Activity main = follow(Robolectric.buildActivity(StartupActivity.class).setup().get());
        ScrollLayout pages = main.findViewById(R.id.layout);
        DesktopIndicator dots = main.findViewById(R.id.desktop_indicator);
        // 18 apps at 16 per 4 x 4 page make two pages: 16 items on the first and 2 on the second.
        assertEquals(2, pages.getChildCount());
        assertEquals(2, dots.getChildCount());
        assertEquals(16, ((AppListView) pages.getChildAt(0)).getChildCount());
        assertEquals(2, ((AppListView) pages.getChildAt(1)).getChildCount());
        for (int i = 0; i < 16; i++) {
            View item = ((AppListView) pages.getChildAt(0)).getChildAt(i);
            // the icon's frame and the name, each laid out whole on a full page
            assertTrue(((View) item.findViewById(R.id.icon).getParent()).getWidth() > 0
                    && item.findViewById(R.id.text).getWidth() > 0);
        }
        swipeLeft(pages);
        assertEquals(1, pages.getCurScreen());
        assertTrue(dots.getChildAt(1).isSelected());
        // page still refers to the first page, although the view has moved to page 1.
        AppListView page = (AppListView) pages.getChildAt(0);
        GridItemView first = (GridItemView) page.getChildAt(0);
        GridItemView fifth = (GridItemView) page.getChildAt(4);
        assertEquals("城市资讯", first.getText());
        // Each cell is a quarter of the page in both directions. Index 4 opens the second row at
        // left 0 and top height / 4, and index 1 sits one cell to the right at width / 4.
        assertEquals(page.getWidth() / 4 * 0, fifth.getLeft());
        assertEquals(page.getHeight() / 4, fifth.getTop());
        assertEquals(page.getWidth() / 4, page.getChildAt(1).getLeft());
        // 电影票 is not subscribed: it shows the disabled overlay
        assertTrue(first.isEnabled());
        assertFalse(((GridItemView) page.getChildAt(3)).isEnabled());

        // The first back press does not finish the desktop. The second one finishes it, reports
        // ExitApp and starts the shop service.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertTrue(stubs.soap.calls().toString().contains("ExitApp{Imsi=" + AppDriver.IMSI + "}"));
        assertEquals("android.intent.action.shop",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        imsiNotLogged();
    }
}
