// Stand-in for Google Sign-In's GoogleSignIn: hands out the client, reads the account a sign-in
// intent's result carries (failing with ApiException SIGN_IN_REQUIRED when it carries none) and
// keeps the signed-in account in the stand-in's SharedPreferences.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

public final class GoogleSignIn {
    static final String ACCOUNT = "googleSignInAccount";
    static final Gson GSON = new Gson();
    /** The application of the last client handed out; a finished sign-in is stored there. */
    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        appContext = activity.getApplicationContext();
        return new GoogleSignInClient(appContext, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String json = prefs(context).getString(ACCOUNT, null);
        return json == null ? null : GSON.fromJson(json, GoogleSignInAccount.class);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String json = data == null ? null : data.getStringExtra(ACCOUNT);
        if (json == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        if (appContext != null) {
            prefs(appContext).edit().putString(ACCOUNT, json).apply();
        }
        return Tasks.forResult(GSON.fromJson(json, GoogleSignInAccount.class));
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
