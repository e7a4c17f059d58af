/*
 * Keeps typed references to nine views beneath the activity_check_fare_setting layout's root: two
 * check boxes with their labels and containers, a header, a root container and a further text
 * view. inflate creates the tree and delegates to bind, which can also be called on an existing
 * tree. bind searches for each id in a set order and throws on the first miss; otherwise it
 * returns a single immutable holder. getRoot yields the top ConstraintLayout.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ActivityCheckFareSettingBinding implements ViewBinding {
  /**
   * The view given to bind and returned by getRoot. The public fields are all found beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkNightUpFareSetting;

  @NonNull
  public final CheckBox checkUserTollFareSetting;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final RelativeLayout layoutNightUpFareSetting;

  @NonNull
  public final LinearLayout layoutRootFareSetting;

  @NonNull
  public final RelativeLayout layoutUseTollFareSetting;

  @NonNull
  public final TextView lblNightUpFareSetting;

  @NonNull
  public final TextView lblUseTollFareSetting;

  @NonNull
  public final TextView textLineUserToll;

  /**
   * Private and called only from bind after all nine lookups succeed, so no field is ever null.
   */
  private ActivityCheckFareSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkNightUpFareSetting, @NonNull CheckBox checkUserTollFareSetting,
      @NonNull LinearLayout headerLayout, @NonNull RelativeLayout layoutNightUpFareSetting,
      @NonNull LinearLayout layoutRootFareSetting,
      @NonNull RelativeLayout layoutUseTollFareSetting,
      @NonNull TextView lblNightUpFareSetting, @NonNull TextView lblUseTollFareSetting,
      @NonNull TextView textLineUserToll) {
    this.rootView = rootView;
    this.checkNightUpFareSetting = checkNightUpFareSetting;
    this.checkUserTollFareSetting = checkUserTollFareSetting;
    this.headerLayout = headerLayout;
    this.layoutNightUpFareSetting = layoutNightUpFareSetting;
    this.layoutRootFareSetting = layoutRootFareSetting;
    this.layoutUseTollFareSetting = layoutUseTollFareSetting;
    this.lblNightUpFareSetting = lblNightUpFareSetting;
    this.lblUseTollFareSetting = lblUseTollFareSetting;
    this.textLineUserToll = textLineUserToll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attachment, so the root gets no LayoutParams from its layout_ attributes
   * until it is placed.
   */
  @NonNull
  public static ActivityCheckFareSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckFareSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the returned view is the layout root that bind needs. A
    // non-null parent only shapes the LayoutParams.
    View root = inflater.inflate(R.layout.activity_check_fare_setting, parent, false);
    // Attaching is a separate step after inflation. Passing true with a null parent fails here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The ConstraintLayout cast runs only after all lookups succeed, so rootView must be this
   * layout's top view. An inner view such as layoutRootFareSetting fails at the first lookup or at
   * the cast.
   */
  @NonNull
  public static ActivityCheckFareSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.check_night_up_fare_setting;
      // A null from any lookup jumps past all remaining ones. If both check boxes are absent, only
      // check_night_up_fare_setting is named.
      CheckBox checkNightUpFareSetting = ViewBindings.findChildViewById(rootView, id);
      if (checkNightUpFareSetting == null) {
        break missingId;
      }

      id = R.id.check_user_toll_fare_setting;
      CheckBox checkUserTollFareSetting = ViewBindings.findChildViewById(rootView, id);
      if (checkUserTollFareSetting == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.layout_night_up_fare_setting;
      RelativeLayout layoutNightUpFareSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutNightUpFareSetting == null) {
        break missingId;
      }

      id = R.id.layout_root_fare_setting;
      LinearLayout layoutRootFareSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutRootFareSetting == null) {
        break missingId;
      }

      id = R.id.layout_use_toll_fare_setting;
      RelativeLayout layoutUseTollFareSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutUseTollFareSetting == null) {
        break missingId;
      }

      id = R.id.lbl_night_up_fare_setting;
      TextView lblNightUpFareSetting = ViewBindings.findChildViewById(rootView, id);
      if (lblNightUpFareSetting == null) {
        break missingId;
      }

      id = R.id.lbl_use_toll_fare_setting;
      TextView lblUseTollFareSetting = ViewBindings.findChildViewById(rootView, id);
      if (lblUseTollFareSetting == null) {
        break missingId;
      }

      id = R.id.text_line_user_toll;
      TextView textLineUserToll = ViewBindings.findChildViewById(rootView, id);
      if (textLineUserToll == null) {
        break missingId;
      }

      return new ActivityCheckFareSettingBinding((ConstraintLayout) rootView,
          checkNightUpFareSetting, checkUserTollFareSetting, headerLayout,
          layoutNightUpFareSetting, layoutRootFareSetting, layoutUseTollFareSetting,
          lblNightUpFareSetting, lblUseTollFareSetting, textLineUserToll);
    }
    // id still carries the failed lookup's value, and it is expanded to its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is signalled by exception, never by a null return, so no partially filled
    // binding reaches callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
