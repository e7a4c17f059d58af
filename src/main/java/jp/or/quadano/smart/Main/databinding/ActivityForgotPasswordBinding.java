/*
 * Exposes the forgot-password screen's layout as typed fields. inflate reads the layout and passes
 * its root to bind. bind finds a Button, an EditText, a header LinearLayout, two TextViews and a
 * Material TextInputLayout, then hands them to the private constructor. A binding is returned only
 * when all six are found; otherwise bind throws, naming the first missing ID in lookup order.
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

public final class ActivityForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSendEmail;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView txtEmail;

  /**
   * Bound separately from etEmail. The EditText is looked up by its own ID rather than reached
   * through this TextInputLayout, so both IDs must exist in the layout for bind to succeed.
   */
  @NonNull
  public final TextInputLayout txtInputEmail;

  @NonNull
  public final TextView txtRegisterDescription;

  private ActivityForgotPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSendEmail, @NonNull EditText etEmail, @NonNull LinearLayout headerLayout,
      @NonNull TextView txtEmail, @NonNull TextInputLayout txtInputEmail,
      @NonNull TextView txtRegisterDescription) {
    this.rootView = rootView;
    this.btnSendEmail = btnSendEmail;
    this.etEmail = etEmail;
    this.headerLayout = headerLayout;
    this.txtEmail = txtEmail;
    this.txtInputEmail = txtInputEmail;
    this.txtRegisterDescription = txtRegisterDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; the root is attached below if requested, so bind
    // always receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_forgot_password, parent, false);
    // parent must be non-null whenever this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgotPasswordBinding bind(@NonNull View rootView) {
    // Any required view that is missing breaks out to the error below.
    int id;
    // If the layout lacks one of these IDs, or it lies outside rootView's subtree, the lookup
    // returns null and control jumps past the constructor. id then still holds the failing ID for
    // the message.
    missingId: {
      id = R.id.btnSendEmail;
      Button btnSendEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnSendEmail == null) {
        break missingId;
      }

      id = R.id.etEmail;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      TextView txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txtInputEmail;
      TextInputLayout txtInputEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtInputEmail == null) {
        break missingId;
      }

      id = R.id.txtRegisterDescription;
      TextView txtRegisterDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtRegisterDescription == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; another root type throws
      // ClassCastException here.
      return new ActivityForgotPasswordBinding((ConstraintLayout) rootView, btnSendEmail, etEmail,
          headerLayout, txtEmail, txtInputEmail, txtRegisterDescription);
    }
    // The message carries the full resource name of the first missing view, e.g. the ID looked up
    // for txtInputEmail if that lookup is the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
