package com.zalroren.guessthefootballplayerrussianedition.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays one short effect per start. The "sound" extra names a file in res/raw (brick_smash,
 * letter_missed, letter_guessed, referee_whistle), resolved by name like SoundConfig does.
 * Effects may overlap; each player is released when it completes, and the service stops once
 * none is playing.
 */
public class PlaySoundEffects extends Service {

    // GLOBALS
    List<MediaPlayer> players = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String sound = intent == null ? null : intent.getStringExtra("sound");
        // getIdentifier returns 0 for an unknown name, and MediaPlayer.create returns null when
        // the file cannot be opened or prepared, so nothing plays then.
        int resID = sound == null ? 0 : getResources().getIdentifier(sound, "raw", getPackageName());
        MediaPlayer mp = resID == 0 ? null : MediaPlayer.create(this, resID);
        if (mp != null) {
            players.add(mp);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    release(player);
                }
            });
            mp.start();
        }
        if (players.isEmpty()) {
            stopSelf();
        }
        return Service.START_NOT_STICKY;
    }

    private void release(MediaPlayer player) {
        if (players.remove(player)) {
            player.release();
        }
        if (players.isEmpty()) {
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Anything still playing when the system stops the service is released here.
        for (MediaPlayer player : players) {
            player.release();
        }
        players.clear();
        super.onDestroy();
    }
}
