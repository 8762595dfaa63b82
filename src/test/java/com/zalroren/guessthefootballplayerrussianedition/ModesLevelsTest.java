/*
 * Checks the mode screen, the level list and UpdateUserScoreService against season 1, which setUp
 * downloads through Host.downloadSeason. Each test writes progress straight into the user row with
 * setUser, builds an activity, and steps Host until the screen has filled its views. score starts
 * the service with the game's extras and waits for every service to stop. listen collects the
 * ROUND_OUTCOME of each finish broadcast so the order of outcomes can be checked. Level and points
 * fields are comma-terminated lists, one entry per finished level, with each level's points at the
 * same position as the level.
 */
package com.zalroren.guessthefootballplayerrussianedition;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalroren.guessthefootballplayerrussianedition.Activities.GameActivity;
import com.zalroren.guessthefootballplayerrussianedition.Activities.InterstitialAdActivity;
import com.zalroren.guessthefootballplayerrussianedition.Activities.LevelActivity;
import com.zalroren.guessthefootballplayerrussianedition.Activities.ModeActivity;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.UserDataBase;
import com.zalroren.guessthefootballplayerrussianedition.services.UpdateUserScoreService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.zalroren.guessthefootballplayerrussianedition.Host.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mode screen and the level list on a downloaded season, and the scoring rules of UpdateUserScoreService. */
@RunWith(RobolectricTestRunner.class)
public class ModesLevelsTest {

    /**
     * B is the basic mode's key, used both in the extras sent and in the values expected back.
     */
    private static final String B = GlobalVariables.GAME_MODE_BASIC;

    @Before
    public void setUp() throws Exception {
        GlobalVariables.stop_music = true;
        Host.setUp();
        // Every test needs the user row plus season 1's players and images stored; the two service
        // runs inside downloadSeason are waited on for up to 10 and 30 seconds.
        Host.downloadSeason(1);
    }

