/*
 * Inflates the premium screen's layout, puts the subscription list into its container once, lets
 * the close button finish the activity, and ties NbbBilling's observer to this screen's lifecycle.
 */
package com.peltaria.callplus.ui.billing;

import android.os.Bundle;
import android.view.View;

import com.peltaria.callplus.ui.base.BaseActivity;
import com.peltaria.dialer.R;
import com.nbbcore.billing.NbbBilling;

import app.billing.ui.SubscriptionFragment;
import app.databinding.ActivityNbbBillingBinding;

/**
 * The premium screen: hosts SubscriptionFragment, which lists what NbbBilling offers.
 */
public class NbbBillingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityNbbBillingBinding binding = ActivityNbbBillingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // After a recreation the fragment manager restores the fragment itself; replacing it again
        // would swap in a new instance and drop the restored one's state.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.nbbBillingFragmentContainer, SubscriptionFragment.newInstance())
                    .commit();
        }

        binding.imgClose.setOnClickListener(this::onCloseClicked);

        getLifecycle().addObserver(NbbBilling.getInstance(this).billingFragmentViewLifecycleObserver);
    }

    private void onCloseClicked(View view) {
        finish();
    }
}
