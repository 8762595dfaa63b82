/*
 * Tests the season list, GetGitDataService and the image downloads against StubServer, whose
 * address Host.setUp stores in the preferences. A test either builds SeasonActivity and steps Host
 * until a toast reports the result of its season check, or starts the download services and lets
 * Host start each service they ask for. rows reads the basic, grid and scratch databases between
 * two level bounds (1 to 12 for season 1, 13 to 24 for season 2), so a season's 36 rows are
 * counted across all three. tearDown starts the server again, because one test stops it.
 */
package com.zalroren.guessthefootballplayerrussianedition;

import android.app.AlertDialog;
import android.arch.persistence.room.Room;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalroren.guessthefootballplayerrussianedition.Activities.MainActivity;
import com.zalroren.guessthefootballplayerrussianedition.Activities.ModeActivity;
import com.zalroren.guessthefootballplayerrussianedition.Activities.SeasonActivity;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.DataBaseBasic;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.DataBaseGrid;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.DataBaseScratch;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.EntityGrid;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.FootballPlayerEntity;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.UserDataBase;
import com.zalroren.guessthefootballplayerrussianedition.services.CreateEmptyUserService;
import com.zalroren.guessthefootballplayerrussianedition.services.DownloadAndStoreImageService;
import com.zalroren.guessthefootballplayerrussianedition.services.GetGitDataService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

