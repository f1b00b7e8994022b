/*
 * Gives typed access to the views of the fragment_arrow_themes layout. inflate builds the view
 * tree and hands it to bind, which looks up each required child by id; the resulting object holds
 * the root and four child views as final fields. Callers either inflate a fresh tree or call bind
 * on a tree that already exists. Both paths end in bind, so a layout that lacks any of the four
 * ids fails the same way.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaria.dialer.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, since the constructor is private, and none of the fields change
 * after construction.
 */
public final class ArrowThemesBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final RecyclerView categoryRecyclerView;

  @NonNull
  public final FloatingActionButton mainDialpadButton;

  @NonNull
  public final FrameLayout themCategoryFragmentContainer;

  private ArrowThemesBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull RecyclerView categoryRecyclerView,
      @NonNull FloatingActionButton mainDialpadButton,
      @NonNull FrameLayout themCategoryFragmentContainer) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.categoryRecyclerView = categoryRecyclerView;
    this.mainDialpadButton = mainDialpadButton;
    this.themCategoryFragmentContainer = themCategoryFragmentContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArrowThemesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArrowThemesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so the inflater uses parent only for layout parameters, and the addView
    // below does the attaching. When attachToParent is true, parent must be non-null, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_arrow_themes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArrowThemesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.adContainer;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        // Breaking jumps past the return to the throw while id still holds the id that failed; if
        // only mainDialpadButton is absent, the message ends with id/mainDialpadButton.
        break missingId;
      }

      id = R.id.category_recycler_view;
      RecyclerView categoryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (categoryRecyclerView == null) {
        break missingId;
      }

      id = R.id.mainDialpadButton;
      FloatingActionButton mainDialpadButton = ViewBindings.findChildViewById(rootView, id);
      if (mainDialpadButton == null) {
        break missingId;
      }

      id = R.id.themCategoryFragmentContainer;
      FrameLayout themCategoryFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (themCategoryFragmentContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a ConstraintLayout.
      return new ArrowThemesBinding((ConstraintLayout) rootView, adContainer, categoryRecyclerView,
          mainDialpadButton, themCategoryFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
