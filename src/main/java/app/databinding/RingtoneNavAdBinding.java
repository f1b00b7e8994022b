/*
 * Binds the fragment_ringtone_nav_ad layout, whose root is a FrameLayout with no required
 * children. bind() only checks for null and casts, so nothing in the tree is looked up.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peltaria.dialer.R;

public final class RingtoneNavAdBinding {
  @NonNull
  private final FrameLayout rootView;

  private RingtoneNavAdBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument form exists, so callers must always supply a parent, or null, and an
   * attach flag.
   */
  @NonNull
  public static RingtoneNavAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the FrameLayout root itself, which bind() requires.
    View root = inflater.inflate(R.layout.fragment_ringtone_nav_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RingtoneNavAdBinding bind(@NonNull View rootView) {
    // An explicit null check is needed because, with no child lookups, a null root would otherwise
    // only fail later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not a FrameLayout.
    return new RingtoneNavAdBinding((FrameLayout) rootView);
  }
}
