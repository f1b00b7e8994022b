/*
 * Binds the views of the theme_fragment layout to typed final fields under a ConstraintLayout
 * root. Both inflate methods funnel into bind, which looks up twenty-one children by id in a fixed
 * order. It returns an instance only if every lookup is non-null; otherwise it throws a
 * NullPointerException carrying the resource name of the first absent id. Field names match their
 * ids here, except relCommonCallerShowAndWallpaper, which comes from
 * rel_common_caller_show_and_wallpaper.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.peltaria.dialer.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

public final class ThemeFragmentBinding {
  /**
   * Reached only through getRoot. It is cast from the View passed to bind after all children are
   * found.
   */
  private final ConstraintLayout rootView;

  public final ImageView btnCallerBg;

  public final ImageView btnChooseContacts;

  public final MaterialButton btnGuideOk;

  public final ImageView btnSetAsWallpaper;

  public final MaterialButton btnSetCallerShow;

  public final ImageView btnUnLock;

  /**
   * calleTixViewContainer, frameCalleTix and relCalleTix are three distinct views with their own
   * ids. Code that shows or hides one does not affect the others unless the layout nests them.
   */
  public final FrameLayout calleTixViewContainer;

  /**
   * Typed as AppCompatTextView. findChildViewById is generic, so the element must inflate to that
   * class or a subclass, or the assignment in bind throws ClassCastException.
   */
  public final AppCompatTextView fakeNameOfCaller;

  public final AppCompatTextView fakeNumberOfCaller;

  public final ImageView fakePersonProfileImage;

  public final FrameLayout frameCalleTix;

  public final FrameLayout frameUnlock;

  /**
   * A ConstraintLayout Guideline, which positions siblings rather than drawing content. bind still
   * requires it, so removing it from the layout makes bind throw.
   */
  public final Guideline guidelinePhotoTop;

  public final ImageView imgAnimation;

  public final LinearLayout linSwipeFinger;

  /**
   * A FrameLayout, not a progress widget; the SpinKitView in this binding is rippleView.
   */
  public final FrameLayout loadingSpinner;

  public final RelativeLayout relCalleTix;

  /**
   * Bound to R.id.rel_common_caller_show_and_wallpaper, the one field whose name differs from its
   * id.
   */
  public final RelativeLayout relCommonCallerShowAndWallpaper;

  public final SpinKitView rippleView;

  public final FrameLayout themePlayerContainer;

  public final TextView txtPreviewText;

  /**
   * Private, so every instance comes from bind with all twenty-two references already checked for
   * null.
   */
  private ThemeFragmentBinding(ConstraintLayout rootView, ImageView btnCallerBg,
      ImageView btnChooseContacts, MaterialButton btnGuideOk,
      ImageView btnSetAsWallpaper, MaterialButton btnSetCallerShow,
      ImageView btnUnLock, FrameLayout calleTixViewContainer,
      AppCompatTextView fakeNameOfCaller, AppCompatTextView fakeNumberOfCaller,
      ImageView fakePersonProfileImage, FrameLayout frameCalleTix,
      FrameLayout frameUnlock, Guideline guidelinePhotoTop,
      ImageView imgAnimation, LinearLayout linSwipeFinger,
      FrameLayout loadingSpinner, RelativeLayout relCalleTix,
      RelativeLayout relCommonCallerShowAndWallpaper, SpinKitView rippleView,
      FrameLayout themePlayerContainer, TextView txtPreviewText) {
    this.rootView = rootView;
    this.btnCallerBg = btnCallerBg;
    this.btnChooseContacts = btnChooseContacts;
    this.btnGuideOk = btnGuideOk;
    this.btnSetAsWallpaper = btnSetAsWallpaper;
    this.btnSetCallerShow = btnSetCallerShow;
    this.btnUnLock = btnUnLock;
    this.calleTixViewContainer = calleTixViewContainer;
    this.fakeNameOfCaller = fakeNameOfCaller;
    this.fakeNumberOfCaller = fakeNumberOfCaller;
    this.fakePersonProfileImage = fakePersonProfileImage;
    this.frameCalleTix = frameCalleTix;
    this.frameUnlock = frameUnlock;
    this.guidelinePhotoTop = guidelinePhotoTop;
    this.imgAnimation = imgAnimation;
    this.linSwipeFinger = linSwipeFinger;
    this.loadingSpinner = loadingSpinner;
    this.relCalleTix = relCalleTix;
    this.relCommonCallerShowAndWallpaper = relCommonCallerShowAndWallpaper;
    this.rippleView = rippleView;
    this.themePlayerContainer = themePlayerContainer;
    this.txtPreviewText = txtPreviewText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent: the root's layout_* attributes get no container to produce layout
   * params, and the caller must attach getRoot.
   */
  public static ThemeFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ThemeFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // A non-null parent with attachToRoot false yields layout params matching parent without
    // attaching. parent must be non-null whenever attachToParent is true, because of the addView
    // call.
    View root = inflater.inflate(R.layout.theme_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after addView, so a missing child throws with root already inside parent.
    return bind(root);
  }

  public static ThemeFragmentBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // A break jumps past the return to the error code below. Because id is reassigned before each
    // lookup, it always names the lookup that failed.
    missingId: {
      id = R.id.btnCallerBg;
      ImageView btnCallerBg = ViewBindings.findChildViewById(rootView, id);
      if (btnCallerBg == null) {
        break missingId;
      }

      id = R.id.btnChooseContacts;
      ImageView btnChooseContacts = ViewBindings.findChildViewById(rootView, id);
      if (btnChooseContacts == null) {
        break missingId;
      }

      id = R.id.btnGuideOk;
      MaterialButton btnGuideOk = ViewBindings.findChildViewById(rootView, id);
      if (btnGuideOk == null) {
        break missingId;
      }

      id = R.id.btnSetAsWallpaper;
      ImageView btnSetAsWallpaper = ViewBindings.findChildViewById(rootView, id);
      if (btnSetAsWallpaper == null) {
        break missingId;
      }

      id = R.id.btnSetCallerShow;
      MaterialButton btnSetCallerShow = ViewBindings.findChildViewById(rootView, id);
      if (btnSetCallerShow == null) {
        break missingId;
      }

      id = R.id.btnUnLock;
      ImageView btnUnLock = ViewBindings.findChildViewById(rootView, id);
      if (btnUnLock == null) {
        break missingId;
      }

      id = R.id.calleTixViewContainer;
      FrameLayout calleTixViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (calleTixViewContainer == null) {
        break missingId;
      }

      id = R.id.fakeNameOfCaller;
      AppCompatTextView fakeNameOfCaller = ViewBindings.findChildViewById(rootView, id);
      if (fakeNameOfCaller == null) {
        break missingId;
      }

      id = R.id.fakeNumberOfCaller;
      AppCompatTextView fakeNumberOfCaller = ViewBindings.findChildViewById(rootView, id);
      if (fakeNumberOfCaller == null) {
        break missingId;
      }

      id = R.id.fakePersonProfileImage;
      ImageView fakePersonProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (fakePersonProfileImage == null) {
        break missingId;
      }

      id = R.id.frameCalleTix;
      FrameLayout frameCalleTix = ViewBindings.findChildViewById(rootView, id);
      if (frameCalleTix == null) {
        break missingId;
      }

      id = R.id.frameUnlock;
      FrameLayout frameUnlock = ViewBindings.findChildViewById(rootView, id);
      if (frameUnlock == null) {
        break missingId;
      }

      id = R.id.guidelinePhotoTop;
      // Lookup order fixes which id the error reports. If guidelinePhotoTop and txtPreviewText are
      // both absent, the message names guidelinePhotoTop.
      Guideline guidelinePhotoTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelinePhotoTop == null) {
        break missingId;
      }

      id = R.id.imgAnimation;
      ImageView imgAnimation = ViewBindings.findChildViewById(rootView, id);
      if (imgAnimation == null) {
        break missingId;
      }

      id = R.id.linSwipeFinger;
      LinearLayout linSwipeFinger = ViewBindings.findChildViewById(rootView, id);
      if (linSwipeFinger == null) {
        break missingId;
      }

      id = R.id.loadingSpinner;
      FrameLayout loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.relCalleTix;
      RelativeLayout relCalleTix = ViewBindings.findChildViewById(rootView, id);
      if (relCalleTix == null) {
        break missingId;
      }

      id = R.id.rel_common_caller_show_and_wallpaper;
      RelativeLayout relCommonCallerShowAndWallpaper = ViewBindings.findChildViewById(rootView, id);
      if (relCommonCallerShowAndWallpaper == null) {
        break missingId;
      }

      id = R.id.rippleView;
      SpinKitView rippleView = ViewBindings.findChildViewById(rootView, id);
      if (rippleView == null) {
        break missingId;
      }

      id = R.id.themePlayerContainer;
      FrameLayout themePlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (themePlayerContainer == null) {
        break missingId;
      }

      id = R.id.txtPreviewText;
      TextView txtPreviewText = ViewBindings.findChildViewById(rootView, id);
      if (txtPreviewText == null) {
        break missingId;
      }

      // All twenty-one lookups succeeded. The root is cast here, so a root that is not a
      // ConstraintLayout throws ClassCastException at this point.
      return new ThemeFragmentBinding((ConstraintLayout) rootView, btnCallerBg, btnChooseContacts,
          btnGuideOk, btnSetAsWallpaper, btnSetCallerShow, btnUnLock, calleTixViewContainer,
          fakeNameOfCaller, fakeNumberOfCaller, fakePersonProfileImage, frameCalleTix,
          frameUnlock, guidelinePhotoTop, imgAnimation, linSwipeFinger, loadingSpinner,
          relCalleTix, relCommonCallerShowAndWallpaper, rippleView, themePlayerContainer,
          txtPreviewText);
    }
    // getResourceName expands the failing id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
