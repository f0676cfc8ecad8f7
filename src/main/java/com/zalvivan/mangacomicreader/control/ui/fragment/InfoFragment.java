/*
 * Shows a developer notice, fetched once from Firebase, in a TextView whose links can be tapped.
 * onCreateView inflates the layout and then registers a NoticeListener for a single read. The
 * listener later fills viNotice, enNotice and preferences and sets infoTextView's text, so these
 * package-private fields are state shared with it.
 */
package com.zalvivan.mangacomicreader.control.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.control.firebase.FirebaseUtil;

/*
 * Display guide and notice from developer
 */
public class InfoFragment extends Fragment {
    private final String logTag = "INFOFRAGMENT";
    public Context context;
    private static InfoFragment instance = null;
    private View infoView;
    TextView infoTextView;
    /**
     * Both start empty and stay empty when the snapshot lacks that language's key, so the listener
     * then renders empty text.
     */
    String viNotice = "", enNotice = "";
    /**
     * Assigned by NoticeListener when the notice arrives, not by this class.
     */
    SharedPreferences preferences;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle paramBundle) {
        if (context == null) {
            context = getActivity();
        }
        infoView = inflater.inflate(R.layout.info_fragment, container, false);
        infoTextView = (TextView) infoView.findViewById(R.id.tv_infor);
        // LinkMovementMethod makes links inside the HTML notice clickable.
        infoTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Runs after infoTextView is assigned, because the listener writes into it.
        getNoticeInVNAndEN();
        return infoView;
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = ctx;
    }

    public static InfoFragment getInstance() {

        // The second null check inside the lock stops a racing thread from creating a second
        // instance.
        if (instance == null) {
            synchronized (InfoFragment.class) {
                if (instance == null) {
                    instance = new InfoFragment();
                }
            }
        }

        return instance;
    }

    // Get information from firebase about this app
    private void getNoticeInVNAndEN() {
        // A single-value listener reads the notice node once and is not kept for later changes.
        FirebaseUtil.getNotiRef().addListenerForSingleValueEvent(new NoticeListener(this));
    }
}
