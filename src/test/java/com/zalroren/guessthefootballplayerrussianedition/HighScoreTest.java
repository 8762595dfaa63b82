/*
 * Runs HighScoreActivity and the services behind it against StubServer and the "Users" node of the
 * Firebase database. Sign-in follows the signin.* system properties: it succeeds once account()
 * sets them for MAIL and fails while clearAccount() has removed them. Before each test the
 * properties are cleared, "Users" is emptied and CreateEmptyUserService creates the local user. A
 * test then stores players with seed and reads the screen through open, drawer, rows and header,
 * while refreshAt runs the refresh service on its own with a chosen time.
 */
package com.zalroren.guessthefootballplayerrussianedition;

import android.app.Activity;
import android.arch.persistence.room.Room;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.HighScoreActivity;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.RankUserDB.RankUserDB;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.RankUserDB.RankUserDataBase;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.UserFirebase;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.services.ServiceGetCurrTime;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.services.ServiceGetFirebaseData;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.services.ServiceGetRankUserProfilePhotoLinks;
import com.zalroren.guessthefootballplayerrussianedition.services.CreateEmptyUserService;
import com.zalroren.guessthefootballplayerrussianedition.services.UpdateUserScoreService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HighScoreActivity's drawer, upload and ranking on the stand-ins; then the refresh rule. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class HighScoreTest {

    static final String MAIL = "ana.petrova@example.com";
    /**
     * One reference to the "Users" node, shared by every test; setUp writes null to it so that no
     * stored user carries over.
     */
    static final DatabaseReference USERS = FirebaseDatabase.getInstance().getReference("Users");

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        clearAccount();
        USERS.setValue(null);
        // Creates the local user row whose score the screen later shows as "Your Score".
        Host.app().startService(new Intent(Host.app(), CreateEmptyUserService.class));
        Host.settle(10000);
    }

    @After
    public void clearAccount() {
        System.clearProperty("signin.email");
        System.clearProperty("signin.name");
        System.clearProperty("signin.id");
    }

    static void account() {
        System.setProperty("signin.email", MAIL);
        System.setProperty("signin.name", "Ana Petrova");
        // The id is StubServer.accountId(MAIL), the same id that seed puts in the key "User_" +
        // id, so the signed-in account matches its stored row.
        System.setProperty("signin.id", StubServer.accountId(MAIL));
    }

    /** Stores a user in the database stand-in the way ServiceWriteToFirebase does. */
    static void seed(String name, String mail, int points) {
        USERS.child("User_" + StubServer.accountId(mail)).setValue(new UserFirebase(name, mail, points, StubServer.accountId(mail)));
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        assertTrue(Host.until(done, 20000));
    }

    static ActivityController<HighScoreActivity> open() throws Exception {
        ActivityController<HighScoreActivity> c = Robolectric.buildActivity(HighScoreActivity.class,
                new Intent(Host.app(), HighScoreActivity.class)).setup();
        // open returns only after both the score and the refresh countdown texts have been filled
        // in.
        waitFor(() -> text(c.get(), R.id.tvYourScore).length() > 0 && text(c.get(), R.id.tvNextRefreshTime).length() > 0);
        return c;
    }

    /** Taps a drawer item; a sign-in started for result is answered with the intent it was given, as Play services would. */
    static void drawer(Activity a, int item) throws Exception {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Sign-in starts an activity for result, which is answered with RESULT_OK and its own
        // Intent as data; the outcome then depends on the signin.* properties.
        if (item == R.id.nav_sign_in) {
            Intent signIn = shadowOf(a).getNextStartedActivity();
            shadowOf(a).receiveResult(signIn, Activity.RESULT_OK, signIn);
        }
        Host.step();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String header(Activity a, int id) {
        return ((TextView) ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id)).getText().toString();
    }

    /** The ranking rows laid out: "rank name points", "*" when marked as the signed-in user, "+" when a 100 px photo is shown. */
    static List<String> rows(Activity a) {
        // 50 ms of main-looper time let the RecyclerView lay out and bind before its holders are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView list = a.findViewById(R.id.RecyclerViewSeasons);
        // An unmarked row has the yellow filter with CLEAR mode, and any other filter on a row's
        // background adds "*".
        PorterDuffColorFilter plain = new PorterDuffColorFilter(Color.parseColor(a.getString(R.string.myColorYellow)), PorterDuff.Mode.CLEAR);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            // Positions without a laid-out holder are skipped, so only the rows on screen are
            // listed.
            if (h == null) {
                continue;
            }
            Drawable photo = ((ImageView) h.itemView.findViewById(R.id.civPlayerProfilePic)).getDrawable();
            // Only a bitmap exactly 100 px wide counts as a loaded photo; anything else, such as
            // the default image, adds no "+".
            boolean shown = photo instanceof BitmapDrawable && ((BitmapDrawable) photo).getBitmap().getWidth() == 100;
            rows.add(text(h.itemView, R.id.tvRankingNum) + " " + text(h.itemView, R.id.tvUserName) + " " + text(h.itemView, R.id.tvUserPoints)
                    + (plain.equals(h.itemView.getBackground().getColorFilter()) ? "" : "*") + (shown ? "+" : ""));
        }
        return rows;
    }

    /** The node at ref as a value listener is told it. */
    static UserFirebase read(DatabaseReference ref) {
        List<UserFirebase> got = new ArrayList<>();
        ValueEventListener l = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot s) {
                // Collects each value the listener is given; idling the main looper delivers the
                // current one, and get(0) fails if none came.
                got.add(s.getValue(UserFirebase.class));
            }

            @Override
            public void onCancelled(DatabaseError e) {
            }
        };
        ref.addValueEventListener(l);
        shadowOf(Looper.getMainLooper()).idle();
        ref.removeEventListener(l);
        return got.get(0);
    }

    @Test
    public void signInUploadsTheScoreAndSignsOut() throws Exception {
        // A won round worth 57 points, as UpdateUserScoreService records it.
        Host.app().startService(new Intent(Host.app(), UpdateUserScoreService.class)
                .putExtra(GlobalVariables.UPDATE_GAME_MODE_LEVEL, GlobalVariables.GAME_MODE_BASIC)
                .putExtra(GlobalVariables.LEVEL_FINISHED_NUMBER, "1")
                .putExtra(GlobalVariables.UPDATE_CHANGE_POINTS_BY, "57")
                .putExtra(GlobalVariables.CLICKED_SEASON, "1"));
        Host.settle(10000);
        HighScoreActivity a = open().get();
        assertEquals("Your Score: 57 points", text(a, R.id.tvYourScore));
        // Before any sign-in the score is held only locally, and the status reads "Not Updated !".
        assertEquals("Status: Not Updated !", text(a, R.id.firebaseUpdatedStatus));

        // No signin.* properties are set yet, so this sign-in fails and shows a toast.
        drawer(a, R.id.nav_sign_in);
        assertEquals("Sign In failed!", ShadowToast.getTextOfLatestToast());

        account();
        // With the account set, sign-in fills the drawer header and uploads the 57 points, after
        // which the status turns to "Updated !".
        drawer(a, R.id.nav_sign_in);
        assertEquals("Ana Petrova", header(a, R.id.tvUserName));
        assertEquals(MAIL, header(a, R.id.tvUserGmail));
        waitFor(() -> text(a, R.id.firebaseUpdatedStatus).equals("Status: Updated !"));
        // The stored node's mail, points and id are joined into one string so that a single check
        // covers them.
        UserFirebase stored = read(USERS.child("User_" + StubServer.accountId(MAIL)));
        assertEquals(MAIL + " 57 " + StubServer.accountId(MAIL), stored.geteMail() + " " + stored.getPoints() + " " + stored.getId());

        drawer(a, R.id.nav_sign_out);
        assertEquals("Signed out", header(a, R.id.tvUserName));
        assertEquals("Signed out", header(a, R.id.tvUserGmail));

        // A failed sign-in after the sign-out does not bring the old account back.
        clearAccount();
        ShadowToast.reset();
        drawer(a, R.id.nav_sign_in);
        assertEquals("Sign In failed!", ShadowToast.getTextOfLatestToast());
        assertEquals("Signed out", header(a, R.id.tvUserName));
    }

    @Test
    public void rankingTopTenWithPhotosOncePerDay() throws Exception {
        // Ten players with 10 to 100 points plus MAIL with 55: the top ten runs from 100 down to
        // 20, MAIL ranks sixth between 60 and 50, and the player with 10 falls out.
        for (int i = 1; i <= 10; i++) {
            seed("Player " + i, "player" + i + "@example.com", 10 * i);
        }
        seed("Ana Petrova", MAIL, 55);
        account();
        ActivityController<HighScoreActivity> first = open();
        HighScoreActivity a = first.get();
        // The first open of the day shows the full wait of 23h 59min 59sec.
        assertEquals("Next Refresh Time: 23h 59min 59sec", text(a, R.id.tvNextRefreshTime));
        // Signing in marks MAIL's row with "*", and every listed row also shows a 100 px photo,
        // "+".
        drawer(a, R.id.nav_sign_in);
        List<String> expected = new ArrayList<>();
        for (String row : new String[] {"Player 10 100", "Player 9 90", "Player 8 80", "Player 7 70", "Player 6 60",
                "Ana Petrova 55*", "Player 5 50", "Player 4 40", "Player 3 30", "Player 2 20"}) {
            expected.add((expected.size() + 1) + " " + row + "+");
        }
        waitFor(() -> rows(a).equals(expected));
        // The first activity goes through pause, stop and destroy before the second opens.
        first.pause().stop().destroy();

        // Same day: the stored ranking stays, a newcomer waits for the next refresh.
        seed("Newcomer", "newcomer@example.com", 500);
        // On the same day the second open shows the stored top ten without the 500-point newcomer,
        // and a remaining wait rather than a fresh 23h 59min 59sec.
        HighScoreActivity again = open().get();
        assertTrue(text(again, R.id.tvNextRefreshTime).matches("Next Refresh Time: \\d+h \\d+min \\d+sec"));
        waitFor(() -> rows(again).equals(expected));
    }

    @Test
    @Config(qualifiers = "w360dp-h480dp")
    public void aUserWithoutPhotoLinkShowsTheDefaultImage() throws Exception {
        // No photo entry gives the id "7", so this user's photo link stays unset.
        USERS.child("User_7").setValue(new UserFirebase("Old Player", "old.player@example.com", 5, "7"));
        // Nine players with 10 to 90 points, so the 5-point user without a photo link ranks tenth
        // and last.
        for (int i = 1; i <= 9; i++) {
            seed("Player " + i, "player" + i + "@example.com", 10 * i);
        }
        HighScoreActivity a = open().get();
        // He comes first in the table; the users after him still get their photos.
        waitFor(() -> rows(a).contains("1 Player 9 90+"));
        // Scrolled to the end, the last row is bound on a holder recycled from a row with a photo.
        ((RecyclerView) a.findViewById(R.id.RecyclerViewSeasons)).scrollBy(0, 10000);
        List<String> shown = rows(a);
        // The tenth row has no "+": it shows the default image and not the photo from the row its
        // holder was recycled from.
        assertEquals("10 Old Player 5", shown.get(shown.size() - 1));
    }

    @Test
    public void anErrorStatusEndsTheChainAsAFailure() throws Exception {
        // Every path under this base answers 404.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
                .putString(StubServer.SETTING_KEY, StubServer.baseUrl() + "down/").commit();
        Host.app().startService(new Intent(Host.app(), ServiceGetCurrTime.class));
        // Under the 404 base the time check ends: settle must report true, and the failure toast
        // is shown.
        assertTrue(Host.settle(20000));
        assertEquals("Checking for time failed. Turn on internet!", ShadowToast.getTextOfLatestToast());

        // A RankUserDB row holding only a mail gives the photo-link step a user to look up under
        // the same 404 base.
        RankUserDataBase db = Room.databaseBuilder(Host.app(), RankUserDataBase.class, "RankUserDB").allowMainThreadQueries().build();
        RankUserDB r = new RankUserDB();
        r.seteMail(MAIL);
        db.rankUserDao().insert(r);
        db.close();
        Host.app().startService(new Intent(Host.app(), ServiceGetRankUserProfilePhotoLinks.class));
        // The link step hands on to the image step, which redraws the list.
        waitFor(() -> shadowOf(Host.app()).getBroadcastIntents().stream().anyMatch(i -> HighScoreActivity.SHOW_FIREBASE_DATA.equals(i.getAction())));
    }

    @Test
    public void rateUsOpensTheMarketPage() throws Exception {
        // In Macedonian the rate-us item shows its translated title, and the market Intent is
        // built from the package name alone.
        Host.macedonian();
        HighScoreActivity a = open().get();
        NavigationView nav = a.findViewById(R.id.nav_view);
        assertEquals("Дајте ни Оценка", nav.getMenu().findItem(R.id.nav_rate_us).getTitle().toString());
        drawer(a, R.id.nav_rate_us);
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + a.getPackageName(), market.getDataString());
    }

    /** ServiceGetFirebaseData as ServiceGetCurrTime starts it: the broadcast refresh state and the names in RankUserDB. */
    static String refreshAt(String time) throws Exception {
        // The time goes in as the CURRENT_TIME extra in "yyyy-MM-dd HH:mm:ss" form.
        Host.app().startService(new Intent(Host.app(), ServiceGetFirebaseData.class).putExtra(HighScoreActivity.CURRENT_TIME, time));
        Host.settle(20000);
        List<Intent> sent = shadowOf(Host.app()).getBroadcastIntents();
        Intent state = null;
        // Broadcasts pile up over the whole test, so the loop keeps the last AM_ALLOWED_TO_REFRESH
        // one, the answer to this call; if there is none, state stays null and the next line
        // fails.
        for (Intent i : sent) {
            if (HighScoreActivity.AM_ALLOWED_TO_REFRESH.equals(i.getAction())) {
                state = i;
            }
        }
        // Result form: the state, the time since the last refresh, the time to the next one, a
        // colon, then the RankUserDB names in getAll order.
        StringBuilder b = new StringBuilder(state.getStringExtra(HighScoreActivity.AM_ALLOWED_TO_REFRESH)
                + ", " + state.getStringExtra(HighScoreActivity.LAST_REFRESH_TIME)
                + ", " + state.getStringExtra(HighScoreActivity.NEXT_REFRESH_TIME) + ":");
        for (RankUserDB r : Room.databaseBuilder(Host.app(), RankUserDataBase.class, "RankUserDB").allowMainThreadQueries().build().rankUserDao().getAll()) {
            b.append(" ").append(r.getUserName());
        }
        return b.toString();
    }

    @Test
    public void refreshRuleFirstTimeWithinADayAfterADay() throws Exception {
        seed("Player 1", "player1@example.com", 10);
        // First call: allowed, nothing elapsed, the full 23h 59min 59sec to wait, and the one
        // seeded player stored.
        assertEquals("ALLOWED_TO_REFRESH_YES, 0h 0min 0sec, 23h 59min 59sec: Player 1", refreshAt("2024-03-05 09:00:00"));
        seed("Player 2", "player2@example.com", 20);
        // At 08:59:59 the next day, one second short of a day, the refresh is refused, so Player
        // 2, seeded just before, is not stored yet.
        assertEquals("ALLOWED_TO_REFRESH_NO, 23h 59min 59sec, 0h 0min 0sec: Player 1", refreshAt("2024-03-06 08:59:59"));
        // At exactly 09:00 a day later the refresh is allowed again and both players are stored;
        // the wait that follows is 23h 59min 59sec minus the time elapsed, so after 3h 10min it is
        // 20h 49min 59sec.
        assertEquals("ALLOWED_TO_REFRESH_YES, 0h 0min 0sec, 23h 59min 59sec: Player 1 Player 2", refreshAt("2024-03-06 09:00:00"));
        // The time API answers in 24-hour time: 12:10 is 3h 10min after 09:00.
        assertEquals("ALLOWED_TO_REFRESH_NO, 3h 10min 0sec, 20h 49min 59sec: Player 1 Player 2", refreshAt("2024-03-06 12:10:00"));
    }
}
