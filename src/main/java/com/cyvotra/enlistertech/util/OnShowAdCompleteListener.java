package com.cyvotra.enlistertech.util;

/**
 * Called once an interstitial gate is passed, whether or not an ad was shown.
 */
public interface OnShowAdCompleteListener {
    void onShowAdComplete(boolean isAdShow);
}
