// Stand-in for Google Sign-In's GoogleSignInClient: the sign-in intent carries the local account
// named by the system properties signin.email (needed), signin.id (else the e-mail), signin.name
// and signin.photo; with no signin.email it carries none and the sign-in fails. signOut() forgets
// the stored account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        String email = System.getProperty("signin.email", "");
        if (!email.isEmpty()) {
            GoogleSignInAccount account = new GoogleSignInAccount(System.getProperty("signin.id", email),
                    options.email ? email : null, System.getProperty("signin.name"), System.getProperty("signin.photo"));
            intent.putExtra(GoogleSignIn.ACCOUNT, GoogleSignIn.GSON.toJson(account));
        }
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.prefs(context).edit().remove(GoogleSignIn.ACCOUNT).apply();
        return Tasks.forResult(null);
    }
}
