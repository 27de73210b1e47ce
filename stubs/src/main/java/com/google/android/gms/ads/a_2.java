/** Stand-in for the Google ads SDK (not served here): the ad listener; each callback does nothing until overridden. */
package com.google.android.gms.ads;

public class a_2 {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
