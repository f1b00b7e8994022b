/*
 * Hosts the list of custom themes in one fragment and closes when its back image is tapped. It
 * also attaches the billing observer to its own lifecycle.
 */
package com.peltaria.callplus.ui.themes.customthemes;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.peltaria.callplus.ui.base.BaseActivity;
import com.peltaria.dialer.R;
import com.nbbcore.billing.NbbBilling;

import app.databinding.CustomThemesBinding;

public class CustomThemesActivity extends BaseActivity {

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CustomThemesBinding binding = CustomThemesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // A restored activity keeps the fragment the manager recreated, so the list fragment is
        // added only on first creation and is not duplicated.
        boolean isFragmentReused = savedInstanceState != null;

        if (!isFragmentReused) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.customThemesContainer, CustomThemesFragment.newInstance())
                    .commit();
        }

        binding.imgBackToPrevious.setOnClickListener( (eventView) -> onCloseClicked(eventView));

        getLifecycle().addObserver(NbbBilling.getInstance(this).billingFragmentViewLifecycleObserver);

        return;
    }

    private void onCloseClicked(View view) {
        finish();
    }
}
