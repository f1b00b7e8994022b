package com.peltaria.callplus.ui.thirdparty;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.databinding.ChangeDefaultDialerBinding;

/**
 * Explains how to make this app the default phone app in the system settings, for when the role
 * request can't be shown or the user asks twice.
 */
public class DefaultDialerSystemSettingGuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChangeDefaultDialerBinding binding = ChangeDefaultDialerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.btnClose.setOnClickListener(v -> finish());
    }
}
