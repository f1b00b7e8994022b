package com.peltaria.callplus.ui.thirdparty;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.peltaria.dialer.R;

/**
 * Explains how to take the app out of the battery saver (MIUI and other makers), so that calls
 * still reach it when it has been in the background for a while.
 */
public class BatterySaverSettingGuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saver_setting_guide);
        findViewById(R.id.btnClose).setOnClickListener(v -> finish());
    }
}
