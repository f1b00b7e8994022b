/*
 * Binds the fragment_history_recents layout and exposes its root plus an empty-state text view and
 * a list, both required. inflate creates the tree, and bind resolves the two ids in order before
 * building the object through the private constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaria.dialer.R;
import androidx.viewbinding.ViewBindings;

public final class HistoryRecentsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView itemsEmptyText;

  @NonNull
  public final RecyclerView itemsRecyclerView;

  private HistoryRecentsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView itemsEmptyText, @NonNull RecyclerView itemsRecyclerView) {
    this.rootView = rootView;
    this.itemsEmptyText = itemsEmptyText;
    this.itemsRecyclerView = itemsRecyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryRecentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryRecentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is created unattached, and only the addView below attaches it; with attachToParent
    // true and a null parent, that call throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_history_recents, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryRecentsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.items_empty_text;
      AppCompatTextView itemsEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (itemsEmptyText == null) {
        break missingId;
      }

      id = R.id.items_recycler_view;
      RecyclerView itemsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (itemsRecyclerView == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null views; the cast fails with
      // ClassCastException if the root is some other view type.
      return new HistoryRecentsBinding((ConstraintLayout) rootView, itemsEmptyText,
          itemsRecyclerView);
    }
    // Reached only through a break: id is items_empty_text if the first lookup failed, or
    // items_recycler_view if the first succeeded and the second did not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
