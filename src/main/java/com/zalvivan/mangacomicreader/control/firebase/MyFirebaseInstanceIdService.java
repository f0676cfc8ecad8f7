/*
 * Runs whenever the instance ID token is refreshed. It reads the current token and then subscribes
 * the device again to the manga_engage messaging topic, so topic messages keep reaching it under
 * the new token.
 */
package com.zalvivan.mangacomicreader.control.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

	private static final String TAG = "MyFirebaseIIDService";
	private static final String FRIENDLY_ENGAGE_TOPIC = "manga_engage";

	@Override
	public void onTokenRefresh() {
		FirebaseInstanceId.getInstance().getToken();

		subscribeTopics();
	}

	/**
	 * Subscribe to the FRIENDLY_ENGAGE_TOPIC topic.
	 */
	private void subscribeTopics() {
		FirebaseMessaging.getInstance().subscribeToTopic(FRIENDLY_ENGAGE_TOPIC);
	}
}
