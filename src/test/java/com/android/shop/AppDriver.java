/*
 * Test helper shared by the Robolectric tests. boot resets the stub servers, files and the app's
 * static state and sets up the phone. settle and follow advance the main looper while background
 * request threads run. The remaining helpers read the database, find views, swipe and collect
 * on-screen text. Tests call boot first, usually from a @Before method, so each starts from the
 * same state.
 */
package com.android.shop;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.shop.util.ReceivedPushInfos;
import com.android.shop.util.RequestHelper;
import com.android.shop.view.GridItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.Stubs;

/** Drives the app in Robolectric as a user would: the host's and the tests' shared steps. */
public class AppDriver {
    /**
     * Default subscriber id that boot gives the phone.
     */
    public static final String IMSI = "460030912121001";

    /** Fresh stub servers, a phone with a SIM (IMSI) and the app's permissions granted. */
    public static Stubs boot() throws Exception {
        return boot(IMSI);
    }

    /** As boot, with a SIM of the given IMSI. */
    public static Stubs boot(String imsi) throws Exception {
        // Static fields outlive a single test in the same process, so every cached list, flag and
        // helper the app keeps statically is cleared here, along with the files under the app's SD
        // card folder.
        Stubs stubs = Stubs.restart();
        deleteTree(new File(Constants.SDCARD_DIR));
        RequestHelper.getInstances().setImsi("");
        com.android.shop.service.ShopService.ifUpdate = 0;
        ReceivedPushInfos.apkAndXmlPushInfos.clear();
        ReceivedPushInfos.notificationPushInfos.clear();
        ReceivedPushInfos.announcementPushInfos.clear();
        ShopApplication.myPushInfos.clear();
        ShopApplication.adInfos = new ArrayList<>();
        BitmapHelper.getInstances().clean();
        RequestHelper.getInstances().setPhoneNumber("");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.SEND_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The shadow telephony manager returns this as the subscriber id the app reads.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
        return stubs;
    }

    /**
     * Unlike LocalStorage.delete, this also removes f itself; for a missing f, listFiles gives
     * null and delete just returns false.
     */
    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        f.delete();
    }

    /** Runs the main looper until done holds, while background threads work. */
    public static void settle(BooleanSupplier done) {
        // 20000 ms, so a condition still false after 20 s fails the test.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first runs everything already posted to the main thread, so the check sees
            // its effects. The 20 ms sleep then gives background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity that from starts, and brings it up. */
    public static Activity follow(Activity from) {
        return open(from).get();
    }

    /** Like follow, with the controller that takes the new activity through its life. */
    public static ActivityController<? extends Activity> open(Activity from) {
        // Peek waits without consuming; getNext then removes the intent, so a second follow sees
        // the activity started after it.
        settle(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
                    next.getComponent().getClassName());
            // Building from the recorded intent passes its extras, and setup takes the activity up
            // to resumed and visible.
            return Robolectric.buildActivity(cls, next).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A later start of the app (wizard done) up to the desktop, with the IMSI every request uses. */
    public static MainActivity desktop() {
        // Clearing first_boot makes the wizard behave as on a later start.
        RuntimeEnvironment.getApplication().getSharedPreferences("shop", 0).edit()
                .putBoolean("first_boot", false).commit();
        Activity wizard = Robolectric.buildActivity(SetupWizardActivity.class).setup().get();
        // the desktop's banner shows the adverts that the wizard fetches
        settle(() -> ShopApplication.adInfos != null && !ShopApplication.adInfos.isEmpty());
        // Two hops from the wizard to the desktop, each follow waiting for the next started
        // activity.
        MainActivity main = (MainActivity) follow(follow(wizard));
        // The desktop is returned only once the app has stored an IMSI, so later requests carry
        // it.
        settle(() -> !RequestHelper.getInstances().getImsi().isEmpty());
        return main;
    }

    /** How many rows of one of the app's tables match where (null: all of them). */
    public static int rows(Uri table, String where) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, where, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** The desktop icon of an app. */
    public static GridItemView item(Activity main, int appId) {
        // appId serves as the view id of the icon inside the R.id.layout container.
        return (GridItemView) main.findViewById(R.id.layout).findViewById(appId);
    }

    /** A finger moving from right to left across the view. */
    public static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        // For a view 1000 px wide, the finger goes through x 900, 600, 300 and 100 at half height,
        // with events 20 ms apart, and lifts at 100 ms.
        float y = v.getHeight() / 2f;
        float[] xs = {v.getWidth() * 0.9f, v.getWidth() * 0.6f, v.getWidth() * 0.3f, v.getWidth() * 0.1f};
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (int i = 1; i < xs.length; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, xs[3], y, 0));
        // Idling runs any scroll or page change the gesture posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a user sees on the activity's screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is GONE or INVISIBLE is skipped with its whole subtree, since the user sees
        // none of it.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and the walk is depth-first, so the order follows the view
        // tree.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
