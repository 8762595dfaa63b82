package com.zalroren.guessthefootballplayerrussianedition;

import android.app.Application;
import android.app.Service;
import android.arch.persistence.room.Room;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.UserDataBase;
import com.zalroren.guessthefootballplayerrussianedition.services.CreateEmptyUserService;
import com.zalroren.guessthefootballplayerrussianedition.services.GetGitDataService;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric, done by the start command and the tests, never by the app:
 * the stand-in server and the setting that points the app at it, media the player can open, and
 * the services that Android would start and destroy.
 */
public final class Host {

    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private static int startId;

    public static void setUp() throws Exception {
        running.clear();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(300, 0));
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString(StubServer.SETTING_KEY, StubServer.start()).commit();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper without moving its clock, starts what was asked for, destroys what stopped itself. */
    @SuppressWarnings("unchecked")
    public static void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            ComponentName c = intent.getComponent();
            ServiceController<? extends Service> controller = running.get(c.getClassName());
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(c.getClassName()), intent).create();
                running.put(c.getClassName(), controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        Iterator<ServiceController<? extends Service>> it = running.values().iterator();
        while (it.hasNext()) {
            ServiceController<? extends Service> controller = it.next();
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                it.remove();
                controller.destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Steps until done holds, for at most ms milliseconds of real time; returns whether it held. */
    public static boolean until(Callable<Boolean> done, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
            if (done.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The user database, opened as the app's services open it. */
    public static UserDataBase users() {
        return Room.databaseBuilder(app(), UserDataBase.class, "user").allowMainThreadQueries().build();
    }

    /** The user row. */
    public static User user() {
        UserDataBase db = users();
        User user = db.userDao().getAll().get(0);
        db.close();
        return user;
    }

    /** Switches the app to Macedonian, as the home screen's language switch stores it. */
    public static void macedonian() {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("KEY_PREF_LANGUAGE", "Mkd").commit();
    }

    /** Downloads a season as the app does: the user row, then GetGitDataService and the images it hands on to. */
    public static void downloadSeason(int season) throws Exception {
        app().startService(new Intent(app(), CreateEmptyUserService.class));
        settle(10000);
        app().startService(new Intent(app(), GetGitDataService.class).putExtra(GlobalVariables.DOWNLOAD_SEASON, "" + season));
        settle(30000);
    }

    /** Steps until no service runs any more. */
    public static boolean settle(long ms) throws Exception {
        return until(() -> running.isEmpty(), ms);
    }
}
