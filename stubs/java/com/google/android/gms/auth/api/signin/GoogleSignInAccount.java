// Stands in for Play services' GoogleSignInAccount: an account the host's sign-in answered with,
// holding the ID token issued to it.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleSignInAccount {
    private static final Map<String, GoogleSignInAccount> ISSUED = new HashMap<>();
    private final String displayName, email, photoUrl;
    private final String idToken = UUID.randomUUID().toString();

    GoogleSignInAccount(String displayName, String email, String photoUrl) {
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
        synchronized (ISSUED) {
            ISSUED.put(idToken, this);
        }
    }

    /** The account an ID token was issued to, or null. */
    public static GoogleSignInAccount issuedFor(String idToken) {
        synchronized (ISSUED) {
            return ISSUED.get(idToken);
        }
    }

    /** The same id for the same email. */
    public String getId() {
        // Built from the email's hash code here, whereas the real class returns the Google
        // account's own id.
        return "g" + Integer.toHexString(email.hashCode());
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
