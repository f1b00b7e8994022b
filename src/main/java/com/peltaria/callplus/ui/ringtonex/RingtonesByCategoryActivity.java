/*
 * Lists one category's ringtones. The category id from the intent selects an entry of the
 * repository's map of ringtones by category, and the adapter shows that entry and opens the pager
 * on a tap. The repository's lifecycle observer is attached to this activity. A banner ad is
 * created in onCreate for users without the premium subscription and torn down in onDestroy.
 */
package com.peltaria.callplus.ui.ringtonex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.ads.AdView;
import com.nbbcore.ads.NbbBannerAd;
import com.nbbcore.billing.NbbBilling;
import com.peltaria.dialer.R;

import java.util.LinkedHashMap;

import app.databinding.ActivityRingtonesByCategoryBinding;

import ringtones.Ringtone;

/**
 * The ringtones of one category (intent extras category_id and category_name). A row tap opens
 * the ringtone pager at that ringtone.
 */
public class RingtonesByCategoryActivity extends AppCompatActivity {

    private ActivityRingtonesByCategoryBinding binding;
    private RingtoneListAdapter adapter;
    private String categoryId;
    private AdView bannerAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRingtonesByCategoryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Read once; every later map the repository publishes is looked up with this id.
        categoryId = getIntent().getStringExtra("category_id");
        binding.txtTitle.setText(getIntent().getStringExtra("category_name"));
        binding.imgBackToPrevious.setOnClickListener(view -> finish());

        adapter = new RingtoneListAdapter(this);
        binding.recyclerViewRingtones.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerViewRingtones.setAdapter(adapter);

        NbbRingtoneRepository repository = NbbRingtoneRepository.getInstance(this);
        getLifecycle().addObserver(repository.lifecycleObserver);
        repository.getRingtonesByTabLiveData().observe(this, this::onCategoriesLoaded);

        // The banner is shown only to non-subscribers with a non-empty ad unit id.
        String adUnitId = getString(R.string.admob_banner_ringtone);
        // The subscription is checked only here, so a purchase made while this screen is open
        // leaves the banner in place until the activity is created again.
        if (!NbbBilling.getInstance(this).isPremiumSubsPurchased() && !TextUtils.isEmpty(adUnitId)) {
            bannerAdView = NbbBannerAd.newInstance(this, adUnitId, binding.adContainer);
        } else {
            binding.adContainer.setVisibility(View.GONE);
        }
    }

    private void onCategoriesLoaded(LinkedHashMap<String, Ringtone[]> categories) {
        // A null map or a category missing from it leaves the rows shown before instead of
        // clearing them.
        Ringtone[] ringtones = categories == null ? null : categories.get(categoryId);
        if (ringtones != null) {
            adapter.setRingtones(ringtones);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set only when a banner was made. Its listener is dropped and the ad destroyed before its
        // views are removed from the container.
        if (bannerAdView != null) {
            bannerAdView.setAdListener(null);
            bannerAdView.destroy();
            binding.adContainer.removeAllViews();
        }
    }
}
