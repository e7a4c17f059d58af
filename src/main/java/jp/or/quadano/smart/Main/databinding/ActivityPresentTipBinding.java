/*
 * Binds the views of the activity_present_tip layout to typed fields for a screen with tip
 * amounts, a free-amount input and a payment method row. inflate builds the tree from the layout
 * and hands the root to bind. bind then looks up eighteen child views by id, in a fixed order, and
 * takes a nineteenth, main, straight from the root. If any lookup fails, bind throws an exception
 * naming the first missing id. Otherwise it passes everything to a private constructor that only
 * stores the references in final fields.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ActivityPresentTipBinding implements ViewBinding {
  /**
   * Same object as main; getRoot returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnGiveTip;

  /**
   * Holds the raw text the user types. Nothing here filters or parses it, so any check on the
   * amount belongs to the caller.
   */
  @NonNull
  public final EditText etInputFreeAmount;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final RelativeLayout layoutAmountFree;

  @NonNull
  public final RelativeLayout layoutPaymentMethod;

  @NonNull
  public final LinearLayout layoutRootPaymentMethod;

  /**
   * Found by id beneath the root, unlike main, which is the root itself.
   */
  @NonNull
  public final ConstraintLayout layoutRootTip;

  @NonNull
  public final LinearLayout layoutSelectAmount;

  @NonNull
  public final LinearLayout layoutSelectTipAmount;

  @NonNull
  public final TextView lblCautionMessage;

  @NonNull
  public final TextView lblInputFreeYen;

  @NonNull
  public final TextView lblSelectTipAmount;

  /**
   * Same object as rootView and getRoot(). bind fills it by casting the root rather than by
   * searching for an id.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ScrollView scrollRootReservation;

  /**
   * Only looked up here. No adapter or layout manager is attached by this class, so the caller
   * must set both before tip amounts appear.
   */
  @NonNull
  public final RecyclerView tipAmountList;

  @NonNull
  public final LinearLayout tipAmountSection;

  @NonNull
  public final TextView txtVwAmountFree;

  @NonNull
  public final TextView txtVwDefaultPaymentMethod;

  @NonNull
  public final TextView txtVwPaymentMethod;

  /**
   * Takes twenty views with the root first. Because main repeats the root, bind passes the same
   * object in both the first and the fourteenth position.
   */
  private ActivityPresentTipBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnGiveTip, @NonNull EditText etInputFreeAmount,
      @NonNull LinearLayout headerLayout, @NonNull RelativeLayout layoutAmountFree,
      @NonNull RelativeLayout layoutPaymentMethod, @NonNull LinearLayout layoutRootPaymentMethod,
      @NonNull ConstraintLayout layoutRootTip, @NonNull LinearLayout layoutSelectAmount,
      @NonNull LinearLayout layoutSelectTipAmount, @NonNull TextView lblCautionMessage,
      @NonNull TextView lblInputFreeYen, @NonNull TextView lblSelectTipAmount,
      @NonNull ConstraintLayout main, @NonNull ScrollView scrollRootReservation,
      @NonNull RecyclerView tipAmountList, @NonNull LinearLayout tipAmountSection,
      @NonNull TextView txtVwAmountFree, @NonNull TextView txtVwDefaultPaymentMethod,
      @NonNull TextView txtVwPaymentMethod) {
    this.rootView = rootView;
    this.btnGiveTip = btnGiveTip;
    this.etInputFreeAmount = etInputFreeAmount;
    this.headerLayout = headerLayout;
    this.layoutAmountFree = layoutAmountFree;
    this.layoutPaymentMethod = layoutPaymentMethod;
    this.layoutRootPaymentMethod = layoutRootPaymentMethod;
    this.layoutRootTip = layoutRootTip;
    this.layoutSelectAmount = layoutSelectAmount;
    this.layoutSelectTipAmount = layoutSelectTipAmount;
    this.lblCautionMessage = lblCautionMessage;
    this.lblInputFreeYen = lblInputFreeYen;
    this.lblSelectTipAmount = lblSelectTipAmount;
    this.main = main;
    this.scrollRootReservation = scrollRootReservation;
    this.tipAmountList = tipAmountList;
    this.tipAmountSection = tipAmountSection;
    this.txtVwAmountFree = txtVwAmountFree;
    this.txtVwDefaultPaymentMethod = txtVwDefaultPaymentMethod;
    this.txtVwPaymentMethod = txtVwPaymentMethod;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPresentTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving the caller to place the root, for example
    // with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPresentTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent while passing false gives the root LayoutParams matching the parent, and
    // leaves attaching to the explicit addView below. That call throws a NullPointerException if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_present_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPresentTipBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The id is written before each search, so a break leaves it holding the id of the first view
    // not found. The order of the steps therefore decides which name the exception reports when
    // more than one view is missing.
    missingId: {
      id = R.id.btn_give_tip;
      Button btnGiveTip = ViewBindings.findChildViewById(rootView, id);
      if (btnGiveTip == null) {
        break missingId;
      }

      id = R.id.et_input_free_amount;
      EditText etInputFreeAmount = ViewBindings.findChildViewById(rootView, id);
      if (etInputFreeAmount == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.layout_amount_free;
      RelativeLayout layoutAmountFree = ViewBindings.findChildViewById(rootView, id);
      if (layoutAmountFree == null) {
        break missingId;
      }

      id = R.id.layout_payment_method;
      RelativeLayout layoutPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (layoutPaymentMethod == null) {
        break missingId;
      }

      id = R.id.layout_root_payment_method;
      LinearLayout layoutRootPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (layoutRootPaymentMethod == null) {
        break missingId;
      }

      id = R.id.layout_root_tip;
      ConstraintLayout layoutRootTip = ViewBindings.findChildViewById(rootView, id);
      if (layoutRootTip == null) {
        break missingId;
      }

      id = R.id.layout_select_amount;
      LinearLayout layoutSelectAmount = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectAmount == null) {
        break missingId;
      }

      id = R.id.layout_select_tip_amount;
      LinearLayout layoutSelectTipAmount = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectTipAmount == null) {
        break missingId;
      }

      id = R.id.lbl_caution_message;
      TextView lblCautionMessage = ViewBindings.findChildViewById(rootView, id);
      if (lblCautionMessage == null) {
        break missingId;
      }

      id = R.id.lbl_input_free_yen;
      TextView lblInputFreeYen = ViewBindings.findChildViewById(rootView, id);
      if (lblInputFreeYen == null) {
        break missingId;
      }

      id = R.id.lbl_select_tip_amount;
      TextView lblSelectTipAmount = ViewBindings.findChildViewById(rootView, id);
      if (lblSelectTipAmount == null) {
        break missingId;
      }

      // The root is cast at this point in the sequence. A root that is not a ConstraintLayout
      // throws a ClassCastException here, before scroll_root_reservation and the later ids are
      // even checked, rather than the missing-view error.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.scroll_root_reservation;
      ScrollView scrollRootReservation = ViewBindings.findChildViewById(rootView, id);
      if (scrollRootReservation == null) {
        break missingId;
      }

      id = R.id.tip_amount_list;
      RecyclerView tipAmountList = ViewBindings.findChildViewById(rootView, id);
      if (tipAmountList == null) {
        break missingId;
      }

      id = R.id.tip_amount_section;
      LinearLayout tipAmountSection = ViewBindings.findChildViewById(rootView, id);
      if (tipAmountSection == null) {
        break missingId;
      }

      id = R.id.txtVw_amount_free;
      TextView txtVwAmountFree = ViewBindings.findChildViewById(rootView, id);
      if (txtVwAmountFree == null) {
        break missingId;
      }

      id = R.id.txtVw_default_payment_method;
      TextView txtVwDefaultPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (txtVwDefaultPaymentMethod == null) {
        break missingId;
      }

      id = R.id.txtVw_payment_method;
      TextView txtVwPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (txtVwPaymentMethod == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument. This cast cannot fail, because the same
      // cast already succeeded for main.
      return new ActivityPresentTipBinding((ConstraintLayout) rootView, btnGiveTip,
          etInputFreeAmount, headerLayout, layoutAmountFree, layoutPaymentMethod,
          layoutRootPaymentMethod, layoutRootTip, layoutSelectAmount, layoutSelectTipAmount,
          lblCautionMessage, lblInputFreeYen, lblSelectTipAmount, main, scrollRootReservation,
          tipAmountList, tipAmountSection, txtVwAmountFree, txtVwDefaultPaymentMethod,
          txtVwPaymentMethod);
    }
    // Only reached through a break. The resource name of the missing id is appended to the
    // message, and a NullPointerException is thrown because each field is declared non-null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
