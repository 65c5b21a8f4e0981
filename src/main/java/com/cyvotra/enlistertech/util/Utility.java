package com.cyvotra.enlistertech.util;

import android.content.Context;

/**
 * Per-screen helper that BaseActivity creates with its screen; nothing calls it yet.
 */
public class Utility {

    public Utility(Context context) {
    }
}
