/*
 * Turns the activity_setting_menu layout into a typed holder of its views. inflate builds the view
 * tree from that resource and hands its root to bind. bind looks up each required child by id,
 * then either returns a binding whose public final fields point at those views or throws on the
 * first one it cannot find. Callers may also call bind directly on a tree they inflated
 * themselves, as long as its root is a ConstraintLayout. Instances share no state: each binding
 * keeps only the views found during its own bind call, and getRoot returns the top of that tree.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

/**
 * Holds one reference per looked-up view of the settings menu layout, plus the root. Instances
 * exist only through bind, so any caller holding a binding can rely on every field being set and
 * non-null.
 */
public final class ActivitySettingMenuBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which is what the ViewBinding interface
   * requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Public fields are final and assigned once in the constructor, so they cannot be swapped later;
   * each is the view with the matching id found under the root during bind.
   */
  @NonNull
  public final Button btnToOrderSettingMenu;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final RelativeLayout layoutInitDisplaySetting;

  @NonNull
  public final RelativeLayout layoutMailSetting;

  @NonNull
  public final RelativeLayout layoutPaymentSetting;

  @NonNull
  public final LinearLayout layoutRootApSet01;

  @NonNull
  public final RelativeLayout layoutRootSetting;

  @NonNull
  public final RelativeLayout layoutTelSetting;

  @NonNull
  public final RelativeLayout layoutTermsOfServiceSetting;

  @NonNull
  public final RelativeLayout layoutUserInfoSetting;

  @NonNull
  public final RelativeLayout layoutVPointSetting;

  @NonNull
  public final TextView lineVPointSetting;

  @NonNull
  public final ScrollView scrollRootSetting;

  /**
   * From here the TextViews come in groups of three per name (EditMark, plain and Val). bind
   * checks each one on its own, so a layout lacking any single member of a group fails the whole
   * bind.
   */
  @NonNull
  public final TextView textInitDisplayEditMarkSetting;

  @NonNull
  public final TextView textInitDisplaySetting;

  @NonNull
  public final TextView textInitDisplayValSetting;

  @NonNull
  public final TextView textMailEditMarkSetting;

  @NonNull
  public final TextView textMailSetting;

  @NonNull
  public final TextView textMailValSetting;

  @NonNull
  public final TextView textPaymentEditMarkSetting;

  @NonNull
  public final TextView textPaymentSetting;

  @NonNull
  public final TextView textPaymentValSetting;

  @NonNull
  public final TextView textTelEditMarkSetting;

  @NonNull
  public final TextView textTelSetting;

  @NonNull
  public final TextView textTelValSetting;

  @NonNull
  public final TextView textTermsOfServiceEditMarkSetting;

  @NonNull
  public final TextView textTermsOfServiceSetting;

  @NonNull
  public final TextView textTermsOfServiceValSetting;

  @NonNull
  public final TextView textUserEditMarkSetting;

  @NonNull
  public final TextView textUserInfoSetting;

  @NonNull
  public final TextView textUserInfoValSetting;

  @NonNull
  public final TextView textVPointEditMarkSetting;

  @NonNull
  public final TextView textVPointSetting;

  @NonNull
  public final TextView textVPointValSetting;

  @NonNull
  public final TextView textView1;

  /**
   * Private, so an instance can only come from bind after every lookup succeeded. The argument
   * order must match the call at the end of bind exactly, because many parameters share the
   * TextView type and a swap would still compile.
   */
  private ActivitySettingMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnToOrderSettingMenu, @NonNull LinearLayout headerLayout,
      @NonNull RelativeLayout layoutInitDisplaySetting, @NonNull RelativeLayout layoutMailSetting,
      @NonNull RelativeLayout layoutPaymentSetting, @NonNull LinearLayout layoutRootApSet01,
      @NonNull RelativeLayout layoutRootSetting, @NonNull RelativeLayout layoutTelSetting,
      @NonNull RelativeLayout layoutTermsOfServiceSetting,
      @NonNull RelativeLayout layoutUserInfoSetting, @NonNull RelativeLayout layoutVPointSetting,
      @NonNull TextView lineVPointSetting, @NonNull ScrollView scrollRootSetting,
      @NonNull TextView textInitDisplayEditMarkSetting,
      @NonNull TextView textInitDisplaySetting, @NonNull TextView textInitDisplayValSetting,
      @NonNull TextView textMailEditMarkSetting, @NonNull TextView textMailSetting,
      @NonNull TextView textMailValSetting, @NonNull TextView textPaymentEditMarkSetting,
      @NonNull TextView textPaymentSetting, @NonNull TextView textPaymentValSetting,
      @NonNull TextView textTelEditMarkSetting, @NonNull TextView textTelSetting,
      @NonNull TextView textTelValSetting, @NonNull TextView textTermsOfServiceEditMarkSetting,
      @NonNull TextView textTermsOfServiceSetting, @NonNull TextView textTermsOfServiceValSetting,
      @NonNull TextView textUserEditMarkSetting, @NonNull TextView textUserInfoSetting,
      @NonNull TextView textUserInfoValSetting, @NonNull TextView textVPointEditMarkSetting,
      @NonNull TextView textVPointSetting, @NonNull TextView textVPointValSetting,
      @NonNull TextView textView1) {
    this.rootView = rootView;
    this.btnToOrderSettingMenu = btnToOrderSettingMenu;
    this.headerLayout = headerLayout;
    this.layoutInitDisplaySetting = layoutInitDisplaySetting;
    this.layoutMailSetting = layoutMailSetting;
    this.layoutPaymentSetting = layoutPaymentSetting;
    this.layoutRootApSet01 = layoutRootApSet01;
    this.layoutRootSetting = layoutRootSetting;
    this.layoutTelSetting = layoutTelSetting;
    this.layoutTermsOfServiceSetting = layoutTermsOfServiceSetting;
    this.layoutUserInfoSetting = layoutUserInfoSetting;
    this.layoutVPointSetting = layoutVPointSetting;
    this.lineVPointSetting = lineVPointSetting;
    this.scrollRootSetting = scrollRootSetting;
    this.textInitDisplayEditMarkSetting = textInitDisplayEditMarkSetting;
    this.textInitDisplaySetting = textInitDisplaySetting;
    this.textInitDisplayValSetting = textInitDisplayValSetting;
    this.textMailEditMarkSetting = textMailEditMarkSetting;
    this.textMailSetting = textMailSetting;
    this.textMailValSetting = textMailValSetting;
    this.textPaymentEditMarkSetting = textPaymentEditMarkSetting;
    this.textPaymentSetting = textPaymentSetting;
    this.textPaymentValSetting = textPaymentValSetting;
    this.textTelEditMarkSetting = textTelEditMarkSetting;
    this.textTelSetting = textTelSetting;
    this.textTelValSetting = textTelValSetting;
    this.textTermsOfServiceEditMarkSetting = textTermsOfServiceEditMarkSetting;
    this.textTermsOfServiceSetting = textTermsOfServiceSetting;
    this.textTermsOfServiceValSetting = textTermsOfServiceValSetting;
    this.textUserEditMarkSetting = textUserEditMarkSetting;
    this.textUserInfoSetting = textUserInfoSetting;
    this.textUserInfoValSetting = textUserInfoValSetting;
    this.textVPointEditMarkSetting = textVPointEditMarkSetting;
    this.textVPointSetting = textVPointSetting;
    this.textVPointValSetting = textVPointValSetting;
    this.textView1 = textView1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent: the root is neither attached nor given layout params from a parent,
   * so layout_ attributes on the layout's root element have no parent to be resolved against.
   */
  @NonNull
  public static ActivitySettingMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes attachToParent as false, so the null parent is never dereferenced.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent; otherwise parent.addView throws a
   * NullPointerException before bind ever runs.
   */
  @NonNull
  public static ActivitySettingMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false so the returned view is the layout's own root
    // rather than the parent. The parent is still passed so the root gets layout params suited to
    // that parent type.
    View root = inflater.inflate(R.layout.activity_setting_menu, parent, false);
    if (attachToParent) {
      // The view is attached before bind runs, so if bind then throws, the new view is still left
      // inside parent.
      parent.addView(root);
    }
    // bind runs on the freshly inflated root, so the same lookup rules apply whether the tree came
    // from here or from the caller.
    return bind(root);
  }

  /**
   * Checks the tree under rootView for every id this layout needs, in a fixed order, and
   * constructs the binding only once all are found. The result is all-or-nothing: a partly filled
   * binding is never returned.
   */
  @NonNull
  public static ActivitySettingMenuBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id still held in "id".
    int id;
    // The label lets a single break from any failed lookup jump straight to the error code below,
    // with no flag or nested ifs. The return inside the block is reached only when no break was
    // taken.
    missingId: {
      // id is assigned before each lookup so that, on failure, it names exactly the view that was
      // missing. The order of these lookups decides which id is reported when several are absent:
      // with both headerLayout and textView1 missing, only headerLayout is named.
      id = R.id.btn_to_order_setting_menu;
      // findChildViewById is generic, so the conversion to Button happens at this assignment. A
      // view with this id but a different type throws ClassCastException here instead of being
      // reported as missing.
      Button btnToOrderSettingMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnToOrderSettingMenu == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.layout_init_display_setting;
      RelativeLayout layoutInitDisplaySetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutInitDisplaySetting == null) {
        break missingId;
      }

      id = R.id.layout_mail_setting;
      RelativeLayout layoutMailSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutMailSetting == null) {
        break missingId;
      }

      id = R.id.layout_payment_setting;
      RelativeLayout layoutPaymentSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutPaymentSetting == null) {
        break missingId;
      }

      id = R.id.layout_Root_ApSet01;
      LinearLayout layoutRootApSet01 = ViewBindings.findChildViewById(rootView, id);
      if (layoutRootApSet01 == null) {
        break missingId;
      }

      id = R.id.layout_root_setting;
      RelativeLayout layoutRootSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutRootSetting == null) {
        break missingId;
      }

      id = R.id.layout_tel_setting;
      RelativeLayout layoutTelSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutTelSetting == null) {
        break missingId;
      }

      id = R.id.layout_terms_of_service_setting;
      RelativeLayout layoutTermsOfServiceSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutTermsOfServiceSetting == null) {
        break missingId;
      }

      id = R.id.layout_user_info_setting;
      RelativeLayout layoutUserInfoSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserInfoSetting == null) {
        break missingId;
      }

      id = R.id.layout_v_point_setting;
      RelativeLayout layoutVPointSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutVPointSetting == null) {
        break missingId;
      }

      id = R.id.line_v_point_setting;
      TextView lineVPointSetting = ViewBindings.findChildViewById(rootView, id);
      if (lineVPointSetting == null) {
        break missingId;
      }

      id = R.id.scroll_root_setting;
      ScrollView scrollRootSetting = ViewBindings.findChildViewById(rootView, id);
      if (scrollRootSetting == null) {
        break missingId;
      }

      id = R.id.text_init_display_edit_mark_setting;
      TextView textInitDisplayEditMarkSetting = ViewBindings.findChildViewById(rootView, id);
      if (textInitDisplayEditMarkSetting == null) {
        break missingId;
      }

      id = R.id.text_init_display_setting;
      TextView textInitDisplaySetting = ViewBindings.findChildViewById(rootView, id);
      if (textInitDisplaySetting == null) {
        break missingId;
      }

      id = R.id.text_init_display_val_setting;
      TextView textInitDisplayValSetting = ViewBindings.findChildViewById(rootView, id);
      if (textInitDisplayValSetting == null) {
        break missingId;
      }

      id = R.id.text_mail_edit_mark_setting;
      TextView textMailEditMarkSetting = ViewBindings.findChildViewById(rootView, id);
      if (textMailEditMarkSetting == null) {
        break missingId;
      }

      id = R.id.text_mail_setting;
      TextView textMailSetting = ViewBindings.findChildViewById(rootView, id);
      if (textMailSetting == null) {
        break missingId;
      }

      id = R.id.text_mail_val_setting;
      TextView textMailValSetting = ViewBindings.findChildViewById(rootView, id);
      if (textMailValSetting == null) {
        break missingId;
      }

      id = R.id.text_payment_edit_mark_setting;
      TextView textPaymentEditMarkSetting = ViewBindings.findChildViewById(rootView, id);
      if (textPaymentEditMarkSetting == null) {
        break missingId;
      }

      id = R.id.text_payment_setting;
      TextView textPaymentSetting = ViewBindings.findChildViewById(rootView, id);
      if (textPaymentSetting == null) {
        break missingId;
      }

      id = R.id.text_payment_val_setting;
      TextView textPaymentValSetting = ViewBindings.findChildViewById(rootView, id);
      if (textPaymentValSetting == null) {
        break missingId;
      }

      id = R.id.text_tel_edit_mark_setting;
      TextView textTelEditMarkSetting = ViewBindings.findChildViewById(rootView, id);
      if (textTelEditMarkSetting == null) {
        break missingId;
      }

      id = R.id.text_tel_setting;
      TextView textTelSetting = ViewBindings.findChildViewById(rootView, id);
      if (textTelSetting == null) {
        break missingId;
      }

      id = R.id.text_tel_val_setting;
      TextView textTelValSetting = ViewBindings.findChildViewById(rootView, id);
      if (textTelValSetting == null) {
        break missingId;
      }

      id = R.id.text_terms_of_service_edit_mark_setting;
      TextView textTermsOfServiceEditMarkSetting = ViewBindings.findChildViewById(rootView, id);
      if (textTermsOfServiceEditMarkSetting == null) {
        break missingId;
      }

      id = R.id.text_terms_of_service_setting;
      TextView textTermsOfServiceSetting = ViewBindings.findChildViewById(rootView, id);
      if (textTermsOfServiceSetting == null) {
        break missingId;
      }

      id = R.id.text_terms_of_service_val_setting;
      TextView textTermsOfServiceValSetting = ViewBindings.findChildViewById(rootView, id);
      if (textTermsOfServiceValSetting == null) {
        break missingId;
      }

      id = R.id.text_user_edit_mark_setting;
      TextView textUserEditMarkSetting = ViewBindings.findChildViewById(rootView, id);
      if (textUserEditMarkSetting == null) {
        break missingId;
      }

      id = R.id.text_user_info_setting;
      TextView textUserInfoSetting = ViewBindings.findChildViewById(rootView, id);
      if (textUserInfoSetting == null) {
        break missingId;
      }

      id = R.id.text_user_info_val_setting;
      TextView textUserInfoValSetting = ViewBindings.findChildViewById(rootView, id);
      if (textUserInfoValSetting == null) {
        break missingId;
      }

      id = R.id.text_v_point_edit_mark_setting;
      TextView textVPointEditMarkSetting = ViewBindings.findChildViewById(rootView, id);
      if (textVPointEditMarkSetting == null) {
        break missingId;
      }

      id = R.id.text_v_point_setting;
      TextView textVPointSetting = ViewBindings.findChildViewById(rootView, id);
      if (textVPointSetting == null) {
        break missingId;
      }

      id = R.id.text_v_point_val_setting;
      TextView textVPointValSetting = ViewBindings.findChildViewById(rootView, id);
      if (textVPointValSetting == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout. A tree with another root type can pass
      // every lookup above and then fail here with ClassCastException.
      return new ActivitySettingMenuBinding((ConstraintLayout) rootView, btnToOrderSettingMenu,
          headerLayout, layoutInitDisplaySetting, layoutMailSetting, layoutPaymentSetting,
          layoutRootApSet01, layoutRootSetting, layoutTelSetting, layoutTermsOfServiceSetting,
          layoutUserInfoSetting, layoutVPointSetting, lineVPointSetting, scrollRootSetting,
          textInitDisplayEditMarkSetting, textInitDisplaySetting, textInitDisplayValSetting,
          textMailEditMarkSetting, textMailSetting, textMailValSetting,
          textPaymentEditMarkSetting, textPaymentSetting, textPaymentValSetting,
          textTelEditMarkSetting, textTelSetting, textTelValSetting,
          textTermsOfServiceEditMarkSetting, textTermsOfServiceSetting,
          textTermsOfServiceValSetting, textUserEditMarkSetting, textUserInfoSetting,
          textUserInfoValSetting, textVPointEditMarkSetting, textVPointSetting,
          textVPointValSetting, textView1);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name, so a missing headerLayout yields a message ending in
    // id/headerLayout rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, which keeps the @NonNull return honest; none of the views
    // found before the failure are kept.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
