/*
 * Binds the fragment_custom_themes layout to an object that exposes its root and five child views.
 * inflate builds the tree and passes it to bind, which checks each id in order and stops at the
 * first absent one. The field names differ from the layout ids: the constructor stores each
 * looked-up view under a new name. Code that reads the fields should follow the mapping given on
 * the constructor, not the ids.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaria.dialer.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.viewbinding.ViewBindings;

public final class FragmentCustomThemesBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout optionalView;

  @NonNull
  public final RecyclerView themesList;

  @NonNull
  public final FloatingActionButton addThemeButton;

  @NonNull
  public final FrameLayout emptyView;

  @NonNull
  public final ProgressBar loadingView;

  /**
   * Each parameter is named for its layout id and stored under a different field: adContainer goes
   * to optionalView, customThemesRecyclerView to themesList, floatDIY to addThemeButton,
   * frame_create_button to emptyView, and progressLoadData to loadingView.
   */
  private FragmentCustomThemesBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull RecyclerView customThemesRecyclerView,
      @NonNull FloatingActionButton floatDIY, @NonNull FrameLayout frameCreateButton,
      @NonNull ProgressBar progressLoadData) {
    this.rootView = rootView;
    this.optionalView = adContainer;
    this.themesList = customThemesRecyclerView;
    this.addThemeButton = floatDIY;
    this.emptyView = frameCreateButton;
    this.loadingView = progressLoadData;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomThemesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomThemesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets parent supply layout parameters only. Attachment is done by
    // addView, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_custom_themes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomThemesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.adContainer;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.customThemesRecyclerView;
      RecyclerView customThemesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (customThemesRecyclerView == null) {
        break missingId;
      }

      id = R.id.floatDIY;
      FloatingActionButton floatDIY = ViewBindings.findChildViewById(rootView, id);
      if (floatDIY == null) {
        break missingId;
      }

      // The view found under frame_create_button is the one later exposed as emptyView.
      id = R.id.frame_create_button;
      FrameLayout frameCreateButton = ViewBindings.findChildViewById(rootView, id);
      if (frameCreateButton == null) {
        break missingId;
      }

      id = R.id.progressLoadData;
      ProgressBar progressLoadData = ViewBindings.findChildViewById(rootView, id);
      if (progressLoadData == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order, because that order alone
      // decides which field each view lands in.
      return new FragmentCustomThemesBinding((ConstraintLayout) rootView, adContainer,
          customThemesRecyclerView, floatDIY, frameCreateButton, progressLoadData);
    }
    // If, say, floatDIY is missing, the two earlier lookups succeed, id is left as R.id.floatDIY,
    // and the message ends with id/floatDIY rather than the field name addThemeButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
