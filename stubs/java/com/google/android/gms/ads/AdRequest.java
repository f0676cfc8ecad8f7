// Stands in for Play services' AdRequest: holds what its Builder is given.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder collects test devices and an agent; build hands both to the new request.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    final List<String> testDevices;
    final String requestAgent;

    AdRequest(Builder builder) {
        testDevices = builder.testDevices;
        requestAgent = builder.requestAgent;
    }

    public static final class Builder {
        private final List<String> testDevices = new ArrayList<>();
        private String requestAgent;

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder setRequestAgent(String agent) {
            requestAgent = agent;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
