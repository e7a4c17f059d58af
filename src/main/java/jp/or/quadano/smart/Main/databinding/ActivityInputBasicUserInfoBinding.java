/*
 * Gives typed access to the views of the activity_input_basic_user_info layout. Either inflate
 * overload inflates that layout and passes its root to bind. bind looks up each required view by
 * id in a fixed order and builds the holder through the private constructor, or throws naming the
 * first id it could not find. The root must be a ConstraintLayout. It is kept both as the private
 * rootView returned by getRoot and as the public drawerLayout field, so those two always refer to
 * the same object. All fields are final and non-null once bind returns.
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

/**
 * Instances come only from bind, called directly or through inflate, because the constructor is
 * private.
 */
public final class ActivityInputBasicUserInfoBinding implements ViewBinding {
  /**
   * Root of the bound tree; drawerLayout holds this same object because bind casts the root for
   * both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnToOrder;

  @NonNull
  public final Button btnToOther;

  /**
   * Not a child view: bind fills it by casting the root, so it has no lookup of its own and can
   * never be reported as missing.
   */
  @NonNull
  public final ConstraintLayout drawerLayout;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final RelativeLayout layoutBirthMonthInputUserInfo;

  @NonNull
  public final RelativeLayout layoutEnNameInputUserInfo;

  @NonNull
  public final RelativeLayout layoutGenderInputUserInfo;

  @NonNull
  public final ConstraintLayout layoutInputRegisterPhoneNumber;

  @NonNull
  public final RelativeLayout layoutKanaNameInputUserInfo;

  @NonNull
  public final LinearLayout layoutRootInputUserInfo;

  @NonNull
  public final RelativeLayout layoutTermsInputUserInfo;

  /**
   * Each of the five row groups (birth month, en name, gender, kana name, terms) has a
   * RelativeLayout container and three TextViews whose ids end in edit_mark, plain and val; bind
   * requires all twenty of them.
   */
  @NonNull
  public final TextView textBirthMonthEditMarkInputUserInfo;

  @NonNull
  public final TextView textBirthMonthInputUserInfo;

  @NonNull
  public final TextView textBirthMonthValInputUserInfo;

  @NonNull
  public final TextView textEnNameEditMarkInputUserInfo;

  @NonNull
  public final TextView textEnNameInputUserInfo;

  @NonNull
  public final TextView textEnNameValInputUserInfo;

  @NonNull
  public final TextView textGenderEditMarkInputUserInfo;

  @NonNull
  public final TextView textGenderInputUserInfo;

  @NonNull
  public final TextView textGenderValInputUserInfo;

  @NonNull
  public final TextView textKanaNameEditMarkInputUserInfo;

  @NonNull
  public final TextView textKanaNameInputUserInfo;

  @NonNull
  public final TextView textKanaNameValInputUserInfo;

  @NonNull
  public final TextView textTermsEditMarkInputUserInfo;

  @NonNull
  public final TextView textTermsInputUserInfo;

  @NonNull
  public final TextView textTermsValInputUserInfo;

  /**
   * Looked up last in bind, so its absence is reported only when every earlier view was found.
   */
  @NonNull
  public final TextView txtPaymentDescription;

