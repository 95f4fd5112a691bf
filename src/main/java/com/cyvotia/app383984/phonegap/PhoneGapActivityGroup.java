/*
 * Runs PhoneGapActivity inside this group under the id "PhoneGapActivity". The child receives this
 * intent's extras. The child's window decor view becomes this screen's content, so the tab shows
 * the web app.
 */
package com.cyvotia.app383984.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

@SuppressWarnings("deprecation")
public class PhoneGapActivityGroup extends ActivityGroup {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = new Intent(this, PhoneGapActivity.class);
        // Requires the launching intent to carry extras.
        i.putExtras(this.getIntent().getExtras());
        Window window = this.getLocalActivityManager().startActivity("PhoneGapActivity", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        setContentView(window.getDecorView());
    }
}
