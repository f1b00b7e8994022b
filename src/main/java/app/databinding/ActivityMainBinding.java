/*
 * Holds typed references to the id-bearing views of the activity_main layout so callers can reach
 * them without searching the tree. Either inflate overload builds the view tree and passes its
 * root to bind. bind looks up each required child by id in a fixed order, wraps the included
 * permission row in its own PermissionItemBinding, and hands everything to the private
 * constructor. If any lookup fails, bind throws instead of returning a partly filled object, so
 * every public field is non-null once an instance exists. getRoot returns the outer FrameLayout.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBindings;

import com.peltaria.dialer.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

/**
 * Final with a private constructor, so instances come only from bind or the inflate overloads,
 * which both end in bind.
 */
public final class ActivityMainBinding {
  /**
   * Root of the inflated tree, exposed through getRoot. bind casts it to FrameLayout, so a layout
   * whose root is another type fails there with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavView;

  @NonNull
  public final ConstraintLayout containerMain;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView drawerNavView;

  @NonNull
  public final FrameLayout frmMiUiBatterySetting;

  @NonNull
  public final Guideline guidelineTopIcon;

  @NonNull
  public final ImageView imgAnimatedBell;

  @NonNull
  public final ImageView imgAppIcon;

  @NonNull
  public final ImageView imgCriticalTipsBannerClose;

  @NonNull
  public final ImageView imgCrownPremium;

  @NonNull
  public final ImageView imgDrawerMenu;

  @NonNull
  public final ConstraintLayout internalFlashScreenView;

  @NonNull
  public final LinearLayout linBellAnimation;

  /**
   * Holds the binding of the included permission row rather than a raw view; that row's own
   * children are reached through this object's fields.
   */
  @NonNull
  public final PermissionItemBinding permission;

  @NonNull
  public final RelativeLayout relCriticalTipsBanner;

  @NonNull
  public final RelativeLayout relTopBar;

  @NonNull
  public final TextView txtActionRequired;

  @NonNull
  public final TextView txtAppName;

  @NonNull
  public final TextView txtTitle;

