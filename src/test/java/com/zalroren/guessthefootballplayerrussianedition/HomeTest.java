/*
 * Drives the home screen under Robolectric. launch builds MainActivity from the package's launch
 * intent and waits for the services it starts. tap finds a carousel item by its label text,
 * scrolls until the item is fully visible and sends a touch down and up at its centre. The first
 * test taps each menu label and checks the screen that opens after a half-second delay, the toast
 * and the finish on Exit. The second test flips the language switch and checks the stored setting
 * and the relaunch. Host.setUp must run before each test so the app's server setting points at
 * StubServer.
 */
package com.zalroren.guessthefootballplayerrussianedition;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.gtomato.android.ui.widget.CarouselView;
import com.zalroren.guessthefootballplayerrussianedition.Activities.AdStoreActivity;
import com.zalroren.guessthefootballplayerrussianedition.Activities.InfoActivity;
import com.zalroren.guessthefootballplayerrussianedition.Activities.MainActivity;
import com.zalroren.guessthefootballplayerrussianedition.Activities.SeasonActivity;
import com.zalroren.guessthefootballplayerrussianedition.Activities.SettingsActivity;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.HighScoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Before each test this clears Host's record of running services, sets the media info the
     * shadow player reports for any source, and stores the server address in the default
     * preferences.
     */
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    static Activity launch() throws Exception {
        // The activity gets the same intent the package manager would hand to a launcher.
        Intent launch = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Steps Host until every service the home screen started has stopped itself and been
        // destroyed, for up to 10 seconds of real time; the boolean is ignored, so a service still
        // running does not fail the launch.
        Host.settle(10000);
        return activity;
    }

    /** Taps the carousel item with this label, scrolling it into view first; false if it never shows. */
    static boolean tap(Activity activity, String label) {
        CarouselView carousel = (CarouselView) activity.findViewById(R.id.carousel);
        // Eight passes, each scrolling a third of the carousel's width, bound the search; a label
        // not laid out fully inside the carousel by then gives false.
        for (int tries = 0; tries < 8; tries++) {
            for (int i = 0; i < carousel.getChildCount(); i++) {
                View item = carousel.getChildAt(i);
                // Only an item whose left and right edges both lie inside the carousel counts, so
                // a partly visible copy is never tapped.
                if (label.equals(((TextView) item.findViewById(R.id.tvNumber)).getText().toString())
                        && item.getLeft() >= 0 && item.getRight() <= carousel.getWidth()) {
                    // Touches the item's centre: an item spanning left 100 to right 300 and top 0
                    // to bottom 200 is hit at (200, 100).
                    float x = (item.getLeft() + item.getRight()) / 2f, y = (item.getTop() + item.getBottom()) / 2f;
                    long now = SystemClock.uptimeMillis();
                    // A down and an up at the same point, 50 ms apart, make a tap rather than a
                    // drag.
                    carousel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    carousel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                    return true;
                }
            }
            // Idling the main looper after the scroll lets the carousel lay out the items that
            // moved in before the next pass looks at its children.
            carousel.scrollBy(carousel.getWidth() / 3, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }

    @Test
    public void homeShowsTheMenuPlaysMusicAndOpensEachScreen() throws Exception {
        Activity home = launch();
        // Launching leaves exactly one row in the user database.
        assertEquals(1, Host.users().userDao().getAll().size());
        // The shadow player can only report playing because Host.setUp gives every data source a
        // media info.
        assertTrue(SoundConfig.mp.isPlaying());

        String[] labels = {"Play", "Rules", "High Score", "Settings", "Ad Store"};
        Class<?>[] screens = {SeasonActivity.class, InfoActivity.class, HighScoreActivity.class, SettingsActivity.class, AdStoreActivity.class};
        // labels and screens are parallel arrays: tapping labels[i] must open screens[i].
        for (int i = 0; i < labels.length; i++) {
            assertTrue(labels[i], tap(home, labels[i]));
            // Nothing has started straight after the tap; the start shows up only once the main
            // looper has advanced 500 ms.
            assertNull(shadowOf(home).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        assertTrue(tap(home, "Squad Builder"));
        // This label opens no screen, and the toast is its only checked effect.
        assertEquals("Squad Builder comming soon", ShadowToast.getTextOfLatestToast());

        assertTrue(tap(home, "Exit"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Exit finishes the home activity once the looper has moved on 500 ms.
        assertTrue(home.isFinishing());
    }

    @Test
    public void languageSwitchStoresMkdAndRelaunchesInIt() throws Exception {
        Activity home = launch();
        ((Switch) home.findViewById(R.id.switchLanguage)).setChecked(true);
        // Checking the switch stores "Mkd" at once, before any relaunch.
        assertEquals("Mkd", GlobalVariables.getLanguage(home));

        Intent relaunch = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the relaunch replace the current task rather than stack
        // on it.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // The new home screen is built from the captured intent, so it reads the stored language:
        // its switch starts checked and its labels are in Macedonian.
        Activity again = Robolectric.buildActivity(MainActivity.class, relaunch).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.switchLanguage)).isChecked());
        assertTrue(tap(again, "Играј"));
        assertTrue(tap(again, "Состави Тим"));
        assertEquals("Состави Тим Доаѓа Наскоро", ShadowToast.getTextOfLatestToast());

        ((Switch) again.findViewById(R.id.switchLanguage)).setChecked(false);
        // Unchecking stores "Eng" again, leaving the preference as the other tests expect.
        assertEquals("Eng", GlobalVariables.getLanguage(again));
    }
}
