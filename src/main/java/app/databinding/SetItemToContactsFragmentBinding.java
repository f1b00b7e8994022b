/*
 * Binds the fragment_set_item_to_contacts_fragment layout, whose root is a LinearLayout, exposing
 * eleven required children plus the root. inflate() builds the tree and passes its root to bind().
 * bind() looks up children by id in a fixed order, but containerLayout is taken from the root by a
 * cast rather than by lookup. The binding is returned only if every lookup succeeds; otherwise a
 * NullPointerException names the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaria.dialer.R;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

public final class SetItemToContactsFragmentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final MaterialButton btnSetItemToChooseContacts;

  @NonNull
  public final CardView cardViewSearch;

  /**
   * Refers to the same LinearLayout instance that getRoot() returns, not to a separate child.
   */
  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final AppCompatTextView itemsEmptyText;

  @NonNull
  public final AppCompatEditText itemsSearchBar;

  @NonNull
  public final LinearLayout linContent;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final RecyclerView recyclerSpecificContacts;

  @NonNull
  public final TextView txtTitle;

  /**
   * rootView and containerLayout are passed the same object by bind(), so both fields alias one
   * view.
   */
  private SetItemToContactsFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull MaterialButton btnSetItemToChooseContacts,
      @NonNull CardView cardViewSearch, @NonNull LinearLayout containerLayout,
      @NonNull ImageView imgClose, @NonNull AppCompatTextView itemsEmptyText,
      @NonNull AppCompatEditText itemsSearchBar, @NonNull LinearLayout linContent,
      @NonNull ProgressBar loadingProgress,
      @NonNull RecyclerView recyclerSpecificContacts, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.btnSetItemToChooseContacts = btnSetItemToChooseContacts;
    this.cardViewSearch = cardViewSearch;
    this.containerLayout = containerLayout;
    this.imgClose = imgClose;
    this.itemsEmptyText = itemsEmptyText;
    this.itemsSearchBar = itemsSearchBar;
    this.linContent = linContent;
    this.loadingProgress = loadingProgress;
    this.recyclerSpecificContacts = recyclerSpecificContacts;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetItemToContactsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetItemToContactsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the layout root itself, which bind() requires as a LinearLayout. parent only
    // supplies layout params unless attachToParent triggers addView.
    View root = inflater.inflate(R.layout.fragment_set_item_to_contacts_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetItemToContactsFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id records the lookup in progress, so a break reports exactly that view. For example, if
    // adContainer and btnSetItemToChooseContacts resolve but cardViewSearch does not, the message
    // names cardViewSearch, and later ids are never checked.
    missingId: {
      id = R.id.adContainer;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.btnSetItemToChooseContacts;
      MaterialButton btnSetItemToChooseContacts = ViewBindings.findChildViewById(rootView, id);
      if (btnSetItemToChooseContacts == null) {
        break missingId;
      }

      id = R.id.cardViewSearch;
      CardView cardViewSearch = ViewBindings.findChildViewById(rootView, id);
      if (cardViewSearch == null) {
        break missingId;
      }

      // The root view itself is exposed as this field
      LinearLayout containerLayout = (LinearLayout) rootView;

      // id was left at cardViewSearch by the previous lookup. That is harmless, since
      // containerLayout has no failure path, and id is reassigned here before the next check.
      id = R.id.imgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.items_empty_text;
      AppCompatTextView itemsEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (itemsEmptyText == null) {
        break missingId;
      }

      id = R.id.items_search_bar;
      AppCompatEditText itemsSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (itemsSearchBar == null) {
        break missingId;
      }

      id = R.id.linContent;
      // linContent is a LinearLayout like the root, but it is resolved as a child by id and is a
      // different view from containerLayout.
      LinearLayout linContent = ViewBindings.findChildViewById(rootView, id);
      if (linContent == null) {
        break missingId;
      }

      id = R.id.loadingProgress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.recyclerSpecificContacts;
      RecyclerView recyclerSpecificContacts = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSpecificContacts == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Casting rootView to LinearLayout throws ClassCastException if the layout root has another
      // type. containerLayout was cast earlier from the same view.
      return new SetItemToContactsFragmentBinding((LinearLayout) rootView, adContainer,
          btnSetItemToChooseContacts, cardViewSearch, containerLayout, imgClose, itemsEmptyText,
          itemsSearchBar, linContent, loadingProgress, recyclerSpecificContacts, txtTitle);
    }
    // Reached only through a break, so id is one of the ten looked-up ids, never one for
    // containerLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
