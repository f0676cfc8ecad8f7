// Stands in for Play services' GoogleApiClient: holds what its Builder is given.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    final Context context;
    final OnConnectionFailedListener failedListener;
    final Map<Object, Object> apis;

    GoogleApiClient(Builder builder) {
        context = builder.context;
        failedListener = builder.failedListener;
        apis = builder.apis;
    }

    public static final class Builder {
        private Context context;
        private OnConnectionFailedListener failedListener;
        private final Map<Object, Object> apis = new HashMap<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Only stores these; unlike Play services, nothing connects with the activity's lifecycle
         * and the listener is never called.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            context = activity;
            failedListener = listener;
            return this;
        }

        public Builder addApi(Object api, Object options) {
            apis.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
