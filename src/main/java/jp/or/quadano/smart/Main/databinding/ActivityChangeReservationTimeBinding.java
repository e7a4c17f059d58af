/*
 * Wraps a view tree built from the activity_change_reservation_time layout and keeps typed
 * references to thirteen views found beneath its root, so callers never look them up again. An
 * inflate overload builds the tree and passes it to bind; bind can also be called directly on a
 * tree that already exists. bind resolves each id in a fixed order and either returns an immutable
 * holder or throws, naming the first view it could not find. getRoot returns the top-level
 * ConstraintLayout, which a caller can show or attach elsewhere. Each call yields an independent
 * holder, and instances share no state.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ActivityChangeReservationTimeBinding implements ViewBinding {
  /**
   * This is the view passed to bind and returned by getRoot, and every public field below was
   * found beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancelChangeReservation;

  @NonNull
  public final Button btnOkChangeReservation;

  @NonNull
  public final DatePicker datePickerReserveDate;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final RelativeLayout layoutRootChangeReservation;

  @NonNull
  public final LinearLayout layoutRootTimeChangeReservation;

  @NonNull
  public final LinearLayout layoutToolBarChangeReservation;

  @NonNull
  public final NumberPicker numberPickerReserveHour;

  @NonNull
  public final NumberPicker numberPickerReserveMinute;

  @NonNull
  public final ScrollView scrollRootChangeReservation;

  @NonNull
  public final TextView textComment2ChangeReservation;

  @NonNull
  public final TextView textCommentChangeReservation;

  @NonNull
  public final TimePicker timePickerReserveTime;

  /**
   * The constructor is private, so bind is the only way to create an instance, and bind calls it
   * only after every lookup has succeeded. That is why all fields can be non-null without later
   * checks.
   */
  private ActivityChangeReservationTimeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancelChangeReservation, @NonNull Button btnOkChangeReservation,
      @NonNull DatePicker datePickerReserveDate, @NonNull LinearLayout headerLayout,
      @NonNull RelativeLayout layoutRootChangeReservation,
      @NonNull LinearLayout layoutRootTimeChangeReservation,
      @NonNull LinearLayout layoutToolBarChangeReservation,
      @NonNull NumberPicker numberPickerReserveHour,
      @NonNull NumberPicker numberPickerReserveMinute,
      @NonNull ScrollView scrollRootChangeReservation,
      @NonNull TextView textComment2ChangeReservation, @NonNull TextView textCommentChangeReservation,
      @NonNull TimePicker timePickerReserveTime) {
    this.rootView = rootView;
    this.btnCancelChangeReservation = btnCancelChangeReservation;
    this.btnOkChangeReservation = btnOkChangeReservation;
    this.datePickerReserveDate = datePickerReserveDate;
    this.headerLayout = headerLayout;
    this.layoutRootChangeReservation = layoutRootChangeReservation;
    this.layoutRootTimeChangeReservation = layoutRootTimeChangeReservation;
    this.layoutToolBarChangeReservation = layoutToolBarChangeReservation;
    this.numberPickerReserveHour = numberPickerReserveHour;
    this.numberPickerReserveMinute = numberPickerReserveMinute;
    this.scrollRootChangeReservation = scrollRootChangeReservation;
    this.textComment2ChangeReservation = textComment2ChangeReservation;
    this.textCommentChangeReservation = textCommentChangeReservation;
    this.timePickerReserveTime = timePickerReserveTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, as needed when the root will become an
   * activity's content view. Without a parent, the root's layout_ attributes are not turned into
   * LayoutParams.
   */
  @NonNull
  public static ActivityChangeReservationTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangeReservationTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // the parent. A non-null parent is still used to build LayoutParams that fit it.
    View root = inflater.inflate(R.layout.activity_change_reservation_time, parent, false);
    // Attaching happens here, after inflation, so that bind receives the layout root. With
    // attachToParent true, parent must be non-null, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires the root of this layout as input. All thirteen lookups run before rootView is cast to
   * ConstraintLayout, so a tree with every id present but a different root class fails with a
   * ClassCastException at the return.
   */
  @NonNull
  public static ActivityChangeReservationTimeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.btn_cancel_change_reservation;
      // Each step searches beneath rootView for one id, and a null result skips all later steps.
      // When several views are absent, only the earliest in this order is reported: if both number
      // pickers are missing, the message names number_picker_reserve_hour.
      Button btnCancelChangeReservation = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelChangeReservation == null) {
        break missingId;
      }

      id = R.id.btn_ok_change_reservation;
      Button btnOkChangeReservation = ViewBindings.findChildViewById(rootView, id);
      if (btnOkChangeReservation == null) {
        break missingId;
      }

      id = R.id.date_picker_reserve_date;
      DatePicker datePickerReserveDate = ViewBindings.findChildViewById(rootView, id);
      if (datePickerReserveDate == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.layout_Root_change_reservation;
      RelativeLayout layoutRootChangeReservation = ViewBindings.findChildViewById(rootView, id);
      if (layoutRootChangeReservation == null) {
        break missingId;
      }

      id = R.id.layout_root_time_change_reservation;
      LinearLayout layoutRootTimeChangeReservation = ViewBindings.findChildViewById(rootView, id);
      if (layoutRootTimeChangeReservation == null) {
        break missingId;
      }

      id = R.id.layout_tool_bar_change_reservation;
      LinearLayout layoutToolBarChangeReservation = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolBarChangeReservation == null) {
        break missingId;
      }

      id = R.id.number_picker_reserve_hour;
      NumberPicker numberPickerReserveHour = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerReserveHour == null) {
        break missingId;
      }

      id = R.id.number_picker_reserve_minute;
      NumberPicker numberPickerReserveMinute = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerReserveMinute == null) {
        break missingId;
      }

      id = R.id.scroll_root_change_reservation;
      ScrollView scrollRootChangeReservation = ViewBindings.findChildViewById(rootView, id);
      if (scrollRootChangeReservation == null) {
        break missingId;
      }

      id = R.id.text_comment2_change_reservation;
      TextView textComment2ChangeReservation = ViewBindings.findChildViewById(rootView, id);
      if (textComment2ChangeReservation == null) {
        break missingId;
      }

      id = R.id.text_comment_change_reservation;
      TextView textCommentChangeReservation = ViewBindings.findChildViewById(rootView, id);
      if (textCommentChangeReservation == null) {
        break missingId;
      }

      id = R.id.time_picker_reserve_time;
      TimePicker timePickerReserveTime = ViewBindings.findChildViewById(rootView, id);
      if (timePickerReserveTime == null) {
        break missingId;
      }

      return new ActivityChangeReservationTimeBinding((ConstraintLayout) rootView,
          btnCancelChangeReservation, btnOkChangeReservation, datePickerReserveDate, headerLayout,
          layoutRootChangeReservation, layoutRootTimeChangeReservation,
          layoutToolBarChangeReservation, numberPickerReserveHour, numberPickerReserveMinute,
          scrollRootChangeReservation, textComment2ChangeReservation, textCommentChangeReservation,
          timePickerReserveTime);
    }
    // id still holds the value set just before the failed lookup, and getResourceName expands it
    // to the package:type/entry form shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends in an exception rather than a null return, so no caller ever holds a
    // binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
