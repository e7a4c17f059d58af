/*
 * Holds typed references to the views of the activity_start_using layout, so callers can reach its
 * two buttons, two text fields, their input wrappers and labels without repeating ID lookups. Both
 * inflate overloads inflate that layout and hand the root to bind. bind finds every required child
 * before calling the private constructor, so an instance exists only when all twelve children were
 * found. getRoot hands back the top-level view that was bound.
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

public final class ActivityStartUsingBinding implements ViewBinding {
  /**
   * Top-level view of the layout; bind casts it to ConstraintLayout, so the layout's root element
   * must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnRegisterPhone;

  @NonNull
  public final EditText editPassword;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView txtEmail;

  @NonNull
  public final TextView txtFirstUse;

  @NonNull
  public final TextView txtForgotPassword;

  @NonNull
  public final TextInputLayout txtInputEmail;

  @NonNull
  public final TextInputLayout txtInputPassword;

  @NonNull
  public final TextView txtPassword;

  @NonNull
  public final TextView txtRegisterDescription;

  /**
   * Private so that only bind can build an instance, and bind calls it only after every argument
   * has been checked for null; the fields are final and never reassigned afterwards.
   */
  private ActivityStartUsingBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnLogin,
      @NonNull Button btnRegisterPhone, @NonNull EditText editPassword, @NonNull EditText etEmail,
      @NonNull LinearLayout headerLayout, @NonNull TextView txtEmail, @NonNull TextView txtFirstUse,
      @NonNull TextView txtForgotPassword, @NonNull TextInputLayout txtInputEmail,
      @NonNull TextInputLayout txtInputPassword, @NonNull TextView txtPassword,
      @NonNull TextView txtRegisterDescription) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.btnRegisterPhone = btnRegisterPhone;
    this.editPassword = editPassword;
    this.etEmail = etEmail;
    this.headerLayout = headerLayout;
    this.txtEmail = txtEmail;
    this.txtFirstUse = txtFirstUse;
    this.txtForgotPassword = txtForgotPassword;
    this.txtInputEmail = txtInputEmail;
    this.txtInputPassword = txtInputPassword;
    this.txtPassword = txtPassword;
    this.txtRegisterDescription = txtRegisterDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStartUsingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStartUsingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build layout parameters from
    // parent without adding the view; the attach is done explicitly below. If attachToParent is
    // true, parent must be non-null or the addView call throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_start_using, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the attach, so if a child is missing the exception is thrown even though
    // root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityStartUsingBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // A lookup that returns null breaks out of this labeled block, which skips the return and
    // falls through to the error path with id still holding the ID that failed. Lookups run in a
    // fixed order, so if both btnLogin and etEmail are missing, only btnLogin's ID is reported.
    missingId: {
      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnRegisterPhone;
      Button btnRegisterPhone = ViewBindings.findChildViewById(rootView, id);
      if (btnRegisterPhone == null) {
        break missingId;
      }

      id = R.id.editPassword;
      EditText editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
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

      id = R.id.txtFirstUse;
      TextView txtFirstUse = ViewBindings.findChildViewById(rootView, id);
      if (txtFirstUse == null) {
        break missingId;
      }

      id = R.id.txtForgotPassword;
      TextView txtForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtForgotPassword == null) {
        break missingId;
      }

      id = R.id.txtInputEmail;
      TextInputLayout txtInputEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtInputEmail == null) {
        break missingId;
      }

      id = R.id.txtInputPassword;
      TextInputLayout txtInputPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtInputPassword == null) {
        break missingId;
      }

      id = R.id.txtPassword;
      TextView txtPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtPassword == null) {
        break missingId;
      }

      id = R.id.txtRegisterDescription;
      TextView txtRegisterDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtRegisterDescription == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new ActivityStartUsingBinding((ConstraintLayout) rootView, btnLogin, btnRegisterPhone,
          editPassword, etEmail, headerLayout, txtEmail, txtFirstUse, txtForgotPassword,
          txtInputEmail, txtInputPassword, txtPassword, txtRegisterDescription);
    }
    // getResourceName returns the full package:type/entry form, so a missing login button gives a
    // message ending in id/btnLogin.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
