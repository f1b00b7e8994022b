/*
 * Shows a bottom sheet with a horizontal list of live call-screen animation previews and a switch
 * that stores the reverse setting. onCreate loads the style list and the billing,
 * animation-manager and rewarded-ad singletons, and onCreateDialog then builds the sheet, attaches
 * the adapter and starts observing billing SKU details. Tapping a free style saves its key and
 * closes the sheet. Tapping a premium style opens RecommendedBillingDialogFragment as a child of
 * this sheet. However the sheet closes, RESULT_OK is posted through NbbEvent2 under the event id
 * given to newInstance.
 */
package app.galronor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.ui.TitleStripper;
import com.peltaria.callplus.ui.calletix.CalleTixManager;
import com.peltaria.callplus.ui.calletix.CalleTixStyle;
import com.peltaria.callplus.ui.calletix.CalleTixView;
import com.peltaria.dialer.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.nbbcore.ads.NbbRewardedVideoAdPlus;
import com.nbbcore.billing.NbbBilling;
import com.nbbcore.billing.data.NbbSkuDetails;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.NbbEvent2;
import settings.AppSettings;

import java.util.LinkedHashMap;
import java.util.List;

public class AnimationPickerBottomDialogFragment extends BottomSheetDialogFragment {
    public static String TAG = "AnimationPickerBottomDialogFragment";
    private  SwitchCompat reverseSwitch;
    private AnimationAdapter adapter;
    private CalleTixManager animationStyleManager;
    private List<CalleTixStyle> styles;
    private NbbBilling billing;
    private String eventId;
    private NbbRewardedVideoAdPlus rewardedAd;

    /**
     * Latest recommended title and price. Each non-null recommendation overwrites them, and a load
     * with no recommendation leaves the earlier values in place.
     */
    private String recommendedTitle;
    private String recommendedPrice;
    private String selectedStyleKey;

