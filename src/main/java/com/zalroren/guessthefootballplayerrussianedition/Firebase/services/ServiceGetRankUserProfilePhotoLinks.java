/*
 * Looks up each stored rank user's profile entry on a web photo API by e-mail. It rewrites the
 * returned thumbnail link to a 100-pixel cropped size and saves it into the RankUserDB row whose
 * id matches. The worker thread only loads the table and enqueues one request per user; Retrofit
 * delivers the responses on the main thread, where a counter tracks how many have succeeded. The
 * service stops once every user has answered successfully, or at the first failed request. Its
 * onDestroy always starts ServiceDownloadAndStoreRankUserProfileImages to fetch the images.
 */
package com.zalroren.guessthefootballplayerrussianedition.Firebase.services;

import android.app.Service;
import android.arch.persistence.room.Room;
import android.content.Intent;
import android.os.IBinder;

import com.zalroren.guessthefootballplayerrussianedition.Firebase.ApiGetRankUserProfilePhoto.ApiGetRankUserProfilePhoto;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.ApiGetRankUserProfilePhoto.RetrievedConfigDataModel;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.RankUserDB.RankUserDB;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.RankUserDB.RankUserDataBase;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.config.TLSSocketFactory;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGetRankUserProfilePhotoLinks extends Service {

    Retrofit retrofit;
    ApiGetRankUserProfilePhoto api;
    /**
     * Loaded once on the worker thread and read by every callback to find the row to update and to
     * know when all answers are in.
     */
    List<RankUserDB> list_rank_user_db;
    /**
     * Touched only in callbacks on the main thread, so successes are counted one at a time.
     */
    int num_downloaded_links = 0;
    RankUserDataBase rankUserDataBase;
    int startId;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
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
        return Service.START_NOT_STICKY;
    }

    private void mainFunk() {
        // Main-thread queries are allowed because the callbacks update rows from the main thread.
        rankUserDataBase = Room.databaseBuilder(this, RankUserDataBase.class, "RankUserDB").allowMainThreadQueries().build();
        list_rank_user_db = rankUserDataBase.rankUserDao().getAll();
        for (int i = 0; i < list_rank_user_db.size(); i++) {
            // Requests are enqueued back to back; none waits for another's answer.
            downloadRankUserProfilePhotos(list_rank_user_db.get(i));
        }
        // With no rank users no callback comes to stop the service.
        if (list_rank_user_db.size() == 0) {
            stopSelf(startId);
        }
    }


    public void downloadRankUserProfilePhotos(RankUserDB rankUserDB) {
        // A new client and Retrofit instance are built for each user, with the plain client kept
        // if the TLS factory fails.
        OkHttpClient client = new OkHttpClient();
        try {
            client = new OkHttpClient.Builder()
                    .sslSocketFactory(new TLSSocketFactory())
                    .build();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        retrofit = new Retrofit.Builder()
                .baseUrl(GlobalVariables.getBaseUrl(this, "https://picasaweb.google.com/data/entry/api/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        api = retrofit.create(ApiGetRankUserProfilePhoto.class);
        Call<RetrievedConfigDataModel> call = api.getRankUserProfilePhotoModel(rankUserDB.geteMail());
        call.enqueue(new Callback<RetrievedConfigDataModel>() {
            @Override
            public void onResponse(Call<RetrievedConfigDataModel> call, Response<RetrievedConfigDataModel> response) {
                // A non-success status has no body, so it is handled as a failure.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                RetrievedConfigDataModel model = response.body();
                String photo_link = model.getEntry().getGphoto$thumbnail().get$t();
                String nickname = model.getEntry().getGphoto$nickname().get$t();
                String id = model.getEntry().getGphoto$user().get$t();
                // Worked example: a thumbnail link splits on "/" into parts where index 7 is the
                // size part and index 8 the file name, so parts [..., "s64", "p.jpg"] rebuild as
                // ".../s100-c/p.jpg". A link with fewer than eight parts gets no size part and
                // ends with "/".
                String[] photo_link_parts = photo_link.split("/");
                photo_link = "";
                int size_of_photo = 100;
                // replace the size segment of the thumbnail link with a 100px cropped size
                for (int i = 0; i < photo_link_parts.length; i++) {
                    if (i == 7) {
                        photo_link = photo_link + "s" + size_of_photo + "-c" + "/";
                    } else if (i == 8) {
                        photo_link = photo_link + photo_link_parts[i];
                    } else {
                        photo_link = photo_link + photo_link_parts[i] + "/";
                    }
                }
                // Counted before matching, so an answer whose id matches no row still counts
                // toward completion.
                num_downloaded_links++;
                for (int i = 0; i < list_rank_user_db.size(); i++) {
                    RankUserDB r = list_rank_user_db.get(i);
                    // Rows are matched on the returned user id, not on the e-mail that was
                    // queried.
                    if (r.getId().equals(id)) {
                        r.setUserProfileImageLink(photo_link);
                        rankUserDataBase.rankUserDao().update(r);
                    }
                }
                if (num_downloaded_links == list_rank_user_db.size()) { //all links fetched; onDestroy then starts the image download service
                    stopSelf(startId);
                }
            }

            @Override
            public void onFailure(Call<RetrievedConfigDataModel> call, Throwable t) {
                // Any single failure stops the service at once, even while other requests are
                // pending; their later answers can still update rows.
                stopSelf(startId);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after both completion and failure, so image downloads use whichever links were
        // saved.
        startService(new Intent(this, ServiceDownloadAndStoreRankUserProfileImages.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
