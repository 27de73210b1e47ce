/** Stand-in for the Google ads SDK (not served here): an ad request, built by a_2 with its test devices. */
package com.google.android.gms.ads.a;

import java.util.ArrayList;
import java.util.List;

public class d {
    private final List<String> testDevices;

    private d(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class a_2 {
        private final List<String> testDevices = new ArrayList<>();

        public a_2 a(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public d a() {
            return new d(new ArrayList<>(testDevices));
        }
    }
}
