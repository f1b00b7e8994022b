/*
 * Shows a full-screen dialog with a transparent background that offers the recommended billing
 * plan. On creation it shows a processing dialog and loading text, then observes SKU details and
 * new-purchase events. The first non-null details map hides the processing dialog and binds the
 * title, price and upgrade click. Tapping upgrade before that only closes the dialog; afterwards
 * it starts the purchase flow, or closes with a success toast if the plan is already owned. "More
 * options" opens NbbBillingActivity, and every dismissal posts RESULT_CANCELED under TAG.
 */
package app.galronor;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.billing.ui.TitleStripper;
import com.peltaria.callplus.ui.billing.NbbBillingActivity;
import com.peltaria.dialer.R;
import com.nbbcore.billing.NbbBilling;
import com.nbbcore.billing.data.NbbSkuDetails;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.NbbEvent2;
import toast.Toaster;

import java.util.LinkedHashMap;
import java.util.List;

public class RecommendedBillingDialogFragment extends DialogFragment {
    public static String TAG = "RecommendedBillingDialogFragment";
    private String title;

    /**
     * The tag check keeps repeated taps from stacking dialogs. showNow commits at once, so the
     * next lookup finds this one.
     */
    public static void show(FragmentManager fm){
        RecommendedBillingDialogFragment dialog
                = (RecommendedBillingDialogFragment) fm.findFragmentByTag(RecommendedBillingDialogFragment.TAG);
        if (dialog == null) {
            dialog = new RecommendedBillingDialogFragment();
            dialog.setCancelable(true);
            dialog.showNow(fm, RecommendedBillingDialogFragment.TAG);
        }
    }


    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // transparent the background
        dialog.setContentView(R.layout.nbb_recommended_billing_dialog_fragment);
        // setLayout runs after setContentView to stretch the window to the full screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View container = dialog.findViewById(R.id.dialog_container);
        LinearLayout linUpgrade  = container.findViewById(R.id.linUpgrade);
        TextView txtFreeTrial = container.findViewById(R.id.txtFreeTrial);
        TextView price = container.findViewById(R.id.price);
        AppCompatButton btnMoreOptions = container.findViewById(R.id.btnMoreOptions);
        // OR-ing in the underline flag keeps the button's existing paint flags.
        btnMoreOptions.setPaintFlags(btnMoreOptions.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        ImageView imgClose = container.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(this::onCloseClicked);


        // The processing dialog is a child of this fragment and stays up until bindRecommendedSku
        // receives a non-null map.
        ProcessDialog.showWhenActive(getChildFragmentManager(), this, getString(R.string.processing), true, false);

        title  = getString(R.string.loading_info);
        txtFreeTrial.setText(title);
        // This placeholder listener only dismisses. It is replaced once an unpurchased
        // recommendation loads.
        linUpgrade.setOnClickListener(this::onLayoutClicked);
        btnMoreOptions.setOnClickListener(this::openBillingActivity);
        // Both observers use this fragment as lifecycle owner, and the details observer rebinds on
        // every emission.
        NbbBilling.getInstance(requireContext()).getNbbSkuDetailsCollection().observe(this, skuDetailsLinkedHashMap -> bindRecommendedSku(txtFreeTrial, price, linUpgrade, skuDetailsLinkedHashMap));
        NbbBilling.getInstance(requireContext()).getNewPurchaseEvent().observe(this, this::onNewPurchase);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        NbbEvent2.getInstance().setEvent(TAG, Activity.RESULT_CANCELED);
    }


    private void onLayoutClicked(View view){
        dismiss();
    }


    private void onCloseClicked(View view){
        dismiss();
    }

    private void startPurchase(NbbSkuDetails nbbSkuDetails, View view){
        // The purchase flow is started with the hosting Activity.
        NbbBilling.getInstance(requireActivity()).initiatePurchaseFlow(requireActivity(), nbbSkuDetails);
    }

    private void openBillingActivity(View view){
        startActivity(new Intent(requireContext(), NbbBillingActivity.class));
    }


    private void bindRecommendedSku(TextView txtFreeTrial, TextView price, LinearLayout linUpgrade, @Nullable LinkedHashMap nbbSkuDetails){
        if(nbbSkuDetails == null){
            return;
        }

        // The processing dialog is dismissed even when no recommendation is found. In that case
        // the loading text and the placeholder click stay.
        ProcessDialog.dismissWhenActive(getChildFragmentManager(), this);
        NbbSkuDetails recommendedNbbSkuDetails = NbbBilling.getRecommendedSkuDetailsFromSkuDetailsCollection(nbbSkuDetails.values());

        if(recommendedNbbSkuDetails != null){
            NbbLog.i(TAG, "Recommended Sku Title: "+ recommendedNbbSkuDetails.skuDetails.getTitle());
            title  = TitleStripper.stripTrailingParens(recommendedNbbSkuDetails.skuDetails.getTitle());
            txtFreeTrial.setText(title);
            price.setText(recommendedNbbSkuDetails.price);

            // An unowned plan makes the upgrade area start a purchase. An owned plan ends the
            // offer with a toast and closes the dialog.
            if(!recommendedNbbSkuDetails.isPurchased){

                linUpgrade.setOnClickListener(v ->
                        RecommendedBillingDialogFragment.this.startPurchase(recommendedNbbSkuDetails,v)
                );
            }else{
                NbbLog.i("Now is the purchased user");
                Toaster.makeText(requireContext(), R.string.sucessfully_purchased, Toast.LENGTH_SHORT).show();
                dismiss();
            }
        }
    }

    private void onNewPurchase(List purchases){
        // Only a non-empty list is a completed purchase.
        if(purchases == null || purchases.isEmpty()){
            return;
        }
        NbbLog.i(TAG, purchases.toString());
        Toaster.makeText(requireContext(), R.string.sucessfully_purchased, Toast.LENGTH_SHORT).show();
        // Closing after a purchase also runs onDismiss, which posts RESULT_CANCELED under TAG.
        dismiss();
    }
}
