/*
 * Walks the app from the setup wizard to the desktop and prints each screen along the way. A
 * wizard screen is swiped left until it finishes, any other screen is replaced by the activity it
 * started, and the walk stops at MainActivity.
 */
package com.android.shop;

import static com.android.shop.AppDriver.follow;
import static com.android.shop.AppDriver.swipeLeft;
import static com.android.shop.AppDriver.texts;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: runs the app in its host, Robolectric, against the stub servers. It opens
 * the launcher activity, swipes through the setup wizard as a user would, follows each activity
 * it starts until the desktop shows, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Host {

    @Test
    public void start() throws Exception {
        AppDriver.boot();
        Activity screen = Robolectric.buildActivity(SetupWizardActivity.class).setup().get();
        print(screen);
        while (!(screen instanceof MainActivity)) {
            if (screen instanceof SetupWizardActivity) {
                swipeLeft(screen.findViewById(R.id.scroll));
                // A swipe that leaves the wizard open only turned a page, so it is printed and
                // swiped again; once the wizard finishes, the activity it started is followed.
                if (!screen.isFinishing()) {
                    print(screen);
                    continue;
                }
            }
            screen = follow(screen);
            print(screen);
        }
    }

    private static void print(Activity screen) {
        String page = "";
        ViewGroup dots = screen.findViewById(R.id.desktop_indicator);
        for (int i = 0; dots != null && i < dots.getChildCount(); i++) {
            // The selected dot gives the label; for example, dot index 1 of three gives " (page 2
            // of 3)". Without an indicator the label stays empty.
            page = dots.getChildAt(i).isSelected() ? " (page " + (i + 1) + " of " + dots.getChildCount() + ")" : page;
        }
        System.out.println("== " + screen.getClass().getSimpleName() + page + ": " + texts(screen));
    }
}
