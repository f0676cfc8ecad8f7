/*
 * Listens to the fragment's broadcasts. When a callback value of 3 arrives while the fragment is
 * waiting, it starts the scheduling service for the fragment's manga. The service gets a messenger
 * back to the fragment's handler, and the waiting flag is then cleared.
 */
package com.zalvivan.mangacomicreader.control.chapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;

import com.zalvivan.mangacomicreader.control.downloadservice.SampleSchedulingService;

final class ServiceCallbackReceiver extends BroadcastReceiver {
    final ListChapFragment fragment;

    ServiceCallbackReceiver(ListChapFragment listFragment) {
        fragment = listFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            switch(bundle.getInt("Service callback")) {
                case 3:
                    if (fragment.waitingForService) {
                        // The fragment cleared this static flag when it found the service busy; it
                        // is set again before the deferred start.
                        SampleSchedulingService.running = true;

                        Intent intent1 = new Intent(fragment.context, SampleSchedulingService.class);
                        Messenger messenger = new Messenger(fragment.serviceHandler);

                        intent1.putExtra("MESSENGER", messenger);
                        intent1.putExtra("MANGA_ID", fragment.manga.id);
                        fragment.context.startService(intent1);
                        // With the flag cleared, later broadcasts with the same value start
                        // nothing.
                        fragment.waitingForService = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