    /**
     * Builds a vertical gradient that runs from topColor at the top to bottomColor at the bottom,
     * with square corners, for a preview card's background.
     */
    private GradientDrawable createGradient(int topColor, int bottomColor) {
        int[] grad = new int[]{topColor, bottomColor};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, grad);
        gd.setCornerRadius(0f);
        return gd;
    }

    // This method is automatically called when LiveData changes
    private void onSkuDetailsLoaded(@Nullable LinkedHashMap nbbSkuDetails) {
        // A null map means the details have not loaded yet, so nothing is stored and the next
        // emission is awaited.
        if(nbbSkuDetails == null){
            return;
        }

        NbbLog.i(TAG, nbbSkuDetails.toString());
        // Only the map's values are searched for the recommended entry; its keys play no part.
        NbbSkuDetails recommendedNbbSkuDetails = NbbBilling.getRecommendedSkuDetailsFromSkuDetailsCollection(nbbSkuDetails.values());

        if(recommendedNbbSkuDetails != null){
            NbbLog.i(TAG, "Recommended Sku Title: "+ recommendedNbbSkuDetails.skuDetails.getTitle());
            // The raw title is logged first, and only the TitleStripper result is kept for
            // display.
            recommendedTitle = TitleStripper.stripTrailingParens(recommendedNbbSkuDetails.skuDetails.getTitle());
            recommendedPrice =recommendedNbbSkuDetails.price;
        }
    }


    /**
     * The event id goes into the arguments Bundle rather than a field, so it survives fragment
     * recreation, and onCreateDialog reads it back.
     */
    public static AnimationPickerBottomDialogFragment newInstance(String eventId) {
        AnimationPickerBottomDialogFragment fragment = new AnimationPickerBottomDialogFragment();
        Bundle args = new Bundle();
        args.putString("event_id", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The tag lookup keeps repeated calls from stacking sheets. While one is showing, a second
     * call and its eventId are ignored. showNow commits synchronously, so a call made right after
     * this one already finds the fragment.
     */
    public static void showDialog(FragmentManager fm, String eventId) {
        AnimationPickerBottomDialogFragment dialog
                = (AnimationPickerBottomDialogFragment) fm.findFragmentByTag(AnimationPickerBottomDialogFragment.TAG);
        if (dialog == null) {
            dialog =   AnimationPickerBottomDialogFragment.newInstance(eventId);
            dialog.showNow(fm, TAG);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are filled here because onCreate runs before onCreateDialog, and the
        // adapter's getItemCount reads styles as soon as it is attached.
        billing = NbbBilling.getInstance(requireContext());
        animationStyleManager = CalleTixManager.getInstance(requireContext());
        styles = animationStyleManager.getAnimations();
        // --- Initialize the rewarded ad ---
        rewardedAd = NbbRewardedVideoAdPlus.getInstance(
                requireActivity(), // Use your Activity's Context
                getString(R.string.rewarded_video_call_animation_admob), // Use the specific AdMob ID
                getString(R.string.rewarded_video_call_animation_backup_interstitial_admob)
        );
    }


    @SuppressLint("NotifyDataSetChanged")
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Without arguments eventId stays null, and onDismiss posts under that value.
            eventId = getArguments().getString("event_id");
        }
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext());
        bottomSheetDialog.setContentView(R.layout.fragment_animation_picker_bottom_dialog);
        View container = bottomSheetDialog.findViewById(R.id.dialog_container);
        reverseSwitch = container.findViewById(R.id.switchReverse);
        // The switch is set from the stored value before the listener is attached, so restoring
        // the initial state does not write it back to settings.
        reverseSwitch.setChecked(AppSettings.getInstance(requireContext()).isReverseEnabled());
        reverseSwitch.setOnCheckedChangeListener(this::onReverseChanged);
        // --- Get the RecyclerView from the inflated view ---
        RecyclerView recyclerView = container.findViewById(R.id.recycler_view_call_animations);
        // setup adapter
        // --- Initialize the adapter and set it on the RecyclerView ---
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new AnimationAdapter();
        recyclerView.setAdapter(adapter);
        // The observer is tied to this fragment's lifecycle, so it goes when the sheet is destroyed.
        billing.getNbbSkuDetailsCollection().observe(this, this::onSkuDetailsLoaded);
        return bottomSheetDialog;
    }



    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // onDismiss runs for every way the sheet closes, including a cancel and a free-style pick,
        // so the result posted is RESULT_OK in each case.
        NbbEvent2.getInstance().setEvent(eventId, Activity.RESULT_OK);
    }

    private void onReverseChanged(CompoundButton buttonView,  boolean isChecked){
        // Each toggle is saved immediately, with no confirm step.
        AppSettings.getInstance(requireContext()).setReverseEnabled(isChecked);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }



    // --- The Adapter now directly uses your CalleTixView ---
    private class AnimationAdapter extends RecyclerView.Adapter<AnimationViewHolder> {

        @Override
        public int getItemCount() { return styles.size(); }

        /**
         * Using the position as the view type means a recycled holder is only ever rebound to its
         * own position, so each style's preview keeps its own holder.
         */
        @Override
        public int getItemViewType(int position) { return position; }

        // A ViewHolder holds a container for your CalleTixView
        @Override
        public AnimationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.anim_list_item, parent, false);
            return new AnimationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AnimationViewHolder holder, int position) {
            // A new animation view is created on every bind. It is only added to the container in
            // onViewAttachedToWindow.
            CalleTixStyle style = styles.get(position);

            // Create the view setting the style and size
            holder.animationView = animationStyleManager.createAnimationView(style.key, R.style.AnimationView_Small_Default);
            boolean isPremium =  CalleTixManager.isPremiumStyle(requireContext(), style);
            // Case-insensitive match. A key not saved yet, or one no style has, marks the default.
            String currentKey = AppSettings.getInstance(requireContext()).getCalleTixKey();
            // The saved key is read on every bind, so the active marker follows the setting as it
            // stands when the row is bound.
            if (!animationStyleManager.hasAnimation(currentKey)) {
                currentKey = animationStyleManager.getCurrentKey();
            }
            // For example, a saved key that differs from style.key only in letter case still shows
            // this row as active.
            boolean isSelectedStyle = currentKey.equalsIgnoreCase(style.key);
            holder.callerNameView.setText(style.caller_name);
            holder.callerNumberView.setText(style.caller_number);
            holder.premiumIcon.setVisibility(isPremium?View.VISIBLE:View.GONE);
            holder.activeIcon.setVisibility(isSelectedStyle?View.VISIBLE:View.GONE);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as one without a leading '#'.
            int topColor = Color.parseColor(style.preview_bg_top);
            int bottomColor = Color.parseColor(style.preview_bg_bottom);
            holder.container.setBackground(createGradient(topColor, bottomColor));
            // A click selects the style, or offers the upgrade for a premium style
            holder.itemView.setOnClickListener(v ->{
               // The tapped key is recorded before branching, so it is kept even when a premium
               // tap only opens the upgrade dialog.
               selectedStyleKey = style.key;
                if(isPremium){
                    // Shown as a child of this sheet. show's tag check keeps repeated taps from
                    // stacking dialogs.
                    RecommendedBillingDialogFragment.show(getChildFragmentManager());
                }else{
                    AppSettings.getInstance(requireContext()).setCalleTixKey(style.key);
                    // The key is saved before dismissing. dismissAllowingStateLoss avoids an
                    // exception when the tap arrives after the state has been saved.
                    dismissAllowingStateLoss();

                }

            });
        }

        /**
         * Adds the view built in onBindViewHolder and restarts it. Detaching reverses both steps.
         */
        @Override
        public void onViewAttachedToWindow(@NonNull AnimationViewHolder holder) {
            // Add the heavyweight view to the container
            holder.container.addView(holder.animationView);
            // Start its animations
            holder.animationView.restartAnimation();
        }

        /**
         * Clearing the listener, stopping the animation and emptying the container undo attach.
         * Without removeAllViews, the next addView of a view that still has a parent would throw
         * IllegalStateException.
         */
        @Override
        public void onViewDetachedFromWindow(@NonNull AnimationViewHolder holder) {
            // Stop animations/handlers
            holder.animationView.setCallButtonClickListener(null);
            holder.animationView.stopAnimation();
            // Remove the heavyweight view from the container
            holder.container.removeAllViews();
        }
    }

    /**
     * Looks up each child view once per inflated row. animationView is only set in
     * onBindViewHolder, before the row is attached.
     */
    static class AnimationViewHolder extends RecyclerView.ViewHolder {
        private CardView card;
        // This container will hold our animation view
        private FrameLayout container;
        private CalleTixView animationView; // Hold a reference to the view

        private ImageView activeIcon, premiumIcon;
        private TextView callerNameView, callerNumberView;

        public AnimationViewHolder(@NonNull View itemView) {
            super(itemView);
            // The row layout's root must be a CardView, or this cast throws ClassCastException.
            card = (CardView) itemView;
            container = itemView.findViewById(R.id.frameAnimationContainer);
            activeIcon = itemView.findViewById(R.id.imgActive);
            premiumIcon = itemView.findViewById(R.id.imgCrownPremium);
            callerNameView = itemView.findViewById(R.id.fakeNameOfCaller);
            callerNumberView = itemView.findViewById(R.id.fakeNumberOfCaller);
        }
    }
}
