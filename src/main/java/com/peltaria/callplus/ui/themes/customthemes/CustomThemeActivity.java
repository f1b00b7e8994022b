/*
 * Full-screen host for the custom-theme editor fragment, which gets the theme id from the
 * launching intent's "id" extra. While visible, it bars app-open ads, and it attaches the billing
 * observer to its own lifecycle.
 */
package com.peltaria.callplus.ui.themes.customthemes;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.peltaria.callplus.ui.base.BaseActivity;
import com.peltaria.dialer.R;
import com.nbbcore.ads.NbbAppOpenAd;
import com.nbbcore.billing.NbbBilling;
import com.nbbcore.util.NbbUtils;

import app.databinding.CustomThemeBinding;

public class CustomThemeActivity extends BaseActivity {


    private void onCloseClicked(View view) {
        finish();
    }

    private void hideSystemUi() {
        // Skipped while the activity is finishing; with the sticky immersive flag, the hidden
        // navigation bar reappears only briefly after a swipe.
        if(NbbUtils.nbbIsFinishing(this)) {
            return;
        }
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideSystemUi();

        CustomThemeBinding binding = CustomThemeBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on first creation, which avoids stacking a duplicate.
        boolean isFragmentReused = savedInstanceState != null;

        String themeId = getIntent().getStringExtra("id");

        if (!isFragmentReused) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragmentContainer, CustomThemeFragment.newInstance(themeId))
                    .commit();
        }

        binding.btnBackToMain.setOnClickListener(v-> onCloseClicked(v));

        getLifecycle().addObserver( NbbBilling.getInstance(this).billingFragmentViewLifecycleObserver);

        return;
    }

    @Override
    public void onStart() {
        super.onStart();
        // App-open ads are barred from onStart until onStop, keyed by this activity's name.
        NbbAppOpenAd.setAdPermittedToShow("CustomThemeActivity", false);
    }

    @Override
    public void onStop() {
        NbbAppOpenAd.setAdPermittedToShow("CustomThemeActivity", true);
        super.onStop();
    }

}