import static com.zalroren.guessthefootballplayerrussianedition.Host.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checking for new seasons and downloading one, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SeasonsTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        // Makes the download show the progress dialog that newRowDownloadsTheSeason reads.
        GlobalVariables.showDownloadSeasonProgress = true;
    }

    @After
    public void tearDown() throws Exception {
        StubServer.start();
        // A season check still waiting for its answer would deliver it into the next test.
        Host.settle(10000);
    }

    @Test
    public void playChecksForNewSeasons() throws Exception {
        // Settling lets the home screen's services finish before Play is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(10000);
        assertTrue(HomeTest.tap(main, "Play"));
        // As in HomeTest, Play opens SeasonActivity only after the looper advances 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SeasonActivity.class.getName(), next.getComponent().getClassName());
        SeasonActivity seasons = Robolectric.buildActivity(SeasonActivity.class, next).setup().get();

        // The season check answers from the server; its toast names season 1 as new, and the user
        // row records "2" as the latest season released.
        assertTrue(Host.until(() -> ShadowToast.showedToast("New season has been released! Season:1"), 10000));
        assertEquals("2", user().getLatest_season_released());
        // Row 0 is labelled NEW, not with its number, while season 1 is neither downloaded nor
        // passed.
        assertEquals("NEW", rowText(seasons, 0));
    }

    @Test
    public void newRowDownloadsTheSeason() throws Exception {
        // seasonScreen empties the passed and downloaded seasons first.
        SeasonActivity seasons = seasonScreen();
        assertTrue(Host.until(() -> ShadowToast.showedToast("New season has been released! Season:1"), 10000));
        row(seasons, 0).performClick();
        // Confirms the download in the dialog that the NEW row opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Up to 30 s of real time is allowed for the data and all of the images.
        assertTrue(Host.until(() -> ShadowToast.showedToast("Season 1 is downloaded"), 30000));
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog counts all three modes: 36 levels, 12 each in basic, grid and scratch.
        assertEquals("Progress:100%", ((TextView) progress.findViewById(R.id.tvProgressPercentageDownloadingSeason)).getText().toString());
        assertEquals("Levels:36/36", ((TextView) progress.findViewById(R.id.tvLevelsDownloadingSeason)).getText().toString());
        List<FootballPlayerEntity> rows = rows(1, 12);
        assertEquals(36, rows.size());
        for (FootballPlayerEntity e : rows) {
            // Each stored image starts with the PNG signature; reading the bytes as ISO-8859-1
            // maps byte 0x89 to char U+0089.
            assertEquals(e.getPlayerName(), "\u0089PNG", new String(e.getImageData(), 0, 4, "ISO-8859-1"));
        }
        assertEquals("1,", user().getSeasons_downloaded());

        Button goToSeason = progress.getButton(DialogInterface.BUTTON_POSITIVE);
        // Once the download has finished, the dialog's go-to-season button is enabled and opens
        // ModeActivity for season 1.
        assertTrue(goToSeason.isEnabled());
        goToSeason.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mode = shadowOf(seasons).getNextStartedActivity();
        assertEquals(ModeActivity.class.getName(), mode.getComponent().getClassName());
        assertEquals("1", mode.getStringExtra(GlobalVariables.CLICKED_SEASON));
    }

    @Test
    public void failedImageDeletesTheSeasonEverywhere() throws Exception {
        // Macedonian is set so that the failure toast is checked in that language.
        Host.macedonian();
        // Season 1 is fully downloaded first, so it can be checked to survive season 2's failure.
        Host.downloadSeason(1);
        // Season 2's rows are stored, and its first image request is queued but not yet started.
        untilImagesAsked(2);
        assertEquals(36, rows(13, 24).size());

        // With the server down, the next steps start the queued image service, which then fails.
        StubServer.stop();
        assertTrue(Host.settle(30000));
        assertEquals("Лоша интернет врска. Обиди се повторно !", ShadowToast.getTextOfLatestToast());
        // The failure removes season 2's 36 rows from all three databases, while season 1 keeps
        // its rows and stays the only downloaded season.
        assertEquals(0, rows(13, 24).size());
        assertEquals(36, rows(1, 12).size());
        assertEquals("1,", user().getSeasons_downloaded());

        // With the server still down, the season check fails too.
        seasonScreen();
        assertTrue(Host.until(() -> ShadowToast.showedToast("Проверката за нови сезони е неуспешна. Вклучи интернет!"), 10000));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageThatDoesNotDecodeFailsTheSeason() throws Exception {
        // Only the user row is created here; season 1 is not downloaded beforehand.
        Host.app().startService(new Intent(Host.app(), CreateEmptyUserService.class));
        Host.settle(10000);
        untilImagesAsked(1);
        DataBaseGrid grid = Room.databaseBuilder(Host.app(), DataBaseGrid.class, "EntityGrid").allowMainThreadQueries().build();
        // Points grid row 5's image at a JSON file on the server, so its bytes download but do not
        // decode; NATIVE graphics mode makes Robolectric decode bitmaps for real.
        EntityGrid row = grid.daoGrid().getEntity_With_id(5);
        row.setImageUrl(StubServer.baseUrl() + "API/api_config.json");
        grid.daoGrid().update(row);

        // A failed decode ends with the same toast as a network failure and removes all of season
        // 1.
        assertTrue(Host.settle(30000));
        assertEquals("Bad internet connection. Try again !", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(1, 12).size());
        assertEquals("", user().getSeasons_downloaded());
    }

    @Test
    public void missingSeasonEndsLikeAFailedDownload() throws Exception {
        // downloadSeason has already settled, so this extra settle must succeed within 1 s.
        Host.downloadSeason(3);
        assertTrue(Host.settle(1000));
        assertTrue(ShadowToast.showedToast("Downloading players data failed. Turn on internet!"));
        // Nothing is stored for season 3, levels 25 to 36.
        assertEquals(0, rows(25, 36).size());
    }

    @Test
    public void downloadedSeasonsAreOfferedNoMore() throws Exception {
        // Season 1 downloaded but not passed: the check asks the user to finish it, and row 0
        // shows its number.
        userRow("", "1,");
        SeasonActivity seasons = Robolectric.buildActivity(SeasonActivity.class).setup().get();
        assertTrue(Host.until(() -> ShadowToast.showedToast("Finish the season: 1"), 10000));
        assertEquals("1", rowText(seasons, 0));

        // With both seasons passed and downloaded there is no new season, and row 0 shows 2.
        userRow("1,2,", "1,2,");
        seasons = Robolectric.buildActivity(SeasonActivity.class).setup().get();
        assertTrue(Host.until(() -> ShadowToast.showedToast("No new seasons"), 10000));
        assertEquals("2", rowText(seasons, 0));
    }

    private static SeasonActivity seasonScreen() throws Exception {
        userRow("", "");
        return Robolectric.buildActivity(SeasonActivity.class).setup().get();
    }

    /** The user row as CreateEmptyUserService makes it, with these seasons passed and downloaded. */
    private static void userRow(String passed, String downloaded) throws Exception {
        // Settling makes sure the row exists before it is read; the first row is then edited in
        // place.
        Host.app().startService(new Intent(Host.app(), CreateEmptyUserService.class));
        Host.settle(10000);
        UserDataBase db = Host.users();
        User user = db.userDao().getAll().get(0);
        user.setSeasons_passed(passed);
        user.setSeasons_downloaded(downloaded);
        db.userDao().update(user);
    }

    /** Starts GetGitDataService for the season and steps until it has stored the rows and asked for their images. */
    private static void untilImagesAsked(int season) throws Exception {
        Host.app().startService(new Intent(Host.app(), GetGitDataService.class).putExtra(GlobalVariables.DOWNLOAD_SEASON, "" + season));
        // A single step starts GetGitDataService. The loop after it idles the looper and sleeps in
        // real time but never calls Host.step, so the image service it waits for is only peeked at
        // and stays queued.
        Host.step();
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Host.app()).peekNextStartedService() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The first service asked for must be the image download.
        assertEquals(DownloadAndStoreImageService.class.getName(), shadowOf(Host.app()).peekNextStartedService().getComponent().getClassName());
    }

    private static List<FootballPlayerEntity> rows(int from, int to) {
        List<FootballPlayerEntity> rows = new ArrayList<>();
        // Concatenates the three mode databases, so a whole season counts as 36 rows, 12 per mode.
        rows.addAll(Room.databaseBuilder(Host.app(), DataBaseBasic.class, "EntityBasic").allowMainThreadQueries().build().daoBasic().getEntitiesFromSeason(from, to));
        rows.addAll(Room.databaseBuilder(Host.app(), DataBaseGrid.class, "EntityGrid").allowMainThreadQueries().build().daoGrid().getEntitiesFromSeason(from, to));
        rows.addAll(Room.databaseBuilder(Host.app(), DataBaseScratch.class, "EntityScratch").allowMainThreadQueries().build().daoScratch().getEntitiesFromSeason(from, to));
        return rows;
    }

    private static View row(SeasonActivity seasons, int position) {
        RecyclerView list = seasons.findViewById(R.id.RecyclerViewSeasons);
        // The holder is null for a row that is not laid out; these tests only read row 0.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(SeasonActivity seasons, int position) {
        return ((TextView) row(seasons, position).findViewById(R.id.tvSeasonNum)).getText().toString();
    }
}
