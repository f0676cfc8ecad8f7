// Stands in for Play services' GoogleSignInApi. The sign-in intent is answered by the host: the
// answer is the Intent resultIntent(...) builds for an account, which issues that account an ID token.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
    static final String EXTRA_ID_TOKEN = "googleSignInIdToken";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(data == null ? null : GoogleSignInAccount.issuedFor(data.getStringExtra(EXTRA_ID_TOKEN)));
    }

    /**
     * Does nothing and returns void here; the real call signs the client out and returns a
     * PendingResult.
     */
    public void signOut(GoogleApiClient client) {
    }

    /** The host's answer to the sign-in intent when the user picks this account (photoUrl may be null). */
    public static Intent resultIntent(String displayName, String email, String photoUrl) {
        GoogleSignInAccount account = new GoogleSignInAccount(displayName, email, photoUrl);
        return new Intent().putExtra(EXTRA_ID_TOKEN, account.getIdToken());
    }
}
