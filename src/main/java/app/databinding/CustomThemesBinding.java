/*
 * Wraps the activity_custom_themes layout: a ConstraintLayout root holding a FrameLayout
 * container, an ImageView and a LinearLayout. inflate() creates the tree without attaching it,
 * optionally adds it to the parent, then delegates to bind(). bind() checks the three ids in turn.
 * Every one must resolve before a binding is built, and the first absent view is reported in a
 * NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.peltaria.dialer.R;

import androidx.viewbinding.ViewBindings;

public final class CustomThemesBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout customThemesContainer;

  @NonNull
  public final ImageView imgBackToPrevious;

  @NonNull
  public final LinearLayout linTopBar;

  private CustomThemesBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout customThemesContainer, @NonNull ImageView imgBackToPrevious,
      @NonNull LinearLayout linTopBar) {
    this.rootView = rootView;
    this.customThemesContainer = customThemesContainer;
    this.imgBackToPrevious = imgBackToPrevious;
    this.linTopBar = linTopBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomThemesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomThemesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here guarantees the returned view is the layout's root. With true the inflater would
    // return parent instead, and the cast in bind() would be applied to the wrong view.
    View root = inflater.inflate(R.layout.activity_custom_themes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomThemesBinding bind(@NonNull View rootView) {
    int id;
    // The three lookups share one failure path. id records which lookup was running when a break
    // happens, so the message matches that view. For example, if customThemesContainer and
    // imgBackToPrevious resolve but linTopBar does not, the text ends with the linTopBar resource
    // name.
    missingId: {
      id = R.id.customThemesContainer;
      FrameLayout customThemesContainer = ViewBindings.findChildViewById(rootView, id);
      if (customThemesContainer == null) {
        break missingId;
      }

      id = R.id.imgBackToPrevious;
      ImageView imgBackToPrevious = ViewBindings.findChildViewById(rootView, id);
      if (imgBackToPrevious == null) {
        break missingId;
      }

      id = R.id.linTopBar;
      LinearLayout linTopBar = ViewBindings.findChildViewById(rootView, id);
      if (linTopBar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new CustomThemesBinding((ConstraintLayout) rootView, customThemesContainer,
          imgBackToPrevious, linTopBar);
    }
    // getResourceName can itself throw if the id is not a known resource, so the reported id must
    // come from R.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
