/*
 * Full-screen pager that lets the user swipe through the call themes of one tab, named by the
 * "key" extra. The repository's theme-tab LiveData delivers a map from tab key to theme array.
 * onThemesLoaded swaps in that tab's array and refreshes VendorThemesPagerAdapter, which builds
 * one SynoRioPagerFragment per theme id. The first usable delivery also moves the pager to the
 * theme named by the "id" extra. Back presses go to the visible page fragment first, and app open
 * ads are blocked between onStart and onStop.
 */
package com.peltaria.callplus.ui.themes.vendorthemes;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.databinding.VendorThemesBinding;

import com.peltaria.callplus.calltheme.CallTheme;
import com.peltaria.callplus.calltheme.CallTheme2;
import com.peltaria.callplus.ui.base.BaseActivity;
import com.peltaria.callplus.ui.themes.CallThemesRepository;
import com.google.android.gms.ads.AdView;
import com.nbbcore.ads.NbbAppOpenAd;
import com.nbbcore.billing.NbbBilling;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.NbbUtils;

import java.util.LinkedHashMap;

import app.synorio.SynoRioPagerFragment;

public class VendorThemesPagerActivity extends BaseActivity {

	private String key;
	/**
	 * Stays -1 until the first usable theme map arrives. onThemesLoaded sets it once and never
	 * resets it, so later updates leave the current page alone.
	 */
	private int selectedIndex = -1;
	private CallThemesRepository repository;
	private VendorThemesPagerAdapter pagerAdapter;
	VendorThemesBinding binding;
	/**
	 * Starts empty, so the adapter reports zero pages until data arrives; the adapter reads this
	 * field directly on every call.
	 */
	private CallTheme2[] themes = new CallTheme2[0];
	@Nullable
	private AdView adView;

	@Override
	public void onBackPressed() {
		// FragmentStateAdapter tags each page fragment "f" plus its item id, which by default is
		// the position, so this finds the page on screen.
		Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("f" + binding.vendorThemesViewpager.getCurrentItem());
		// Only handle onBackPressed in the currently showing fragment. The fragments are cached
		// by FragmentStateAdapter, so there might be other fragments around.
		if (currentFragment instanceof SynoRioPagerFragment
			&& ((SynoRioPagerFragment) currentFragment).onBackPressed()) {
			NbbLog.i("This back press has been handled by SynoRioPagerFragment.");
		} else {
			// If the SynoRioPagerFragment hasn't handled the back press, let the host Activity handle
			// the back press.
			super.onBackPressed();
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		enterImmersiveMode();
		binding = VendorThemesBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		key = getIntent().getStringExtra("key");

		repository = CallThemesRepository.getInstance(this);
		pagerAdapter = new VendorThemesPagerAdapter(getSupportFragmentManager(), getLifecycle());
		binding.vendorThemesViewpager.setAdapter(pagerAdapter);

		// Observed with this activity as owner, so LiveData stops delivering when the activity is
		// destroyed and sends the latest map again to a new observer.
		repository.getThemeTabs().observe(this, this::onThemesLoaded);

		binding.btnBackToMain.setOnClickListener(this::onBackClicked);

		View adContainer = binding.adContainer;
		NbbBilling nbbBilling = NbbBilling.getInstance(this);
		boolean isPremiumSubsPurchased = nbbBilling.isPremiumSubsPurchased();
		if (isPremiumSubsPurchased) {
			adContainer.setVisibility(View.GONE);
		} else {
			adContainer.setVisibility(View.GONE);
		}
		getLifecycle().addObserver(NbbBilling.getInstance(this).billingFragmentViewLifecycleObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// adView is non-null only if a banner was created. The back button listener is cleared and
		// binding dropped after the ad teardown, which still reads binding.
		if (adView != null) {
			adView.setAdListener(null);
			adView.destroy();
			binding.adContainer.removeAllViews();
		}
		pagerAdapter = null;
		binding.btnBackToMain.setOnClickListener(null);
		binding = null;
	}

	/**
	 * The {@link FragmentStateAdapter} for {@link VendorThemesPagerActivity}.
	 */
	public class VendorThemesPagerAdapter extends FragmentStateAdapter {

		public VendorThemesPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
			super(fragmentManager, lifecycle);
		}

		@NonNull
		@Override
		public Fragment createFragment(int position) {
			// Each page is built from the theme at its position, so themes must already hold the
			// array whose length getItemCount reported.
			return SynoRioPagerFragment.newInstance(themes[position].id);
		}

		@Override
		public int getItemCount() {
			return themes.length;
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// No app open ad while this activity is shown
		NbbAppOpenAd.setAdPermittedToShow("VendorThemesPagerActivity", false);
	}

	@Override
	public void onStop() {
		// Allow app open ads again once this activity is no longer shown
		NbbAppOpenAd.setAdPermittedToShow("VendorThemesPagerActivity", true);
		super.onStop();
	}

	private void onThemesLoaded(LinkedHashMap<String, CallTheme2[]> map) {
		// A null map, a map without this tab's key, or a null array for that key leaves the
		// current pages untouched.
		if (map == null) {
			return;
		}
		if(!map.containsKey(key)) return;
		final CallTheme2[] themes;
		themes = map.get(key);
		if(themes == null) return;
		this.themes = themes;
		// Makes the adapter read themes.length again and rebuild its pages.
		pagerAdapter.notifyDataSetChanged();

		// Example with ids [a, b, c] and an "id" extra of b: selectedIndex goes from -1 to 0 on a,
		// then to 1 on b, where the loop breaks, so page 1 is shown. If no id matches, including
		// when the extra is missing, it ends at the last index, 2.
		if (selectedIndex == -1) {
			// initial positioning
			String selectedId = this.getIntent().getStringExtra("id");
			for (CallTheme callTheme: themes) {
				selectedIndex++;
				if (callTheme.id.equals(selectedId)) {
					break;
				}
			}
			binding.vendorThemesViewpager.setCurrentItem(selectedIndex, false);
		}
	}

	private void onBackClicked(View view) {
		onBackPressed();
	}

	private void enterImmersiveMode() {
		if (NbbUtils.nbbIsFinishing(this))
			return;

		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_IMMERSIVE
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}
}
