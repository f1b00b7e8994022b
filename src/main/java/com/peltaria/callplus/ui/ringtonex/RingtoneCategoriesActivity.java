/*
 * Shows the ringtone category grid from the repository's parallel category arrays, by position.
 * Tapping a cell shows an interstitial and then opens RingtonesByCategoryActivity with that
 * category's id, name and thumbnail. The activity registers the repository's lifecycle observer,
 * so the index load and source wiring follow its lifecycle, and it observes the per-category map.
 * A banner is shown only to users without premium when an ad unit is configured, and it is torn
 * down in onDestroy.
 */
package com.peltaria.callplus.ui.ringtonex;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaria.callplus.remoteconfig.NbbRemoteConfigReader;
import com.peltaria.dialer.R;
import com.google.android.gms.ads.AdView;
import com.nbbcore.ads.NbbBannerAd;
import com.nbbcore.ads.NbbInterstitialAd;
import com.nbbcore.billing.NbbBilling;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.NbbUtils;

import java.util.LinkedHashMap;

import app.databinding.ActivityRingtoneCategoriesBinding;

import ringtones.Ringtone;

public class RingtoneCategoriesActivity extends AppCompatActivity {

    private ActivityRingtoneCategoriesBinding binding;
    private NbbRingtoneRepository ringtoneRepository;
    private CategoryAdapter categoryAdapter;
    private NbbInterstitialAd interstitialAd;
    private AdView bannerAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        binding = ActivityRingtoneCategoriesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ringtoneRepository = NbbRingtoneRepository.getInstance(this);

        // Lets the repository receive this activity's onCreate and onResume events, which load the
        // index and wire its sources.
        getLifecycle().addObserver(ringtoneRepository.lifecycleObserver);

        // An active observer keeps the tab mediator subscribed to its source, so the per-category
        // map is built; the callback itself only logs the map's size.
        ringtoneRepository.getRingtonesByTabLiveData().observe(this, new Observer<LinkedHashMap<String, Ringtone[]>>() {
            @Override
            public void onChanged(LinkedHashMap<String, Ringtone[]> map) {

                NbbLog.i("" + map.size());

            }
        });

        categoryAdapter = new CategoryAdapter();

        binding.recyclerViewCategories.setLayoutManager(new GridLayoutManager(this, 2));
        binding.recyclerViewCategories.setAdapter(categoryAdapter);

        binding.tabBackImg.setOnClickListener(this::onBackClicked);
        binding.searchCardView.setOnClickListener(this::openSearch);

        NbbRemoteConfigReader remoteConfigReader = NbbRemoteConfigReader.getInstance(this);
        // The interval is narrowed from long to int for the interstitial.
        int interval = (int) remoteConfigReader.getLessOftenInterstitialAdsInterval();

        interstitialAd = NbbInterstitialAd.getInstance(this, getString(R.string.admob_interstitial_ringtone), interval);
        getLifecycle().addObserver(interstitialAd.lifecycleObserver);

        FrameLayout adContainer = binding.adContainer;

        boolean premium = NbbBilling.getInstance(this).isPremiumSubsPurchased();
        // The container is hidden for premium users and also when the banner ad unit string is
        // empty.
        if (!premium) {
            adContainer.setVisibility(View.VISIBLE);
            String adUnitId = getString(R.string.admob_banner_ringtone);

            if (!TextUtils.isEmpty(adUnitId)) {
                this.bannerAdView = NbbBannerAd.newInstance(this, adUnitId, adContainer);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bannerAdView is non-null only when a banner was created, so only that case needs the
        // listener cleared, the ad destroyed and the container emptied.
        if (bannerAdView != null) {
            bannerAdView.setAdListener(null);
            bannerAdView.destroy();
            binding.adContainer.removeAllViews();
        }

        categoryAdapter = null;
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * The runnable runs once the ad's LiveData reports, whether or not the ad was shown.
     */
    private void showInterstitialThen(Runnable runnable, boolean canBeSkipped) {
        LiveData<Boolean> displayedLiveData = interstitialAd.showAd(this, canBeSkipped);
        displayedLiveData.observe(this, displayed -> onAdFinished(runnable, displayed));
    }

    private static void onAdFinished(Runnable runnable, Boolean displayed) {

        // A null value means no outcome yet, so the flow waits for the next update.
        if (displayed == null) return;

        if (displayed) {
            NbbLog.i("Ad showed successfully and continue with app flow");
        } else {
            NbbLog.i("Ad load failed or premium member and continue with app flow");
        }

        if (runnable != null) {
            NbbUtils.runOnUiThread(runnable);
        }
    }

    private void openSearch(View view) {
        Intent intent = new Intent(this, SearchRingtoneActivity.class);
        startActivity(intent);
        // Zero animations make the search screen appear without a transition.
        overridePendingTransition(0, 0);
    }

    private class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.ringtone_category_item, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {

            // The position indexes the repository's parallel arrays, so the name, thumbnail and
            // category id all refer to the same category.
            holder.nameView.setText(NbbRingtoneRepository.categoryNameResIds[position]);
            holder.thumbView.setImageResource(NbbRingtoneRepository.categoryThumbResIds[position]);

            holder.itemView.setOnClickListener(view -> onCategoryClicked(position, view));
        }

        private void onCategoryClicked(int position, View view) {

            Runnable runnable = () -> openCategory(position);
            // Passes true for canBeSkipped to showAd.
            showInterstitialThen(runnable, true);
        }

        private void openCategory(int position) {

            Intent intent = new Intent(RingtoneCategoriesActivity.this, RingtonesByCategoryActivity.class);
            // The receiving activity gets the category id, the resolved name string and the
            // thumbnail resource id.
            intent.putExtra("category_id", NbbRingtoneRepository.categoryIds[position]);
            intent.putExtra("category_name", getString(NbbRingtoneRepository.categoryNameResIds[position]));
            intent.putExtra("thumb_res_id", NbbRingtoneRepository.categoryThumbResIds[position]);
            startActivity(intent);
        }

        @Override
        public int getItemCount() {
            // One cell for each entry in categoryNameResIds.
            return NbbRingtoneRepository.categoryNameResIds.length;
        }
    }

    private static class CategoryViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final ImageView thumbView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.imgCategoryThumb);
            nameView = itemView.findViewById(R.id.txtCategoryName);
        }
    }
}
