/*
 * Fetches the current time from a time-zone web API with Retrofit and hands its formatted string
 * to ServiceGetFirebaseData as the CURRENT_TIME extra, which starts the leaderboard refresh chain.
 * The request is enqueued from a worker thread, but Retrofit on Android delivers both callbacks on
 * the main thread, where the toasts and the next startService run. Success and failure both end
 * with stopSelf(startId). On failure a localized toast asks the user to turn on the internet and
 * no further service is started.
 */
package com.zalroren.guessthefootballplayerrussianedition.Firebase.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.zalroren.guessthefootballplayerrussianedition.Firebase.ApiCurrTime.ApiCurrTime;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.ApiCurrTime.CurrTimeModel;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.HighScoreActivity;
import com.zalroren.guessthefootballplayerrussianedition.Firebase.config.TLSSocketFactory;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGetCurrTime extends Service {

    Retrofit retrofit;
    ApiCurrTime api;
    int startId;
    @Override
    public void onCreate() {
        super.onCreate();
        // A toast appears only when the language setting is "Eng" or "Mkd"; any other value shows
        // nothing.
        if (GlobalVariables.getLanguage(this).equals("Eng")) {
            Toast.makeText(getApplicationContext(),"Checking for current time...",Toast.LENGTH_SHORT).show();
        } else if (GlobalVariables.getLanguage(this).equals("Mkd")) {
            Toast.makeText(getApplicationContext(),"Проверка на тековно време...",Toast.LENGTH_SHORT).show();
        }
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
        getApiData();
    }

    public void getApiData() {
        // The plain client is kept as a fallback if the TLS socket factory cannot be created.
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

        // The base URL comes from GlobalVariables.getBaseUrl, which is given the time API address;
        // the client carrying the custom TLS factory is plugged in here.
        retrofit = new Retrofit.Builder()
                .baseUrl(GlobalVariables.getBaseUrl(this, "https://api.timezonedb.com/v2/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        api = retrofit.create(ApiCurrTime.class);
        Call<CurrTimeModel> call = api.getCurrTimeModelData();
        // enqueue returns at once, so the worker thread ends here and the service lives on until a
        // callback calls stopSelf.
        call.enqueue(new Callback<CurrTimeModel>() {
            @Override
            public void onResponse(Call<CurrTimeModel> call, Response<CurrTimeModel> response) {
                // A non-success status has no body, so it ends the chain as a failure.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                CurrTimeModel model = response.body();
                // The formatted time string is passed on unchanged; ServiceGetFirebaseData
                // compares it with the stored last refresh time.
                String formatted_time = model.getFormatted();
                Intent service = new Intent(ServiceGetCurrTime.this, ServiceGetFirebaseData.class);
                service.putExtra(HighScoreActivity.CURRENT_TIME,formatted_time);
                startService(service);
                // Stopping after startService lets the next service take over the chain.
                stopSelf(startId);
            }

            @Override
            public void onFailure(Call<CurrTimeModel> call, Throwable t) {
                if (GlobalVariables.getLanguage(ServiceGetCurrTime.this).equals("Eng")) {
                    Toast.makeText(getApplicationContext(),"Checking for time failed. Turn on internet!",Toast.LENGTH_LONG).show();
                } else if (GlobalVariables.getLanguage(ServiceGetCurrTime.this).equals("Mkd")) {
                    Toast.makeText(getApplicationContext(),"Проверката на тековно време е неуспешна. Вклучи интернет!",Toast.LENGTH_LONG).show();
                }
                // Without this the service would stay running after a failed request.
                stopSelf(startId);
            }
        });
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
