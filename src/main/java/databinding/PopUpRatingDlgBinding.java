/*
 * Holds typed references to the rating pop-up's views. inflate() inflates
 * R.layout.pop_up_rating_dlg and hands the root to bind(). bind() casts the root to RelativeLayout
 * as relClick, then looks up the two image views, five star check boxes, five StarEffectView views
 * and the positive button by id. The first id not found stops the lookups and is named in a
 * NullPointerException, so a returned binding has every field set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBindings;

import com.peltaria.callplus.ui.rateus.StarEffectView;
import com.peltaria.dialer.R;

/**
 * Binding for R.layout.pop_up_rating_dlg. The root is the outer area relClick itself; the five
 * stars, their effects, the hand hint, the rating image and the positive button lie under it.
 */
public final class PopUpRatingDlgBinding {
  /**
   * The same object as relClick, because bind() passes the root for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not a child of the root, so any listener set here is on the whole pop-up root.
   */
  @NonNull
  public final RelativeLayout relClick;

  @NonNull
  public final ImageView imgStarRating;

  @NonNull
  public final ImageView imgHandPoint;

  /**
   * chkStar1 to chkStar5 and starEffect1 to starEffect5 are paired only by their numbers. The
   * binding links no star to its effect.
   */
  @NonNull
  public final AppCompatCheckBox chkStar1;

  @NonNull
  public final AppCompatCheckBox chkStar2;

  @NonNull
  public final AppCompatCheckBox chkStar3;

  @NonNull
  public final AppCompatCheckBox chkStar4;

  @NonNull
  public final AppCompatCheckBox chkStar5;

  @NonNull
  public final StarEffectView starEffect1;

  @NonNull
  public final StarEffectView starEffect2;

  @NonNull
  public final StarEffectView starEffect3;

  @NonNull
  public final StarEffectView starEffect4;

  @NonNull
  public final StarEffectView starEffect5;

  @NonNull
  public final AppCompatButton btnPositive;

  /**
   * Private, so only bind() builds a binding, after every lookup has succeeded.
   */
  private PopUpRatingDlgBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout relClick,
      @NonNull ImageView imgStarRating, @NonNull ImageView imgHandPoint,
      @NonNull AppCompatCheckBox chkStar1, @NonNull AppCompatCheckBox chkStar2,
      @NonNull AppCompatCheckBox chkStar3, @NonNull AppCompatCheckBox chkStar4,
      @NonNull AppCompatCheckBox chkStar5, @NonNull StarEffectView starEffect1,
      @NonNull StarEffectView starEffect2, @NonNull StarEffectView starEffect3,
      @NonNull StarEffectView starEffect4, @NonNull StarEffectView starEffect5,
      @NonNull AppCompatButton btnPositive) {
    this.rootView = rootView;
    this.relClick = relClick;
    this.imgStarRating = imgStarRating;
    this.imgHandPoint = imgHandPoint;
    this.chkStar1 = chkStar1;
    this.chkStar2 = chkStar2;
    this.chkStar3 = chkStar3;
    this.chkStar4 = chkStar4;
    this.chkStar5 = chkStar5;
    this.starEffect1 = starEffect1;
    this.starEffect2 = starEffect2;
    this.starEffect3 = starEffect3;
    this.starEffect4 = starEffect4;
    this.starEffect5 = starEffect5;
    this.btnPositive = btnPositive;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopUpRatingDlgBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have nothing to apply to and are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopUpRatingDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view afterwards. A given parent still shapes the
    // root's layout parameters.
    View root = inflater.inflate(R.layout.pop_up_rating_dlg, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, or this throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopUpRatingDlgBinding bind(@NonNull View rootView) {
    // Holds the last id looked up, so after a break it names the missing view.
    int id;
    // Leaving this labelled block through a break means a lookup failed. Success returns from
    // inside the block.
    missingId: {
      // relClick is the root itself and is not looked up by id.
      RelativeLayout relClick = (RelativeLayout) rootView;

      id = R.id.imgStarRating;
      // findChildViewById searches all descendants of the root but never the root itself, so
      // relClick cannot be found this way and is taken by the cast above.
      ImageView imgStarRating = ViewBindings.findChildViewById(rootView, id);
      if (imgStarRating == null) {
        break missingId;
      }

      id = R.id.imgHandPoint;
      ImageView imgHandPoint = ViewBindings.findChildViewById(rootView, id);
      if (imgHandPoint == null) {
        break missingId;
      }

      id = R.id.chkStar1;
      AppCompatCheckBox chkStar1 = ViewBindings.findChildViewById(rootView, id);
      if (chkStar1 == null) {
        break missingId;
      }

      id = R.id.chkStar2;
      AppCompatCheckBox chkStar2 = ViewBindings.findChildViewById(rootView, id);
      if (chkStar2 == null) {
        break missingId;
      }

      id = R.id.chkStar3;
      AppCompatCheckBox chkStar3 = ViewBindings.findChildViewById(rootView, id);
      if (chkStar3 == null) {
        break missingId;
      }

      id = R.id.chkStar4;
      AppCompatCheckBox chkStar4 = ViewBindings.findChildViewById(rootView, id);
      if (chkStar4 == null) {
        break missingId;
      }

      id = R.id.chkStar5;
      AppCompatCheckBox chkStar5 = ViewBindings.findChildViewById(rootView, id);
      if (chkStar5 == null) {
        break missingId;
      }

      // Lookups run in a fixed order, so when several views are missing, the error names the first
      // one in this order.
      id = R.id.starEffect1;
      StarEffectView starEffect1 = ViewBindings.findChildViewById(rootView, id);
      if (starEffect1 == null) {
        break missingId;
      }

      id = R.id.starEffect2;
      StarEffectView starEffect2 = ViewBindings.findChildViewById(rootView, id);
      if (starEffect2 == null) {
        break missingId;
      }

      id = R.id.starEffect3;
      StarEffectView starEffect3 = ViewBindings.findChildViewById(rootView, id);
      if (starEffect3 == null) {
        break missingId;
      }

      id = R.id.starEffect4;
      StarEffectView starEffect4 = ViewBindings.findChildViewById(rootView, id);
      if (starEffect4 == null) {
        break missingId;
      }

      id = R.id.starEffect5;
      StarEffectView starEffect5 = ViewBindings.findChildViewById(rootView, id);
      if (starEffect5 == null) {
        break missingId;
      }

      id = R.id.btnPositive;
      AppCompatButton btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as relClick. A root that is not a RelativeLayout
      // would already have thrown ClassCastException at the cast above.
      return new PopUpRatingDlgBinding((RelativeLayout) rootView, relClick, imgStarRating,
          imgHandPoint, chkStar1, chkStar2, chkStar3, chkStar4, chkStar5, starEffect1,
          starEffect2, starEffect3, starEffect4, starEffect5, btnPositive);
    }
    // getResourceName returns the full package:id/name form of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
