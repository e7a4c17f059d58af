/*
 * Binds the activity_update_phone_number layout: a send button, a phone-number field, its label, a
 * description, a header and an inner ConstraintLayout. inflate produces the view tree and bind
 * collects those six children by ID, then builds the instance. If a child is absent, bind throws
 * with its resource name.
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

public final class ActivityUpdatePhoneNumberBinding implements ViewBinding {
  /**
   * Outer ConstraintLayout; the inner layoutInputUpdatePhoneNumber field is a separate
   * ConstraintLayout found below it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSendSmsUpdatePhoneNumber;

  @NonNull
  public final EditText etPhoneNumber;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ConstraintLayout layoutInputUpdatePhoneNumber;

  @NonNull
  public final TextView txtPhoneNumber;

  @NonNull
  public final TextView txtRegisterDescription;

  /**
   * Reachable only from bind, after all six children have been found non-null.
   */
  private ActivityUpdatePhoneNumberBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSendSmsUpdatePhoneNumber, @NonNull EditText etPhoneNumber,
      @NonNull LinearLayout headerLayout,
      @NonNull ConstraintLayout layoutInputUpdatePhoneNumber, @NonNull TextView txtPhoneNumber,
      @NonNull TextView txtRegisterDescription) {
    this.rootView = rootView;
    this.btnSendSmsUpdatePhoneNumber = btnSendSmsUpdatePhoneNumber;
    this.etPhoneNumber = etPhoneNumber;
    this.headerLayout = headerLayout;
    this.layoutInputUpdatePhoneNumber = layoutInputUpdatePhoneNumber;
    this.txtPhoneNumber = txtPhoneNumber;
    this.txtRegisterDescription = txtRegisterDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdatePhoneNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the caller gets a detached root without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdatePhoneNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; when attachToParent is true it must be non-null,
    // because it is dereferenced for addView.
    View root = inflater.inflate(R.layout.activity_update_phone_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdatePhoneNumberBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // Each null lookup breaks out here with id set to the failed ID. Resource IDs in this layout
    // mix underscore and camelCase names, so a missing send button is reported as
    // id/btn_send_sms_update_phone_number, not by its field name.
    missingId: {
      id = R.id.btn_send_sms_update_phone_number;
      Button btnSendSmsUpdatePhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (btnSendSmsUpdatePhoneNumber == null) {
        break missingId;
      }

      id = R.id.etPhoneNumber;
      EditText etPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.layout_input_update_phone_number;
      ConstraintLayout layoutInputUpdatePhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (layoutInputUpdatePhoneNumber == null) {
        break missingId;
      }

      id = R.id.txtPhoneNumber;
      TextView txtPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (txtPhoneNumber == null) {
        break missingId;
      }

      id = R.id.txtRegisterDescription;
      TextView txtRegisterDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtRegisterDescription == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout and throws ClassCastException
      // otherwise.
      return new ActivityUpdatePhoneNumberBinding((ConstraintLayout) rootView,
          btnSendSmsUpdatePhoneNumber, etPhoneNumber, headerLayout, layoutInputUpdatePhoneNumber,
          txtPhoneNumber, txtRegisterDescription);
    }
    // Converts id to its package:type/entry name for the message; if several views are missing,
    // only the first one in lookup order appears.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
