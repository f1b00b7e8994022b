package com.peltaria.callplus.ui.thirdparty;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.databinding.ActivityOppoDisplayOverOthersSettingBinding;

/**
 * Explains where Oppo, Realme and OnePlus phones let the app display over other apps, so that the
 * call screen can open from the background.
 */
public class OppoDisplayOverOthersGuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityOppoDisplayOverOthersSettingBinding binding =
                ActivityOppoDisplayOverOthersSettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.btnClose.setOnClickListener(v -> finish());
    }
}
