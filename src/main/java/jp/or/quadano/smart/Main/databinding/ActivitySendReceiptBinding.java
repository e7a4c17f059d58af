/*
 * Gives typed access to eleven views of the activity_send_receipt layout: three buttons, two
 * EditText fields, two TextInputLayout views, three labels and a header. inflate builds the tree
 * from that layout and routes its root through bind. bind looks up each id below the root, stops
 * at the first one not found and throws with its resource name; otherwise it passes every view to
 * the private constructor. Callers keep the returned object and read its public final fields, and
 * getRoot gives the view to show or attach.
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

import com.google.android.material.textfield.TextInputLayout;

import jp.or.quadano.smart.Main.R;

public final class ActivitySendReceiptBinding implements ViewBinding {
  /**
   * Top view of the inflated layout; bind casts the view it is given to ConstraintLayout, so the
   * layout must have one at its top.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSendReceipt;

  @NonNull
  public final Button btnSendReceiptIncludeTip;

  @NonNull
  public final Button btnSendReceiptNoTip;

  @NonNull
  public final EditText etAddressee;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView lblAddresseeSendReceipt;

  @NonNull
  public final TextView lblCommentSendReceipt;

  @NonNull
  public final TextView lblEmailSendReceipt;

  @NonNull
  public final TextInputLayout textInputAddressee;

  @NonNull
  public final TextInputLayout textInputEmail;

  /**
   * Only bind calls this, after checking all eleven lookups, so no public field is ever null.
   */
  private ActivitySendReceiptBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSendReceipt, @NonNull Button btnSendReceiptIncludeTip,
      @NonNull Button btnSendReceiptNoTip, @NonNull EditText etAddressee, @NonNull EditText etEmail,
      @NonNull LinearLayout headerLayout, @NonNull TextView lblAddresseeSendReceipt,
      @NonNull TextView lblCommentSendReceipt, @NonNull TextView lblEmailSendReceipt,
      @NonNull TextInputLayout textInputAddressee, @NonNull TextInputLayout textInputEmail) {
    this.rootView = rootView;
    this.btnSendReceipt = btnSendReceipt;
    this.btnSendReceiptIncludeTip = btnSendReceiptIncludeTip;
    this.btnSendReceiptNoTip = btnSendReceiptNoTip;
    this.etAddressee = etAddressee;
    this.etEmail = etEmail;
    this.headerLayout = headerLayout;
    this.lblAddresseeSendReceipt = lblAddresseeSendReceipt;
    this.lblCommentSendReceipt = lblCommentSendReceipt;
    this.lblEmailSendReceipt = lblEmailSendReceipt;
    this.textInputAddressee = textInputAddressee;
    this.textInputEmail = textInputEmail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySendReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout params are not taken from any container and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySendReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's own root rather than the
    // parent, which is what bind expects. When attachToParent is true, the root is added to the
    // parent by the next step instead.
    View root = inflater.inflate(R.layout.activity_send_receipt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySendReceiptBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    // Lookups run in field order, from btn_send_receipt through text_input_email. If both et_email
    // and lbl_email_send_receipt were absent, et_email would be named, because it is checked
    // first.
    missingId: {
      id = R.id.btn_send_receipt;
      Button btnSendReceipt = ViewBindings.findChildViewById(rootView, id);
      if (btnSendReceipt == null) {
        break missingId;
      }

      id = R.id.btn_send_receipt_include_tip;
      Button btnSendReceiptIncludeTip = ViewBindings.findChildViewById(rootView, id);
      if (btnSendReceiptIncludeTip == null) {
        break missingId;
      }

      id = R.id.btn_send_receipt_no_tip;
      Button btnSendReceiptNoTip = ViewBindings.findChildViewById(rootView, id);
      if (btnSendReceiptNoTip == null) {
        break missingId;
      }

      id = R.id.et_addressee;
      EditText etAddressee = ViewBindings.findChildViewById(rootView, id);
      if (etAddressee == null) {
        break missingId;
      }

      id = R.id.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.lbl_addressee_send_receipt;
      TextView lblAddresseeSendReceipt = ViewBindings.findChildViewById(rootView, id);
      if (lblAddresseeSendReceipt == null) {
        break missingId;
      }

      id = R.id.lbl_comment_send_receipt;
      TextView lblCommentSendReceipt = ViewBindings.findChildViewById(rootView, id);
      if (lblCommentSendReceipt == null) {
        break missingId;
      }

      id = R.id.lbl_email_send_receipt;
      TextView lblEmailSendReceipt = ViewBindings.findChildViewById(rootView, id);
      if (lblEmailSendReceipt == null) {
        break missingId;
      }

      id = R.id.text_input_addressee;
      TextInputLayout textInputAddressee = ViewBindings.findChildViewById(rootView, id);
      if (textInputAddressee == null) {
        break missingId;
      }

      id = R.id.text_input_email;
      TextInputLayout textInputEmail = ViewBindings.findChildViewById(rootView, id);
      if (textInputEmail == null) {
        break missingId;
      }

      // Every lookup succeeded here, but the cast still throws ClassCastException if the root is
      // some other ViewGroup type.
      return new ActivitySendReceiptBinding((ConstraintLayout) rootView, btnSendReceipt,
          btnSendReceiptIncludeTip, btnSendReceiptNoTip, etAddressee, etEmail, headerLayout,
          lblAddresseeSendReceipt, lblCommentSendReceipt, lblEmailSendReceipt, textInputAddressee,
          textInputEmail);
    }
    // Only reached after a break, with id holding the first missing view; the resource name makes
    // the exception message point at the exact layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
