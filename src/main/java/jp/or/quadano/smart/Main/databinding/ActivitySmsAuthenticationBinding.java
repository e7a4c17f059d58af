/*
 * Binds the activity_sms_authentication layout to typed fields. inflate builds the tree and hands
 * it to bind, which finds the button, the four EditText fields, two LinearLayouts and a TextView
 * by id. It returns a binding only when all are present; otherwise it throws, naming the first
 * missing id.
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

/**
 * Same all-or-nothing contract as the settings menu binding: a caller holding an instance can use
 * every field without null checks.
 */
public final class ActivitySmsAuthenticationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnRestartAuthorization;

  @NonNull
  public final EditText editFour;

  @NonNull
  public final EditText editOne;

  @NonNull
  public final EditText editThree;

  @NonNull
  public final EditText editTwo;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout layoutInputAuthCode;

  @NonNull
  public final TextView textSendSmsMessage;

  private ActivitySmsAuthenticationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnRestartAuthorization, @NonNull EditText editFour,
      @NonNull EditText editOne, @NonNull EditText editThree, @NonNull EditText editTwo,
      @NonNull LinearLayout headerLayout, @NonNull LinearLayout layoutInputAuthCode,
      @NonNull TextView textSendSmsMessage) {
    this.rootView = rootView;
    this.btnRestartAuthorization = btnRestartAuthorization;
    this.editFour = editFour;
    this.editOne = editOne;
    this.editThree = editThree;
    this.editTwo = editTwo;
    this.headerLayout = headerLayout;
    this.layoutInputAuthCode = layoutInputAuthCode;
    this.textSendSmsMessage = textSendSmsMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySmsAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySmsAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sms_authentication, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    // The view is added before bind runs, so it stays attached even if bind throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySmsAuthenticationBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id still held in "id".
    int id;
    missingId: {
      id = R.id.btn_restart_authorization;
      Button btnRestartAuthorization = ViewBindings.findChildViewById(rootView, id);
      if (btnRestartAuthorization == null) {
        break missingId;
      }

      // Lookups run in the order edit_four, edit_one, edit_three, edit_two, so with edit_one and
      // edit_two both missing, the message names edit_one.
      id = R.id.edit_four;
      EditText editFour = ViewBindings.findChildViewById(rootView, id);
      if (editFour == null) {
        break missingId;
      }

      id = R.id.edit_one;
      EditText editOne = ViewBindings.findChildViewById(rootView, id);
      if (editOne == null) {
        break missingId;
      }

      id = R.id.edit_three;
      EditText editThree = ViewBindings.findChildViewById(rootView, id);
      if (editThree == null) {
        break missingId;
      }

      id = R.id.edit_two;
      EditText editTwo = ViewBindings.findChildViewById(rootView, id);
      if (editTwo == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.layout_input_auth_code;
      LinearLayout layoutInputAuthCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutInputAuthCode == null) {
        break missingId;
      }

      id = R.id.text_send_sms_message;
      TextView textSendSmsMessage = ViewBindings.findChildViewById(rootView, id);
      if (textSendSmsMessage == null) {
        break missingId;
      }

      // The four EditText arguments follow the constructor's order (four, one, three, two), not
      // numeric order; swapping two of them would compile and wire the wrong fields. The cast
      // requires a ConstraintLayout root.
      return new ActivitySmsAuthenticationBinding((ConstraintLayout) rootView,
          btnRestartAuthorization, editFour, editOne, editThree, editTwo, headerLayout,
          layoutInputAuthCode, textSendSmsMessage);
    }
    // Only reached by a break, so id still holds the last lookup attempted, which is the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
