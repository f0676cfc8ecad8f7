/*
 * Checks that a Google sign-in merges favourites both ways between the local manga table and the
 * favorites node kept for that user in the database. The test fills the catalogue through the real
 * home activity, marks one manga favourite only locally and another only remotely, then drives the
 * sign-in round trip through the drawer header and the activity result. Afterwards each side must
 * hold both favourites. The final sign-out keeps the signed-in user from carrying into other
 * tests.
 */
package com.zalvivan.mangacomicreader.control.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.TestSupport;
import com.zalvivan.mangacomicreader.Utils;
import com.zalvivan.mangacomicreader.model.impl.MangaDao;
import com.zalvivan.mangacomicreader.model.object.Manga;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Map;

import standin.SiteServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A Google sign-in merges the favourites both ways with the database. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteDataListenerTest {
    /**
     * Runs the queued main-looper work, then sleeps briefly so background threads can post more;
     * callers loop it because one pass may not finish a fetch or a database callback.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    @Test
    public void signInMergesFavoritesBothWays() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Written with commit before the activity is built, so its setup already sees the chosen
        // language and the catalogue address.
        context.getSharedPreferences(Utils.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putInt(Utils.KEY_LANGUAGE, Utils.LanguageType.EN.code)
                .putString("catalogue_url", SiteServer.start() + "/catalogue.json").commit();
        MainHomeActivity activity = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        MangaDao dao = new MangaDao(context);
        // Polls up to 100 times until at least two mangas of the chosen language are stored, which
        // the two indexes below depend on.
        for (int i = 0; i < 100 && dao.getMangasByLanguage().size() < 2; i++) idle();
        ArrayList<Manga> mangas = dao.getMangasByLanguage();
        Manga local = mangas.get(0), remote = mangas.get(1);
        local.favorite = true;
        dao.updateManga(local);

        // A made-up sign-in answer; the account id read from it is the user key under favorites.
        Intent answer = GoogleSignInApi.resultIntent("Reader", "reader@example.com", null);
        String uid = Auth.GoogleSignInApi.getSignInResultFromIntent(answer).getSignInAccount().getId();
        DatabaseReference favorites = FirebaseDatabase.getInstance().getReference().child("favorites").child(uid);
        // Before sign-in only the database knows this favourite, so it checks the remote-to-local
        // direction.
        favorites.child(String.valueOf(remote.id)).setValue(true);

        ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.user_photo).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // Returns the made-up answer as the result of the sign-in request that the header click
        // started.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, answer);
        for (int i = 0; i < 10; i++) idle();

        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(dao.getManga(remote.id).favorite);
        // The remote node is a map keyed by manga ids as strings, so both keys are checked with
        // String.valueOf.
        Map<?, ?> keys = (Map<?, ?>) TestSupport.remote("favorites/" + uid);
        assertTrue(keys.containsKey(String.valueOf(local.id)));
        assertTrue(keys.containsKey(String.valueOf(remote.id)));
        FirebaseAuth.getInstance().signOut();
    }
}
