/*
 * Gives typed access to the sixteen required child views of fragment_media_picker under a
 * ConstraintLayout root: the lists, the preview views, the buttons, the tab bar and the pager.
 * Both inflate overloads feed into bind, and bind can also be called directly on a view already
 * inflated from this layout. bind checks the children in a fixed order and either returns a
 * complete binding or throws for the first missing one, so no field is ever null. Nothing here
 * connects the tab layout to the pager or sets up the player; the binding only holds references.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.peltaria.dialer.R;

/**
 * Binding for R.layout.fragment_media_picker, the media picker of custom themes. Every child is
 * required.
 */
public final class MediaPickerBinding {
  /**
   * Private and reachable only through getRoot; it is the same object that was passed to bind,
   * after the cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final RecyclerView albumList;

  @NonNull
  public final ImageView btnAddFromGallery;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final MaterialButton btnDone;

  @NonNull
  public final TextView btnRemoveAll;

  @NonNull
  public final TextView emptySelectionView;

  @NonNull
  public final ImageView imgPreview;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final LinearLayout selectedItemsContainer;

  @NonNull
  public final RecyclerView selectedItemsList;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView txtAlbumTitle;

  @NonNull
  public final TextView txtSelectedCount;

  /**
   * A PlayerView from ExoPlayer's UI library; the binding holds it but never attaches a player to
   * it.
   */
  @NonNull
  public final PlayerView videoPreview;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * The constructor is private, so bind is the only way to get an instance, and bind guarantees
   * that every argument is non-null. Several arguments share a type (three ImageViews, four
   * TextViews, two RecyclerViews, two FrameLayouts), so argument order alone decides which view
   * goes into which field.
   */
  private MediaPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adContainer,
      @NonNull RecyclerView albumList,
      @NonNull ImageView btnAddFromGallery,
      @NonNull ImageView btnBack,
      @NonNull MaterialButton btnDone,
      @NonNull TextView btnRemoveAll,
      @NonNull TextView emptySelectionView,
      @NonNull ImageView imgPreview,
      @NonNull FrameLayout previewContainer,
      @NonNull LinearLayout selectedItemsContainer,
      @NonNull RecyclerView selectedItemsList,
      @NonNull TabLayout tabLayout,
      @NonNull TextView txtAlbumTitle,
      @NonNull TextView txtSelectedCount,
      @NonNull PlayerView videoPreview,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.albumList = albumList;
    this.btnAddFromGallery = btnAddFromGallery;
    this.btnBack = btnBack;
    this.btnDone = btnDone;
    this.btnRemoveAll = btnRemoveAll;
    this.emptySelectionView = emptySelectionView;
    this.imgPreview = imgPreview;
    this.previewContainer = previewContainer;
    this.selectedItemsContainer = selectedItemsContainer;
    this.selectedItemsList = selectedItemsList;
    this.tabLayout = tabLayout;
    this.txtAlbumTitle = txtAlbumTitle;
    this.txtSelectedCount = txtSelectedCount;
    this.videoPreview = videoPreview;
    this.viewPager = viewPager;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no layout params from a container, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root, which bind
    // needs. Passing parent still lets the inflater build layout params for that root.
    View root = inflater.inflate(R.layout.fragment_media_picker, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires parent to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaPickerBinding bind(@NonNull View rootView) {
    // The labeled block lets each failed lookup jump straight to the throw with id still set to
    // that view's id; no lookups are made after the failure.
    int id;
    missingId: {
      id = R.id.adContainer;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.albumList;
      RecyclerView albumList = ViewBindings.findChildViewById(rootView, id);
      if (albumList == null) {
        break missingId;
      }

      id = R.id.btnAddFromGallery;
      ImageView btnAddFromGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFromGallery == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnDone;
      MaterialButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btnRemoveAll;
      TextView btnRemoveAll = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveAll == null) {
        break missingId;
      }

      id = R.id.emptySelectionView;
      TextView emptySelectionView = ViewBindings.findChildViewById(rootView, id);
      if (emptySelectionView == null) {
        break missingId;
      }

      id = R.id.imgPreview;
      ImageView imgPreview = ViewBindings.findChildViewById(rootView, id);
      if (imgPreview == null) {
        break missingId;
      }

      id = R.id.previewContainer;
      FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.selectedItemsContainer;
      LinearLayout selectedItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectedItemsContainer == null) {
        break missingId;
      }

      id = R.id.selectedItemsList;
      RecyclerView selectedItemsList = ViewBindings.findChildViewById(rootView, id);
      if (selectedItemsList == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.txtAlbumTitle;
      TextView txtAlbumTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtAlbumTitle == null) {
        break missingId;
      }

      id = R.id.txtSelectedCount;
      TextView txtSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (txtSelectedCount == null) {
        break missingId;
      }

      id = R.id.videoPreview;
      PlayerView videoPreview = ViewBindings.findChildViewById(rootView, id);
      if (videoPreview == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The arguments follow the constructor's order exactly. The cast requires a ConstraintLayout
      // root and otherwise throws ClassCastException.
      return new MediaPickerBinding((ConstraintLayout) rootView, adContainer, albumList,
                btnAddFromGallery, btnBack, btnDone, btnRemoveAll, emptySelectionView, imgPreview,
                previewContainer, selectedItemsContainer, selectedItemsList, tabLayout,
                txtAlbumTitle, txtSelectedCount, videoPreview, viewPager);
    }
    // Example: with the first eleven views present and tabLayout absent, id is R.id.tabLayout and
    // the message carries its full resource name. Only the first missing view is reported, even if
    // later ones are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
