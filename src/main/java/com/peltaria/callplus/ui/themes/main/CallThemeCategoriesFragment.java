/*
 * Shows a list of theme categories above a child fragment container, and swaps the child fragment
 * to match the tapped category. Each row is built from the parallel arrays tabKeys, tabIcons and
 * tabTitles in CallThemesRepository, all read at the same position. The row whose key equals
 * tabKeys[0] gets its own DIY layout and opens CustomThemesFragment; every other key opens
 * CategoryThemesFragment for that key. showCategory stores the choice in selectedCategory and
 * redraws the list, so the row whose key matches shows its selection mark. A banner ad is added
 * below the list only when no premium subscription is owned.
 */
package com.peltaria.callplus.ui.themes.main;

import android.annotation.SuppressLint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ArrowThemesBinding;

import com.peltaria.callplus.ui.themes.CallThemesRepository;
import com.peltaria.callplus.ui.themes.customthemes.CustomThemesFragment;
import com.peltaria.dialer.R;
import com.google.android.gms.ads.AdView;
import com.nbbcore.ads.NbbBannerAd;
import com.nbbcore.billing.NbbBilling;

import categorythemes.CategoryThemesFragment;

import callbacks.ThemeHostActivity;

import util.SystemPermissions;

public class CallThemeCategoriesFragment extends Fragment {

	private ThemeCategoryAdapter categoryAdapter;
	private ArrowThemesBinding binding;
    /**
     * Key of the category on screen, compared case-insensitively with each row's key while
     * binding; showCategory overwrites it before every redraw.
     */
    private String selectedCategory = "";
	@Nullable
	private AdView adView;

	/**
	 * ThemeCategoryAdapter provides a binding from an app-specific data set to views that are displayed
	 * with the RecyclerView.
	 */
	public class ThemeCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		/**
		 * Rows whose key equals tabKeys[0], ignoring case, use view type 0, the DIY layout; all
		 * others use type 1. Position 0 therefore always yields 0.
		 */
		@Override
		public int getItemViewType(int position) {
			String key = CallThemesRepository.tabKeys[position];
			if (!key.equalsIgnoreCase(CallThemesRepository.tabKeys[0])) {
				return 1;
			} else {
				return 0;
			}
		}

