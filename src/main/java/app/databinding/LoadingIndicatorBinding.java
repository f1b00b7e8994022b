/*
 * Wraps a layout whose root is itself a ProgressBar. bind casts the given view and stores it as
 * both rootView and progressBar, so the two fields refer to one object and no child lookup is
 * done.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

public final class LoadingIndicatorBinding {
  @NonNull
  private final ProgressBar rootView;

  @NonNull
  public final ProgressBar progressBar;

  private LoadingIndicatorBinding(@NonNull ProgressBar rootView,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  @NonNull
  public static LoadingIndicatorBinding bind(@NonNull View rootView) {
    // Checked explicitly because no lookup runs below that would otherwise fail on null. A
    // non-null view that is not a ProgressBar throws ClassCastException at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ProgressBar progressBar = (ProgressBar) rootView;

    return new LoadingIndicatorBinding((ProgressBar) rootView, progressBar);
  }
}
