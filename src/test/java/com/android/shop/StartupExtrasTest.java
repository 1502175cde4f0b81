/*
 * Robolectric tests of the rest of startup: replacing the start picture with the server's,
 * offering a self-update when the server's version is newer, and opening the desktop from the
 * database with no network. Each test boots the app itself, and the update test boots three times.
 * Waits go through settle, with conditions on file sizes compared with the stub server's files and
 * on the app's thread pool counters, read by reflection. The main looper is moved forward by hand
 * where the app posts work for later.
 */
package com.android.shop;

import static com.android.shop.AppDriver.follow;
import static com.android.shop.AppDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import com.android.shop.db.Provider;
import com.android.shop.service.FetchApplistReceiver;
import com.android.shop.util.ManagerUpdate;
import com.android.shop.util.ThreadPool;
import com.android.shop.view.AppListView;
import com.android.shop.view.ScrollLayout;
import com.melsatia.gz163.logic.GetAd;
import com.melsatia.gz163.logic.GetAdvertInfos;
import com.melsatia.gz163.logic.GetStartImage;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Stubs;

/** The rest of J2: start picture, self-update offer, offline mode. */
@RunWith(RobolectricTestRunner.class)
public class StartupExtrasTest {

    /** The height less the width of the picture a start shows (the start goes on to the desktop). */
    private static int startPictureShape() {
        // Only create is run. The wait consumes the next started activity, so a later call waits
        // for its own start.
        Activity startup = Robolectric.buildActivity(StartupActivity.class).create().get();
        settle(() -> shadowOf(startup).getNextStartedActivity() != null);
        android.graphics.Bitmap shown = ((BitmapDrawable) ((ImageView) startup.findViewById(R.id.startup_bg))
                .getDrawable()).getBitmap();
        // This gives 0 for the square placeholder, while the server's 96 x 160 picture gives 160 -
        // 96 = 64.
        return shown.getHeight() - shown.getWidth();
    }

    @Test
    public void theSavedStartPictureReplacesThePlaceholder() throws Exception {
        Stubs stubs = AppDriver.boot();
        // the placeholder is square; the server's picture (96 x 160) is not
        int placeholder = startPictureShape();
        AppDriver.desktop();
        // the download has ended once the saved copy holds the whole picture the server sends
        settle(() -> whole(Constants.Start_PIC + "start_bg.jpg", "start.png"));
        assertEquals(64, startPictureShape());
        assertEquals(0, placeholder);
        // a picture address without a file extension is read all the same
        stubs.soap.data.put("startImage", "/files/start");
        assertEquals("start_bg", new GetStartImage().init(null).version);
    }

    /** Whether the saved file holds all of the stub server's file of that name. */
    private static boolean whole(String saved, String served) {
        // Compares lengths only. A saved file that does not exist has length 0, so this stays
        // false until a copy as long as the served file is written. The served path is relative to
        // the working directory.
        return new File(saved).length() == new File("stubs/data/files", served).length();
    }

    /** Whether the app's thread pool, where the desktop downloads its icons, has ended every task. */
    private static boolean poolIdle() {
        try {
            // The pool is kept in a private static field, so it is read by reflection, with
            // get(null) because the field is static.
            Field field = ThreadPool.class.getDeclaredField("executorService");
            field.setAccessible(true);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
            // Equal counts mean no task is queued or running. ThreadPoolExecutor documents both
            // counts as approximate, so the test checks them repeatedly rather than once.
            return pool.getCompletedTaskCount() == pool.getTaskCount();
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test at once, instead of leaving a wait that
            // never ends.
            throw new AssertionError(e);
        }
    }

    /** A later start up to StartupActivity, once the wizard has fetched the server's version. */
    private static Activity startupAfterTheWizard() {
        // With first_boot false, the wizard skips its pages and goes straight on to
        // StartupActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("shop", 0).edit()
                .putBoolean("first_boot", false).commit();
        Activity wizard = Robolectric.buildActivity(SetupWizardActivity.class).setup().get();
        // The update check needs the server's version, so the start is followed only once
        // versionInfo and its link are set.
        settle(() -> ShopApplication.versionInfo != null && ShopApplication.versionInfo.versionLink != null);
        return follow(wizard);
    }