  /**
   * Only stores the references, because all checking happens in bind before this is called. The
   * argument order must match the call at the end of bind, since several parameters share a type
   * and a swap would still compile.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView,
      @NonNull BottomNavigationView bottomNavView, @NonNull ConstraintLayout containerMain,
      @NonNull DrawerLayout drawerLayout, @NonNull NavigationView drawerNavView,
      @NonNull FrameLayout frmMiUiBatterySetting, @NonNull Guideline guidelineTopIcon,
      @NonNull ImageView imgAnimatedBell, @NonNull ImageView imgAppIcon,
      @NonNull ImageView imgCriticalTipsBannerClose, @NonNull ImageView imgCrownPremium,
      @NonNull ImageView imgDrawerMenu, @NonNull ConstraintLayout internalFlashScreenView,
      @NonNull LinearLayout linBellAnimation, @NonNull PermissionItemBinding permission,
      @NonNull RelativeLayout relCriticalTipsBanner, @NonNull RelativeLayout relTopBar,
      @NonNull TextView txtActionRequired, @NonNull TextView txtAppName,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.bottomNavView = bottomNavView;
    this.containerMain = containerMain;
    this.drawerLayout = drawerLayout;
    this.drawerNavView = drawerNavView;
    this.frmMiUiBatterySetting = frmMiUiBatterySetting;
    this.guidelineTopIcon = guidelineTopIcon;
    this.imgAnimatedBell = imgAnimatedBell;
    this.imgAppIcon = imgAppIcon;
    this.imgCriticalTipsBannerClose = imgCriticalTipsBannerClose;
    this.imgCrownPremium = imgCrownPremium;
    this.imgDrawerMenu = imgDrawerMenu;
    this.internalFlashScreenView = internalFlashScreenView;
    this.linBellAnimation = linBellAnimation;
    this.permission = permission;
    this.relCriticalTipsBanner = relCriticalTipsBanner;
    this.relTopBar = relTopBar;
    this.txtActionRequired = txtActionRequired;
    this.txtAppName = txtAppName;
    this.txtTitle = txtTitle;
  }

  /**
   * Returns the FrameLayout passed to bind, which is the whole tree.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout params from a container and stays detached
   * until the caller adds it.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root receives layout params suited to it. Attaching is left
    // to the next step, so the tree handed to bind is the same whether or not it is attached.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true the parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a tree that is already inflated and does not inflate anything itself; it either
   * returns a fully filled binding or throws.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so that when a lookup fails the throw after the
    // block knows which id was missing.
    int id;
    // Each failed lookup breaks out of this labelled block to the throw below, and only a run
    // where every view is present reaches the return inside it. Because lookups go in a fixed
    // order, only the first missing id is reported; for example, if both drawer_layout and
    // txtTitle are absent, the message names drawer_layout.
    missingId: {
      id = R.id.bottom_nav_view;
      // findChildViewById returns null when no view with this id exists below rootView. A view
      // with this id but of another class throws ClassCastException at this assignment rather than
      // taking the missing-id path.
      BottomNavigationView bottomNavView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavView == null) {
        break missingId;
      }

      id = R.id.container_main;
      ConstraintLayout containerMain = ViewBindings.findChildViewById(rootView, id);
      if (containerMain == null) {
        break missingId;
      }

      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.drawer_nav_view;
      NavigationView drawerNavView = ViewBindings.findChildViewById(rootView, id);
      if (drawerNavView == null) {
        break missingId;
      }

      id = R.id.frmMiUiBatterySetting;
      FrameLayout frmMiUiBatterySetting = ViewBindings.findChildViewById(rootView, id);
      if (frmMiUiBatterySetting == null) {
        break missingId;
      }

      id = R.id.guidelineTopIcon;
      Guideline guidelineTopIcon = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTopIcon == null) {
        break missingId;
      }

      id = R.id.imgAnimatedBell;
      ImageView imgAnimatedBell = ViewBindings.findChildViewById(rootView, id);
      if (imgAnimatedBell == null) {
        break missingId;
      }

      id = R.id.imgAppIcon;
      ImageView imgAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgAppIcon == null) {
        break missingId;
      }

      // The field name and the id are spelled differently here; the layout must keep the id
      // exactly as written on this line.
      id = R.id.img_critica_tips_banner_close;
      ImageView imgCriticalTipsBannerClose = ViewBindings.findChildViewById(rootView, id);
      if (imgCriticalTipsBannerClose == null) {
        break missingId;
      }

      id = R.id.imgCrownPremium;
      ImageView imgCrownPremium = ViewBindings.findChildViewById(rootView, id);
      if (imgCrownPremium == null) {
        break missingId;
      }

      id = R.id.imgDrawerMenu;
      ImageView imgDrawerMenu = ViewBindings.findChildViewById(rootView, id);
      if (imgDrawerMenu == null) {
        break missingId;
      }

      id = R.id.internalFlashScreenView;
      ConstraintLayout internalFlashScreenView = ViewBindings.findChildViewById(rootView, id);
      if (internalFlashScreenView == null) {
        break missingId;
      }

      id = R.id.linBellAnimation;
      LinearLayout linBellAnimation = ViewBindings.findChildViewById(rootView, id);
      if (linBellAnimation == null) {
        break missingId;
      }

      id = R.id.permission;
      // Looked up as a plain View because it is the root of an included layout; the next step
      // binds its children.
      View permission = ViewBindings.findChildViewById(rootView, id);
      if (permission == null) {
        break missingId;
      }
      // Binding the include at this point in the sequence means any exception from that call is
      // raised before the lookups below are attempted.
      PermissionItemBinding binding_permission = PermissionItemBinding.bind(permission);

      id = R.id.rel_critical_tips_banner;
      RelativeLayout relCriticalTipsBanner = ViewBindings.findChildViewById(rootView, id);
      if (relCriticalTipsBanner == null) {
        break missingId;
      }

      id = R.id.relTopBar;
      RelativeLayout relTopBar = ViewBindings.findChildViewById(rootView, id);
      if (relTopBar == null) {
        break missingId;
      }

      id = R.id.txt_action_required;
      TextView txtActionRequired = ViewBindings.findChildViewById(rootView, id);
      if (txtActionRequired == null) {
        break missingId;
      }

      id = R.id.txtAppName;
      TextView txtAppName = ViewBindings.findChildViewById(rootView, id);
      if (txtAppName == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded. The root is cast to FrameLayout to match the
      // type of the private rootView field.
      return new ActivityMainBinding((FrameLayout) rootView, bottomNavView, containerMain,
          drawerLayout, drawerNavView, frmMiUiBatterySetting, guidelineTopIcon, imgAnimatedBell,
          imgAppIcon, imgCriticalTipsBannerClose, imgCrownPremium, imgDrawerMenu,
          internalFlashScreenView, linBellAnimation, binding_permission, relCriticalTipsBanner,
          relTopBar, txtActionRequired, txtAppName, txtTitle);
    }
    // getResourceName turns the numeric id into its full resource name for the message; for
    // example, an absent txtTitle is reported with a name ending in id/txtTitle.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a missing view fail at bind time instead of surfacing later as a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
