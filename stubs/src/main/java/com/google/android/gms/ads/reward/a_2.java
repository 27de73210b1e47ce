/** Stand-in for the Google ads SDK (not served here): the reward item given when a rewarded ad is watched. */
package com.google.android.gms.ads.reward;

public class a_2 {
}
