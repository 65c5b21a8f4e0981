/*
 * Inflates activity_main and wires btn_start to a plain startActivity, so no result ever comes
 * back here.
 */
package com.cyvotra.enlistertech.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotra.enlistertech.R;

/**
 * Home screen and launcher: its one button opens the editor.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btn_start).setOnClickListener(view ->
                startActivity(new Intent(MainActivity.this, CalligraphyActivity.class)));
    }
}
