/*
 * Drives GameActivity in Robolectric through whole rounds. Each start builds the activity from an
 * Intent, waits for ReadyFragment, presses its button and waits for the round's loaders to finish;
 * only then do the helpers read the fragments by tag. The controller and game fields hold the
 * activity of the latest start, and tap, sound, dialog and close act on it. Letters are tapped
 * through the typing fragment's GridView, sounds are read from the Intent the round hands to the
 * sound service, and item counts go through the user database via Host.
 */
package com.zalroren.guessthefootballplayerrussianedition;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalroren.guessthefootballplayerrussianedition.Activities.GameActivity;
import com.zalroren.guessthefootballplayerrussianedition.Activities.InterstitialAdActivity;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.UserDataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static com.zalroren.guessthefootballplayerrussianedition.Host.user;
import static com.zalroren.guessthefootballplayerrussianedition.GlobalVariables.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A round in each mode and its end, on season 1 as Host.downloadSeason stores it,
 * from GameActivity built from the Intent AdapterLevels sends.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRoundTest {

    /**
     * Replaced by each start; in winThenNext level 2 keeps the same controller, because the Intent
     * reaches the running instance through onNewIntent.
     */
    ActivityController<GameActivity> controller;
    GameActivity game;

    @Before
    public void setUp() throws Exception {
        // A static flag of GlobalVariables, cleared so that a value left by an earlier test cannot
        // carry into this one.
        GlobalVariables.nextR = false;
        Host.setUp();
        Host.downloadSeason(1);
    }

    /** Gives the user items, as the store writes them. */
    static void stock(int bulbs, int bombs, int hammers) {
        // Reads the current row, overwrites the three counts and writes the row back with update;
        // stock(2, 1, 2), for example, gives gridRound two bulbs, one bomb and two hammers.
        User u = user();
        u.setAd_ligh_bulb_count(bulbs);
        u.setAd_bomb_count(bombs);
        u.setAd_hammer_count(hammers);
        UserDataBase db = Host.users();
        db.userDao().update(u);
        db.close();
    }

    void start(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        game = controller.get();
        ready();
    }

    void start(String mode, int level) throws Exception {
        // Level and season go in as strings, and the season is always "1", the one setUp stores.
        start(new Intent(Host.app(), GameActivity.class).putExtra(CURR_LEVEL, "" + level)
                .putExtra(GAME_MODE, mode).putExtra(CLICKED_SEASON, "1"));
    }

    /** Waits for ReadyFragment, presses its button and waits for the round's loaders. */
    void ready() throws Exception {
        // The button is looked up in the fragment's view on the next line, so both the fragment
        // and its view are awaited.
        assertTrue(Host.until(() -> frag(FRAG_TAG_READY) != null && frag(FRAG_TAG_READY).getView() != null, 10000));
        frag(FRAG_TAG_READY).getView().findViewById(R.id.btnReady).performClick();
        // The click starts the round's loaders; the scene and typing fragments are read only once
        // none of them is running.
        assertTrue(Host.until(() -> !game.getSupportLoaderManager().hasRunningLoaders(), 10000));
    }

    Fragment frag(String tag) {
        return game.getSupportFragmentManager().findFragmentByTag(tag);
    }

    <T extends View> T scene(int id) {
        return frag(FRAG_TAG_GUESSING_SCENE).getView().findViewById(id);
    }

    String player() {
        // Lowercased so it can be compared with the board's tiles and with the letters that
        // winRound and wrongLetter pick.
        return frag(FRAG_TAG_GUESSING_SCENE).getArguments().getString("player").toLowerCase();
    }

    /** Taps the letter's tile; returns the sound the round asked for. */
    String tap(String let) throws Exception {
        GridView letters = frag(FRAG_TAG_TYPING).getView().findViewById(R.id.gridLetters);
        // Walks the adapter positions and clicks the child with the same index, so it expects
        // every tile to be laid out without scrolling.
        for (int p = 0; p < letters.getCount(); p++) {
            if (letters.getItemAtPosition(p).equals(let)) {
                letters.performItemClick(letters.getChildAt(p), p, p);
                return sound();
            }
        }
        throw new AssertionError("no tile " + let);
    }

    String sound() throws Exception {
        // Idling the main looper lets the click's work run and start the sound service; the Intent
        // is then peeked, and null stands for a tap that asked for no sound.
        shadowOf(Looper.getMainLooper()).idle();
        Intent s = shadowOf(Host.app()).peekNextStartedService();
        Host.step();
        return s == null ? null : s.getStringExtra("sound");
    }

    String wrongLetter() {
        GridView letters = frag(FRAG_TAG_TYPING).getView().findViewById(R.id.gridLetters);
        for (int p = 0; ; p++) {
            // Relies on the board holding a letter that is not in the name, as the decoys added by
            // mixLetters are.
            if (player().indexOf((String) letters.getItemAtPosition(p)) < 0) return (String) letters.getItemAtPosition(p);
        }
    }

    int revealedBalls() {
        // A ball counts as revealed when its ImageView holds a BitmapDrawable; only children that
        // are laid out are counted.
        GridView balls = scene(R.id.gridViewSmallBall);
        int n = 0;
        for (int i = 0; i < balls.getChildCount(); i++) {
            ImageView ball = balls.getChildAt(i).findViewById(R.id.imgSmallBall);
            if (ball != null && ball.getDrawable() instanceof BitmapDrawable) n++;
        }
        return n;
    }

    String text(int id) {
        return ((TextView) scene(id)).getText().toString();
    }

    /** Taps each letter of the name once; returns the seconds left when the round was won. */
    int winRound() throws Exception {
        // Spaces are dropped, and a letter's first index equals i only at its first occurrence, so
        // in "aab" only the a at 0 and the b at 2 are tapped; the countdown is read after the last
        // tap.
        String s = player().replace(" ", "");
        for (int i = 0; i < s.length(); i++) {
            if (s.indexOf(s.charAt(i)) == i) tap("" + s.charAt(i));
        }
        return Integer.parseInt(text(R.id.tvCountdown));
    }

    /** The round's end dialog: its two texts, once it shows. */
    AlertDialog dialog() throws Exception {
        assertTrue(Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String text(AlertDialog d) {
        // Joins points earned and total with "|" so that one equality checks both texts, as in
        // "Points Earned:12|Total Points: 12".
        return ((TextView) d.findViewById(R.id.tvPointsEarned)).getText() + "|" + ((TextView) d.findViewById(R.id.tvTotalPonits)).getText();
    }

    /** The finishing GameActivity goes, as Android would take it. */
    void close() {
        // A round ended with a dialog button or a back press must have finished the activity; the
        // controller then runs the remaining lifecycle steps.
        assertTrue(game.isFinishing());
        controller.pause().stop().destroy();
    }

    static void press(AlertDialog d, int button) throws Exception {
        // After the click, Host.step runs before the caller looks at started activities or stored
        // data.
        d.getButton(button).performClick();
        Host.step();
    }

    /** Basic: Ready, then the board; a right letter shows all its balls and sounds. */
    @Test
    public void basicRound() throws Exception {
        start(GAME_MODE_BASIC, 1);
        assertNull(frag(FRAG_TAG_READY));
        assertEquals("1", text(R.id.tvLevelNum));
        assertNotNull(((ImageView) scene(R.id.imgPlayerPhotoBasic)).getDrawable());
        assertEquals("igor akinfeev", player());
        assertEquals("letter_guessed", tap("i"));
        // The name holds two i's, so one tap reveals both of their balls.
        assertEquals(2, revealedBalls());
        boolean nameLetterFirst = false;
        for (int i = 0; i < 50 && !nameLetterFirst; i++) nameLetterFirst = "igorakinfev".contains(mixLetters("Igor Akinfeev").get(0));
        assertTrue("the board's first tile is always a decoy", nameLetterFirst);
    }

    /** An Intent that comes while Ready shows (a second tap on a level) replaces that round. */
    @Test
    public void newIntentAtReady() throws Exception {
        // Built by hand rather than with start, because the second Intent must arrive while Ready
        // is still showing, before its button is pressed.
        Intent level1 = new Intent(Host.app(), GameActivity.class).putExtra(CURR_LEVEL, "1")
                .putExtra(GAME_MODE, GAME_MODE_BASIC).putExtra(CLICKED_SEASON, "1");
        controller = Robolectric.buildActivity(GameActivity.class, level1).setup();
        game = controller.get();
        assertTrue(Host.until(() -> frag(FRAG_TAG_READY) != null, 10000));
        // The copy keeps the mode and season and changes only the level, to 2.
        controller.newIntent(new Intent(level1).putExtra(CURR_LEVEL, "2"));
        ready();
        assertNull(frag(FRAG_TAG_READY));
        assertEquals("2", text(R.id.tvLevelNum));
    }

    /** Grid: the wall covers the photo; a tap smashes a brick, the hammer its neighbours too, the bomb the wall, once. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void gridRound() throws Exception {
        // The hint, one hammer and the bomb are each used once, which leaves the "1 0 1" checked
        // at the end.
        stock(2, 1, 2);
        start(GAME_MODE_GRID, 1);
        GridView wall = game.findViewById(R.id.gridViewParticles);
        // Bricks sit in rows of 12 (the hammer's neighbours of 30 are 18 and 42), so 16 full rows
        // fill positions 0 to 191 and brick 191 ends the last full row, whose right edge meets the
        // photo's.
        assertEquals(200, wall.getCount());
        View photo = scene(R.id.imgPlayerPhotoGrid), lastFull = wall.getChildAt(191);
        assertEquals(photo.getWidth(), lastFull.getRight());
        // At this screen size the full rows reach at least the photo's bottom edge.
        assertTrue(lastFull.getBottom() >= photo.getHeight());
        scene(R.id.btnLetterHint).performClick();
        assertTrue(Host.until(() -> user().getAd_ligh_bulb_count() == 1, 5000));
        // With no tool selected, a tap hides only the brick tapped, and its neighbour 1 stays.
        wall.performItemClick(wall.getChildAt(0), 0, 0);
        assertEquals("brick_smash", sound());
        assertEquals(View.GONE, wall.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, wall.getChildAt(1).getVisibility());

        // With the hammer selected, the tap at 30 also hides 29 and 31 beside it and 18 and 42
        // above and below it; 32, two places away, stays.
        scene(R.id.btnHammer).performClick();
        wall.performItemClick(wall.getChildAt(30), 30, 30);
        assertTrue(Host.until(() -> user().getAd_hammer_count() == 1, 5000));
        for (int p : new int[]{18, 29, 30, 31, 42}) assertEquals(View.GONE, wall.getChildAt(p).getVisibility());
        assertEquals(View.VISIBLE, wall.getChildAt(32).getVisibility());
        assertEquals("1", text(R.id.tvNumOfHammersLeft));

        // The bomb hides the whole wall, and with the only bomb spent its button is disabled.
        scene(R.id.btnBrickBomb).performClick();
        assertTrue(Host.until(() -> user().getAd_bomb_count() == 0, 5000));
        assertEquals(View.GONE, wall.getVisibility());
        assertFalse(scene(R.id.btnBrickBomb).isEnabled());
        User u = user();
        assertEquals("1 0 1", u.getAd_ligh_bulb_count() + " " + u.getAd_bomb_count() + " " + u.getAd_hammer_count());
    }

    /** Scratch: touch strokes wear the layer away up to the freeze, and the progress shows it. */
    @Test
    public void scratchRound() throws Exception {
        start(GAME_MODE_SCRATCH, 1);
        View scratch = scene(R.id.scratchImageView);
        // Two rows of strokes give a partial figure: the pattern accepts 1 to 99 percent, and
        // neither 0 nor 100.
        stroke(scratch, 2);
        String part = text(R.id.tvProgressPercentageScratching);
        assertTrue(part, part.matches("Progress:[1-9][0-9]?%"));
        // A stroke over every row wears the whole layer away; 200 ms of main-looper time pass
        // before the texts are read.
        stroke(scratch, scratch.getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Progress:100%", text(R.id.tvProgressPercentageScratching));
        assertEquals(100, ((ProgressBar) scene(R.id.progressBarScratching)).getProgress());
    }

    /** One touch stroke over the given number of pixel rows, zigzagging across the view. */
    static void stroke(View v, int rows) {
        // Every event carries the same time t. Each row adds two moves at the same x, half a row
        // apart, alternating between the right and left edges; with rows 2 the moves go to (w,
        // 0.5), (w, 1.5), (0, 1.5), (0, 2.5), and the up comes at (0, 2.5).
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0.5f, 0));
        for (int r = 0; r < rows; r++) {
            int x = r % 2 == 0 ? v.getWidth() : 0;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, r + 0.5f, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, r + 1.5f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, rows + 0.5f, 0));
    }

    /**
     * A win earns the seconds left, the dialog says so; Next goes to level 2 in the same
     * activity (onNewIntent), and from level 2 through the interstitial to level 3.
     */
    @Test
    public void winThenNext() throws Exception {
        // One bulb, kept for the hint that is pressed after the win.
        stock(1, 0, 0);
        start(GAME_MODE_BASIC, 1);
        int left = winRound();
        scene(R.id.btnLetterHint).performClick(); // no letter of the name is left on the keyboard
        assertEquals("1", text(R.id.tvNumOfHintsLeft));
        AlertDialog d = dialog();
        // Points earned equal the seconds left, and the total matches them because the user had no
        // points before this win.
        assertEquals("Points Earned:" + left + "|Total Points: " + left, text(d));
        // Finished basic levels are kept as a comma-ended list: "1," after level 1 and "1,2,"
        // after level 2, as lossRules shows.
        assertEquals("1,", user().getMode_basic_levels());
        assertEquals(left, user().getTotalPoints());
        press(d, DialogInterface.BUTTON_POSITIVE);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        // singleTop: Android pauses the activity, hands it the Intent and resumes it.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, game.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode);
        controller.pause().newIntent(next).resume();
        // The same game instance shows Ready again, and after the press it shows level 2.
        ready();
        assertEquals("2", text(R.id.tvLevelNum));

        winRound();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        close();
        // After level 2 the positive button finishes the activity and starts
        // InterstitialAdActivity; once built and stepped, that activity starts the GameActivity
        // Intent for level 3.
        Intent ad = shadowOf(game).getNextStartedActivity();
        assertEquals(InterstitialAdActivity.class.getName(), ad.getComponent().getClassName());
        InterstitialAdActivity interstitial = Robolectric.buildActivity(InterstitialAdActivity.class, ad).setup().get();
        Host.step();
        // start(Intent) replaces controller and game with the level 3 activity.
        start(shadowOf(interstitial).getNextStartedActivity());
        assertEquals("3", text(R.id.tvLevelNum));
    }

    /** A wrong letter costs 5 s; a hint reveals a letter and spends a bulb, at most 2 a level. */
    @Test
    public void letterRules() throws Exception {
        stock(5, 0, 0);
        start(GAME_MODE_BASIC, 1);
        // One second of main-looper time lets the countdown tick before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int before = Integer.parseInt(text(R.id.tvCountdown));
        assertEquals("letter_missed", tap(wrongLetter()));
        assertEquals(before - 5, Integer.parseInt(text(R.id.tvCountdown)));

        int[] revealed = new int[3];
        // Three presses with Host.step after each: the first reveals balls, the second reveals
        // more, and the third reveals nothing, since a level allows two hints.
        for (int i = 0; i < 3; i++) {
            scene(R.id.btnLetterHint).performClick();
            Host.step();
            revealed[i] = revealedBalls();
        }
        assertTrue(revealed[0] > 0 && revealed[1] > revealed[0]);
        assertEquals(revealed[1], revealed[2]);
        // Bulbs go from 5 to 3, two hints spent and the third press refused; the label shows 3 at
        // once, while the stored count is polled.
        assertEquals("3", text(R.id.tvNumOfHintsLeft));
        assertTrue(Host.until(() -> user().getAd_ligh_bulb_count() == 3, 5000));
    }

    /**
     * A time-out loses 30 (dialog in Mkd), Go Back leaves; a replayed level earns nothing; leaving
     * a round counts as a loss.
     */
    @Test
    public void lossRules() throws Exception {
        // Switches the app's language through Host, so the dialog texts below are the Macedonian
        // strings.
        Host.macedonian();
        start(GAME_MODE_BASIC, 1);
        // Idling the main looper for the round's full TIME_IN_ROUND seconds runs the countdown
        // out, which sounds the whistle and opens the loss dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(TIME_IN_ROUND));
        assertEquals("referee_whistle", sound());
        AlertDialog d = dialog();
        // The time-out costs 30 from a total of 0, which gives -30.
        assertEquals("Изгубени Поени:30|Вкупно Поени: -30", text(d));
        press(d, DialogInterface.BUTTON_NEGATIVE);
        close();

        // Level 1 again: winning a level already in the finished list earns nothing, so the total
        // stays at -30.
        start(GAME_MODE_BASIC, 1);
        winRound();
        d = dialog();
        assertEquals("Нивото е веќе играно.\nНема поени за тебе!|Вкупно Поени: -30", text(d));
        press(d, DialogInterface.BUTTON_NEGATIVE);
        close();

        start(GAME_MODE_BASIC, 2);
        // Leaving level 2 with back is a loss, so level 2 joins the list and 30 more points go,
        // from -30 to -60.
        game.onBackPressed();
        close();
        assertTrue(Host.until(() -> "1,2,".equals(user().getMode_basic_levels()), 5000));
        assertEquals(-60, user().getTotalPoints());
    }
}
