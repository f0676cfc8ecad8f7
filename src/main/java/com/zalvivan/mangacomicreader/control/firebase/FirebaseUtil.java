package com.zalvivan.mangacomicreader.control.firebase;

import com.google.android.gms.internal.zzahr;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.f;
import com.google.firebase.database.k;
import com.zalvivan.mangacomicreader.model.object.feedback.UserAccount;

public class FirebaseUtil {

// base ref
	public static f getBaseRef() {
		// Every getter below builds a fresh base reference on each call and derives its child path
		// from it.
		k database = k.a();
		database.c();
		return new f(database.a, zzahr.zzcqy());
	}
	public static String getCurrentUserId() {
		FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
		FirebaseUser user = firebaseAuth.getCurrentUser();
		// Null when no user is signed in.
		return user != null ? user.getUid() : null;
	}

	public static UserAccount getAccount() {
		FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
		FirebaseUser user = firebaseAuth.getCurrentUser();

		// A missing photo URL becomes an empty string, not null; no signed-in user gives null.
		return user == null ? null : new UserAccount(
				user.getDisplayName(),
				user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : "",
				user.getUid(),
				user.getEmail()
		);
	}

	public static f getRequestRef() {
		return getBaseRef().a("requests");
	}

	public static f getUserRef() {
		return getBaseRef().a("users");
	}

	public static f getCurrentUserRef() {
		// Null when signed out; the current user lives under "people", while getUserRef points at
		// "users".
		return getCurrentUserId() != null ? getBaseRef().a("people").a(getCurrentUserId()) : null;
	}
	public static f getCommentRef() {
		return getBaseRef().a("comments");
	}
	public static f getFavoriteRef() {
		return getBaseRef() != null ? getBaseRef().a("favorites").a(getCurrentUserId()) : null;
	}
	public static f getReportRef() {
		return getBaseRef().a("reports");
	}
	public static f getNotiRef() { return getBaseRef().a("notification");}
}
