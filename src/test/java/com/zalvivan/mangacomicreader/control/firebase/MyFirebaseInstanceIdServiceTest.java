/*
 * Builds the token-refresh service and runs its create and start once, with startId 1. It then
 * reads the topics from FirebaseMessaging's shared instance, so the subscription must happen
 * during those calls.
 */
package com.zalvivan.mangacomicreader.control.firebase;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** A push token refresh subscribes to the manga_engage topic. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIdServiceTest {
    @Test
    public void tokenRefreshSubscribesToTopic() {
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().startCommand(0, 1);
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("manga_engage"));
    }
}
