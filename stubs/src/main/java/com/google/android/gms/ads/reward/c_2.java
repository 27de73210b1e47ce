/** Stand-in for the Google ads SDK (not served here): the rewarded ad's listener. */
package com.google.android.gms.ads.reward;

public interface c_2 {
    void a();

    void a(int errorCode);

    void a(a_2 reward);

    void b();

    void c();

    void d();

    void e();

    void f();
}
