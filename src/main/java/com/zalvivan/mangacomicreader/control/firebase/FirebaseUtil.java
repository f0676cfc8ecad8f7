/*
 * Static access to Firebase authentication and database paths. Each reference getter starts at the
 * database root and appends a fixed top-level child. The current-user and favorites getters also
 * append the signed-in uid, and they return null when no user is signed in. Callers must therefore
 * null-check those two results.
 */
package com.zalvivan.mangacomicreader.control.firebase;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zalvivan.mangacomicreader.model.object.feedback.UserAccount;

public class FirebaseUtil {

// base ref
	public static DatabaseReference getBaseRef() {
		return FirebaseDatabase.getInstance().getReference();
	}
	public static String getCurrentUserId() {
		FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
		FirebaseUser user = firebaseAuth.getCurrentUser();
		// Null when nobody is signed in.
		return user != null ? user.getUid() : null;
	}

	public static UserAccount getAccount() {
		FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
		FirebaseUser user = firebaseAuth.getCurrentUser();

		// Builds a UserAccount from the signed-in profile; a missing photo URL becomes an empty
		// string rather than null.
		return user == null ? null : new UserAccount(
				user.getDisplayName(),
				user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : "",
				user.getUid(),
				user.getEmail()
		);
	}

	public static DatabaseReference getRequestRef() {
		return getBaseRef().child("requests");
	}

	public static DatabaseReference getUserRef() {
		return getBaseRef().child("users");
	}

	public static DatabaseReference getCurrentUserRef() {
		// The per-user profile lives under "people", while getUserRef points at the separate
		// "users" node.
		return getCurrentUserId() != null ? getBaseRef().child("people").child(getCurrentUserId()) : null;
	}
	public static DatabaseReference getCommentRef() {
		return getBaseRef().child("comments");
	}
	public static DatabaseReference getFavoriteRef() {
		return getCurrentUserId() != null ? getBaseRef().child("favorites").child(getCurrentUserId()) : null;
	}
	public static DatabaseReference getReportRef() {
		return getBaseRef().child("reports");
	}
	public static DatabaseReference getNotiRef() { return getBaseRef().child("notification");}
}
