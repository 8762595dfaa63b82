/*
 * Checks the storage layer under the screens. It stores season rows through the scratch DAO and
 * reads them back with the two loaders, checks the single user row that CreateEmptyUserService
 * leaves, and checks the letter board that mixLetters builds. The first test opens the database
 * directly and the second goes through Host.
 */
package com.zalroren.guessthefootballplayerrussianedition;

import android.arch.persistence.room.Room;
import android.content.Intent;

import com.zalroren.guessthefootballplayerrussianedition.DataBase.DataBaseScratch;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.EntityScratch;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.FootballPlayerEntity;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;
import com.zalroren.guessthefootballplayerrussianedition.Loader.LoaderByIdFootballPlayerEntity;
import com.zalroren.guessthefootballplayerrussianedition.Loader.LoaderFootballPlayerEntity;
import com.zalroren.guessthefootballplayerrussianedition.services.CreateEmptyUserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Test
    public void seasonRowsStoreAndLoadBySeasonAndId() throws Exception {
        // Opened under the name "EntityScratch" with main-thread queries allowed, so the inserts
        // below run on the test thread and the loaders then read these rows.
        DataBaseScratch db = Room.databaseBuilder(Host.app(), DataBaseScratch.class, "EntityScratch").allowMainThreadQueries().build();
        // Twenty-four rows with ids 1 to 24; the assertions take season 2 as ids 13 to 24, twelve
        // rows a season.
        for (int id = 1; id <= 24; id++) {
            EntityScratch e = new EntityScratch();
            e.setId(id);
            e.setPlayerName("player " + id);
            // The first byte is the row's id, so reading id 5 must give {5, 7} and no other row's
            // image.
            e.setImageData(new byte[]{(byte) id, 7});
            db.daoScratch().insert(e);
        }
        // Loaders query off the main thread, as their AsyncTask does.
        ExecutorService background = Executors.newSingleThreadExecutor();
        List<FootballPlayerEntity> season2 = background.submit(() -> new LoaderFootballPlayerEntity(Host.app(), GlobalVariables.GAME_MODE_SCRATCH, 2).loadInBackground()).get();
        assertEquals(12, season2.size());
        assertEquals(13, season2.get(0).getId());
        assertEquals("player 24", season2.get(11).getPlayerName());

        FootballPlayerEntity byId = background.submit(() -> new LoaderByIdFootballPlayerEntity(Host.app(), 5, GlobalVariables.GAME_MODE_SCRATCH).loadInBackground()).get();
        assertArrayEquals(new byte[]{5, 7}, byId.getImageData());
        // The same id asked for in basic mode gives null, since only scratch-mode rows were
        // stored.
        assertNull(background.submit(() -> new LoaderByIdFootballPlayerEntity(Host.app(), 5, GlobalVariables.GAME_MODE_BASIC).loadInBackground()).get());

        // With arguments 1 and 12 the delete leaves 12 of the 24 rows; getAll runs on the test
        // thread, which the builder's setting permits.
        db.daoScratch().deleteEntitiesFromSeason(1, 12);
        assertEquals(12, db.daoScratch().getAll().size());
    }

    @Test
    public void createEmptyUserServiceLeavesOneRowWithDefaults() throws Exception {
        Host.setUp();
        // Starting the service twice, and letting each run settle, shows that a second start adds
        // no duplicate: one row is asserted below.
        Host.app().startService(new Intent(Host.app(), CreateEmptyUserService.class));
        Host.settle(10000);
        Host.app().startService(new Intent(Host.app(), CreateEmptyUserService.class));
        Host.settle(10000);
        List<User> users = Host.users().userDao().getAll();
        assertEquals(1, users.size());
        User user = users.get(0);
        assertEquals("1", user.getLatest_season_released());
        assertEquals("", user.getSeasons_downloaded());
        // One sum covers the four counters for points, coins, bombs and hammers.
        assertEquals(0, user.getTotalPoints() + user.getAd_coins() + user.getAd_bomb_count() + user.getAd_hammer_count());
        assertEquals(-1, user.getLatestSeasonPassed());
    }

    @Test
    public void mixLettersHoldsEveryNameLetterOnceAndDistinctDecoys() {
        // A name with a space, a name whose two letters lowercase to one ("Aa" gives a single
        // distinct letter), and a longer name.
        for (String name : new String[]{"Leo Messi", "Aa", "Zlatan Ibrahimovic"}) {
            String letters = GlobalVariables.turnStringToLowerCaseAndRemoveWhiteSpace(name);
            Set<String> unique = new HashSet<>();
            for (char c : letters.toCharArray()) {
                unique.add("" + c);
            }
            List<String> board = GlobalVariables.mixLetters(name);
            // Board size is the distinct letters plus numOfExtraLetters, so "Aa" gives 1 plus the
            // extras; with the distinctness check on the next line, no decoy repeats a name letter
            // or another decoy.
            assertEquals(unique.size() + GlobalVariables.numOfExtraLetters, board.size());
            assertEquals(board.size(), new HashSet<>(board).size());
            assertTrue(board.containsAll(unique));
            for (String s : board) {
                assertFalse(s.equals(" "));
            }
        }
    }
}
