/*
 * Gives typed access to the views of the activity_update_user_info layout. Either inflate overload
 * builds the view tree from that layout and hands its root to bind, and bind can also be called
 * directly on a tree inflated elsewhere. bind looks up each required child by id in a fixed order
 * and stops at the first one that is absent. Only when all are present does it pass them to the
 * private constructor. Each field is final and set once, so one instance always refers to the same
 * tree and holds no other state.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ActivityUpdateUserInfoBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same view object that was given to
   * bind and cast to ConstraintLayout there, so a layout whose top element is another class fails
   * in bind with a ClassCastException before any instance exists.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnUpdate;

  @NonNull
  public final LinearLayout headerLayout;

  /**
   * The birth month, gender and name rows each give one RelativeLayout container here and three
   * TextView fields below, all found by ids that carry the row's prefix.
   */
  @NonNull
  public final RelativeLayout layoutBirthMonthUpdateUser;

  @NonNull
  public final RelativeLayout layoutGenderUpdateUser;

  @NonNull
  public final RelativeLayout layoutNameUpdateUser;

  @NonNull
  public final LinearLayout layoutRootUpdateUserInfo;

  @NonNull
  public final TextView textBirthMonthEditMarkUpdateUser;

  @NonNull
  public final TextView textBirthMonthUpdateUser;

  @NonNull
  public final TextView textBirthMonthValUpdateUser;

  @NonNull
  public final TextView textDeleteAccount;

  @NonNull
  public final TextView textDescriptionDeleteUser;

  @NonNull
  public final TextView textGenderEditMarkUpdateUser;

  @NonNull
  public final TextView textGenderUpdateUser;

  @NonNull
  public final TextView textGenderValUpdateUser;

  @NonNull
  public final TextView textNameEditMarkUpdateUser;

  @NonNull
  public final TextView textNameUpdateUser;

  @NonNull
  public final TextView textNameValUpdateUser;

  /**
   * Only bind calls this private constructor, and only after every lookup has returned non-null,
   * so the fields need no checks here. Eleven parameters share the TextView type, so swapping two
   * of them in the call from bind would still compile and bind the wrong views.
   */
  private ActivityUpdateUserInfoBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnUpdate, @NonNull LinearLayout headerLayout,
      @NonNull RelativeLayout layoutBirthMonthUpdateUser,
      @NonNull RelativeLayout layoutGenderUpdateUser, @NonNull RelativeLayout layoutNameUpdateUser,
      @NonNull LinearLayout layoutRootUpdateUserInfo,
      @NonNull TextView textBirthMonthEditMarkUpdateUser,
      @NonNull TextView textBirthMonthUpdateUser, @NonNull TextView textBirthMonthValUpdateUser,
      @NonNull TextView textDeleteAccount, @NonNull TextView textDescriptionDeleteUser,
      @NonNull TextView textGenderEditMarkUpdateUser, @NonNull TextView textGenderUpdateUser,
      @NonNull TextView textGenderValUpdateUser, @NonNull TextView textNameEditMarkUpdateUser,
      @NonNull TextView textNameUpdateUser, @NonNull TextView textNameValUpdateUser) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnUpdate = btnUpdate;
    this.headerLayout = headerLayout;
    this.layoutBirthMonthUpdateUser = layoutBirthMonthUpdateUser;
    this.layoutGenderUpdateUser = layoutGenderUpdateUser;
    this.layoutNameUpdateUser = layoutNameUpdateUser;
    this.layoutRootUpdateUserInfo = layoutRootUpdateUserInfo;
    this.textBirthMonthEditMarkUpdateUser = textBirthMonthEditMarkUpdateUser;
    this.textBirthMonthUpdateUser = textBirthMonthUpdateUser;
    this.textBirthMonthValUpdateUser = textBirthMonthValUpdateUser;
    this.textDeleteAccount = textDeleteAccount;
    this.textDescriptionDeleteUser = textDescriptionDeleteUser;
    this.textGenderEditMarkUpdateUser = textGenderEditMarkUpdateUser;
    this.textGenderUpdateUser = textGenderUpdateUser;
    this.textGenderValUpdateUser = textGenderValUpdateUser;
    this.textNameEditMarkUpdateUser = textNameEditMarkUpdateUser;
    this.textNameUpdateUser = textNameUpdateUser;
    this.textNameValUpdateUser = textNameValUpdateUser;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is passed, so the inflater builds no LayoutParams from the root element's layout
   * attributes, and the returned tree is not attached to anything.
   */
  @NonNull
  public static ActivityUpdateUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so that it can build LayoutParams of the parent's
    // kind for the root. Attaching stays false because the inflater would then return the parent,
    // and bind needs the layout's own root.
    View root = inflater.inflate(R.layout.activity_update_user_info, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is then called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks eighteen child ids, from btn_cancel to text_name_val_update_user. It either returns a
   * complete binding or throws, and never returns null or a binding with a missing field.
   */
  @NonNull
  public static ActivityUpdateUserInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Every successful path returns from inside this labeled block, so the statements after it run
    // only when a lookup has failed, with id still holding the id that failed.
    missingId: {
      // The lookup order decides which id is reported. For example, if both btn_update and
      // text_name_val_update_user are absent, the error names btn_update, because it is checked
      // second and the block is left there.
      id = R.id.btn_cancel;
      // findChildViewById returns null when no view under the root has this id. Its generic result
      // is cast by this assignment, so a view of another class under this id throws
      // ClassCastException rather than taking the missing-view path.
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_update;
      Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.layout_birth_month_update_user;
      RelativeLayout layoutBirthMonthUpdateUser = ViewBindings.findChildViewById(rootView, id);
      if (layoutBirthMonthUpdateUser == null) {
        break missingId;
      }

      id = R.id.layout_gender_update_user;
      RelativeLayout layoutGenderUpdateUser = ViewBindings.findChildViewById(rootView, id);
      if (layoutGenderUpdateUser == null) {
        break missingId;
      }

      id = R.id.layout_name_update_user;
      RelativeLayout layoutNameUpdateUser = ViewBindings.findChildViewById(rootView, id);
      if (layoutNameUpdateUser == null) {
        break missingId;
      }

      id = R.id.layout_root_update_user_info;
      LinearLayout layoutRootUpdateUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutRootUpdateUserInfo == null) {
        break missingId;
      }

      id = R.id.text_birth_month_edit_mark_update_user;
      TextView textBirthMonthEditMarkUpdateUser = ViewBindings.findChildViewById(rootView, id);
      if (textBirthMonthEditMarkUpdateUser == null) {
        break missingId;
      }

      id = R.id.text_birth_month_update_user;
      TextView textBirthMonthUpdateUser = ViewBindings.findChildViewById(rootView, id);
      if (textBirthMonthUpdateUser == null) {
        break missingId;
      }

      id = R.id.text_birth_month_val_update_user;
      TextView textBirthMonthValUpdateUser = ViewBindings.findChildViewById(rootView, id);
      if (textBirthMonthValUpdateUser == null) {
        break missingId;
      }

      id = R.id.text_delete_account;
      TextView textDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (textDeleteAccount == null) {
        break missingId;
      }

      id = R.id.text_description_delete_user;
      TextView textDescriptionDeleteUser = ViewBindings.findChildViewById(rootView, id);
      if (textDescriptionDeleteUser == null) {
        break missingId;
      }

      id = R.id.text_gender_edit_mark_update_user;
      TextView textGenderEditMarkUpdateUser = ViewBindings.findChildViewById(rootView, id);
      if (textGenderEditMarkUpdateUser == null) {
        break missingId;
      }

      id = R.id.text_gender_update_user;
      TextView textGenderUpdateUser = ViewBindings.findChildViewById(rootView, id);
      if (textGenderUpdateUser == null) {
        break missingId;
      }

      id = R.id.text_gender_val_update_user;
      TextView textGenderValUpdateUser = ViewBindings.findChildViewById(rootView, id);
      if (textGenderValUpdateUser == null) {
        break missingId;
      }

      id = R.id.text_name_edit_mark_update_user;
      TextView textNameEditMarkUpdateUser = ViewBindings.findChildViewById(rootView, id);
      if (textNameEditMarkUpdateUser == null) {
        break missingId;
      }

      id = R.id.text_name_update_user;
      TextView textNameUpdateUser = ViewBindings.findChildViewById(rootView, id);
      if (textNameUpdateUser == null) {
        break missingId;
      }

      id = R.id.text_name_val_update_user;
      TextView textNameValUpdateUser = ViewBindings.findChildViewById(rootView, id);
      if (textNameValUpdateUser == null) {
        break missingId;
      }

      // rootView is cast only here, after all lookups have succeeded, so a missing child is
      // reported before a wrong root class would be.
      return new ActivityUpdateUserInfoBinding((ConstraintLayout) rootView, btnCancel, btnUpdate,
          headerLayout, layoutBirthMonthUpdateUser, layoutGenderUpdateUser, layoutNameUpdateUser,
          layoutRootUpdateUserInfo, textBirthMonthEditMarkUpdateUser, textBirthMonthUpdateUser,
          textBirthMonthValUpdateUser, textDeleteAccount, textDescriptionDeleteUser,
          textGenderEditMarkUpdateUser, textGenderUpdateUser, textGenderValUpdateUser,
          textNameEditMarkUpdateUser, textNameUpdateUser, textNameValUpdateUser);
    }
    // getResourceName turns the numeric id into the package:type/entry form, so the message shows
    // a readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
