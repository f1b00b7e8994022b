/*
 * Shows the store's purchasable products as a scrollable list of rows, each with a title, price,
 * description and an action button that buys, replaces a current subscription, or only reports
 * ownership. Product details arrive from the billing singleton's observable collection, are
 * filtered in submitSkus into skuList, and the adapter binds rows from that list using
 * premiumSubsPurchased, which is computed at the same moment. Rows on screen are tracked in
 * boundHolders, and a repeating handler task revisits them every half second to start the
 * recommended shine animation and redraw limited-time countdowns. billing and remoteConfigReader
 * are set in onCreate and must exist before onViewCreated starts observing.
 */
package app.billing.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.NbbBillingFragmentBinding;
import util.SystemPermissions;
import toast.Toaster;

import com.peltaria.callplus.remoteconfig.LimitedTimePromotionConfig;
import com.peltaria.callplus.remoteconfig.NbbRemoteConfigReader;
import com.peltaria.callplus.remoteconfig.PolicyPaymentSupportConfig;
import com.peltaria.dialer.R;
import com.nbbcore.billing.NbbBilling;
import com.nbbcore.billing.data.NbbSkuDetails;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.NbbUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class SubscriptionFragment extends Fragment {
    /**
     * Reads the enclosing fragment's skuList directly, so any reassignment of that list must be
     * followed by a notify call for the rows to match it.
     */
    private class SkuAdapter extends RecyclerView.Adapter<SkuViewHolder> {
        @Override
        public int getItemCount() {
            // A null list, before the first submitSkus, shows as zero rows.
            if (SubscriptionFragment.this.skuList == null) {
                return 0;
            }
            return SubscriptionFragment.this.skuList.size();
        }

        /**
         * Returns null only before the first submit; onBindViewHolder relies on that to skip
         * binding.
         */
        public NbbSkuDetails getSkuAt(int i) {
            if (SubscriptionFragment.this.skuList == null) {
                return null;
            }
            return SubscriptionFragment.this.skuList.get(i);
        }

        private void showAlreadyPurchased(View v) {
            Toaster.makeText(SubscriptionFragment.this.requireContext().getApplicationContext(), R.string.alert_already_purchased, Toast.LENGTH_SHORT).show();
        }

        private void showAlreadyOwned(View v) {
            Toaster.makeText(SubscriptionFragment.this.requireContext().getApplicationContext(), R.string.alert_already_owned_with_subscription, Toast.LENGTH_SHORT).show();
        }

        /**
         * Starts the billing flow with true and the token of the other owned subscription found by
         * findOwnedSubsToken, instead of the plain two-argument purchase call.
         */
        private void replaceSubscription(NbbSkuDetails skuDetails, String purchaseToken, View v) {
            NbbBilling.getInstance(SubscriptionFragment.this.requireContext().getApplicationContext()).initiatePurchaseFlow(SubscriptionFragment.this.requireActivity(), skuDetails, true, purchaseToken);
        }

        private void startPurchase(NbbSkuDetails skuDetails, View v) {
            NbbBilling.getInstance(SubscriptionFragment.this.requireContext()).initiatePurchaseFlow(SubscriptionFragment.this.requireActivity(), skuDetails);
        }

        /**
         * Returns the purchase token of the first purchased subscription, in list order, whose sku
         * differs case-insensitively from the one being bought, or "" when there is none. Example:
         * with "a" purchased and "b" being bought, a's token is returned; for "a" itself it is
         * skipped and "" comes back.
         */
        private String findOwnedSubsToken(NbbSkuDetails buySkuDetails) {
            if (SubscriptionFragment.this.skuList == null) {
                return "";
            }
            for (NbbSkuDetails details: SubscriptionFragment.this.skuList) {
                if (!details.isSubs()) continue;
                if (!details.isPurchased) continue;
                if (details.sku.equalsIgnoreCase(buySkuDetails.sku)) continue;
                return details.purchaseToken;
            }
            return "";
        }

        /**
         * Yields text only for an active, unpurchased subscription whose period is "1y"; every
         * other case, including one-time products and non-yearly plans, gives "" so the highlight
         * view is hidden.
         */
        private String monthlyPriceText(NbbSkuDetails skuDetails) {
            if (skuDetails.isSubs()) {
                if (skuDetails.isPurchased) {
                    return "";
                }
                if (!skuDetails.isActive()) {
                    return "";

                }
                // calculate yearly monthly price
                if (skuDetails.period.equalsIgnoreCase(YEARLY_SKU_PERIOD)) {
                    // Spreads the yearly amount over twelve months: a priceAmount of 120 gives
                    // 10.0, which the format string combines with the currency code.
                    double value = ((double) skuDetails.priceAmount) / 12.0;
                    return SubscriptionFragment.this.requireContext().getString(R.string.common_nbb_calculated_monthly_price_format, skuDetails.currencyCode, value);
                }
            }
            return "";
        }

        @Override
        public SkuViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = inflater.inflate(R.layout.sku_detail_purchase_row, viewGroup, false);
            return  new SkuViewHolder(view);
        }

        /**
         * Rows are recycled, so every view property touched below is first reset to its plain
         * state; otherwise a row reused from a recommended or limited-time product would keep that
         * styling.
         */
        @Override
        public void onBindViewHolder(SkuViewHolder holder, int position) {
            NbbSkuDetails skuDetails = getSkuAt(position);
            // Stored before the null check so the holder never keeps the sku of its previous
            // position.
            holder.skuDetails = skuDetails;
            if (skuDetails ==  null) {
                return;
            }

            holder.itemView.setBackgroundResource(R.drawable.rounded_border_normal_offer);
            // The countdown stays hidden here; bindLimitedTimePromotion shows it on the next
            // refresh pass if the promotion still has time left.
            holder.countDownLayout.setVisibility(View.GONE);
            holder.labelView.setText("");
            holder.labelView.setVisibility(View.GONE);
            holder.highlightDescView.setText("");
            holder.priceView.setTextColor(Color.BLACK);
            holder.stateButton.setBackgroundTintList(ContextCompat.getColorStateList(requireContext(), R.color.billing_button));
            holder.titleView.setTextColor(Color.BLACK);
            holder.titleView.setText(TitleStripper.stripTrailingParens(skuDetails.title));

            holder.shineView.setVisibility(View.GONE);
            // Recommended rows switch to the highlighted border and accent colours; the shine
            // itself is started later by the refresh task, not here.
            if (holder.skuDetails.isRecommended()) {
                holder.labelView.setText(requireContext().getResources().getString(R.string.recommended));
                holder.labelView.setVisibility(View.VISIBLE);

                holder.itemView.setBackgroundResource(R.drawable.rounded_border_limited_time_offer);
                holder.titleView.setTextColor(Color.BLACK);
                holder.priceView.setTextColor(requireContext().getColor(R.color.purchase_limited_foreground));
                holder.stateButton.setBackgroundTintList(ContextCompat.getColorStateList(requireContext(), R.color.purchase_limited_foreground));

            }
            holder.priceView.setText(skuDetails.price);
            holder.descriptionView.setText(skuDetails.description);

            // monthly price (currency + number) for annual subscriptions
            String monthlyPrice = monthlyPriceText(skuDetails);
            if (monthlyPrice == null || monthlyPrice.isEmpty()) {
                holder.highlightDescView.setVisibility(View.GONE);
            } else {
                holder.highlightDescView.setTextColor(ContextCompat.getColor(requireContext(),R.color.green_foreground));
                holder.highlightDescView.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.green_background));

                holder.highlightDescView.setVisibility(View.VISIBLE);
                holder.highlightDescView.setText(monthlyPrice);
            }

            // button label and state
            boolean owned = false;
            // Purchased items show the own label; an unpurchased one-time non-consumable also
            // shows it and is marked owned while a premium subscription is held. Example: such a
            // product with premiumSubsPurchased true gets the own label and the already-owned
            // toast.
            int buttonLabel = R.string.button_buy;
            if (skuDetails.isPurchased) {
                buttonLabel = R.string.button_own;
            }
            if (skuDetails.isOnetimeNotConsumable() && premiumSubsPurchased) {
                buttonLabel = R.string.button_own;
                owned = true;
            }
            holder.stateButton.setText(buttonLabel);

            // button action
            View.OnClickListener clickListener;
            // Purchased takes precedence over owned; anything else starts a normal purchase.
            if (skuDetails.isPurchased) {
                clickListener = v -> showAlreadyPurchased(v);
            } else if (owned) {
                clickListener = v -> showAlreadyOwned(v);
            } else {
                clickListener = v -> startPurchase(skuDetails, v);
            }

            // An unpurchased subscription, while another subscription is held, overrides the
            // listener and label set above with the replace action carrying that other plan's
            // token.
            if (skuDetails.isSubs() && !skuDetails.isPurchased) {

                String fromSubsSkuToken = findOwnedSubsToken(skuDetails);

                // user is subscribed to another plan, replace it
                if (!TextUtils.isEmpty(fromSubsSkuToken)) {
                    clickListener = v -> replaceSubscription(skuDetails, fromSubsSkuToken, v);
                    holder.stateButton.setText(R.string.button_replace);
                }
            }
            holder.stateButton.setOnClickListener(clickListener);
        }

        /**
         * Clears the shine flag and animation when a row leaves the screen, so the refresh task
         * restarts the shine once the row returns, and drops the holder so refreshes touch only
         * attached rows.
         */
        @Override
        public void onViewDetachedFromWindow(@NonNull SkuViewHolder holder) {
            if (holder.shineShown) {
                holder.shineShown = false;
                holder.shineView.setVisibility(View.GONE);
                clearShineAnimation(holder.shineView);
            }
            boundHolders.remove(holder);
        }

        /**
         * Attached rows join boundHolders, the set the refresh task iterates.
         */
        @Override
        public void onViewAttachedToWindow(@NonNull SkuViewHolder holder) {
            boundHolders.add(holder);
        }
    }

    /**
     * Looks up each child view once at creation; skuDetails and shineShown carry per-row state
     * shared between binding, the refresh task and detach handling.
     */
    public static final class SkuViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView descriptionView;
        TextView highlightDescView;
        TextView labelView;
        LinearLayout countDownLayout;
        TextView daysView;
        TextView hoursView;
        TextView minutesView;
        TextView secondsView;
        TextView priceView;
        public Button stateButton;
        public NbbSkuDetails skuDetails;
        View shineView;
        /**
         * True from the moment the shine is scheduled until the row detaches; keeps
         * showRecommendedBadge from starting a second pulse loop on each refresh.
         */
        public boolean shineShown = false;

        public SkuViewHolder(@NonNull View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.label);
            countDownLayout = itemView.findViewById(R.id.limitedTimeCountDown);
            daysView = itemView.findViewById(R.id.days);
            hoursView = itemView.findViewById(R.id.hours);
            minutesView = itemView.findViewById(R.id.minutes);
            secondsView = itemView.findViewById(R.id.seconds);
            titleView = itemView.findViewById(R.id.title);
            priceView = itemView.findViewById(R.id.price);
            highlightDescView = itemView.findViewById(R.id.txtHighlightedDesc);
            stateButton = itemView.findViewById(R.id.state_button);
            descriptionView = itemView.findViewById(R.id.sku_description);
            shineView = itemView.findViewById(R.id.shineView);
        }
    }

    /**
     * Builds the fragment with an empty arguments bundle; no arguments are read.
     */
    public static SubscriptionFragment newInstance() {
        SubscriptionFragment fragment = new SubscriptionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The billing and remote config singletons are fetched here because onViewCreated and
     * submitSkus use them without null checks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billing = NbbBilling.getInstance(requireContext());
        remoteConfigReader = NbbRemoteConfigReader.getInstance(requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {

        // Inflates through a clone of the inflater wrapped in AppBillingTheme, so the binding's
        // views take that theme's styles whatever the host activity's theme is.
        inflater = inflater.cloneInContext(
                new ContextThemeWrapper(getActivity(), R.style.AppBillingTheme));
        binding = NbbBillingFragmentBinding.inflate(inflater, parent, false);

        return binding.getRoot();
    }

    /**
     * Stops the refresh loop and forgets the holders before the binding is released, since
     * refreshTask and setLoadingState reach views through them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        boundHolders.clear();
        binding = null;
    }

    /**
     * Shows either the list or the progress bar, never both; needs a live binding, so call it only
     * while the view exists.
     */
    private void setLoadingState(boolean loading) {
        binding.list.setVisibility(loading ? View.GONE : View.VISIBLE);
        binding.loadingView.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds skuList from scratch on each call and redraws every row: purchased items always
     * stay, inactive unpurchased items are dropped, and an unpurchased limited-time promotion
     * appears only while remote config has an entry for its sku and no premium subscription is
     * held.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void submitSkus(List<NbbSkuDetails> skuDetailsList) {
        // Read once per submit; onBindViewHolder uses this snapshot rather than asking billing per
        // row.
        premiumSubsPurchased = NbbBilling.getInstance(requireContext()).isPremiumSubsPurchased();
        skuList = new LinkedList<>();
        for (NbbSkuDetails details : skuDetailsList) {
            if (details.isPurchased) {
                skuList.add(details);
            } else {
                if (!details.isActive()) {
                    // not active for purchase, no show on this list
                } else if (details.isLimitedTimePromotion()) {
                    LimitedTimePromotionConfig lstPromotion = remoteConfigReader.getLimitedTimePromotionConfig(details.sku);
                    if (lstPromotion != null && !premiumSubsPurchased) {
                        skuList.add(details);
                    }
                } else {
                    skuList.add(details);
                }
            }
        }
        skuAdapter.notifyDataSetChanged();

        // Clears any pending refresh and restarts the loop 100 ms later, so submitting again never
        // leaves two refresh chains running on this handler.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(refreshTask, 100L);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sets up the cancellation link, the list and its spacing, then starts observing billing; the
     * observers use the view lifecycle owner, so they stop delivering once the view is destroyed.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        binding.list.setNestedScrollingEnabled(true);
        String stringLinked = getString(R.string.subscription_cancel);
        String privacyPolicyUrl;
        {
            // Without a payment support config, the link opens an empty URL string.
            PolicyPaymentSupportConfig paymentCfg = remoteConfigReader.getPolicyPaymentSupportConfig();
            if (paymentCfg != null) {
                privacyPolicyUrl = paymentCfg.payment_url;
            } else {
                privacyPolicyUrl = "";
            }
        }
        TextView textView = view.findViewById(R.id.how_to_cancel_subscription);
        SpannableString spannableString = new SpannableString(stringLinked);
        spannableString.setSpan(new UnderlineSpan(), 0, stringLinked.length(), 0);
        textView.setText(spannableString);
        textView.setTypeface(null, Typeface.BOLD);
        // Copied into a final local because the lambda cannot capture the reassigned variable.
        String finalPrivacyPolicyUrl = privacyPolicyUrl;
        textView.setOnClickListener(v -> {
            SystemPermissions.openUrl(requireActivity(), finalPrivacyPolicyUrl);
        });

        // Created before observing starts, because submitSkus, triggered by the observer, calls
        // notifyDataSetChanged on this adapter.
        skuAdapter = new SkuAdapter();

        binding.list.setAdapter(skuAdapter);
        
        // Add row spacing
        int headerFooterGap = (int) getResources().getDimension(R.dimen.header_gap);
        int rowGap = (int) getResources().getDimension(R.dimen.row_gap);
        // Puts the header gap below the last row and the row gap below every other row.
        binding.list.addItemDecoration(new RowSpacingDecoration(headerFooterGap, rowGap));
        binding.list.setLayoutManager(new LinearLayoutManager(requireContext()));

        // The progress bar stays until a non-empty collection arrives in onSkuDetailsLoaded.
        setLoadingState(true);
        billing.getNbbSkuDetailsCollection()
                .observe(getViewLifecycleOwner(), this::onSkuDetailsLoaded);
        billing.getNewPurchaseEvent()
                .observe(getViewLifecycleOwner(), this::logNewPurchase);
    }

    /**
     * Copying the LinkedHashMap's values keeps its insertion order, so rows appear in the order
     * the entries were put into the map.
     */
    private void onSkuDetailsLoaded(LinkedHashMap<String, NbbSkuDetails> skuDetailsCollection) {
        isAdded();
        if (skuDetailsCollection == null) {
            return;
        }
        NbbLog.i(TAG, skuDetailsCollection.toString());
        Collection<NbbSkuDetails> detailsCollection = skuDetailsCollection.values();
        submitSkus(new LinkedList<>(detailsCollection));
        // An empty collection still clears the list but leaves the progress bar showing, so the
        // screen waits for data instead of showing an empty list.
        if (detailsCollection.size() > 0) { // prevent loading fragment not got data
            setLoadingState(false);
        }
    }

    /**
     * Only logs new purchase events; no row is rebound here.
     */
    private void logNewPurchase(List<?> purchases) {
        if (purchases == null) {
            return;
        }
        NbbLog.i(TAG, purchases.toString());
    }

    private static final String TAG = "NbbBillingFragment";
    private NbbRemoteConfigReader remoteConfigReader;

    /**
     * Filtered products in display order; null until the first submitSkus.
     */
    private List<NbbSkuDetails> skuList;

    private NbbBillingFragmentBinding binding;

    private NbbBilling billing;

    private SkuAdapter skuAdapter;
    private static final String YEARLY_SKU_PERIOD = "1y";
    /**
     * Snapshot taken in submitSkus; hides limited-time promotions and marks non-consumables owned
     * when true.
     */
    private boolean premiumSubsPurchased;

    /**
     * Each shine pulse waits recommendDelayMs (1500 ms), then runs for 1000 ms before the next is
     * scheduled, so one cycle lasts about 2.5 seconds.
     */
    public final long animationDurationMs = 1000L;
    public final long recommendDelayMs = 1500L;
    /**
     * Holders currently attached to the window, filled and emptied by the adapter's attach and
     * detach callbacks.
     */
    private HashSet<SkuViewHolder> boundHolders = new HashSet<>();
    private static final int REFRESH_INTERVAL = 500;
    /**
     * Only refreshTask is posted here, so removeCallbacksAndMessages(null) on this handler cancels
     * the refresh loop.
     */
    private final Handler handler = new Handler();
    /**
     * Restyles each attached row, then reposts itself every 500 ms; removing pending callbacks
     * first keeps exactly one refresh queued.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Update all bound views
            for (SkuViewHolder holder : boundHolders) {
                showRecommendedBadge(holder);
                bindLimitedTimePromotion(holder);
            }
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    /**
     * Overlays limited-time styling and a countdown on an attached row while its promotion, looked
     * up by sku in remote config, still has time left; expired, purchased or unconfigured rows
     * keep the look set in onBindViewHolder.
     */
    private void bindLimitedTimePromotion(SkuViewHolder holder) {

        NbbSkuDetails skuDetails = holder.skuDetails;
        if (skuDetails == null) return;
        if (!skuDetails.isLimitedTimePromotion() || skuDetails.isPurchased) return;

        LimitedTimePromotionConfig lstPromotion = remoteConfigReader.getLimitedTimePromotionConfig(skuDetails.sku);
        if (lstPromotion == null) return;

        // Milliseconds until the promotion's local end time; zero or less means it has ended.
        long leftTimeMillis = remoteConfigReader.parseLeftTime(lstPromotion.localEndTime);
        if (leftTimeMillis <= 0) {
            return;
        }
        holder.countDownLayout.setVisibility(View.VISIBLE);

        holder.itemView.setBackgroundResource(R.drawable.rounded_border_limited_time_offer);
        holder.labelView.setText(requireContext().getResources().getString(R.string.limited_time_offer));
        holder.labelView.setVisibility(View.VISIBLE);
        holder.highlightDescView.setTextColor(ContextCompat.getColor(requireContext(), R.color.black_50));
        holder.highlightDescView.setBackgroundColor(Color.TRANSPARENT);
        holder.highlightDescView.setText(
                requireContext().getString(R.string.common_nbb_limited_time_offer_percentage, lstPromotion.discount));
        // Clears only the strike-through bit, leaving the view's other paint flags untouched.
        holder.highlightDescView.setPaintFlags(holder.highlightDescView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        holder.highlightDescView.setTextColor(requireContext().getColor(R.color.purchase_limited_foreground));

        holder.titleView.setTextColor(Color.BLACK);
        holder.priceView.setTextColor(requireContext().getColor(R.color.purchase_limited_foreground));
        holder.stateButton.setBackgroundTintList(ContextCompat.getColorStateList(requireContext(), R.color.purchase_limited_foreground));

        // Splits the remaining milliseconds into days, hours, minutes and seconds; a null result
        // leaves the digits from the previous pass.
        NbbUtils.CountDownTime countDownTime = NbbUtils.parseIntoCountDownTime(leftTimeMillis);
        if (countDownTime != null) {
            holder.daysView.setText(String.valueOf(countDownTime.days));
            holder.hoursView.setText(String.valueOf(countDownTime.hours));
            holder.minutesView.setText(String.valueOf(countDownTime.minutes));
            holder.secondsView.setText(String.valueOf(countDownTime.seconds));
        }
    }

    /**
     * Starts the shine loop once per attach for a recommended row; shineShown blocks repeats from
     * later refresh passes.
     */
    private void showRecommendedBadge(SkuViewHolder holder) {
        if (holder.skuDetails.isRecommended() && (!holder.shineShown)){
            holder.shineShown = true;
            holder.shineView.setVisibility(View.VISIBLE);
            pulseShineView(holder.shineView, recommendDelayMs);
        }
    }
    /**
     * Loads a fresh animation each time and schedules it after the delay on a new handler; when it
     * ends, the listener calls this method again, so the pulse repeats. These posts are not
     * removed in onDestroyView, which is why the start goes through startAnimationIfAdded.
     */
    private void pulseShineView(View view, long delayIntervalMs) {
        Animation flipAnim = AnimationUtils.loadAnimation(requireActivity(), R.anim.left_right);
        flipAnim.setDuration(animationDurationMs);
        flipAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                NbbLog.i("Premium recommendation onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pulseShineView(view, delayIntervalMs);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        Handler handler = new Handler();
        handler.postDelayed(() -> startAnimationIfAdded(view, flipAnim), delayIntervalMs);
    }
    private void clearShineAnimation(View shineView) {
        shineView.clearAnimation();
    }
    /**
     * Skips the start once the fragment is no longer added, which also ends the pulse chain, since
     * no end event follows.
     */
    private void startAnimationIfAdded(View view, Animation animation) {
        if (!isAdded()) {
            return;
        }
        view.startAnimation(animation);
    }
    /**
     * Adds bottom spacing under each row, using the adapter's item count to find the last one.
     */
    public class RowSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int headerGap;
        private final int rowGap;

        public RowSpacingDecoration(int headerGap, int rowGap) {
            this.headerGap = headerGap;
            this.rowGap = rowGap;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            SkuAdapter adapter = (SkuAdapter) parent.getAdapter();
            if (adapter == null) {
                return;
            }

            int position = parent.getChildAdapterPosition(view);
            adapter.getSkuAt(position);

            // With three rows, positions 0 and 1 get rowGap and position 2 gets headerGap as a
            // footer gap.
            if (position == adapter.getItemCount() - 1) {
                outRect.bottom = headerGap; // footer gap
            } else {
                outRect.bottom = rowGap; // row gap
            }
        }
    }
}
