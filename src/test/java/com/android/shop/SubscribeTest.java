/*
 * Robolectric tests of subscribing the movie app, id 104, from its details page. Without payment
 * the subscription is refused; once the stub server allows the purchase it is accepted; for an
 * IMSI that needs registration, a phone is bound first. The last test drives the screenshot viewer
 * with raw touch events. details opens the page from the desktop, and movieState reads the app's
 * state from the shared app list.
 */
package com.android.shop;

import static com.android.shop.AppDriver.item;
import static com.android.shop.AppDriver.open;
import static com.android.shop.AppDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsatia.gz163.domain.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Stubs;

/** J6: subscribing an app from its details page, behind the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {
    private static final int MOVIE = 104;

    private static String text(int id) {
        // Resolves a string resource, so toasts are compared with the app's own text.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The desktop, then the details page of the unsubscribed movie app, with its screenshots. */
    private static Activity details(MainActivity main) {
        // Precondition: the movie app starts unsubscribed, with its desktop item disabled.
        assertFalse(item(main, MOVIE).isEnabled());
        item(main, MOVIE).performClick();
        // Takes the details activity that the click started.
        Activity details = open(main).get();
        ViewGroup shots = details.findViewById(R.id.myImageScrollView);
        // The page fills in after loading; two screenshots and a non-empty description mark it as
        // ready.
        settle(() -> shots.getChildCount() == 2
                && ((TextView) details.findViewById(R.id.app_msg)).length() > 0);
        return details;
    }

    private static int movieState() {
        // Returns the state of the first entry with id 104, and fails if the list has none.
        for (AppInfo app : ShopApplication.appInfos) {
            if (app.iD == MOVIE) {
                return app.state;
            }
        }
        throw new AssertionError("no movie app");
    }

    @Test
    public void unpaidSubscriptionIsRefusedAndChangesNothing() throws Exception {
        AppDriver.boot();
        MainActivity main = AppDriver.desktop();
        Activity details = details(main);
        assertEquals("电影票", ((TextView) details.findViewById(R.id.app_name)).getText().toString());
        assertEquals("资费：5元/月\n介绍：在线选座购票",
                ((TextView) details.findViewById(R.id.app_msg)).getText().toString());
        details.findViewById(R.id.subscribe).performClick();
        // Without an allowed purchase the stub refuses it, so the failure toast appears.
        settle(() -> text(R.string.subscribe_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(details.isFinishing());
        // Nothing changes: the state stays 0, the page stays open and the item stays disabled.
        assertEquals(0, movieState());
        assertFalse(item(main, MOVIE).isEnabled());
    }

    @Test
    public void allowedPurchaseSubscribesAndTheItemOpens() throws Exception {
        Stubs stubs = AppDriver.boot();
        MainActivity main = AppDriver.desktop();
        Activity details = details(main);
        // Allowed before the click, so the purchase the click sends succeeds.
        stubs.soap.allowPurchase(AppDriver.IMSI, MOVIE);
        details.findViewById(R.id.subscribe).performClick();
        settle(() -> text(R.string.subscribe_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(details.isFinishing());
        assertEquals(1, movieState());
        // The desktop item may update after the toast, so the test waits for it.
        settle(() -> item(main, MOVIE).isEnabled());
    }

    @Test
    public void appNeedingRegistrationBindsThePhoneFirst() throws Exception {
        // An IMSI other than AppDriver.IMSI, for which subscribing first asks for a phone number.
        String imsi = "460030912129999";
        Stubs stubs = AppDriver.boot(imsi);
        MainActivity main = AppDriver.desktop();
        Activity details = details(main);
        details.findViewById(R.id.subscribe).performClick();
        Dialog register = ShadowDialog.getLatestDialog();
        ((EditText) register.findViewById(R.id.registerPhone)).setText("13900000002");
        register.findViewById(R.id.btnRegister).performClick();
        // The purchase still fails, since none is allowed. The number is still saved and bound,
        // and the bind comes before the last BuyApp call.
        settle(() -> text(R.string.subscribe_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13900000002", main.getSharedPreferences("shop", 0).getString("phone", ""));
        String calls = stubs.soap.calls().toString();
        assertTrue(calls, calls.contains("BindPhone{Imsi=" + imsi + ", Phone=13900000002}"));
        assertTrue(calls, calls.indexOf("BindPhone") < calls.lastIndexOf("BuyApp"));
    }

    private static void touch(View v, int action, float x) {
        long t = SystemClock.uptimeMillis();
        // A single-pointer event at (x, 100), with down time and event time both set to now. swipe
        // sends only DOWN and UP, with no MOVE between them, so the view decides from the two x
        // positions alone.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 100, 0));
    }

    private static void swipe(View v, float from, float to) {
        touch(v, MotionEvent.ACTION_DOWN, from);
        touch(v, MotionEvent.ACTION_UP, to);
    }

    @Test
    public void screenshotsPageUpToBothEndsAndATapCloses() throws Exception {
        AppDriver.boot();
        Activity details = details(AppDriver.desktop());
        ((ViewGroup) details.findViewById(R.id.myImageScrollView)).getChildAt(0).performClick();
        Intent big = shadowOf(details).peekNextStartedActivity();
        // Tag 0 is the index of the tapped first screenshot.
        assertEquals(0, big.getIntExtra("tag", -1));
        assertEquals(2, big.getStringArrayListExtra("paths").size());
        Activity viewer = open(details).get();
        settle(() -> BigPicActivity.bigs.size() == 2);
        View frame = viewer.findViewById(R.id.bigPicLin);
        // A 200 px swipe to the right on the first picture cannot go back. The two swipes to the
        // left then move to the second picture and past the last one.
        swipe(frame, 100, 300);
        assertEquals("已经是第一张了", ShadowToast.getTextOfLatestToast());
        swipe(frame, 300, 100);
        swipe(frame, 300, 100);
        assertEquals("已经是最后一张了", ShadowToast.getTextOfLatestToast());
        assertFalse(viewer.isFinishing());
        // A 2 px movement counts as a tap, and the tap closes the viewer.
        swipe(frame, 200, 202);
        assertTrue(viewer.isFinishing());

        // another product's viewer shows its own picture (the 96 x 160 one)
        String other = "http://127.0.0.1:8201/files/start.png";
        Activity second = Robolectric.buildActivity(BigPicActivity.class, new Intent().putExtra("path", other)
                .putStringArrayListExtra("paths", new ArrayList<>(List.of(other)))).setup().get();
        ImageView shown = second.findViewById(R.id.bigPic);
        settle(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight() == 160);
        // bigs is static, so a new viewer with one path must replace the earlier two pictures
        // rather than add to them.
        assertEquals(1, BigPicActivity.bigs.size());
    }
}
