/*
 * Holds typed references to the two required children of the activity_caller_bg_preview layout: an
 * ImageView and a FrameLayout, under a ConstraintLayout root. Both inflate() overloads build the
 * view tree and pass its root to bind(). bind() looks up each child by id and either returns a
 * binding holding all of them or throws, naming the first view it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.peltaria.dialer.R;

import androidx.viewbinding.ViewBindings;

public final class CallerBgPreviewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBackToPrevious;

  @NonNull
  public final FrameLayout fragmentContainer;

  private CallerBgPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBackToPrevious, @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.btnBackToPrevious = btnBackToPrevious;
    this.fragmentContainer = fragmentContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallerBgPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallerBgPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater apply that parent's layout params. Passing false keeps the
    // returned view as the layout's own root rather than parent. Attaching is then done by hand,
    // so bind() always receives the inflated root.
    View root = inflater.inflate(R.layout.activity_caller_bg_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallerBgPreviewBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a break leaves it holding the id that failed. For
    // example, if btnBackToPrevious is found but fragmentContainer is not, the exception names the
    // fragmentContainer resource.
    missingId: {
      id = R.id.btnBackToPrevious;
      ImageView btnBackToPrevious = ViewBindings.findChildViewById(rootView, id);
      if (btnBackToPrevious == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a ConstraintLayout.
      return new CallerBgPreviewBinding((ConstraintLayout) rootView, btnBackToPrevious,
          fragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
