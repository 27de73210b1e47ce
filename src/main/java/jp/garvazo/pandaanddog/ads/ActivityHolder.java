/*
 * Gives each ad class one Activity reference, set once at construction.
 */
package jp.garvazo.pandaanddog.ads;

import android.app.Activity;

public abstract class ActivityHolder {
    protected final Activity activity;
    protected ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
