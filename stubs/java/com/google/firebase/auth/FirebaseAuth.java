// Stands in for Firebase Auth's FirebaseAuth: signs in the account a Google sign-in issued the
// credential's token to; nobody is signed in until then.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // Completes at once with no server check, and the user isn't persisted across restarts as
        // in Firebase.
        GoogleSignInAccount account = GoogleSignInAccount.issuedFor(credential.idToken);
        if (account == null) return new Task<>(null, new Exception("The credential's token was not issued by a sign-in."));
        currentUser = new FirebaseUser(account);
        return new Task<>(new AuthResult(currentUser), null);
    }

    public void signOut() {
        currentUser = null;
    }
}
