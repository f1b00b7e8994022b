/*
 * Binds the fragment_recents layout, a ConstraintLayout root with eight required plain views and
 * two included sub-layouts. inflate() builds the tree and passes its root to bind(). bind() walks
 * the ids in a fixed order; included layouts are found as plain Views and immediately wrapped by
 * their own binding's bind(). The result is either a binding holding all ten references, or a
 * NullPointerException naming the first id that did not resolve.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaria.dialer.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBindings;

public final class RecentsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  /**
   * Holds a nested binding, not a View, so callers reach the included layout's children through
   * this object's own fields.
   */
  @NonNull
  public final AskLoveOrNotBinding askLoveOrNotLayout;

  @NonNull
  public final CardView carViewDefaultSearch;

  @NonNull
  public final FrameLayout frameRating;

  @NonNull
  public final AppCompatTextView itemsEmptyText;

  @NonNull
  public final RecyclerView itemsRecyclerView;

  @NonNull
  public final AppCompatEditText itemsSearchBar;

  @NonNull
  public final FloatingActionButton mainDialpadButton;

  /**
   * Also a nested binding for an included layout, built the same way as askLoveOrNotLayout.
   */
  @NonNull
  public final OpenGooglePlayBinding openGooglePlayLayout;

  @NonNull
  public final ProgressBar progressLoadData;

  private RecentsBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout adContainer,
      @NonNull AskLoveOrNotBinding askLoveOrNotLayout, @NonNull CardView carViewDefaultSearch,
      @NonNull FrameLayout frameRating, @NonNull AppCompatTextView itemsEmptyText,
      @NonNull RecyclerView itemsRecyclerView, @NonNull AppCompatEditText itemsSearchBar,
      @NonNull FloatingActionButton mainDialpadButton,
      @NonNull OpenGooglePlayBinding openGooglePlayLayout,
      @NonNull ProgressBar progressLoadData) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.askLoveOrNotLayout = askLoveOrNotLayout;
    this.carViewDefaultSearch = carViewDefaultSearch;
    this.frameRating = frameRating;
    this.itemsEmptyText = itemsEmptyText;
    this.itemsRecyclerView = itemsRecyclerView;
    this.itemsSearchBar = itemsSearchBar;
    this.mainDialpadButton = mainDialpadButton;
    this.openGooglePlayLayout = openGooglePlayLayout;
    this.progressLoadData = progressLoadData;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root itself, keeping bind()'s cast valid. The parent is
    // used only for layout params unless attachToParent asks for the manual addView.
    View root = inflater.inflate(R.layout.fragment_recents, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentsBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so any break reports the view being searched at that
    // moment. Order decides the message when several are missing: if frameRating and
    // progressLoadData are both absent, frameRating is named.
    missingId: {
      id = R.id.adContainer;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.askLoveOrNotLayout;
      // The included layout is first found as a plain View because its type is decided by its own
      // layout file; only then is it wrapped.
      View askLoveOrNotLayout = ViewBindings.findChildViewById(rootView, id);
      if (askLoveOrNotLayout == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so any failure inside it surfaces
      // before later ids here are checked.
      AskLoveOrNotBinding binding_askLoveOrNotLayout = AskLoveOrNotBinding.bind(askLoveOrNotLayout);

      id = R.id.carViewDefaultSearch;
      CardView carViewDefaultSearch = ViewBindings.findChildViewById(rootView, id);
      if (carViewDefaultSearch == null) {
        break missingId;
      }

      id = R.id.frameRating;
      FrameLayout frameRating = ViewBindings.findChildViewById(rootView, id);
      if (frameRating == null) {
        break missingId;
      }

      // The resource ids use underscores while the fields use camelCase; renaming one side needs
      // the other kept in step.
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

      id = R.id.items_search_bar;
      AppCompatEditText itemsSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (itemsSearchBar == null) {
        break missingId;
      }

      id = R.id.mainDialpadButton;
      FloatingActionButton mainDialpadButton = ViewBindings.findChildViewById(rootView, id);
      if (mainDialpadButton == null) {
        break missingId;
      }

      id = R.id.openGooglePlayLayout;
      // Found as a plain View, like askLoveOrNotLayout, then wrapped by its own binding below.
      View openGooglePlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (openGooglePlayLayout == null) {
        break missingId;
      }
      OpenGooglePlayBinding binding_openGooglePlayLayout = OpenGooglePlayBinding.bind(openGooglePlayLayout);

      id = R.id.progressLoadData;
      ProgressBar progressLoadData = ViewBindings.findChildViewById(rootView, id);
      if (progressLoadData == null) {
        break missingId;
      }

      // The two nested bindings are stored in place of their raw Views. The root cast throws
      // ClassCastException if the layout root is not a ConstraintLayout.
      return new RecentsBinding((ConstraintLayout) rootView, adContainer, binding_askLoveOrNotLayout,
          carViewDefaultSearch, frameRating, itemsEmptyText, itemsRecyclerView, itemsSearchBar,
          mainDialpadButton, binding_openGooglePlayLayout, progressLoadData);
    }
    // Reached only through a break, so id is one of the ten ids above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
