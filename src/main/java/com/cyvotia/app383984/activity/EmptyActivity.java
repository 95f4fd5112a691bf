/*
 * Shows only the fortestsonly layout, with the title bar removed by BaseActivity.
 */
package com.cyvotia.app383984.activity;

import android.os.Bundle;

import com.cyvotia.app383984.R;

public class EmptyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fortestsonly);
    }
}