		@Override
		@NonNull
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// Type 1 inflates the plain row; any other type inflates the DIY row. getItemViewType
			// returns only these two values, so the mapping must stay in step with it.
			if (viewType == 1) {
				View view = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.theme_category_list_item, parent, false);
				return new CategoryViewHolder(view);
			} else {
				View view = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.theme_category_diy_list_item, parent, false);
				return new DiyCategoryViewHolder(view);
			}
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			String category = CallThemesRepository.tabKeys[position];
			// The holder class, not the view type, picks the binding path. Both paths set the
			// selection mark from selectedCategory, so the redraw after showCategory moves the
			// mark.
			if (holder instanceof CategoryViewHolder) {
				CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
				viewHolder.thumb.setImageResource(CallThemesRepository.tabIcons[position]);
				viewHolder.nameText.setText(CallThemesRepository.tabTitles[position]);
				if (category.equalsIgnoreCase(selectedCategory)) {
					viewHolder.selectedMark.setVisibility(View.VISIBLE);
				} else {
					viewHolder.selectedMark.setVisibility(View.GONE);
				}
				viewHolder.itemView.setOnClickListener((view)->onCategoryClicked(category, view));
			} else {
				DiyCategoryViewHolder viewHolder = (DiyCategoryViewHolder) holder;
				viewHolder.thumb.setImageResource(CallThemesRepository.tabIcons[position]);
				viewHolder.nameText.setText(CallThemesRepository.tabTitles[position]);
				if (category.equalsIgnoreCase(selectedCategory)){
					viewHolder.selectedMark.setVisibility(View.VISIBLE);
				}else{
					viewHolder.selectedMark.setVisibility(View.GONE);
				}

				viewHolder.itemView.setOnClickListener((view)->onDiyCategoryClicked(viewHolder, category, view));
			}
		}

		/**
		 * Starts the DIY icon's drawable animation when it is Animatable before switching
		 * category; any other drawable just switches without animation.
		 */
		private void onDiyCategoryClicked(DiyCategoryViewHolder viewHolder, String category, View view) {
			Drawable d = viewHolder.diyIcon.getDrawable();
			if ((d instanceof Animatable))
				((Animatable) d).start();

			showCategory(category);
		}

		private void onCategoryClicked(String category, View view) {
			showCategory(category);
		}

		/**
		 * One row per entry in tabKeys; tabIcons and tabTitles must be at least as long, or
		 * binding a row throws an index error.
		 */
		@Override
		public int getItemCount() {
			return CallThemesRepository.tabKeys.length;
		}
	}

	/**
	 * Holds the views of a theme category item.
	 */
	public static class CategoryViewHolder extends RecyclerView.ViewHolder
	{
		public ImageView thumb;
		public ImageView selectedMark;
		public TextView nameText;

		public CategoryViewHolder(View view) {
			super(view);
			thumb = view.findViewById(R.id.imgCategoryThumb);
			selectedMark = view.findViewById(R.id.imgSelectedTheme);
			nameText = view.findViewById(R.id.txtCategoryName);
		}
	}

	public static class DiyCategoryViewHolder extends RecyclerView.ViewHolder
	{
		public ImageView diyIcon;
		public ImageView thumb;
		public ImageView selectedMark;
		public TextView nameText;

		public DiyCategoryViewHolder(View view) {
			super(view);
			diyIcon = view.findViewById(R.id.imgDIY);
			thumb = view.findViewById(R.id.imgCategoryThumb);
			selectedMark = view.findViewById(R.id.imgSelectedTheme);
			nameText = view.findViewById(R.id.txtCategoryName);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NotifyDataSetChanged")
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Releases the banner while binding still points to its container, then drops the adapter and
	 * binding, which belong to the destroyed view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(adView!=null){
			adView.setAdListener(null);
			adView.destroy();
			binding.adContainer.removeAllViews();
		}
		categoryAdapter = null;
		binding =  null;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		// Ties the repository's lifecycle observer to this fragment's lifecycle.
		getLifecycle().addObserver(
				CallThemesRepository.getInstance(requireContext()).lifecycleObserver);

		// The adapter must exist before showCategory runs, because showCategory calls
		// notifyDataSetChanged on it; the first category shown is tabKeys[1], not the DIY entry.
		categoryAdapter = new ThemeCategoryAdapter();
		binding.categoryRecyclerView.setAdapter(categoryAdapter);
		showCategory(CallThemesRepository.tabKeys[1]);

        // Any permission state other than 0 hides mainDialpadButton.
        if(SystemPermissions.getState(requireContext())!= 0){
            binding.mainDialpadButton.setVisibility(View.GONE);
        }

		binding.mainDialpadButton.setOnClickListener(this::goBack);

		FrameLayout adContainer = binding.adContainer;
		// The banner is shown only without a premium subscription and only when the ad unit string
		// is non-empty; every other case hides the container.
		if (!NbbBilling.getInstance(requireContext()).isPremiumSubsPurchased()) {
			adContainer.setVisibility(View.VISIBLE);
			String adsUnit = getString(R.string.admob_banner_themes_diy_tab);
			if (!TextUtils.isEmpty(adsUnit)) {
				adView =
						NbbBannerAd.newInstance(requireActivity(), adsUnit, adContainer);
			} else {
				adContainer.setVisibility(View.GONE);
			}
		} else {
			adContainer.setVisibility(View.GONE);
		}
	}

	@Nullable
	@Override
	@SuppressLint("NotifyDataSetChanged")
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Binding is created here, before onViewCreated reads it.
		binding = ArrowThemesBinding.inflate(inflater);
		return binding.getRoot();
	}

	@SuppressLint("NotifyDataSetChanged")
	private void showCategory(String category) {
        this.selectedCategory = category;
		if (category.equalsIgnoreCase(CallThemesRepository.tabKeys[0])) {
			getChildFragmentManager().beginTransaction()
					.replace(R.id.themCategoryFragmentContainer, CustomThemesFragment.newInstance())
					.commitAllowingStateLoss();
		} else {
			getChildFragmentManager().beginTransaction()
					.replace(R.id.themCategoryFragmentContainer, CategoryThemesFragment.newInstance(category))
					.commitAllowingStateLoss();
		}
		this.categoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Calls navigate with an empty string when the host implements ThemeHostActivity; with any
	 * other host the tap does nothing.
	 */
	private void goBack(View view) {
		FragmentActivity activity = requireActivity();
		if (activity instanceof ThemeHostActivity) {
			((ThemeHostActivity) activity).navigate("");
		}
	}
}
