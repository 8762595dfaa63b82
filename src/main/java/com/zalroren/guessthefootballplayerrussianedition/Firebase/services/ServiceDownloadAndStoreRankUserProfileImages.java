/*
 * Downloads the profile image of every rank user stored in the local Room table from that user's
 * saved image link, re-encodes it as PNG bytes and writes them back into the same row. Each start
 * command spawns a worker thread that builds the database and runs the loop, so the blocking
 * network reads stay off the main thread. When the loop ends it broadcasts SHOW_FIREBASE_DATA so
 * the high-score screen reloads, then stops itself. ServiceGetRankUserProfilePhotoLinks starts it
 * when that service is destroyed.
 */
package com.zalroren.guessthefootballplayerrussianedition.Firebase.services;

import android.app.Service;
import android.arch.persistence.room.Room;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import com.zalroren.guessthefootballplayerrussianedition.Firebase.HighScoreActivity;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.RankUserDB.RankUserDB;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.RankUserDB.RankUserDataBase;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class ServiceDownloadAndStoreRankUserProfileImages extends Service {
    RankUserDataBase rankUserDataBase;
    int startId;
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Kept for stopSelf(startId), which stops the service only if no later start request has
        // arrived since this one.
        this.startId = startId;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    mainFunk();
                }
            }
        };
        Thread t = new Thread(r);
        t.start();
        // If the process is killed, the system does not restart the service on its own.
        return Service.START_NOT_STICKY;
    }

    private void mainFunk() {

        rankUserDataBase = Room.databaseBuilder(this,RankUserDataBase.class, "RankUserDB").allowMainThreadQueries().build();

        downloadImages();
    }


    public void downloadImages() {
        List<RankUserDB> list_rank_users = rankUserDataBase.rankUserDao().getAll();
        for (int i = 0; i < list_rank_users.size(); i++) {
            RankUserDB rankUserDB = list_rank_users.get(i);
            Bitmap bitmap;
            byte imageInByte[];
            try {
                // A missing or malformed link throws here and is caught below.
                java.io.InputStream in = new java.net.URL(rankUserDB.getUserProfileImageLink()).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
                imageInByte = null;
            } catch (Exception e) {
                e.printStackTrace();
                // A failed open skips this user, who keeps the stored photo data; the loop goes
                // on to the next user.
                continue;
            }
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the compressor ignores the quality value 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                imageInByte = baos.toByteArray();
            } catch (Exception e) {
                // If decoding gave no bitmap, compress throws and the stored photo is kept.
                continue;
            }
            rankUserDB.setUserPhotoData(imageInByte);
            rankUserDataBase.rankUserDao().update(rankUserDB);
        }
        // Sent even when some or all downloads failed, so the screen still refreshes with whatever
        // is stored.
        Intent intent = new Intent(HighScoreActivity.SHOW_FIREBASE_DATA);
        sendBroadcast(intent);
        stopSelf(startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