    @Test
    public void anUpdateIsOfferedOnlyWhenTheServersVersionIsNewer() throws Exception {
        AppDriver.boot();
        Activity same = startupAfterTheWizard();
        settle(() -> shadowOf(same).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(same).getNextStartedActivity().getComponent().getClassName());

        AppDriver.boot();
        // Version code 0 makes the installed app older than the server's version, so this start
        // offers the update.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
        Activity older = startupAfterTheWizard();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ShopApplication.versionInfo.message, shadowOf(offer).getMessage().toString());
        // Accepting downloads the apk and starts the package installer on it, after which the
        // start activity finishes.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> shadowOf(older).peekNextStartedActivity() != null);
        Intent install = shadowOf(older).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/shop.apk"));
        assertTrue(new File(install.getData().getPath()).length() > 0);
        assertTrue(older.isFinishing());
        new ManagerUpdate(older, ShopApplication.versionInfo).delFile();

        // a download target that cannot be opened ends the wait, and nothing is installed
        File target = new File(install.getData().getPath());
        AppDriver.boot();
        target.delete();
        assertTrue(target.mkdir());
        Activity blocked = startupAfterTheWizard();
        AlertDialog offered = ShadowAlertDialog.getLatestAlertDialog();
        offered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the waiting dialog that follows the offer, then for it to close once the
        // download fails.
        settle(() -> ShadowAlertDialog.getLatestAlertDialog() != offered);
        AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
        settle(() -> !wait.isShowing());
        assertNull(shadowOf(blocked).getNextStartedActivity());
        target.delete();
    }

    @Test
    public void offlineModeOpensTheDesktopFromTheDatabase() throws Exception {
        Stubs stubs = AppDriver.boot();
        AppDriver.desktop();
        // the receiver of the start stores the whole list 15 s later; the icon downloads end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        // Rows equal to the list size, all five icons from 101 to 105 saved in full, and an idle
        // pool together mark the end of the first fetch's background work.
        settle(() -> AppDriver.rows(Provider.CONTENT_URI_APP, null) == ShopApplication.appInfos.size()
                && IntStream.rangeClosed(101, 105)
                        .allMatch(i -> whole(Constants.SDCARD_DIR + "icon" + i + ".jpg", "icon" + i + ".png"))
                && poolIdle());
        // the old desktop takes the messages that the last icon tasks posted before they ended
        shadowOf(Looper.getMainLooper()).idle();

        // a later fetch writes the whole list again in its order, app_index from 0 on
        ContentValues unordered = new ContentValues();
        // Marks every row with app_index -1. An update count equal to the list size shows that
        // every stored app was marked, so a later count of zero negative rows proves a full
        // rewrite.
        unordered.put("app_index", -1);
        int apps = ShopApplication.appInfos.size();
        assertEquals(apps, RuntimeEnvironment.getApplication().getContentResolver()
                .update(Provider.CONTENT_URI_APP, unordered, null, null));
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(RuntimeEnvironment.getApplication(), FetchApplistReceiver.class));
        // The receiver stores its rows after a delay. Once a main-looper task is scheduled more
        // than 10 s ahead of now, idling 16 s runs it.
        settle(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis()
                > SystemClock.uptimeMillis() + 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        settle(() -> AppDriver.rows(Provider.CONTENT_URI_APP, null) == apps
                && AppDriver.rows(Provider.CONTENT_URI_APP, "app_index < 0") == 0);

        // a new start of the app with no network and no server
        stubs.soap.stop();
        // With the SOAP server stopped, the ad requests give null rather than throwing.
        assertNull(new GetAd().init(0, null));
        assertNull(new GetAdvertInfos().init(null, null));
        // Emptied so the desktop can only be built from the stored rows.
        ShopApplication.appInfos.clear();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, the start shows its offline dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Dialog offline = ShadowDialog.getLatestDialog();
        assertNotNull(offline.findViewById(R.id.negativeButton));
        offline.findViewById(R.id.negativeButton).performClick();
        Intent next = shadowOf(startup).getNextStartedActivity();
        // The default given is false, so only a present extra set to true passes.
        assertTrue(next.getBooleanExtra(Constants.INTENT_KEY_OFFLINE_MODE, false));
        MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ScrollLayout pages = main.findViewById(R.id.layout);
        // The same two pages and 16 first-page items as online, read back from the database.
        assertEquals(2, pages.getChildCount());
        assertEquals(16, ((AppListView) pages.getChildAt(0)).getChildCount());
        assertFalse(main.isFinishing());
        // an apk item built from the database opens with the list empty
        AppDriver.item(main, 103).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
