/*
 * Binds the fragment_suggestion_contacts layout: the itemsEmptyText text view and the
 * itemsRecyclerView list, under a ConstraintLayout root. inflate creates the tree and attaches it
 * only when asked. bind checks items_empty_text and then items_recycler_view, and throws with the
 * missing id's resource name before any binding object is built.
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
import androidx.viewbinding.ViewBindings;

import com.peltaria.dialer.R;

public final class FragmentSuggestionContactsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView itemsEmptyText;

  @NonNull
  public final RecyclerView itemsRecyclerView;

  private FragmentSuggestionContactsBinding(@NonNull ConstraintLayout rootView,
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
  public static FragmentSuggestionContactsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no container layout params and is left for the caller to
    // place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSuggestionContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's own attach flag is always false here; the parent only supplies layout params.
    // The root is added below when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_suggestion_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSuggestionContactsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.items_empty_text;
      // Both children are required. A layout variant without one of them makes bind throw rather
      // than leave the field null.
      AppCompatTextView itemsEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (itemsEmptyText == null) {
        break missingId;
      }

      id = R.id.items_recycler_view;
      RecyclerView itemsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (itemsRecyclerView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with a different root type throws
      // ClassCastException here.
      return new FragmentSuggestionContactsBinding((ConstraintLayout) rootView, itemsEmptyText,
          itemsRecyclerView);
    }
    // For example, a layout lacking only the RecyclerView passes the first lookup, breaks at the
    // second, and the message names items_recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