    @Test
    public void modeScreenShowsProgressAndOpensLevels() throws Exception {
        // Basic has levels 1 to 3 passed, grid only level 13 and scratch level 5; both non-empty
        // lists get the same points list.
        setUser("1,2,3,", "10,20,30,", "13,", "5,", "5,");
        Intent in = new Intent(Host.app(), ModeActivity.class).putExtra(GlobalVariables.CLICKED_SEASON, "1");
        ModeActivity mode = Robolectric.buildActivity(ModeActivity.class, in).setup().get();
        TextView levels = mode.findViewById(R.id.tvLevelsBasic);
        // Stepping until the levels text is non-empty waits for the screen to read the user row;
        // the extra 1.1 s on the looper gives posted or delayed view updates time to run before
        // the values are read.
        assertTrue(Host.until(() -> levels.getText().length() > 0, 10000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("Season: 1", text(mode, R.id.tvSeasonNumber));
        // Each mode has 12 levels per season, so 3 of 12 passed is 25%.
        assertEquals("Levels:3/12", levels.getText().toString());
        assertEquals("Progress:25%", text(mode, R.id.tvProgressPercentageBasic));
        assertEquals(25, ((ProgressBar) mode.findViewById(R.id.progressBarBasic)).getProgress());
        assertEquals("Levels:0/12", text(mode, R.id.tvLevelsGrid)); // level 13 is season 2's
        // Level 5 lies in season 1, so scratch counts 1 of 12.
        assertEquals("Levels:1/12", text(mode, R.id.tvLevelsScratch));
        int[] blocks = {R.id.tvBasic, R.id.tvGrid, R.id.tvScratch};
        String[] modes = {B, GlobalVariables.GAME_MODE_GRID, GlobalVariables.GAME_MODE_SCRATCH};
        // Clicking the parent view of each mode's title opens LevelActivity with that mode and the
        // season passed on.
        for (int i = 0; i < 3; i++) {
            ((View) mode.findViewById(blocks[i]).getParent()).performClick();
            Intent next = shadowOf(mode).getNextStartedActivity();
            assertEquals(LevelActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(modes[i], next.getStringExtra(GlobalVariables.GAME_MODE));
            assertEquals("1", next.getStringExtra(GlobalVariables.CLICKED_SEASON));
        }
        // A second ModeActivity is built after the switch; stepping waits until its scratch
        // percentage has any text.
        Host.macedonian();
        ModeActivity mkd = Robolectric.buildActivity(ModeActivity.class, in).setup().get();
        assertTrue(Host.until(() -> text(mkd, R.id.tvProgressPercentageScratch).length() > 0, 10000));
        // The same counts in Macedonian: 3/12 gives 25%, 0/12 gives 0%, and 1/12 (8.3%) shows as
        // 8%.
        assertEquals("Во тек:25% Во тек:0% Во тек:8%", text(mkd, R.id.tvProgressPercentageBasic) + " "
                + text(mkd, R.id.tvProgressPercentageGrid) + " " + text(mkd, R.id.tvProgressPercentageScratch));
    }

    @Test
    public void levelListShowsPassedLevelsLocksAndGoesThroughInterstitial() throws Exception {
        Host.macedonian();
        // Level 1 has 25 points and level 2 has -30; the grid and scratch modes have no progress.
        setUser("1,2,", "25,-30,", "", "", "");
        Intent in = new Intent(Host.app(), LevelActivity.class)
                .putExtra(GlobalVariables.GAME_MODE, B).putExtra(GlobalVariables.CLICKED_SEASON, "1");
        LevelActivity list = Robolectric.buildActivity(LevelActivity.class, in).setup().get();
        RecyclerView rv = list.findViewById(R.id.RecyclerViewLevels);
        // Stepping until an adapter is set waits for the list to load.
        assertTrue(Host.until(() -> rv.getAdapter() != null, 10000));
        // Laying the list out at 720 by 6000 px binds every row at once, so
        // findViewHolderForAdapterPosition finds all 14 positions without scrolling.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 6000);
        // The 14 items are the 12 levels plus banners at positions 3 and 10. Level n sits at n-1
        // before the first banner, at n between the banners and at n+1 after the second, so level
        // 12 is at 13.
        assertEquals(14, rv.getAdapter().getItemCount());
        assertEquals("Нивоа во Основно", text(list, R.id.tvLevelsGameMode));
        String[] rows = new String[14];
        for (int p = 0; p < 14; p++) {
            View row = rv.findViewHolderForAdapterPosition(p).itemView;
            TextView name = row.findViewById(R.id.tvPlayerName);
            // A row with no player name view is a banner; any other row becomes "level name points
            // photoWidth".
            rows[p] = name == null ? "banner" : text(row, R.id.tvLevelNum) + " " + name.getText() + " " + text(row, R.id.tvPointsEarnedOnLevel)
                    + " " + ((BitmapDrawable) ((ImageView) row.findViewById(R.id.civPlayerProfilePic)).getDrawable()).getBitmap().getWidth();
        }
        assertEquals("banner", rows[3]);
        assertEquals("banner", rows[10]);
        // name, points and photo width: the players' photos are the server's 32 px PNGs, the "unknown" picture 48 px
        assertTrue(rows[0], rows[0].matches("1 [A-Za-z ]+ 25 32"));
        assertTrue(rows[1], rows[1].matches("2 [A-Za-z ]+ -30 32"));
        assertEquals("3 Непознат 0 48", rows[2]);
        assertEquals("12 Непознат 0 48", rows[13]);
        // Row 0, a passed level, has no colour filter on its background.
        assertNull(rv.findViewHolderForAdapterPosition(0).itemView.getBackground().getColorFilter());

        // Position 4 is level 4; with only levels 1 and 2 passed it is locked, so the click shows
        // a toast and starts nothing.
        rv.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals("Locked level !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        // Level 2, already passed, opens GameActivity directly.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertGame(shadowOf(list).getNextStartedActivity(), "2");

        // Level 3, the next unplayed level, goes through InterstitialAdActivity; building that
        // screen and stepping once makes it start the game for level 3 and finish.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent ad = shadowOf(list).getNextStartedActivity();
        assertEquals(InterstitialAdActivity.class.getName(), ad.getComponent().getClassName());
        Activity adScreen = Robolectric.buildActivity(InterstitialAdActivity.class, ad).setup().get();
        Host.step();
        assertGame(shadowOf(adScreen).getNextStartedActivity(), "3");
        assertTrue(adScreen.isFinishing());
    }

    @Test
    public void scoreWinLossAndReplay() throws Exception {
        // The receiver is registered before any scoring so that every finish broadcast is
        // recorded.
        List<String> outcomes = listen();
        // A first win on basic level 1 records 25 points.
        score(B, 1, "25");
        // Losing level 2 records minus ROUND_LOST_POINTS_LOST, which the stored "25,-30," shows to
        // be 30.
        score(B, 2, "-" + GlobalVariables.ROUND_LOST_POINTS_LOST);
        assertEquals("YOU LOST", ShadowToast.getTextOfLatestToast());
        // Replaying level 1 with 40 points keeps the stored 25 and broadcasts ROUND_NO_POINTS.
        score(B, 1, "40");
        assertEquals("GOOD JOB", ShadowToast.getTextOfLatestToast()); // a won replay earns nothing, yet is a win
        // Grid level 1 is a first win worth 7 points.
        score(GlobalVariables.GAME_MODE_GRID, 1, "7");
        assertEquals("GOOD JOB", ShadowToast.getTextOfLatestToast());
        assertEquals("[ROUND_WIN, ROUND_LOSE, ROUND_NO_POINTS, ROUND_WIN]", outcomes.toString());
        User u = user();
        assertEquals("1,2,", u.getMode_basic_levels());
        assertEquals("25,-30,", u.getMode_basic_points());
        assertEquals("1,", u.getMode_grid_levels());
        // Total 2 = 25 - 30 + 7; the replay's 40 is not added.
        assertEquals(2, u.getTotalPoints());
        // With only a few levels done, no season is passed.
        assertEquals("", u.getSeasons_passed());
    }

    @Test
    public void seasonPassedWhenAll36LevelsDone() throws Exception {
        // Builds "1,2,...,12," for all the levels and twelve "1," entries for the points.
        StringBuilder all = new StringBuilder(), pts = new StringBuilder();
        for (int l = 1; l <= 12; l++) {
            all.append(l).append(',');
            pts.append("1,");
        }
        // eleven is "1,...,11,", cut just before "12,", so grid and scratch each lack level 12.
        String eleven = all.substring(0, all.indexOf("12,"));
        setUser(all.toString(), pts.toString(), eleven, eleven, pts.toString());
        // Finishing grid 12 leaves scratch 12 open, so no season is passed yet.
        score(GlobalVariables.GAME_MODE_GRID, 12, "9");
        assertEquals("", user().getSeasons_passed());
        Host.macedonian();
        // Scratch 12 completes all 36 levels of season 1: the toast comes in Macedonian and "1,"
        // is added to the passed seasons.
        score(GlobalVariables.GAME_MODE_SCRATCH, 12, "9");
        assertEquals("Браво", ShadowToast.getTextOfLatestToast());
        assertEquals("1,", user().getSeasons_passed());
    }

    /** Starts the service with the extras GuessingSceneFragment.updateScore sends. */
    private static void score(String mode, int level, String points) throws Exception {
        // Points travel as a string, with a leading minus for a loss; the season is always "1".
        Host.app().startService(new Intent(Host.app(), UpdateUserScoreService.class)
                .putExtra(GlobalVariables.UPDATE_GAME_MODE_LEVEL, mode)
                .putExtra(GlobalVariables.LEVEL_FINISHED_NUMBER, "" + level)
                .putExtra(GlobalVariables.CLICKED_SEASON, "1")
                .putExtra(GlobalVariables.UPDATE_CHANGE_POINTS_BY, points));
        // The test fails if any started service has not stopped and been destroyed within 10
        // seconds.
        assertTrue(Host.settle(10000));
    }

    private static List<String> listen() {
        List<String> outcomes = new ArrayList<>();
        Host.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                outcomes.add(i.getStringExtra(GlobalVariables.ROUND_OUTCOME));
            }
        }, new IntentFilter(GlobalVariables.UPDATE_USER_SCORE_SERVICE_FINISHED));
        return outcomes;
    }

    /**
     * Every game started in these tests is basic mode on season 1; only the level differs.
     */
    private static void assertGame(Intent game, String level) {
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(level, game.getStringExtra(GlobalVariables.CURR_LEVEL));
        assertEquals(B, game.getStringExtra(GlobalVariables.GAME_MODE));
        assertEquals("1", game.getStringExtra(GlobalVariables.CLICKED_SEASON));
    }

    /**
     * Looks the id up from either an activity or a row view, so one helper serves both screens and
     * list rows.
     */
    private static String text(Object root, int id) {
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * Edits the first user row in place. Grid and scratch share otherPoints, and a mode with an
     * empty level list gets empty points so its two lists keep the same length.
     */
    private static void setUser(String basic, String basicPoints, String grid, String scratch, String otherPoints) {
        UserDataBase db = Host.users();
        User u = db.userDao().getAll().get(0);
        u.setMode_basic_levels(basic);
        u.setMode_basic_points(basicPoints);
        u.setMode_grid_levels(grid);
        u.setMode_grid_points(grid.isEmpty() ? "" : otherPoints);
        u.setMode_scratch_levels(scratch);
        u.setMode_scratch_points(scratch.isEmpty() ? "" : otherPoints);
        db.userDao().update(u);
        db.close();
    }
}
