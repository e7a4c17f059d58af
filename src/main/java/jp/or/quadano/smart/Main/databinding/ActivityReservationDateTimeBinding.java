/*
 * Binds the views of the activity_reservation_date_time layout to typed fields: a date picker, a
 * time picker, separate hour and minute number pickers, OK and cancel buttons, and text and layout
 * containers. inflate creates the tree and passes its root to bind. bind looks up the fourteen
 * child views in a fixed order and stops at the first one that is absent, throwing an exception
 * that names it. When every view is found, the private constructor stores them in final fields
 * that never change afterwards.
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

public final class ActivityReservationDateTimeBinding implements ViewBinding {
  /**
   * The layout's root, returned as a ConstraintLayout by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancelReserveDatetime;

  @NonNull
  public final Button btnOkReserveDatetime;

  /**
   * Found only. No date, minimum or maximum is set here, so these values come from the layout or
   * the caller.
   */
  @NonNull
  public final DatePicker datePickerReserveDate;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout layoutReserveTimeApRes07;

  @NonNull
  public final LinearLayout layoutToolBarReservationDatetime;

  /**
   * bind requires both number pickers and the time picker to exist in the layout. This class sets
   * no minimum, maximum or displayed values on any of them, so those come from the layout or the
   * caller.
   */
  @NonNull
  public final NumberPicker numberPickerReserveHour;

  @NonNull
  public final NumberPicker numberPickerReserveMinute;

  @NonNull
  public final RelativeLayout rlayoutRootApRes07;

  @NonNull
  public final ScrollView scrollRootReservationDatetime;

  @NonNull
  public final TextView textCommentCancelHanedaReserveDate;

  @NonNull
  public final TextView textCommentReserveDatetime;

  @NonNull
  public final TimePicker timePickerReserveTime;

  @NonNull
  public final TextView txtVwComment2ApRes07;

  /**
   * Private, so every instance comes from bind with all fifteen references, the root plus fourteen
   * children, already confirmed to be non-null.
   */
  private ActivityReservationDateTimeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancelReserveDatetime, @NonNull Button btnOkReserveDatetime,
      @NonNull DatePicker datePickerReserveDate, @NonNull LinearLayout headerLayout,
      @NonNull LinearLayout layoutReserveTimeApRes07,
      @NonNull LinearLayout layoutToolBarReservationDatetime,
      @NonNull NumberPicker numberPickerReserveHour,
      @NonNull NumberPicker numberPickerReserveMinute, @NonNull RelativeLayout rlayoutRootApRes07,
      @NonNull ScrollView scrollRootReservationDatetime,
      @NonNull TextView textCommentCancelHanedaReserveDate,
      @NonNull TextView textCommentReserveDatetime, @NonNull TimePicker timePickerReserveTime,
      @NonNull TextView txtVwComment2ApRes07) {
    this.rootView = rootView;
    this.btnCancelReserveDatetime = btnCancelReserveDatetime;
    this.btnOkReserveDatetime = btnOkReserveDatetime;
    this.datePickerReserveDate = datePickerReserveDate;
    this.headerLayout = headerLayout;
    this.layoutReserveTimeApRes07 = layoutReserveTimeApRes07;
    this.layoutToolBarReservationDatetime = layoutToolBarReservationDatetime;
    this.numberPickerReserveHour = numberPickerReserveHour;
    this.numberPickerReserveMinute = numberPickerReserveMinute;
    this.rlayoutRootApRes07 = rlayoutRootApRes07;
    this.scrollRootReservationDatetime = scrollRootReservationDatetime;
    this.textCommentCancelHanedaReserveDate = textCommentCancelHanedaReserveDate;
    this.textCommentReserveDatetime = textCommentReserveDatetime;
    this.timePickerReserveTime = timePickerReserveTime;
    this.txtVwComment2ApRes07 = txtVwComment2ApRes07;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReservationDateTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching. The root's layout attributes then have no
    // parent from which to build LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReservationDateTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent but false produces LayoutParams that match that parent,
    // without attaching. Attaching happens below, and throws a NullPointerException if
    // attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.activity_reservation_date_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReservationDateTimeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each search the id is stored in id. When a view is missing, break jumps past the
    // return with id still naming it, so only the first absent view in this order is reported.
    missingId: {
      id = R.id.btn_cancel_reserve_datetime;
      Button btnCancelReserveDatetime = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelReserveDatetime == null) {
        break missingId;
      }

      id = R.id.btn_ok_reserve_datetime;
      Button btnOkReserveDatetime = ViewBindings.findChildViewById(rootView, id);
      if (btnOkReserveDatetime == null) {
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

      id = R.id.layout_ReserveTime_ApRes07;
      LinearLayout layoutReserveTimeApRes07 = ViewBindings.findChildViewById(rootView, id);
      if (layoutReserveTimeApRes07 == null) {
        break missingId;
      }

      id = R.id.layout_tool_bar_reservation_datetime;
      LinearLayout layoutToolBarReservationDatetime = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolBarReservationDatetime == null) {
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

      // Found by id beneath the root, so it is a descendant of the root rather than the root
      // itself.
      id = R.id.rlayout_Root_ApRes07;
      RelativeLayout rlayoutRootApRes07 = ViewBindings.findChildViewById(rootView, id);
      if (rlayoutRootApRes07 == null) {
        break missingId;
      }

      id = R.id.scroll_root_reservation_datetime;
      ScrollView scrollRootReservationDatetime = ViewBindings.findChildViewById(rootView, id);
      if (scrollRootReservationDatetime == null) {
        break missingId;
      }

      id = R.id.text_comment_cancel_haneda_reserve_date;
      TextView textCommentCancelHanedaReserveDate = ViewBindings.findChildViewById(rootView, id);
      if (textCommentCancelHanedaReserveDate == null) {
        break missingId;
      }

      id = R.id.text_comment_reserve_datetime;
      TextView textCommentReserveDatetime = ViewBindings.findChildViewById(rootView, id);
      if (textCommentReserveDatetime == null) {
        break missingId;
      }

      // Looked up alongside the two number pickers. Removing either kind from the layout makes
      // bind throw, even if the screen shows only one of them.
      id = R.id.time_picker_reserve_time;
      TimePicker timePickerReserveTime = ViewBindings.findChildViewById(rootView, id);
      if (timePickerReserveTime == null) {
        break missingId;
      }

      id = R.id.txtVw_Comment2_ApRes07;
      TextView txtVwComment2ApRes07 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwComment2ApRes07 == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all fourteen lookups succeed. A layout
      // with a different root type therefore fails here with a ClassCastException instead of the
      // missing-view error.
      return new ActivityReservationDateTimeBinding((ConstraintLayout) rootView,
          btnCancelReserveDatetime, btnOkReserveDatetime, datePickerReserveDate, headerLayout,
          layoutReserveTimeApRes07, layoutToolBarReservationDatetime, numberPickerReserveHour,
          numberPickerReserveMinute, rlayoutRootApRes07, scrollRootReservationDatetime,
          textCommentCancelHanedaReserveDate, textCommentReserveDatetime, timePickerReserveTime,
          txtVwComment2ApRes07);
    }
    // getResourceName converts the int id into its full resource name. For example, a layout
    // without the minute picker produces a message ending in id/number_picker_reserve_minute.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
