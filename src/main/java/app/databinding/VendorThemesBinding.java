/*
 * Binds the activity_vendor_themes layout: a ConstraintLayout root with a FrameLayout, an
 * ImageView and a ViewPager2. The inflate methods inflate the layout and hand the root to bind.
 * bind looks up the three children in order and builds an instance, or throws a
 * NullPointerException naming the first id not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.peltaria.dialer.R;

import androidx.viewbinding.ViewBindings;

public final class VendorThemesBinding {
  private final ConstraintLayout rootView;

  public final FrameLayout adContainer;

  public final ImageView btnBackToMain;

  public final ViewPager2 vendorThemesViewpager;

  private VendorThemesBinding(ConstraintLayout rootView,
      FrameLayout adContainer, ImageView btnBackToMain,
      ViewPager2 vendorThemesViewpager) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.btnBackToMain = btnBackToMain;
    this.vendorThemesViewpager = vendorThemesViewpager;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static VendorThemesBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static VendorThemesBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is activity_vendor_themes, a name that does not match this class, so edit that
    // layout file when changing these ids. Passing parent with attachToRoot false yields matching
    // layout params without attaching.
    View root = inflater.inflate(R.layout.activity_vendor_themes, parent, false);
    if (attachToParent) {
      // parent must be non-null here, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  public static VendorThemesBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.adContainer;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.btnBackToMain;
      ImageView btnBackToMain = ViewBindings.findChildViewById(rootView, id);
      if (btnBackToMain == null) {
        break missingId;
      }

      // Bound to R.id.vendor_themes_viewpager; the field name differs in spelling from the id.
      id = R.id.vendor_themes_viewpager;
      ViewPager2 vendorThemesViewpager = ViewBindings.findChildViewById(rootView, id);
      if (vendorThemesViewpager == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. A root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new VendorThemesBinding((ConstraintLayout) rootView, adContainer, btnBackToMain,
          vendorThemesViewpager);
    }
    // Example: with adContainer present and btnBackToMain absent, the second break fires, id
    // equals R.id.btnBackToMain, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
