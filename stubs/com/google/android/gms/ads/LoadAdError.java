// Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad service,
// so no ad ever loads and every interstitial gate goes on at once.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
