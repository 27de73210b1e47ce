/** Stand-in for the Google ads SDK (not served here): ad sizes in dp, a the banner and e the medium rectangle. */
package com.google.android.gms.ads;

public class d_2 {
    public static final d_2 a = new d_2(320, 50);
    public static final d_2 e = new d_2(300, 250);

    public final int width;
    public final int height;

    private d_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
