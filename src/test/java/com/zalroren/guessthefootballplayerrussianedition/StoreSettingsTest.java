/*
 * Robolectric tests that start at MainActivity and drive the ad store, the coin-earning video, the
 * settings screen, the data reset and the rules screen, checking both the views and the user row
 * behind them. Most tests follow the same path: write the user row with inventory(), open a screen
 * with open(), then act through buy(), yes(), click() or choose(). open() and next() build each
 * new activity from the intent the previous one recorded, so its extras carry over. Host.until()
 * polls for results that arrive after work on the main looper, and each final check reads the user
 * row again through user().
 */
package com.zalroren.guessthefootballplayerrussianedition;

import android.app.Activity;
import android.app.AlertDialog;
import android.arch.persistence.room.Room;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zalroren.guessthefootballplayerrussianedition.Activities.AdStoreActivity;
import com.zalroren.guessthefootballplayerrussianedition.Activities.GameActivity;
import com.zalroren.guessthefootballplayerrussianedition.Activities.InfoActivity;
import com.zalroren.guessthefootballplayerrussianedition.Activities.MainActivity;
import com.zalroren.guessthefootballplayerrussianedition.Activities.SettingsActivity;
import com.zalroren.guessthefootballplayerrussianedition.Activities.VideoAdActivity;
import com.zalroren.guessthefootballplayerrussianedition.Activities.WatchAdCoinVideoActivity;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.DataBaseBasic;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;
import com.zalroren.guessthefootballplayerrussianedition.services.CallApiConfigService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.zalroren.guessthefootballplayerrussianedition.Host.user;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Ad store, earning coins, settings, the data reset and the rules screen, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StoreSettingsTest {


    /**
     * Runs before every test, so each test starts from the state Host.setUp() builds.
     */
    @Before
    public void setUp() throws Exception {
        Host.setUp();
        GlobalVariables.stop_music = true;
    }

    /** Sets coins, bombs and hammers in the user row. */
    void inventory(int coins, int bombs, int hammers) {
        // Reads the current row, changes only the three inventory fields and writes it back, so
        // level progress set earlier on the row survives.
        User u = user();
        u.setAd_coins(coins);
        u.setAd_bomb_count(bombs);
        u.setAd_hammer_count(hammers);
        Host.users().userDao().update(u);
    }

    static MainActivity home() throws Exception {
        return (MainActivity) HomeTest.launch();
    }

    /** Taps the carousel item and opens the screen it starts 500 ms later. */
    static <T extends Activity> T open(MainActivity main, String label, Class<T> cls) throws Exception {
        // Fails the test at once if the carousel has no item with this label.
        assertTrue(HomeTest.tap(main, label));
        // Advances the main looper's clock by 500 ms so the delayed start of the screen runs
        // before the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return next(main, cls);
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        // Takes the intent the activity last started; without the idle in open() this would be
        // null and the next line would throw.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Builds the target from the recorded intent so its extras arrive, and setup() runs it
        // through create, start and resume.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        Host.step();
        return activity;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the store row's pack and answers the confirmation with Yes. */
    static void buy(View store, int row, int pack) {
        ((RecyclerView) store.findViewById(row)).getChildAt(pack).performClick();
        yes();
    }

    static void yes() {
        // Answers whichever alert dialog appeared last, then drains the main looper so the work
        // posted by the button runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the preference's row in the settings list, as a finger would. */
    static void click(PreferenceActivity settings, String key) {
        // The root adapter lists every row on the screen, categories included, so the position of
        // a key has to be found by scanning.
        ListAdapter adapter = settings.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every row with this key is clicked, not only the first one.
            if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
                settings.getListView().performItemClick(null, i, adapter.getItemId(i));
            }
        }
    }

    /** Opens a list preference and picks the entry at index. */
    static void choose(PreferenceActivity settings, String key, int index) {
        // The idle after the click lets the list dialog appear; the index is passed as both
        // position and id.
        click(settings, key);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adStoreShowsInventoryAndBuysPack() throws Exception {
        MainActivity main = home();
        // The inventory is written after MainActivity launches but before the store opens, so the
        // store shows these values.
        inventory(10, 1, 0);
        View store = open(main, "Ad Store", AdStoreActivity.class).getWindow().getDecorView();
        assertTrue(Host.until(() -> text(store, R.id.tvMyTotalAdCoins).equals("10"), 5000));
        assertEquals("1", text(store, R.id.tvMyBombsCount));

        // From 10 coins and 1 bomb, the pack costs 5 coins and adds 2 bombs, giving 5 coins and 3
        // bombs.
        buy(store, R.id.rvBombs, 1); // 2 bombs for 5 coins
        assertTrue(Host.until(() -> text(store, R.id.tvMyTotalAdCoins).equals("5"), 5000));
        assertEquals("3", text(store, R.id.tvMyBombsCount));
        assertEquals(3, user().getAd_bomb_count());
        // The hammer count stays 0, so a bomb purchase touches only bombs and coins.
        assertEquals(0, user().getAd_hammer_count());
    }

    @Test
    public void watchingAnAdEarnsOneCoin() throws Exception {
        AdStoreActivity store = open(home(), "Ad Store", AdStoreActivity.class);
        store.findViewById(R.id.btnWatchAnAd).performClick();
        // Confirms the prompt; the video screen opens only after the positive answer.
        yes();
        WatchAdCoinVideoActivity video = next(store, WatchAdCoinVideoActivity.class);
        assertTrue(Host.until(() -> user().getAd_coins() == 1, 5000));
        assertEquals("You earned 1 ad coin", ShadowToast.getTextOfLatestToast());
        // The video screen finishes itself once the coin is credited.
        assertTrue(video.isFinishing());
    }

    @Test
    public void settingsChangeMusicThemeAndLetters() throws Exception {
        // Switches the language before launch; the sound preference texts appear in Macedonian,
        // but the theme summary "Day" stays in English.
        Host.macedonian();
        // A downloaded season 1 lets the GameActivity later in this test load level 1.
        Host.downloadSeason(1);
        MainActivity main = home();
        SettingsActivity settings = open(main, "Поставки", SettingsActivity.class);
        Preference sound = settings.findPreference(SettingsActivity.KEY_PREF_PLAY_BACKGROUND_SOUND);
        assertEquals("Позадински Звук", sound.getTitle());
        assertEquals("Вклучено", sound.getSummary());
        assertEquals("Day", settings.findPreference(SettingsActivity.KEY_PREF_THEME).getSummary());
        assertTrue(SoundConfig.mp.isPlaying());

        // Each click toggles the preference: the summary flips, and the music stops or starts
        // right away.
        click(settings, SettingsActivity.KEY_PREF_PLAY_BACKGROUND_SOUND);
        assertEquals("Исклучено", sound.getSummary());
        assertFalse(SoundConfig.mp.isPlaying());
        click(settings, SettingsActivity.KEY_PREF_PLAY_BACKGROUND_SOUND);
        assertTrue(SoundConfig.mp.isPlaying());

        // Keeps the old player so the test can check that picking a new track ends it rather than
        // leaving it running.
        MediaPlayer first = SoundConfig.mp;
        choose(settings, SettingsActivity.KEY_PREF_CHOOSE_BACKGROUND_SOUND, 1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(R.raw.bg_sound_lively, shadowOf(SoundConfig.mp).getSourceResId());
        assertTrue(SoundConfig.mp.isPlaying());

        choose(settings, SettingsActivity.KEY_PREF_LETTERS, 1);
        assertEquals("Blue tiles", settings.findPreference(SettingsActivity.KEY_PREF_LETTERS).getSummary());
        // Builds the game directly with level 1, basic mode and season 1, so the new letter style
        // must reach a screen opened outside settings.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, new Intent(Host.app(), GameActivity.class)
                .putExtra(GlobalVariables.CURR_LEVEL, "1").putExtra(GlobalVariables.GAME_MODE, GlobalVariables.GAME_MODE_BASIC)
                .putExtra(GlobalVariables.CLICKED_SEASON, "1")).setup().get();
        assertTrue(Host.until(() -> game.findViewById(R.id.btnReady) != null, 5000));
        game.findViewById(R.id.btnReady).performClick();
        Host.step();
        GridView letters = game.findViewById(R.id.gridLetters);
        // Finds the blue drawable by the first letter's name plus "_blue" and compares its pixels
        // with the first tile's image.
        int blue = game.getResources().getIdentifier(letters.getAdapter().getItem(0) + "_blue", "drawable", game.getPackageName());
        ImageView tile = letters.getChildAt(0).findViewById(R.id.lettersId);
        assertTrue(((BitmapDrawable) tile.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(game.getResources(), blue)));

        // The theme at index 3 relaunches with FLAG_ACTIVITY_CLEAR_TASK, and a MainActivity built
        // from that intent uses grass_theme.
        choose(settings, SettingsActivity.KEY_PREF_THEME, 3);
        Intent relaunch = shadowOf(settings).getNextStartedActivity();
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        MainActivity themed = Robolectric.buildActivity(MainActivity.class, relaunch).setup().get();
        assertEquals(R.style.grass_theme, (int) shadowOf(themed).callGetThemeResId());
    }

    @Test
    public void resetAfterVideoClearsProgressKeepsInventory() throws Exception {
        Host.downloadSeason(1);
        // Opens the season database separately, with main-thread queries allowed, so the test can
        // count its rows: 12 after season 1 downloads.
        DataBaseBasic basic = Room.databaseBuilder(Host.app(), DataBaseBasic.class, "EntityBasic").allowMainThreadQueries().build();
        assertEquals(12, basic.daoBasic().getAll().size());
        User u = user();
        // Records progress of one level and 35 points, then inventory() keeps those fields while
        // it sets the inventory.
        u.setMode_basic_levels("1,");
        u.setTotalPoints(35);
        Host.users().userDao().update(u);
        inventory(4, 2, 3);
        SettingsActivity settings = open(home(), "Settings", SettingsActivity.class);
        assertEquals("Watch a video to Reset User Data", settings.findPreference(SettingsActivity.KEY_PREF_RESET_USER_DATA).getTitle());

        // The reset prompt is a custom layout, so the test reads tvTitle and clicks btnPos instead
        // of a standard dialog button.
        click(settings, SettingsActivity.KEY_PREF_RESET_USER_DATA);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to reset data?", text(dialog.getWindow().getDecorView(), R.id.tvTitle));
        dialog.findViewById(R.id.btnPos).performClick();
        // Waits 300 ms for the video screen to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        VideoAdActivity video = next(settings, VideoAdActivity.class);
        // The reset finishes with this toast, and the test allows up to 10 s for it.
        assertTrue(Host.until(() -> "Reset User Data DONE".equals(ShadowToast.getTextOfLatestToast()), 10000));

        u = user();
        // Progress, points, downloaded seasons and season rows are cleared, while coins (4) and
        // hammers (3) keep their values.
        assertEquals("", u.getMode_basic_levels());
        assertEquals(0, u.getTotalPoints());
        assertEquals("", u.getSeasons_downloaded());
        assertEquals(0, basic.daoBasic().getAll().size());
        assertEquals(4, u.getAd_coins());
        assertEquals(3, u.getAd_hammer_count());
        assertTrue(video.isFinishing());
    }

    @Test
    public void infoShowsStoredUpdatesAndRules() throws Exception {
        MainActivity main = home();
        // Starts the config service and lets it settle before Rules opens, so the Updates texts
        // come from the stored config.
        Host.app().startService(new Intent(Host.app(), CallApiConfigService.class));
        Host.settle(10000);
        InfoActivity info = open(main, "Rules", InfoActivity.class);
        ExpandableListView list = info.findViewById(R.id.ExpandableListView);
        assertTrue(Host.until(() -> list.getExpandableListAdapter() != null, 5000));
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals("Updates", text(list.getChildAt(0), R.id.header));
        // Tapping group 0 expands it, so its three children take list positions 1 to 3.
        list.performItemClick(list.getChildAt(0), 0, 0); // tap "Updates"
        Host.step();
        assertEquals("Latest season released:2", text(list.getChildAt(1), R.id.child));
        assertEquals("Next season released on date:" + user().getNext_season_released_on_date(), text(list.getChildAt(2), R.id.child));
        assertEquals("Developers message:\n" + user().getDevelopers_message(), text(list.getChildAt(3), R.id.child));
        assertFalse(user().getDevelopers_message().isEmpty());
        assertEquals("Rules", adapter.getGroup(1));
        // The Rules group holds 15 entries.
        assertEquals(15, adapter.getChildrenCount(1));
        assertEquals("1. You have 40 seconds to complete each level.", adapter.getChild(1, 0));
    }

    @Test
    public void purchaseNeedsCoinsAtLeastThePrice() throws Exception {
        MainActivity main = home();
        inventory(3, 0, 0);
        View store = open(main, "Ad Store", AdStoreActivity.class).getWindow().getDecorView();
        assertTrue(Host.until(() -> text(store, R.id.tvMyTotalAdCoins).equals("3"), 5000));

        // Pack 1 costs 5 coins against 3, so the purchase is refused: a toast appears, no service
        // starts and the inventory is unchanged.
        buy(store, R.id.rvHammers, 1); // 2 hammers for 5 coins: not enough
        assertEquals("Not enought Ad Coins!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(Host.app()).peekNextStartedService());
        assertEquals(3, user().getAd_coins());
        assertEquals(0, user().getAd_hammer_count());
        // After the language changes, the store's refusal toast comes out in Macedonian without
        // reopening the screen.
        Host.macedonian();
        buy(store, R.id.rvHammers, 1);
        assertEquals("Немаш доволно парички!", ShadowToast.getTextOfLatestToast());

        // Pack 0 costs exactly the 3 coins held, so a purchase goes through when coins equal the
        // price, leaving 0 coins and 1 hammer.
        buy(store, R.id.rvHammers, 0); // 1 hammer for exactly 3 coins
        assertTrue(Host.until(() -> text(store, R.id.tvMyHammerCount).equals("1"), 5000));
        assertEquals(0, user().getAd_coins());
    }
}
