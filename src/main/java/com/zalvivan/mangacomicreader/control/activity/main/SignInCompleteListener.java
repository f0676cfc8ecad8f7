package com.zalvivan.mangacomicreader.control.activity.main;

import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

final class SignInCompleteListener implements OnCompleteListener<AuthResult> {
    final MainHomeActivity activity;

    SignInCompleteListener(MainHomeActivity mainHomeActivity) {
        this.activity = mainHomeActivity;
    }

    /**
     * On success the account view is refreshed before handleSignInResult receives the AuthResult; on
     * failure only a short toast is shown.
     */
    public final void onComplete(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            Toast.makeText(this.activity, "Authentication succeeded.", Toast.LENGTH_SHORT).show();
            this.activity.updateAccountView();
            MainHomeActivity.handleSignInResult(this.activity, task.getResult());
            return;
        }
        Toast.makeText(this.activity, "Authentication failed.", Toast.LENGTH_SHORT).show();
    }
}
