/*
 * Binds the activity_ringtone_categories layout: adContainer, searchCardView, tabBackImg,
 * itemsSearchBar, recyclerViewCategories, relTopBar and txtTitle, under a ConstraintLayout root.
 * inflate builds the tree and passes its root to bind. bind looks up the seven required ids in
 * order and stops at the first absent one with a NullPointerException naming it. The constructor
 * takes the views in that lookup order, which differs from the order the fields are declared in.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.peltaria.dialer.R;

public final class ActivityRingtoneCategoriesBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final AppCompatTextView itemsSearchBar;

  @NonNull
  public final RecyclerView recyclerViewCategories;

  @NonNull
  public final RelativeLayout relTopBar;

  @NonNull
  public final CardView searchCardView;

  @NonNull
  public final ImageView tabBackImg;

  @NonNull
  public final TextView txtTitle;

  /**
   * Parameter order follows the lookup order in bind, not the field declarations. Adding a view
   * means updating both this signature and the call at the end of bind, because neighbouring
   * parameters of the same type would still compile if swapped.
   */
  private ActivityRingtoneCategoriesBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull CardView searchCardView,
      @NonNull ImageView tabBackImg, @NonNull AppCompatTextView itemsSearchBar,
      @NonNull RecyclerView recyclerViewCategories, @NonNull RelativeLayout relTopBar,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.searchCardView = searchCardView;
    this.tabBackImg = tabBackImg;
    this.itemsSearchBar = itemsSearchBar;
    this.recyclerViewCategories = recyclerViewCategories;
    this.relTopBar = relTopBar;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRingtoneCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRingtoneCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below when requested and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_ringtone_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRingtoneCategoriesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.adContainer;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      // searchCardView is found under cardViewSearch, and tabBackImg is found under
      // imgBackToPrevious below. The ids, not the field names, are what must match the layout.
      id = R.id.cardViewSearch;
      CardView searchCardView = ViewBindings.findChildViewById(rootView, id);
      if (searchCardView == null) {
        break missingId;
      }

      id = R.id.imgBackToPrevious;
      ImageView tabBackImg = ViewBindings.findChildViewById(rootView, id);
      if (tabBackImg == null) {
        break missingId;
      }

      id = R.id.items_search_bar;
      // The view with this id must be an AppCompatTextView or a subclass; otherwise the assignment
      // throws ClassCastException instead of breaking to the missing-id path.
      AppCompatTextView itemsSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (itemsSearchBar == null) {
        break missingId;
      }

      id = R.id.recycler_view_categories;
      RecyclerView recyclerViewCategories = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewCategories == null) {
        break missingId;
      }

      id = R.id.relTopBar;
      RelativeLayout relTopBar = ViewBindings.findChildViewById(rootView, id);
      if (relTopBar == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // All seven lookups have succeeded by this point, so every argument is non-null.
      return new ActivityRingtoneCategoriesBinding((ConstraintLayout) rootView, adContainer,
          searchCardView, tabBackImg, itemsSearchBar, recyclerViewCategories, relTopBar, txtTitle);
    }
    // For example, with only the RecyclerView absent, the four lookups before it pass and the
    // message names recycler_view_categories.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
