/*
 * Exposes the email setting screen's layout as typed fields. inflate reads the layout resource and
 * passes its root to bind. bind looks up each required child view by resource ID and only then
 * calls the private constructor, which stores them once so callers reach the email and password
 * fields, the update button and the labels without repeated lookups. A binding is returned only
 * when every required view is found; otherwise bind throws, naming the first absent ID. The
 * binding holds no other state, and every field is final after construction.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ActivityEmailSettingBinding implements ViewBinding {
  /**
   * Root of the inflated layout, cast to ConstraintLayout in bind and returned unchanged by
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnUpdate;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etPasswordConfirm;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout layoutEmailSetting;

  @NonNull
  public final TextView lblEmailSendExplanation;

  @NonNull
  public final TextView lblPassword;

  @NonNull
  public final TextView lblPasswordConfirm;

  @NonNull
  public final TextView lblPasswordExplanation;

  /**
   * Private, so instances come only from bind after each view has been checked non-null; the
   * arguments map one-to-one onto the fields of the same name.
   */
  private ActivityEmailSettingBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnUpdate,
      @NonNull EditText etEmail, @NonNull EditText etPassword, @NonNull EditText etPasswordConfirm,
      @NonNull LinearLayout headerLayout, @NonNull LinearLayout layoutEmailSetting,
      @NonNull TextView lblEmailSendExplanation, @NonNull TextView lblPassword,
      @NonNull TextView lblPasswordConfirm, @NonNull TextView lblPasswordExplanation) {
    this.rootView = rootView;
    this.btnUpdate = btnUpdate;
    this.etEmail = etEmail;
    this.etPassword = etPassword;
    this.etPasswordConfirm = etPasswordConfirm;
    this.headerLayout = headerLayout;
    this.layoutEmailSetting = layoutEmailSetting;
    this.lblEmailSendExplanation = lblEmailSendExplanation;
    this.lblPassword = lblPassword;
    this.lblPasswordConfirm = lblPasswordConfirm;
    this.lblPasswordExplanation = lblPasswordExplanation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmailSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root takes no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmailSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // without adding the view. Attaching separately means bind receives the layout's own root
    // rather than the parent that a true flag would return.
    View root = inflater.inflate(R.layout.activity_email_setting, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmailSettingBinding bind(@NonNull View rootView) {
    // Any required view that is missing breaks out to the error below.
    int id;
    // The labelled block lets any failed lookup jump past the constructor call. id keeps the ID
    // last tried, so after a break it names the missing view; if several are missing, only the
    // first in this order is reported.
    missingId: {
      id = R.id.btn_update;
      Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_password_confirm;
      EditText etPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (etPasswordConfirm == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.layout_email_setting;
      LinearLayout layoutEmailSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmailSetting == null) {
        break missingId;
      }

      id = R.id.lbl_email_send_explanation;
      TextView lblEmailSendExplanation = ViewBindings.findChildViewById(rootView, id);
      if (lblEmailSendExplanation == null) {
        break missingId;
      }

      id = R.id.lbl_password;
      TextView lblPassword = ViewBindings.findChildViewById(rootView, id);
      if (lblPassword == null) {
        break missingId;
      }

      id = R.id.lbl_password_confirm;
      TextView lblPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (lblPasswordConfirm == null) {
        break missingId;
      }

      id = R.id.lbl_password_explanation;
      TextView lblPasswordExplanation = ViewBindings.findChildViewById(rootView, id);
      if (lblPasswordExplanation == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new ActivityEmailSettingBinding((ConstraintLayout) rootView, btnUpdate, etEmail,
          etPassword, etPasswordConfirm, headerLayout, layoutEmailSetting, lblEmailSendExplanation,
          lblPassword, lblPasswordConfirm, lblPasswordExplanation);
    }
    // getResourceName turns the int ID into its full package:type/entry name, so the message shows
    // a readable name rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
