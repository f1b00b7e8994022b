/*
 * Binds the nbb_billing_fragment layout under a RelativeLayout root: errorText,
 * cancelSubscriptionText, a RecyclerView named list, billingTitleText and an included loading
 * indicator. Only the three-argument inflate exists, so callers always supply the parent and the
 * attach flag. bind looks up the children in order, wraps the included loading view with
 * LoadingIndicatorBinding, and throws naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.peltaria.dialer.R;

public final class NbbBillingFragmentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView billingTitleText;

  @NonNull
  public final TextView cancelSubscriptionText;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LoadingIndicatorBinding loadingView;

  /**
   * Parameters follow the lookup order in bind, so billingTitleText comes last even though its
   * field is declared first.
   */
  private NbbBillingFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView errorText, @NonNull TextView cancelSubscriptionText,
      @NonNull RecyclerView list, @NonNull LoadingIndicatorBinding loadingView,
      @NonNull TextView billingTitleText) {
    this.rootView = rootView;
    this.errorText = errorText;
    this.cancelSubscriptionText = cancelSubscriptionText;
    this.list = list;
    this.loadingView = loadingView;
    this.billingTitleText = billingTitleText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NbbBillingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; the root is attached below when requested, and parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.nbb_billing_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NbbBillingFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Several fields differ from their ids: errorText is error_textview, cancelSubscriptionText
      // is how_to_cancel_subscription, loadingView is loading, and billingTitleText is
      // titleBilling.
      id = R.id.error_textview;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.how_to_cancel_subscription;
      TextView cancelSubscriptionText = ViewBindings.findChildViewById(rootView, id);
      if (cancelSubscriptionText == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.loading;
      // Kept as a plain View because LoadingIndicatorBinding.bind casts it to ProgressBar. The
      // view with id loading must therefore itself be a ProgressBar, or that cast throws
      // ClassCastException.
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      LoadingIndicatorBinding binding_loadingView = LoadingIndicatorBinding.bind(loadingView);

      id = R.id.titleBilling;
      TextView billingTitleText = ViewBindings.findChildViewById(rootView, id);
      if (billingTitleText == null) {
        break missingId;
      }

      return new NbbBillingFragmentBinding((RelativeLayout) rootView, errorText,
          cancelSubscriptionText, list, binding_loadingView, billingTitleText);
    }
    // If the loading view is present but is not a ProgressBar, the failure is that
    // ClassCastException rather than this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