  /**
   * Only bind calls this, after checking every view for null. Arguments are positional and many
   * share the type TextView, so reordering parameters here or in bind's call would swap fields
   * silently instead of failing to compile.
   */
  private ActivityInputBasicUserInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnToOrder, @NonNull Button btnToOther,
      @NonNull ConstraintLayout drawerLayout, @NonNull LinearLayout headerLayout,
      @NonNull RelativeLayout layoutBirthMonthInputUserInfo,
      @NonNull RelativeLayout layoutEnNameInputUserInfo,
      @NonNull RelativeLayout layoutGenderInputUserInfo,
      @NonNull ConstraintLayout layoutInputRegisterPhoneNumber,
      @NonNull RelativeLayout layoutKanaNameInputUserInfo,
      @NonNull LinearLayout layoutRootInputUserInfo,
      @NonNull RelativeLayout layoutTermsInputUserInfo,
      @NonNull TextView textBirthMonthEditMarkInputUserInfo,
      @NonNull TextView textBirthMonthInputUserInfo,
      @NonNull TextView textBirthMonthValInputUserInfo,
      @NonNull TextView textEnNameEditMarkInputUserInfo,
      @NonNull TextView textEnNameInputUserInfo, @NonNull TextView textEnNameValInputUserInfo,
      @NonNull TextView textGenderEditMarkInputUserInfo,
      @NonNull TextView textGenderInputUserInfo, @NonNull TextView textGenderValInputUserInfo,
      @NonNull TextView textKanaNameEditMarkInputUserInfo,
      @NonNull TextView textKanaNameInputUserInfo,
      @NonNull TextView textKanaNameValInputUserInfo,
      @NonNull TextView textTermsEditMarkInputUserInfo,
      @NonNull TextView textTermsInputUserInfo, @NonNull TextView textTermsValInputUserInfo,
      @NonNull TextView txtPaymentDescription) {
    this.rootView = rootView;
    this.btnToOrder = btnToOrder;
    this.btnToOther = btnToOther;
    this.drawerLayout = drawerLayout;
    this.headerLayout = headerLayout;
    this.layoutBirthMonthInputUserInfo = layoutBirthMonthInputUserInfo;
    this.layoutEnNameInputUserInfo = layoutEnNameInputUserInfo;
    this.layoutGenderInputUserInfo = layoutGenderInputUserInfo;
    this.layoutInputRegisterPhoneNumber = layoutInputRegisterPhoneNumber;
    this.layoutKanaNameInputUserInfo = layoutKanaNameInputUserInfo;
    this.layoutRootInputUserInfo = layoutRootInputUserInfo;
    this.layoutTermsInputUserInfo = layoutTermsInputUserInfo;
    this.textBirthMonthEditMarkInputUserInfo = textBirthMonthEditMarkInputUserInfo;
    this.textBirthMonthInputUserInfo = textBirthMonthInputUserInfo;
    this.textBirthMonthValInputUserInfo = textBirthMonthValInputUserInfo;
    this.textEnNameEditMarkInputUserInfo = textEnNameEditMarkInputUserInfo;
    this.textEnNameInputUserInfo = textEnNameInputUserInfo;
    this.textEnNameValInputUserInfo = textEnNameValInputUserInfo;
    this.textGenderEditMarkInputUserInfo = textGenderEditMarkInputUserInfo;
    this.textGenderInputUserInfo = textGenderInputUserInfo;
    this.textGenderValInputUserInfo = textGenderValInputUserInfo;
    this.textKanaNameEditMarkInputUserInfo = textKanaNameEditMarkInputUserInfo;
    this.textKanaNameInputUserInfo = textKanaNameInputUserInfo;
    this.textKanaNameValInputUserInfo = textKanaNameValInputUserInfo;
    this.textTermsEditMarkInputUserInfo = textTermsEditMarkInputUserInfo;
    this.textTermsInputUserInfo = textTermsInputUserInfo;
    this.textTermsValInputUserInfo = textTermsValInputUserInfo;
    this.txtPaymentDescription = txtPaymentDescription;
  }

  /**
   * Returns the exact view handed to bind, typed as ConstraintLayout; it is the same object as
   * drawerLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater ignores the layout_ attributes on the layout's root element and
   * attaches nothing, so the caller must place getRoot() in a window or container itself.
   */
  @NonNull
  public static ActivityInputBasicUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, otherwise addView below throws
   * NullPointerException after inflation has already happened.
   */
  @NonNull
  public static ActivityInputBasicUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so inflate returns the layout's own root rather than parent, which is what bind
    // needs; parent still supplies the LayoutParams type used for the root's layout_ attributes.
    View root = inflater.inflate(R.layout.activity_input_basic_user_info, parent, false);
    // Attaching by hand afterwards has the same effect as inflating with attachToRoot true, but
    // keeps root pointing at the new view rather than at parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // A layout missing a required id throws from bind here, after root may already have been added
    // to parent.
    return bind(root);
  }

  /**
   * Can be used directly on a view already inflated from this layout. Throws NullPointerException
   * naming the first missing id, or ClassCastException if the root is not a ConstraintLayout.
   */
  @NonNull
  public static ActivityInputBasicUserInfoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Every successful path returns from inside this block, so the code after it runs only on a
    // break, when id holds the view that was not found.
    missingId: {
      // id is set before each lookup so that a break leaves it naming that lookup; moving an
      // assignment after its lookup would report the previous view instead.
      id = R.id.btnToOrder;
      // findChildViewById returns null when no view under rootView has the id. Its generic result
      // is cast to the variable's type, so a view of another class with this id throws
      // ClassCastException rather than breaking out.
      Button btnToOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnToOrder == null) {
        break missingId;
      }

      id = R.id.btnToOther;
      Button btnToOther = ViewBindings.findChildViewById(rootView, id);
      if (btnToOther == null) {
        break missingId;
      }

      // No lookup and no change to id: if the root is not a ConstraintLayout this throws
      // ClassCastException before headerLayout and the later views are checked.
      ConstraintLayout drawerLayout = (ConstraintLayout) rootView;

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.layout_birth_month_input_user_info;
      RelativeLayout layoutBirthMonthInputUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutBirthMonthInputUserInfo == null) {
        break missingId;
      }

      id = R.id.layout_en_name_input_user_info;
      RelativeLayout layoutEnNameInputUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutEnNameInputUserInfo == null) {
        break missingId;
      }

      id = R.id.layout_gender_input_user_info;
      RelativeLayout layoutGenderInputUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutGenderInputUserInfo == null) {
        break missingId;
      }

      id = R.id.layout_input_register_phone_number;
      ConstraintLayout layoutInputRegisterPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (layoutInputRegisterPhoneNumber == null) {
        break missingId;
      }

      id = R.id.layout_kana_name_input_user_info;
      RelativeLayout layoutKanaNameInputUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutKanaNameInputUserInfo == null) {
        break missingId;
      }

      id = R.id.layout_root_input_user_info;
      LinearLayout layoutRootInputUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutRootInputUserInfo == null) {
        break missingId;
      }

      id = R.id.layout_terms_input_user_info;
      RelativeLayout layoutTermsInputUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutTermsInputUserInfo == null) {
        break missingId;
      }

      id = R.id.text_birth_month_edit_mark_input_user_info;
      TextView textBirthMonthEditMarkInputUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (textBirthMonthEditMarkInputUserInfo == null) {
        break missingId;
      }

      id = R.id.text_birth_month_input_user_info;
      TextView textBirthMonthInputUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (textBirthMonthInputUserInfo == null) {
        break missingId;
      }

      id = R.id.text_birth_month_val_input_user_info;
      TextView textBirthMonthValInputUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (textBirthMonthValInputUserInfo == null) {
        break missingId;
      }

      id = R.id.text_en_name_edit_mark_input_user_info;
      TextView textEnNameEditMarkInputUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (textEnNameEditMarkInputUserInfo == null) {
        break missingId;
      }

      id = R.id.text_en_name_input_user_info;
      TextView textEnNameInputUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (textEnNameInputUserInfo == null) {
        break missingId;
      }

      id = R.id.text_en_name_val_input_user_info;
      TextView textEnNameValInputUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (textEnNameValInputUserInfo == null) {
        break missingId;
      }

      id = R.id.text_gender_edit_mark_input_user_info;
      TextView textGenderEditMarkInputUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (textGenderEditMarkInputUserInfo == null) {
        break missingId;
      }

      id = R.id.text_gender_input_user_info;
      TextView textGenderInputUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (textGenderInputUserInfo == null) {
        break missingId;
      }

      id = R.id.text_gender_val_input_user_info;
      TextView textGenderValInputUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (textGenderValInputUserInfo == null) {
        break missingId;
      }

      id = R.id.text_kana_name_edit_mark_input_user_info;
      TextView textKanaNameEditMarkInputUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (textKanaNameEditMarkInputUserInfo == null) {
        break missingId;
      }

      id = R.id.text_kana_name_input_user_info;
      TextView textKanaNameInputUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (textKanaNameInputUserInfo == null) {
        break missingId;
      }

      id = R.id.text_kana_name_val_input_user_info;
      TextView textKanaNameValInputUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (textKanaNameValInputUserInfo == null) {
        break missingId;
      }

      id = R.id.text_terms_edit_mark_input_user_info;
      TextView textTermsEditMarkInputUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (textTermsEditMarkInputUserInfo == null) {
        break missingId;
      }

      id = R.id.text_terms_input_user_info;
      TextView textTermsInputUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (textTermsInputUserInfo == null) {
        break missingId;
      }

      id = R.id.text_terms_val_input_user_info;
      TextView textTermsValInputUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (textTermsValInputUserInfo == null) {
        break missingId;
      }

      id = R.id.txtPaymentDescription;
      TextView txtPaymentDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtPaymentDescription == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; rootView is cast again, giving the same object
      // already held as drawerLayout.
      return new ActivityInputBasicUserInfoBinding((ConstraintLayout) rootView, btnToOrder,
          btnToOther, drawerLayout, headerLayout, layoutBirthMonthInputUserInfo,
          layoutEnNameInputUserInfo, layoutGenderInputUserInfo, layoutInputRegisterPhoneNumber,
          layoutKanaNameInputUserInfo, layoutRootInputUserInfo, layoutTermsInputUserInfo,
          textBirthMonthEditMarkInputUserInfo, textBirthMonthInputUserInfo,
          textBirthMonthValInputUserInfo, textEnNameEditMarkInputUserInfo,
          textEnNameInputUserInfo, textEnNameValInputUserInfo, textGenderEditMarkInputUserInfo,
          textGenderInputUserInfo, textGenderValInputUserInfo, textKanaNameEditMarkInputUserInfo,
          textKanaNameInputUserInfo, textKanaNameValInputUserInfo, textTermsEditMarkInputUserInfo,
          textTermsInputUserInfo, textTermsValInputUserInfo, txtPaymentDescription);
    }
    // getResourceName turns the id into its package:type/name form, so a missing header gives a
    // message ending in :id/headerLayout.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so it propagates through either inflate overload to their caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
