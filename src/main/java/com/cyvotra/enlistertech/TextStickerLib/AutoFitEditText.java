package com.cyvotra.enlistertech.TextStickerLib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text field that TextActivity edits the name in.
 */
public class AutoFitEditText extends AppCompatEditText {

    public AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
