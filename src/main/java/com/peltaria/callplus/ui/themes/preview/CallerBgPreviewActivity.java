/*
 * Hides the title, status and navigation bars, then hosts a CallerBgFragment for the requested
 * theme. When AdConfig is enabled, it also starts CallerBgController with the fake_phone_number
 * resource formatted by ContactUtils, and it stops that controller in onDestroy.
 */
package com.peltaria.callplus.ui.themes.preview;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.databinding.CallerBgPreviewBinding;

import com.peltaria.callplus.contactlog.ContactUtils;
import com.peltaria.dialer.R;
import com.nbbcore.util.NbbUtils;

import prefs.AdConfig;

import callerbgpreview.CallerBgFragment;

import callerbg.CallerBgController;

/**
 * Full-screen preview of the caller background for the theme id passed in the "id" extra.
 */
public class CallerBgPreviewActivity extends AppCompatActivity {
    CallerBgPreviewBinding binding;
    String themeId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and setContentView, because
        // requesting a window feature after content has been added throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        enterImmersiveMode();
        super.onCreate(savedInstanceState);
        binding = CallerBgPreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // From Android R on, the status bar is hidden through WindowInsetsController. Older
        // versions add the FULLSCREEN system UI flag to the immersive ones instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController ic = getWindow().getInsetsController();
            if (ic != null) {
                ic.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        // A missing or empty id closes the activity at once, before the controller is started or
        // any fragment is added.
        Bundle bundle = this.getIntent().getExtras();
        this.themeId = bundle.getString("id");
        if (themeId == null || themeId.equals("")) {
            finish();
            return;
        }
        String strContactPhone = getString(R.string.fake_phone_number);
        strContactPhone = ContactUtils.formatPhoneNumber(this, strContactPhone);
        if (AdConfig.getInstance(this).isEnabled()) {
            CallerBgController.getInstance(this).start(strContactPhone);
        }
        binding.btnBackToPrevious.setOnClickListener(this::onCloseClicked);
        // After recreation the fragment manager restores CallerBgFragment on its own, so adding it
        // here again would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer,
                        CallerBgFragment.newInstance(themeId))
                .commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop runs even when start was skipped because AdConfig was disabled, and also after the
        // early finish for a missing id.
        CallerBgController.getInstance(this).stop();
    }

    private void onCloseClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Hides the navigation bar in immersive mode, where a swipe brings it back. It returns early
     * when NbbUtils.nbbIsFinishing reports true.
     */
    private void enterImmersiveMode() {
        if (NbbUtils.nbbIsFinishing(this))
            return;

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
