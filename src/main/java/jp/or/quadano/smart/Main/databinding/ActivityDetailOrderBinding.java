/*
 * Holds typed references to the views of R.layout.activity_detail_order so callers can reach them
 * without repeated lookups. An instance comes from bind, either called directly on an inflated
 * root or reached through the inflate overloads, which inflate the layout first and then hand its
 * root to bind. bind resolves all thirty-six required child ids in a fixed order and stops at the
 * first one that is absent, throwing an exception that names it. Only when every lookup succeeds
 * does bind call the private constructor, and getRoot then returns the same root bind was given.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ActivityDetailOrderBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same object bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is final and set once by the constructor from a lookup in bind that
   * has already rejected null, so it can be read without null checks for the life of the binding.
   */
  @NonNull
  public final Button btnBackDetailOrder;

  @NonNull
  public final Button btnOrderDetail;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout layoutInputRootApOdr03;

  @NonNull
  public final RelativeLayout layoutPaymentDetailOrder;

  @NonNull
  public final LinearLayout layoutToolBarApOdr03;

  @NonNull
  public final TextView lblPaymentDetailOrder;

  @NonNull
  public final TextView lineBuildingNameApOdr03;

  @NonNull
  public final ProgressBar pBarApOdr03;

  /**
   * The rlayout, EditMark, Lbl and Val fields repeat one naming pattern per row (BuildingName,
   * CarType, Dest, PickUp, TaxiCnt), and bind looks each up by its own id, so adding a row means
   * adding a field, a constructor parameter, an assignment and a lookup together.
   */
  @NonNull
  public final RelativeLayout rlayoutBuildingNameApOdr03;

  @NonNull
  public final RelativeLayout rlayoutCarTypeApOdr03;

  @NonNull
  public final RelativeLayout rlayoutDestApOdr03;

  @NonNull
  public final RelativeLayout rlayoutPickUpApOdr03;

  @NonNull
  public final RelativeLayout rlayoutRootApOdr03;

  @NonNull
  public final RelativeLayout rlayoutTaxiCntApOdr03;

  @NonNull
  public final ScrollView sclVwRootApOdr03;

  @NonNull
  public final TextView textEditMarkPaymentDetailOrder;

  @NonNull
  public final TextView textPreviewPaymentDetailOrder;

  @NonNull
  public final TextView txtVwBuildingNameEditMarkApOdr03;

  @NonNull
  public final TextView txtVwBuildingNameLblApOdr03;

  @NonNull
  public final TextView txtVwBuildingNameValApOdr03;

  @NonNull
  public final TextView txtVwCancelComment2ApOdr03;

  @NonNull
  public final TextView txtVwCancelCommentFromHanedaApOdr03;

  @NonNull
  public final TextView txtVwCarTypeEditMarkApOdr03;

  @NonNull
  public final TextView txtVwCarTypeLblApOdr03;

  @NonNull
  public final TextView txtVwCarTypeValApOdr03;

  @NonNull
  public final TextView txtVwDestEditMarkApOdr03;

  @NonNull
  public final TextView txtVwDestLblApOdr03;

  @NonNull
  public final TextView txtVwDestValApOdr03;

  @NonNull
  public final TextView txtVwFareComment1ApOdr03;

  @NonNull
  public final TextView txtVwPickUpEditMarkApOdr03;

  @NonNull
  public final TextView txtVwPickUpLblApOdr03;

  @NonNull
  public final TextView txtVwPickUpValApOdr03;

  @NonNull
  public final TextView txtVwTaxiCntEditMarkApOdr03;

  @NonNull
  public final TextView txtVwTaxiCntLblApOdr03;

  @NonNull
  public final TextView txtVwTaxiCntValApOdr03;

  /**
   * Private, so bind is the only way to build an instance. The argument order must match the call
   * in bind exactly: many parameters share the type TextView or RelativeLayout, so a swapped pair
   * would still compile but bind the wrong views.
   */
  private ActivityDetailOrderBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBackDetailOrder, @NonNull Button btnOrderDetail,
      @NonNull LinearLayout headerLayout, @NonNull LinearLayout layoutInputRootApOdr03,
      @NonNull RelativeLayout layoutPaymentDetailOrder, @NonNull LinearLayout layoutToolBarApOdr03,
      @NonNull TextView lblPaymentDetailOrder, @NonNull TextView lineBuildingNameApOdr03,
      @NonNull ProgressBar pBarApOdr03, @NonNull RelativeLayout rlayoutBuildingNameApOdr03,
      @NonNull RelativeLayout rlayoutCarTypeApOdr03, @NonNull RelativeLayout rlayoutDestApOdr03,
      @NonNull RelativeLayout rlayoutPickUpApOdr03, @NonNull RelativeLayout rlayoutRootApOdr03,
      @NonNull RelativeLayout rlayoutTaxiCntApOdr03, @NonNull ScrollView sclVwRootApOdr03,
      @NonNull TextView textEditMarkPaymentDetailOrder,
      @NonNull TextView textPreviewPaymentDetailOrder,
      @NonNull TextView txtVwBuildingNameEditMarkApOdr03,
      @NonNull TextView txtVwBuildingNameLblApOdr03,
      @NonNull TextView txtVwBuildingNameValApOdr03,
      @NonNull TextView txtVwCancelComment2ApOdr03,
      @NonNull TextView txtVwCancelCommentFromHanedaApOdr03,
      @NonNull TextView txtVwCarTypeEditMarkApOdr03, @NonNull TextView txtVwCarTypeLblApOdr03,
      @NonNull TextView txtVwCarTypeValApOdr03, @NonNull TextView txtVwDestEditMarkApOdr03,
      @NonNull TextView txtVwDestLblApOdr03, @NonNull TextView txtVwDestValApOdr03,
      @NonNull TextView txtVwFareComment1ApOdr03,
      @NonNull TextView txtVwPickUpEditMarkApOdr03, @NonNull TextView txtVwPickUpLblApOdr03,
      @NonNull TextView txtVwPickUpValApOdr03, @NonNull TextView txtVwTaxiCntEditMarkApOdr03,
      @NonNull TextView txtVwTaxiCntLblApOdr03, @NonNull TextView txtVwTaxiCntValApOdr03) {
    // Plain stores only; no listener, text or visibility is touched here, so building a binding
    // leaves the views unchanged.
    this.rootView = rootView;
    this.btnBackDetailOrder = btnBackDetailOrder;
    this.btnOrderDetail = btnOrderDetail;
    this.headerLayout = headerLayout;
    this.layoutInputRootApOdr03 = layoutInputRootApOdr03;
    this.layoutPaymentDetailOrder = layoutPaymentDetailOrder;
    this.layoutToolBarApOdr03 = layoutToolBarApOdr03;
    this.lblPaymentDetailOrder = lblPaymentDetailOrder;
    this.lineBuildingNameApOdr03 = lineBuildingNameApOdr03;
    this.pBarApOdr03 = pBarApOdr03;
    this.rlayoutBuildingNameApOdr03 = rlayoutBuildingNameApOdr03;
    this.rlayoutCarTypeApOdr03 = rlayoutCarTypeApOdr03;
    this.rlayoutDestApOdr03 = rlayoutDestApOdr03;
    this.rlayoutPickUpApOdr03 = rlayoutPickUpApOdr03;
    this.rlayoutRootApOdr03 = rlayoutRootApOdr03;
    this.rlayoutTaxiCntApOdr03 = rlayoutTaxiCntApOdr03;
    this.sclVwRootApOdr03 = sclVwRootApOdr03;
    this.textEditMarkPaymentDetailOrder = textEditMarkPaymentDetailOrder;
    this.textPreviewPaymentDetailOrder = textPreviewPaymentDetailOrder;
    this.txtVwBuildingNameEditMarkApOdr03 = txtVwBuildingNameEditMarkApOdr03;
    this.txtVwBuildingNameLblApOdr03 = txtVwBuildingNameLblApOdr03;
    this.txtVwBuildingNameValApOdr03 = txtVwBuildingNameValApOdr03;
    this.txtVwCancelComment2ApOdr03 = txtVwCancelComment2ApOdr03;
    this.txtVwCancelCommentFromHanedaApOdr03 = txtVwCancelCommentFromHanedaApOdr03;
    this.txtVwCarTypeEditMarkApOdr03 = txtVwCarTypeEditMarkApOdr03;
    this.txtVwCarTypeLblApOdr03 = txtVwCarTypeLblApOdr03;
    this.txtVwCarTypeValApOdr03 = txtVwCarTypeValApOdr03;
    this.txtVwDestEditMarkApOdr03 = txtVwDestEditMarkApOdr03;
    this.txtVwDestLblApOdr03 = txtVwDestLblApOdr03;
    this.txtVwDestValApOdr03 = txtVwDestValApOdr03;
    this.txtVwFareComment1ApOdr03 = txtVwFareComment1ApOdr03;
    this.txtVwPickUpEditMarkApOdr03 = txtVwPickUpEditMarkApOdr03;
    this.txtVwPickUpLblApOdr03 = txtVwPickUpLblApOdr03;
    this.txtVwPickUpValApOdr03 = txtVwPickUpValApOdr03;
    this.txtVwTaxiCntEditMarkApOdr03 = txtVwTaxiCntEditMarkApOdr03;
    this.txtVwTaxiCntLblApOdr03 = txtVwTaxiCntLblApOdr03;
    this.txtVwTaxiCntValApOdr03 = txtVwTaxiCntValApOdr03;
  }

  /**
   * Satisfies ViewBinding with the narrower ConstraintLayout return type, so the root can be
   * passed to setContentView or used as a ConstraintLayout without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetailOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build LayoutParams from, so the root's
    // layout_ attributes only take effect once it is added to some parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because with true LayoutInflater would return the parent
    // rather than the inflated view, and bind needs the layout's own root. Passing parent still
    // lets the inflater create matching LayoutParams for the root.
    View root = inflater.inflate(R.layout.activity_detail_order, parent, false);
    // Attaching is done by hand after inflation, so parent must be non-null whenever
    // attachToParent is true; addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a view is missing, bind throws here after the root may already have been added to parent.
    return bind(root);
  }

  /**
   * Preconditions: rootView must be a ConstraintLayout, because the final step casts it, and every
   * id below must exist among its descendants. Each lookup uses ViewBindings.findChildViewById,
   * which returns null instead of throwing when the id is absent.
   */
  @NonNull
  public static ActivityDetailOrderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The labeled block gives failure a single exit. Every null check breaks out of it, and the
    // only normal return sits inside it, so reaching the code after the block always means a view
    // was missing, with id holding that view's id.
    missingId: {
      // id is reassigned before each lookup so that after a break it still names the view that
      // failed. The order decides which id is reported: if both headerLayout and pBar_ApOdr03 are
      // absent, the headerLayout check breaks first and only its name appears in the message.
      id = R.id.btn_back_detail_order;
      Button btnBackDetailOrder = ViewBindings.findChildViewById(rootView, id);
      // Checking right after each lookup, rather than once at the end, stops the search at the
      // first gap and skips the remaining lookups.
      if (btnBackDetailOrder == null) {
        break missingId;
      }

      id = R.id.btn_order_detail;
      Button btnOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderDetail == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.layout_InputRoot_ApOdr03;
      LinearLayout layoutInputRootApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (layoutInputRootApOdr03 == null) {
        break missingId;
      }

      id = R.id.layout_payment_detail_order;
      RelativeLayout layoutPaymentDetailOrder = ViewBindings.findChildViewById(rootView, id);
      if (layoutPaymentDetailOrder == null) {
        break missingId;
      }

      id = R.id.layout_ToolBar_ApOdr03;
      LinearLayout layoutToolBarApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolBarApOdr03 == null) {
        break missingId;
      }

      id = R.id.lbl_payment_detail_order;
      TextView lblPaymentDetailOrder = ViewBindings.findChildViewById(rootView, id);
      if (lblPaymentDetailOrder == null) {
        break missingId;
      }

      id = R.id.line_BuildingName_ApOdr03;
      TextView lineBuildingNameApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (lineBuildingNameApOdr03 == null) {
        break missingId;
      }

      id = R.id.pBar_ApOdr03;
      ProgressBar pBarApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (pBarApOdr03 == null) {
        break missingId;
      }

      id = R.id.rlayout_BuildingName_ApOdr03;
      RelativeLayout rlayoutBuildingNameApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (rlayoutBuildingNameApOdr03 == null) {
        break missingId;
      }

      id = R.id.rlayout_CarType_ApOdr03;
      RelativeLayout rlayoutCarTypeApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (rlayoutCarTypeApOdr03 == null) {
        break missingId;
      }

      id = R.id.rlayout_Dest_ApOdr03;
      RelativeLayout rlayoutDestApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (rlayoutDestApOdr03 == null) {
        break missingId;
      }

      id = R.id.rlayout_PickUp_ApOdr03;
      RelativeLayout rlayoutPickUpApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (rlayoutPickUpApOdr03 == null) {
        break missingId;
      }

      id = R.id.rlayout_Root_ApOdr03;
      RelativeLayout rlayoutRootApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (rlayoutRootApOdr03 == null) {
        break missingId;
      }

      id = R.id.rlayout_TaxiCnt_ApOdr03;
      RelativeLayout rlayoutTaxiCntApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (rlayoutTaxiCntApOdr03 == null) {
        break missingId;
      }

      id = R.id.sclVw_Root_ApOdr03;
      ScrollView sclVwRootApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (sclVwRootApOdr03 == null) {
        break missingId;
      }

      id = R.id.text_edit_mark_payment_detail_order;
      TextView textEditMarkPaymentDetailOrder = ViewBindings.findChildViewById(rootView, id);
      if (textEditMarkPaymentDetailOrder == null) {
        break missingId;
      }

      id = R.id.text_preview_payment_detail_order;
      TextView textPreviewPaymentDetailOrder = ViewBindings.findChildViewById(rootView, id);
      if (textPreviewPaymentDetailOrder == null) {
        break missingId;
      }

      id = R.id.txtVw_BuildingNameEditMark_ApOdr03;
      TextView txtVwBuildingNameEditMarkApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwBuildingNameEditMarkApOdr03 == null) {
        break missingId;
      }

      id = R.id.txtVw_BuildingNameLbl_ApOdr03;
      TextView txtVwBuildingNameLblApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwBuildingNameLblApOdr03 == null) {
        break missingId;
      }

      id = R.id.txtVw_BuildingNameVal_ApOdr03;
      TextView txtVwBuildingNameValApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwBuildingNameValApOdr03 == null) {
        break missingId;
      }

      id = R.id.txtVw_CancelComment2_ApOdr03;
      TextView txtVwCancelComment2ApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwCancelComment2ApOdr03 == null) {
        break missingId;
      }

      id = R.id.txtVw_CancelCommentFromHaneda_ApOdr03;
      TextView txtVwCancelCommentFromHanedaApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwCancelCommentFromHanedaApOdr03 == null) {
        break missingId;
      }

      id = R.id.txtVw_CarTypeEditMark_ApOdr03;
      TextView txtVwCarTypeEditMarkApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwCarTypeEditMarkApOdr03 == null) {
        break missingId;
      }

      id = R.id.txtVw_CarTypeLbl_ApOdr03;
      TextView txtVwCarTypeLblApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwCarTypeLblApOdr03 == null) {
        break missingId;
      }

      id = R.id.txtVw_CarTypeVal_ApOdr03;
      TextView txtVwCarTypeValApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwCarTypeValApOdr03 == null) {
        break missingId;
      }

      id = R.id.txtVw_DestEditMark_ApOdr03;
      TextView txtVwDestEditMarkApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwDestEditMarkApOdr03 == null) {
        break missingId;
      }

      id = R.id.txtVw_DestLbl_ApOdr03;
      TextView txtVwDestLblApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwDestLblApOdr03 == null) {
        break missingId;
      }

      id = R.id.txtVw_DestVal_ApOdr03;
      TextView txtVwDestValApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwDestValApOdr03 == null) {
        break missingId;
      }

      id = R.id.txtVw_FareComment1_ApOdr03;
      TextView txtVwFareComment1ApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwFareComment1ApOdr03 == null) {
        break missingId;
      }

      id = R.id.txtVw_PickUpEditMark_ApOdr03;
      TextView txtVwPickUpEditMarkApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwPickUpEditMarkApOdr03 == null) {
        break missingId;
      }

      id = R.id.txtVw_PickUpLbl_ApOdr03;
      TextView txtVwPickUpLblApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwPickUpLblApOdr03 == null) {
        break missingId;
      }

      id = R.id.txtVw_PickUpVal_ApOdr03;
      TextView txtVwPickUpValApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwPickUpValApOdr03 == null) {
        break missingId;
      }

      id = R.id.txtVw_TaxiCntEditMark_ApOdr03;
      TextView txtVwTaxiCntEditMarkApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwTaxiCntEditMarkApOdr03 == null) {
        break missingId;
      }

      id = R.id.txtVw_TaxiCntLbl_ApOdr03;
      TextView txtVwTaxiCntLblApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwTaxiCntLblApOdr03 == null) {
        break missingId;
      }

      id = R.id.txtVw_TaxiCntVal_ApOdr03;
      TextView txtVwTaxiCntValApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwTaxiCntValApOdr03 == null) {
        break missingId;
      }

      // The cast is unchecked, so a root of any other type throws ClassCastException here instead
      // of the missing-view exception below.
      return new ActivityDetailOrderBinding((ConstraintLayout) rootView, btnBackDetailOrder,
          btnOrderDetail, headerLayout, layoutInputRootApOdr03, layoutPaymentDetailOrder,
          layoutToolBarApOdr03, lblPaymentDetailOrder, lineBuildingNameApOdr03, pBarApOdr03,
          rlayoutBuildingNameApOdr03, rlayoutCarTypeApOdr03, rlayoutDestApOdr03,
          rlayoutPickUpApOdr03, rlayoutRootApOdr03, rlayoutTaxiCntApOdr03, sclVwRootApOdr03,
          textEditMarkPaymentDetailOrder, textPreviewPaymentDetailOrder,
          txtVwBuildingNameEditMarkApOdr03, txtVwBuildingNameLblApOdr03,
          txtVwBuildingNameValApOdr03, txtVwCancelComment2ApOdr03,
          txtVwCancelCommentFromHanedaApOdr03, txtVwCarTypeEditMarkApOdr03, txtVwCarTypeLblApOdr03,
          txtVwCarTypeValApOdr03, txtVwDestEditMarkApOdr03, txtVwDestLblApOdr03,
          txtVwDestValApOdr03, txtVwFareComment1ApOdr03, txtVwPickUpEditMarkApOdr03,
          txtVwPickUpLblApOdr03, txtVwPickUpValApOdr03, txtVwTaxiCntEditMarkApOdr03,
          txtVwTaxiCntLblApOdr03, txtVwTaxiCntValApOdr03);
    }
    // getResourceName turns the int id into its package:type/entry form, for example ending in
    // id/txtVw_TaxiCntVal_ApOdr03, so the message shows the layout id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers are not forced to catch it, and bind never
    // returns a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
