/*
 * Wraps the fragment_contacts layout in an object that exposes its root and thirteen named
 * children, two of which are bindings for included sub-layouts rather than plain views. inflate
 * creates the tree and delegates to bind. bind resolves each id in a fixed order and wraps the two
 * included views through AskLoveOrNotBinding.bind and OpenGooglePlayBinding.bind. Only after every
 * lookup succeeds does it call the private constructor, so each plain view field has been checked
 * against null before the object exists.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.reddit.indicatorfastscroll.FastScrollerThumbView;
import com.reddit.indicatorfastscroll.FastScrollerView;
import androidx.viewbinding.ViewBindings;

public final class ContactsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final ImageView addContactButton;

  /**
   * Holds a binding rather than a view: bind wraps the view found under askLoveOrNotLayout, and
   * that layout's inner views are reached through this field.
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
  public final FastScrollerView itemsFastScroller;

  @NonNull
  public final FastScrollerThumbView itemsFastScrollerThumb;

  @NonNull
  public final RecyclerView itemsRecyclerView;

  @NonNull
  public final AppCompatEditText itemsSearchBar;

  @NonNull
  public final FloatingActionButton mainDialpadButton;

  /**
   * Like askLoveOrNotLayout, this holds a nested binding built from the view with id
   * openGooglePlayLayout, not the view itself.
   */
  @NonNull
  public final OpenGooglePlayBinding openGooglePlayLayout;

  @NonNull
  public final ProgressBar progressLoadData;

  private ContactsBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout adContainer,
      @NonNull ImageView addContactButton, @NonNull AskLoveOrNotBinding askLoveOrNotLayout,
      @NonNull CardView carViewDefaultSearch, @NonNull FrameLayout frameRating,
      @NonNull AppCompatTextView itemsEmptyText, @NonNull FastScrollerView itemsFastScroller,
      @NonNull FastScrollerThumbView itemsFastScrollerThumb,
      @NonNull RecyclerView itemsRecyclerView, @NonNull AppCompatEditText itemsSearchBar,
      @NonNull FloatingActionButton mainDialpadButton,
      @NonNull OpenGooglePlayBinding openGooglePlayLayout, @NonNull ProgressBar progressLoadData) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.addContactButton = addContactButton;
    this.askLoveOrNotLayout = askLoveOrNotLayout;
    this.carViewDefaultSearch = carViewDefaultSearch;
    this.frameRating = frameRating;
    this.itemsEmptyText = itemsEmptyText;
    this.itemsFastScroller = itemsFastScroller;
    this.itemsFastScrollerThumb = itemsFastScrollerThumb;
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
  public static ContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters; the attach happens in
    // the addView call below, which throws NullPointerException if attachToParent is true and
    // parent is null.
    View root = inflater.inflate(R.layout.fragment_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.adContainer;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.addContactButton;
      ImageView addContactButton = ViewBindings.findChildViewById(rootView, id);
      if (addContactButton == null) {
        break missingId;
      }

      id = R.id.askLoveOrNotLayout;
      // Found as a plain View, because bind only needs it to exist here; the next step turns it
      // into a typed binding.
      View askLoveOrNotLayout = ViewBindings.findChildViewById(rootView, id);
      if (askLoveOrNotLayout == null) {
        break missingId;
      }
      // Nothing thrown by AskLoveOrNotBinding.bind is caught here, so it leaves this method before
      // any later id is looked up.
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

      id = R.id.items_empty_text;
      AppCompatTextView itemsEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (itemsEmptyText == null) {
        break missingId;
      }

      id = R.id.items_fast_scroller;
      FastScrollerView itemsFastScroller = ViewBindings.findChildViewById(rootView, id);
      if (itemsFastScroller == null) {
        break missingId;
      }

      id = R.id.items_fast_scroller_thumb;
      FastScrollerThumbView itemsFastScrollerThumb = ViewBindings.findChildViewById(rootView, id);
      if (itemsFastScrollerThumb == null) {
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
      View openGooglePlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (openGooglePlayLayout == null) {
        break missingId;
      }
      // As with askLoveOrNotLayout, anything thrown while binding the nested view escapes here,
      // and progressLoadData is then never looked up.
      OpenGooglePlayBinding binding_openGooglePlayLayout = OpenGooglePlayBinding.bind(openGooglePlayLayout);

      id = R.id.progressLoadData;
      ProgressBar progressLoadData = ViewBindings.findChildViewById(rootView, id);
      if (progressLoadData == null) {
        break missingId;
      }

      // The constructor receives the two wrapped bindings in place of their raw views. The cast
      // throws ClassCastException if the root is not a ConstraintLayout.
      return new ContactsBinding((ConstraintLayout) rootView, adContainer, addContactButton,
          binding_askLoveOrNotLayout, carViewDefaultSearch, frameRating, itemsEmptyText,
          itemsFastScroller, itemsFastScrollerThumb, itemsRecyclerView, itemsSearchBar,
          mainDialpadButton, binding_openGooglePlayLayout, progressLoadData);
    }
    // id holds whichever id broke out of the block. For example, if items_search_bar is absent,
    // nine lookups succeed, the tenth fails, and the message ends with id/items_search_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
