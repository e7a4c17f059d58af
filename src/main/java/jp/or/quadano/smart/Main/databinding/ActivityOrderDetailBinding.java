/*
 * Gives typed access to the views of the activity_order_detail layout. Both inflate methods build
 * the view tree with LayoutInflater, optionally add it to a parent, and pass the new root to bind.
 * bind looks up each of the 100 required child views by resource id and stops at the first one
 * that is absent. When all are found, it passes them, with the root cast to ConstraintLayout, to
 * the private constructor. The resulting object holds only final references, so its fields never
 * change after construction, and callers reach the top of the tree through getRoot.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
 * Instances come only from bind, called directly or through inflate, because the constructor is
 * private. Every public field is set exactly once and is never null, since bind throws before
 * construction if any lookup fails. Field names follow the layout ids: drop each underscore and
 * capitalise the letter after it, so R.id.btn_AddFav_ApHst02 becomes btnAddFavApHst02. Fields,
 * constructor parameters, assignments and lookups all use one order: the field names sorted by
 * character code.
 */
public final class ActivityOrderDetailBinding implements ViewBinding {
  /**
   * Holds the view given to bind, cast to ConstraintLayout, and is reached only through getRoot.
   * If bind is handed a root of another type, the cast throws ClassCastException, but only after
   * all 100 child lookups have already succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under R.id.btn_AddFav_ApHst02. findChildViewById returns whatever view carries that id,
   * and the assignment to a Button local in bind throws ClassCastException if that view is not a
   * Button.
   */
  @NonNull
  public final Button btnAddFavApHst02;

  /**
   * Looked up right after btnAddFavApHst02 and independently of it. Either id being absent from
   * the layout makes bind throw.
   */
  @NonNull
  public final Button btnReorderApHst02;

  /**
   * Its id, R.id.headerLayout, has no underscores, so the field name and the id name are identical
   * here.
   */
  @NonNull
  public final LinearLayout headerLayout;

  /**
   * Looked up before imgVwDisclosureApHst02 because the lookup order sorts field names by
   * character code: at the first difference '2' (50) comes before 'A' (65).
   */
  @NonNull
  public final ImageView imgVwDisclosure2ApHst02;

  @NonNull
  public final ImageView imgVwDisclosureApHst02;

  /**
   * The id R.id.layout_bottom_bar_order_detail uses lower case, but the same mapping applies: each
   * underscore is dropped and the next letter capitalised, giving layoutBottomBarOrderDetail.
   */
  @NonNull
  public final LinearLayout layoutBottomBarOrderDetail;

  /**
   * A RelativeLayout, while the similarly named layoutCancelRootOrderDetail below is a
   * LinearLayout. If the element type in the layout changes, this field, its constructor parameter
   * and its local in bind must change together, or the lookup throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout layoutCancelOrderDetail;

  /**
   * Comes after layoutCancelOrderDetail and before layoutCancellationChargeOrderDetail because 'O'
   * (79) < 'R' (82) < 'l' (108) at the first differing character.
   */
  @NonNull
  public final LinearLayout layoutCancelRootOrderDetail;

  @NonNull
  public final RelativeLayout layoutCancellationChargeOrderDetail;

  /**
   * A LinearLayout, whereas rlayoutChangeOdrApHst02 further down is a RelativeLayout with a
   * different id. The two are separate views and are looked up separately.
   */
  @NonNull
  public final LinearLayout layoutChangeOdrApHst02;

  @NonNull
  public final RelativeLayout layoutChangeReserveOrderDetail;

  @NonNull
  public final LinearLayout layoutChangeReserveRootOrderDetail;

  @NonNull
  public final LinearLayout layoutContactApHst02;

  @NonNull
  public final RelativeLayout layoutFeeOrderDetail;

  @NonNull
  public final LinearLayout layoutMemoApHst02;

  @NonNull
  public final RelativeLayout layoutMessageOrderDetail;

  @NonNull
  public final LinearLayout layoutMessageRootOrderDetail;

  @NonNull
  public final LinearLayout layoutOdrDetailApHst02;

  /**
   * Sorts before layoutOrderTimeOrderDetail because "Od" precedes "Or". The two are distinct views
   * with distinct ids.
   */
  @NonNull
  public final LinearLayout layoutOdrTimeApHst02;

  @NonNull
  public final RelativeLayout layoutOrderTimeOrderDetail;

  @NonNull
  public final RelativeLayout layoutPaymentOrderDetail;

  @NonNull
  public final LinearLayout layoutQuestionnaireMsgApHst02;

  @NonNull
  public final RelativeLayout layoutQuestionnaireOrderDetail;

  @NonNull
  public final LinearLayout layoutQuestionnaireRootOrderDetail;

  @NonNull
  public final RelativeLayout layoutReceiptOrderDetail;

  @NonNull
  public final RelativeLayout layoutReserveTimeOrderDetail;

  /**
   * Despite its name, this is not the binding root. The root is rootView, and findChildViewById
   * searches only beneath the root, so this view is a descendant of the ConstraintLayout.
   */
  @NonNull
  public final LinearLayout layoutRootApHst02;

  @NonNull
  public final LinearLayout layoutRootReceiptOrderDetail;

  /**
   * From R.id.layout_tPointMsg_ApHst02. The lower-case t after the underscore is capitalised, and
   * because 'P' (80) sorts before 'a' (97), this field comes before layoutTaxiInfoRootApHst02.
   */
  @NonNull
  public final LinearLayout layoutTPointMsgApHst02;

  @NonNull
  public final LinearLayout layoutTaxiInfoRootApHst02;

  @NonNull
  public final LinearLayout layoutThksMsgApHst02;

  @NonNull
  public final RelativeLayout layoutTipAmountOrderDetail;

  @NonNull
  public final RelativeLayout layoutTipOrderDetail;

  @NonNull
  public final LinearLayout layoutTipRootOrderDetail;

  @NonNull
  public final LinearLayout layoutUserInfoApHst02;

  /**
   * The first of ten TextView fields with the lbl prefix. All ten are required, so bind throws if
   * any one of them is absent.
   */
  @NonNull
  public final TextView lblCancellationChargeOrderDetail;

  @NonNull
  public final TextView lblChangeReserveOrderDetail;

  @NonNull
  public final TextView lblFeeOrderDetail;

  @NonNull
  public final TextView lblMessageOrderDetail;

  @NonNull
  public final TextView lblOrderTimeOrderDetail;

  @NonNull
  public final TextView lblPaymentOrderDetail;

  @NonNull
  public final TextView lblReceiptOrderDetail;

  @NonNull
  public final TextView lblReserveTimeOrderDetail;

  @NonNull
  public final TextView lblTipAmountOrderDetail;

  @NonNull
  public final TextView lblTipOrderDetail;

  /**
   * Typed as a TextView, not a separate kind of view. If the layout element is changed to another
   * class, this declaration and the matching local in bind must change with it.
   */
  @NonNull
  public final TextView lineBuildingNameApHst02;

  /**
   * The first of twelve RelativeLayout fields with the rlayout prefix. Together with the twelve
   * RelativeLayout fields named layout..., they make up the binding's 24 RelativeLayouts.
   */
  @NonNull
  public final RelativeLayout rlayoutBuildingNameApHst02;

  @NonNull
  public final RelativeLayout rlayoutCallHereApHst02;

  @NonNull
  public final RelativeLayout rlayoutChangeOdrApHst02;

  @NonNull
  public final RelativeLayout rlayoutChoiceDriverApHst02;

  @NonNull
  public final RelativeLayout rlayoutContactApHst02;

  @NonNull
  public final RelativeLayout rlayoutCountApHst02;

  @NonNull
  public final RelativeLayout rlayoutDestApHst02;

  @NonNull
  public final RelativeLayout rlayoutMailApHst02;

  @NonNull
  public final RelativeLayout rlayoutMemoApHst02;

  @NonNull
  public final RelativeLayout rlayoutNameApHst02;

  @NonNull
  public final RelativeLayout rlayoutSetTaxiTypeApHst02;

  @NonNull
  public final RelativeLayout rlayoutTelNumApHst02;

  /**
   * The only ScrollView here, and a child of the root rather than the root itself, which is the
   * ConstraintLayout in rootView.
   */
  @NonNull
  public final ScrollView scrollRootOrderDetail;

  /**
   * Starts the ten TextView fields with the text prefix. They sort after scrollRootOrderDetail and
   * before the txtVw fields because "te" precedes "tx".
   */
  @NonNull
  public final TextView textCancellationChargeLineOrderDetail;

  @NonNull
  public final TextView textFeeLineOrderDetail;

  @NonNull
  public final TextView textOrderTimeOrderDetail;

  @NonNull
  public final TextView textPaymentLineOrderDetail;

  @NonNull
  public final TextView textPreviewCancellationChargeOrderDetail;

  @NonNull
  public final TextView textPreviewFeeOrderDetail;

  @NonNull
  public final TextView textPreviewPaymentOrderDetail;

  @NonNull
  public final TextView textPreviewTipAmountOrderDetail;

  @NonNull
  public final TextView textReserveTimeOrderDetail;

  @NonNull
  public final TextView textTipAmountLineOrderDetail;

  @NonNull
  public final TextView txtVwArvDtCommentApHst02;

  /**
   * Each Lbl field is paired by name with a Val field, as with txtVwBuildingNameValApHst02 below.
   * Both views of each pair are required and are found one after the other, since "Lbl" sorts
   * before "Val".
   */
  @NonNull
  public final TextView txtVwBuildingNameLblApHst02;

  @NonNull
  public final TextView txtVwBuildingNameValApHst02;

  @NonNull
  public final TextView txtVwCallHereLblApHst02;

  @NonNull
  public final TextView txtVwCallHereValApHst02;

  @NonNull
  public final TextView txtVwCancelOdrApHst02;

  @NonNull
  public final TextView txtVwChangeOdrApHst02;

  /**
   * Follows txtVwChangeOdrApHst02 in order because "ChangeOdrA" precedes "ChangeOdrE". It is a
   * separate TextView with its own id.
   */
  @NonNull
  public final TextView txtVwChangeOdrEditMarkApHst02;

  @NonNull
  public final TextView txtVwChoiceDriverLblApHst02;

  @NonNull
  public final TextView txtVwChoiceDriverValApHst02;

  @NonNull
  public final TextView txtVwContactApHst02;

  @NonNull
  public final TextView txtVwContactEditMarkApHst02;

  @NonNull
  public final TextView txtVwCountLblApHst02;

  @NonNull
  public final TextView txtVwCountValApHst02;

  @NonNull
  public final TextView txtVwDestLblApHst02;

  @NonNull
  public final TextView txtVwDestValApHst02;

  @NonNull
  public final TextView txtVwMailLblApHst02;

  @NonNull
  public final TextView txtVwMailValApHst02;

  @NonNull
  public final TextView txtVwMemoApHst02;

  @NonNull
  public final TextView txtVwMemoEditMarkApHst02;

  /**
   * Comes after txtVwMemoApHst02 and txtVwMemoEditMarkApHst02 because 'A' < 'E' < 'V' at the first
   * differing position.
   */
  @NonNull
  public final TextView txtVwMemoValApHst02;

  @NonNull
  public final TextView txtVwNameLblApHst02;

  @NonNull
  public final TextView txtVwNameValApHst02;

  @NonNull
  public final TextView txtVwQuestionnaireApHst02;

  @NonNull
  public final TextView txtVwQuestionnaireMsgApHst02;

  @NonNull
  public final TextView txtVwSetTaxiTypeLblApHst02;

  @NonNull
  public final TextView txtVwSetTaxiTypeValApHst02;

  /**
   * From R.id.txtVw_tPointMsg_ApHst02, with the lower-case t capitalised as in
   * layoutTPointMsgApHst02.
   */
  @NonNull
  public final TextView txtVwTPointMsgApHst02;

  @NonNull
  public final TextView txtVwTelNumLblApHst02;

  @NonNull
  public final TextView txtVwTelNumValApHst02;

  /**
   * The last field, so its lookup is the last in bind. A missing id for it is reported only when
   * all 99 earlier views were found.
   */
  @NonNull
  public final TextView txtVwThksMsgApHst02;

  /**
   * Called only from bind, after every lookup has returned a non-null view. The binding has 52
   * TextViews, 24 RelativeLayouts and 19 LinearLayouts, so swapping two same-typed arguments still
   * compiles but connects fields to the wrong views. The argument order in bind must match this
   * parameter list exactly.
   */
  private ActivityOrderDetailBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAddFavApHst02,
      @NonNull Button btnReorderApHst02, @NonNull LinearLayout headerLayout,
      @NonNull ImageView imgVwDisclosure2ApHst02, @NonNull ImageView imgVwDisclosureApHst02,
      @NonNull LinearLayout layoutBottomBarOrderDetail, @NonNull RelativeLayout layoutCancelOrderDetail,
      @NonNull LinearLayout layoutCancelRootOrderDetail,
      @NonNull RelativeLayout layoutCancellationChargeOrderDetail, @NonNull LinearLayout layoutChangeOdrApHst02,
      @NonNull RelativeLayout layoutChangeReserveOrderDetail,
      @NonNull LinearLayout layoutChangeReserveRootOrderDetail,
      @NonNull LinearLayout layoutContactApHst02, @NonNull RelativeLayout layoutFeeOrderDetail,
      @NonNull LinearLayout layoutMemoApHst02, @NonNull RelativeLayout layoutMessageOrderDetail,
      @NonNull LinearLayout layoutMessageRootOrderDetail, @NonNull LinearLayout layoutOdrDetailApHst02,
      @NonNull LinearLayout layoutOdrTimeApHst02, @NonNull RelativeLayout layoutOrderTimeOrderDetail,
      @NonNull RelativeLayout layoutPaymentOrderDetail,
      @NonNull LinearLayout layoutQuestionnaireMsgApHst02,
      @NonNull RelativeLayout layoutQuestionnaireOrderDetail,
      @NonNull LinearLayout layoutQuestionnaireRootOrderDetail,
      @NonNull RelativeLayout layoutReceiptOrderDetail,
      @NonNull RelativeLayout layoutReserveTimeOrderDetail, @NonNull LinearLayout layoutRootApHst02,
      @NonNull LinearLayout layoutRootReceiptOrderDetail, @NonNull LinearLayout layoutTPointMsgApHst02,
      @NonNull LinearLayout layoutTaxiInfoRootApHst02, @NonNull LinearLayout layoutThksMsgApHst02,
      @NonNull RelativeLayout layoutTipAmountOrderDetail, @NonNull RelativeLayout layoutTipOrderDetail,
      @NonNull LinearLayout layoutTipRootOrderDetail, @NonNull LinearLayout layoutUserInfoApHst02,
      @NonNull TextView lblCancellationChargeOrderDetail,
      @NonNull TextView lblChangeReserveOrderDetail, @NonNull TextView lblFeeOrderDetail,
      @NonNull TextView lblMessageOrderDetail, @NonNull TextView lblOrderTimeOrderDetail,
      @NonNull TextView lblPaymentOrderDetail, @NonNull TextView lblReceiptOrderDetail,
      @NonNull TextView lblReserveTimeOrderDetail, @NonNull TextView lblTipAmountOrderDetail,
      @NonNull TextView lblTipOrderDetail, @NonNull TextView lineBuildingNameApHst02,
      @NonNull RelativeLayout rlayoutBuildingNameApHst02,
      @NonNull RelativeLayout rlayoutCallHereApHst02,
      @NonNull RelativeLayout rlayoutChangeOdrApHst02,
      @NonNull RelativeLayout rlayoutChoiceDriverApHst02,
      @NonNull RelativeLayout rlayoutContactApHst02, @NonNull RelativeLayout rlayoutCountApHst02,
      @NonNull RelativeLayout rlayoutDestApHst02, @NonNull RelativeLayout rlayoutMailApHst02,
      @NonNull RelativeLayout rlayoutMemoApHst02, @NonNull RelativeLayout rlayoutNameApHst02,
      @NonNull RelativeLayout rlayoutSetTaxiTypeApHst02,
      @NonNull RelativeLayout rlayoutTelNumApHst02, @NonNull ScrollView scrollRootOrderDetail,
      @NonNull TextView textCancellationChargeLineOrderDetail,
      @NonNull TextView textFeeLineOrderDetail, @NonNull TextView textOrderTimeOrderDetail,
      @NonNull TextView textPaymentLineOrderDetail,
      @NonNull TextView textPreviewCancellationChargeOrderDetail,
      @NonNull TextView textPreviewFeeOrderDetail, @NonNull TextView textPreviewPaymentOrderDetail,
      @NonNull TextView textPreviewTipAmountOrderDetail,
      @NonNull TextView textReserveTimeOrderDetail, @NonNull TextView textTipAmountLineOrderDetail,
      @NonNull TextView txtVwArvDtCommentApHst02, @NonNull TextView txtVwBuildingNameLblApHst02,
      @NonNull TextView txtVwBuildingNameValApHst02, @NonNull TextView txtVwCallHereLblApHst02,
      @NonNull TextView txtVwCallHereValApHst02, @NonNull TextView txtVwCancelOdrApHst02,
      @NonNull TextView txtVwChangeOdrApHst02, @NonNull TextView txtVwChangeOdrEditMarkApHst02,
      @NonNull TextView txtVwChoiceDriverLblApHst02, @NonNull TextView txtVwChoiceDriverValApHst02,
      @NonNull TextView txtVwContactApHst02, @NonNull TextView txtVwContactEditMarkApHst02,
      @NonNull TextView txtVwCountLblApHst02, @NonNull TextView txtVwCountValApHst02,
      @NonNull TextView txtVwDestLblApHst02, @NonNull TextView txtVwDestValApHst02,
      @NonNull TextView txtVwMailLblApHst02, @NonNull TextView txtVwMailValApHst02,
      @NonNull TextView txtVwMemoApHst02, @NonNull TextView txtVwMemoEditMarkApHst02,
      @NonNull TextView txtVwMemoValApHst02, @NonNull TextView txtVwNameLblApHst02,
      @NonNull TextView txtVwNameValApHst02, @NonNull TextView txtVwQuestionnaireApHst02,
      @NonNull TextView txtVwQuestionnaireMsgApHst02,
      @NonNull TextView txtVwSetTaxiTypeLblApHst02,
      @NonNull TextView txtVwSetTaxiTypeValApHst02, @NonNull TextView txtVwTPointMsgApHst02,
      @NonNull TextView txtVwTelNumLblApHst02, @NonNull TextView txtVwTelNumValApHst02,
      @NonNull TextView txtVwThksMsgApHst02) {
    // The assignments follow the parameter order. Each field is final, so adding a field without
    // assigning it here is a compile error.
    this.rootView = rootView;
    this.btnAddFavApHst02 = btnAddFavApHst02;
    this.btnReorderApHst02 = btnReorderApHst02;
    this.headerLayout = headerLayout;
    this.imgVwDisclosure2ApHst02 = imgVwDisclosure2ApHst02;
    this.imgVwDisclosureApHst02 = imgVwDisclosureApHst02;
    this.layoutBottomBarOrderDetail = layoutBottomBarOrderDetail;
    this.layoutCancelOrderDetail = layoutCancelOrderDetail;
    this.layoutCancelRootOrderDetail = layoutCancelRootOrderDetail;
    this.layoutCancellationChargeOrderDetail = layoutCancellationChargeOrderDetail;
    this.layoutChangeOdrApHst02 = layoutChangeOdrApHst02;
    this.layoutChangeReserveOrderDetail = layoutChangeReserveOrderDetail;
    this.layoutChangeReserveRootOrderDetail = layoutChangeReserveRootOrderDetail;
    this.layoutContactApHst02 = layoutContactApHst02;
    this.layoutFeeOrderDetail = layoutFeeOrderDetail;
    this.layoutMemoApHst02 = layoutMemoApHst02;
    this.layoutMessageOrderDetail = layoutMessageOrderDetail;
    this.layoutMessageRootOrderDetail = layoutMessageRootOrderDetail;
    this.layoutOdrDetailApHst02 = layoutOdrDetailApHst02;
    this.layoutOdrTimeApHst02 = layoutOdrTimeApHst02;
    this.layoutOrderTimeOrderDetail = layoutOrderTimeOrderDetail;
    this.layoutPaymentOrderDetail = layoutPaymentOrderDetail;
    this.layoutQuestionnaireMsgApHst02 = layoutQuestionnaireMsgApHst02;
    this.layoutQuestionnaireOrderDetail = layoutQuestionnaireOrderDetail;
    this.layoutQuestionnaireRootOrderDetail = layoutQuestionnaireRootOrderDetail;
    this.layoutReceiptOrderDetail = layoutReceiptOrderDetail;
    this.layoutReserveTimeOrderDetail = layoutReserveTimeOrderDetail;
    this.layoutRootApHst02 = layoutRootApHst02;
    this.layoutRootReceiptOrderDetail = layoutRootReceiptOrderDetail;
    this.layoutTPointMsgApHst02 = layoutTPointMsgApHst02;
    this.layoutTaxiInfoRootApHst02 = layoutTaxiInfoRootApHst02;
    this.layoutThksMsgApHst02 = layoutThksMsgApHst02;
    this.layoutTipAmountOrderDetail = layoutTipAmountOrderDetail;
    this.layoutTipOrderDetail = layoutTipOrderDetail;
    this.layoutTipRootOrderDetail = layoutTipRootOrderDetail;
    this.layoutUserInfoApHst02 = layoutUserInfoApHst02;
    this.lblCancellationChargeOrderDetail = lblCancellationChargeOrderDetail;
    this.lblChangeReserveOrderDetail = lblChangeReserveOrderDetail;
    this.lblFeeOrderDetail = lblFeeOrderDetail;
    this.lblMessageOrderDetail = lblMessageOrderDetail;
    this.lblOrderTimeOrderDetail = lblOrderTimeOrderDetail;
    this.lblPaymentOrderDetail = lblPaymentOrderDetail;
    this.lblReceiptOrderDetail = lblReceiptOrderDetail;
    this.lblReserveTimeOrderDetail = lblReserveTimeOrderDetail;
    this.lblTipAmountOrderDetail = lblTipAmountOrderDetail;
    this.lblTipOrderDetail = lblTipOrderDetail;
    this.lineBuildingNameApHst02 = lineBuildingNameApHst02;
    this.rlayoutBuildingNameApHst02 = rlayoutBuildingNameApHst02;
    this.rlayoutCallHereApHst02 = rlayoutCallHereApHst02;
    this.rlayoutChangeOdrApHst02 = rlayoutChangeOdrApHst02;
    this.rlayoutChoiceDriverApHst02 = rlayoutChoiceDriverApHst02;
    this.rlayoutContactApHst02 = rlayoutContactApHst02;
    this.rlayoutCountApHst02 = rlayoutCountApHst02;
    this.rlayoutDestApHst02 = rlayoutDestApHst02;
    this.rlayoutMailApHst02 = rlayoutMailApHst02;
    this.rlayoutMemoApHst02 = rlayoutMemoApHst02;
    this.rlayoutNameApHst02 = rlayoutNameApHst02;
    this.rlayoutSetTaxiTypeApHst02 = rlayoutSetTaxiTypeApHst02;
    this.rlayoutTelNumApHst02 = rlayoutTelNumApHst02;
    this.scrollRootOrderDetail = scrollRootOrderDetail;
    this.textCancellationChargeLineOrderDetail = textCancellationChargeLineOrderDetail;
    this.textFeeLineOrderDetail = textFeeLineOrderDetail;
    this.textOrderTimeOrderDetail = textOrderTimeOrderDetail;
    this.textPaymentLineOrderDetail = textPaymentLineOrderDetail;
    this.textPreviewCancellationChargeOrderDetail = textPreviewCancellationChargeOrderDetail;
    this.textPreviewFeeOrderDetail = textPreviewFeeOrderDetail;
    this.textPreviewPaymentOrderDetail = textPreviewPaymentOrderDetail;
    this.textPreviewTipAmountOrderDetail = textPreviewTipAmountOrderDetail;
    this.textReserveTimeOrderDetail = textReserveTimeOrderDetail;
    this.textTipAmountLineOrderDetail = textTipAmountLineOrderDetail;
    this.txtVwArvDtCommentApHst02 = txtVwArvDtCommentApHst02;
    this.txtVwBuildingNameLblApHst02 = txtVwBuildingNameLblApHst02;
    this.txtVwBuildingNameValApHst02 = txtVwBuildingNameValApHst02;
    this.txtVwCallHereLblApHst02 = txtVwCallHereLblApHst02;
    this.txtVwCallHereValApHst02 = txtVwCallHereValApHst02;
    this.txtVwCancelOdrApHst02 = txtVwCancelOdrApHst02;
    this.txtVwChangeOdrApHst02 = txtVwChangeOdrApHst02;
    this.txtVwChangeOdrEditMarkApHst02 = txtVwChangeOdrEditMarkApHst02;
    this.txtVwChoiceDriverLblApHst02 = txtVwChoiceDriverLblApHst02;
    this.txtVwChoiceDriverValApHst02 = txtVwChoiceDriverValApHst02;
    this.txtVwContactApHst02 = txtVwContactApHst02;
    this.txtVwContactEditMarkApHst02 = txtVwContactEditMarkApHst02;
    this.txtVwCountLblApHst02 = txtVwCountLblApHst02;
    this.txtVwCountValApHst02 = txtVwCountValApHst02;
    this.txtVwDestLblApHst02 = txtVwDestLblApHst02;
    this.txtVwDestValApHst02 = txtVwDestValApHst02;
    this.txtVwMailLblApHst02 = txtVwMailLblApHst02;
    this.txtVwMailValApHst02 = txtVwMailValApHst02;
    this.txtVwMemoApHst02 = txtVwMemoApHst02;
    this.txtVwMemoEditMarkApHst02 = txtVwMemoEditMarkApHst02;
    this.txtVwMemoValApHst02 = txtVwMemoValApHst02;
    this.txtVwNameLblApHst02 = txtVwNameLblApHst02;
    this.txtVwNameValApHst02 = txtVwNameValApHst02;
    this.txtVwQuestionnaireApHst02 = txtVwQuestionnaireApHst02;
    this.txtVwQuestionnaireMsgApHst02 = txtVwQuestionnaireMsgApHst02;
    this.txtVwSetTaxiTypeLblApHst02 = txtVwSetTaxiTypeLblApHst02;
    this.txtVwSetTaxiTypeValApHst02 = txtVwSetTaxiTypeValApHst02;
    this.txtVwTPointMsgApHst02 = txtVwTPointMsgApHst02;
    this.txtVwTelNumLblApHst02 = txtVwTelNumLblApHst02;
    this.txtVwTelNumValApHst02 = txtVwTelNumValApHst02;
    // The constructor only stores references. It sets no text, visibility or listeners, so the
    // views keep whatever state the layout or earlier code gave them.
    this.txtVwThksMsgApHst02 = txtVwThksMsgApHst02;
  }

  /**
   * Returns the same ConstraintLayout on every call. The narrower return type lets callers use it
   * as a ConstraintLayout without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a parent during inflation.
   * It is not added to anything.
   */
  @NonNull
  public static ActivityOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With attachToParent true and a null
   * parent, the addView call below throws NullPointerException.
   */
  @NonNull
  public static ActivityOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to LayoutInflater here. With true, inflate would return the parent
    // instead of the new view, and bind would then search the parent. The parent is still used to
    // work out the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_order_detail, parent, false);
    // The manual attach gives the same end result as letting the inflater attach, while keeping
    // root pointed at the layout's own top view.
    if (attachToParent) {
      parent.addView(root);
    }
    // If the layout lacks a required id, bind throws here. When attachToParent was true, the root
    // has already been added to the parent by then.
    return bind(root);
  }

  /**
   * Performs no inflation and works on a tree that already exists. rootView must be a
   * ConstraintLayout with all 100 ids present beneath it, each on a view of the declared type.
   */
  @NonNull
  public static ActivityOrderDetailBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Labeled block. A break jumps past the return at its end straight to the throw, so the code
    // after the block runs only when a lookup failed.
    missingId: {
      // id is set before each lookup, not inside the null check, so that after any break it still
      // holds the id of the view that was not found.
      id = R.id.btn_AddFav_ApHst02;
      // findChildViewById searches the children of rootView and their descendants, but not
      // rootView itself, and returns null when no view carries the id.
      Button btnAddFavApHst02 = ViewBindings.findChildViewById(rootView, id);
      // The first null ends the whole search. Views later in the order are not looked up, so at
      // most one missing id is reported per call.
      if (btnAddFavApHst02 == null) {
        break missingId;
      }

      id = R.id.btn_Reorder_ApHst02;
      Button btnReorderApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (btnReorderApHst02 == null) {
        break missingId;
      }

      // Worked case: if both buttons are found but no view has R.id.headerLayout, id keeps that
      // value at the break, and the exception message ends with id/headerLayout.
      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.imgVw_Disclosure2_ApHst02;
      ImageView imgVwDisclosure2ApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (imgVwDisclosure2ApHst02 == null) {
        break missingId;
      }

      id = R.id.imgVw_Disclosure_ApHst02;
      ImageView imgVwDisclosureApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (imgVwDisclosureApHst02 == null) {
        break missingId;
      }

      id = R.id.layout_bottom_bar_order_detail;
      LinearLayout layoutBottomBarOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomBarOrderDetail == null) {
        break missingId;
      }

      // The declared local type fixes the expected class. A LinearLayout carrying this id would
      // pass the null check's position but fail at this assignment with ClassCastException.
      id = R.id.layout_cancel_order_detail;
      RelativeLayout layoutCancelOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutCancelOrderDetail == null) {
        break missingId;
      }

      id = R.id.layout_cancel_root_order_detail;
      LinearLayout layoutCancelRootOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutCancelRootOrderDetail == null) {
        break missingId;
      }

      id = R.id.layout_cancellation_charge_order_detail;
      RelativeLayout layoutCancellationChargeOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutCancellationChargeOrderDetail == null) {
        break missingId;
      }

      id = R.id.layout_ChangeOdr_ApHst02;
      LinearLayout layoutChangeOdrApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (layoutChangeOdrApHst02 == null) {
        break missingId;
      }

      id = R.id.layout_change_reserve_order_detail;
      RelativeLayout layoutChangeReserveOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutChangeReserveOrderDetail == null) {
        break missingId;
      }

      id = R.id.layout_change_reserve_root_order_detail;
      LinearLayout layoutChangeReserveRootOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutChangeReserveRootOrderDetail == null) {
        break missingId;
      }

      id = R.id.layout_Contact_ApHst02;
      LinearLayout layoutContactApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContactApHst02 == null) {
        break missingId;
      }

      id = R.id.layout_fee_order_detail;
      RelativeLayout layoutFeeOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeeOrderDetail == null) {
        break missingId;
      }

      id = R.id.layout_Memo_ApHst02;
      LinearLayout layoutMemoApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (layoutMemoApHst02 == null) {
        break missingId;
      }

      id = R.id.layout_message_order_detail;
      RelativeLayout layoutMessageOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessageOrderDetail == null) {
        break missingId;
      }

      id = R.id.layout_message_root_order_detail;
      LinearLayout layoutMessageRootOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessageRootOrderDetail == null) {
        break missingId;
      }

      id = R.id.layout_OdrDetail_ApHst02;
      LinearLayout layoutOdrDetailApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (layoutOdrDetailApHst02 == null) {
        break missingId;
      }

      id = R.id.layout_OdrTime_ApHst02;
      LinearLayout layoutOdrTimeApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (layoutOdrTimeApHst02 == null) {
        break missingId;
      }

      id = R.id.layout_order_time_order_detail;
      RelativeLayout layoutOrderTimeOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderTimeOrderDetail == null) {
        break missingId;
      }

      id = R.id.layout_payment_order_detail;
      RelativeLayout layoutPaymentOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutPaymentOrderDetail == null) {
        break missingId;
      }

      id = R.id.layout_QuestionnaireMsg_ApHst02;
      LinearLayout layoutQuestionnaireMsgApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuestionnaireMsgApHst02 == null) {
        break missingId;
      }

      id = R.id.layout_questionnaire_order_detail;
      RelativeLayout layoutQuestionnaireOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuestionnaireOrderDetail == null) {
        break missingId;
      }

      id = R.id.layout_questionnaire_root_order_detail;
      LinearLayout layoutQuestionnaireRootOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuestionnaireRootOrderDetail == null) {
        break missingId;
      }

      id = R.id.layout_receipt_order_detail;
      RelativeLayout layoutReceiptOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutReceiptOrderDetail == null) {
        break missingId;
      }

      id = R.id.layout_reserve_time_order_detail;
      RelativeLayout layoutReserveTimeOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutReserveTimeOrderDetail == null) {
        break missingId;
      }

      // Searched like any other child. A view with this id at the very top of the layout would not
      // be found, because the root itself is excluded from the search.
      id = R.id.layout_Root_ApHst02;
      LinearLayout layoutRootApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (layoutRootApHst02 == null) {
        break missingId;
      }

      id = R.id.layout_root_receipt_order_detail;
      LinearLayout layoutRootReceiptOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutRootReceiptOrderDetail == null) {
        break missingId;
      }

      id = R.id.layout_tPointMsg_ApHst02;
      LinearLayout layoutTPointMsgApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (layoutTPointMsgApHst02 == null) {
        break missingId;
      }

      id = R.id.layout_TaxiInfoRoot_ApHst02;
      LinearLayout layoutTaxiInfoRootApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (layoutTaxiInfoRootApHst02 == null) {
        break missingId;
      }

      id = R.id.layout_ThksMsg_ApHst02;
      LinearLayout layoutThksMsgApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (layoutThksMsgApHst02 == null) {
        break missingId;
      }

      id = R.id.layout_tip_amount_order_detail;
      RelativeLayout layoutTipAmountOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutTipAmountOrderDetail == null) {
        break missingId;
      }

      id = R.id.layout_tip_order_detail;
      RelativeLayout layoutTipOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutTipOrderDetail == null) {
        break missingId;
      }

      id = R.id.layout_tip_root_order_detail;
      LinearLayout layoutTipRootOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutTipRootOrderDetail == null) {
        break missingId;
      }

      id = R.id.layout_UserInfo_ApHst02;
      LinearLayout layoutUserInfoApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserInfoApHst02 == null) {
        break missingId;
      }

      id = R.id.lbl_cancellation_charge_order_detail;
      TextView lblCancellationChargeOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (lblCancellationChargeOrderDetail == null) {
        break missingId;
      }

      id = R.id.lbl_change_reserve_order_detail;
      TextView lblChangeReserveOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (lblChangeReserveOrderDetail == null) {
        break missingId;
      }

      id = R.id.lbl_fee_order_detail;
      TextView lblFeeOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (lblFeeOrderDetail == null) {
        break missingId;
      }

      id = R.id.lbl_message_order_detail;
      TextView lblMessageOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (lblMessageOrderDetail == null) {
        break missingId;
      }

      id = R.id.lbl_order_time_order_detail;
      TextView lblOrderTimeOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (lblOrderTimeOrderDetail == null) {
        break missingId;
      }

      id = R.id.lbl_payment_order_detail;
      TextView lblPaymentOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (lblPaymentOrderDetail == null) {
        break missingId;
      }

      id = R.id.lbl_receipt_order_detail;
      TextView lblReceiptOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (lblReceiptOrderDetail == null) {
        break missingId;
      }

      id = R.id.lbl_reserve_time_order_detail;
      TextView lblReserveTimeOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (lblReserveTimeOrderDetail == null) {
        break missingId;
      }

      id = R.id.lbl_tip_amount_order_detail;
      TextView lblTipAmountOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (lblTipAmountOrderDetail == null) {
        break missingId;
      }

      id = R.id.lbl_tip_order_detail;
      TextView lblTipOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (lblTipOrderDetail == null) {
        break missingId;
      }

      // Looked up as a TextView, matching the field type, and placed after the lbl lookups because
      // "lb" sorts before "li".
      id = R.id.line_BuildingName_ApHst02;
      TextView lineBuildingNameApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (lineBuildingNameApHst02 == null) {
        break missingId;
      }

      id = R.id.rlayout_BuildingName_ApHst02;
      RelativeLayout rlayoutBuildingNameApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (rlayoutBuildingNameApHst02 == null) {
        break missingId;
      }

      id = R.id.rlayout_CallHere_ApHst02;
      RelativeLayout rlayoutCallHereApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (rlayoutCallHereApHst02 == null) {
        break missingId;
      }

      id = R.id.rlayout_ChangeOdr_ApHst02;
      RelativeLayout rlayoutChangeOdrApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (rlayoutChangeOdrApHst02 == null) {
        break missingId;
      }

      id = R.id.rlayout_ChoiceDriver_ApHst02;
      RelativeLayout rlayoutChoiceDriverApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (rlayoutChoiceDriverApHst02 == null) {
        break missingId;
      }

      id = R.id.rlayout_Contact_ApHst02;
      RelativeLayout rlayoutContactApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (rlayoutContactApHst02 == null) {
        break missingId;
      }

      id = R.id.rlayout_Count_ApHst02;
      RelativeLayout rlayoutCountApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (rlayoutCountApHst02 == null) {
        break missingId;
      }

      id = R.id.rlayout_Dest_ApHst02;
      RelativeLayout rlayoutDestApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (rlayoutDestApHst02 == null) {
        break missingId;
      }

      id = R.id.rlayout_Mail_ApHst02;
      RelativeLayout rlayoutMailApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (rlayoutMailApHst02 == null) {
        break missingId;
      }

      id = R.id.rlayout_Memo_ApHst02;
      RelativeLayout rlayoutMemoApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (rlayoutMemoApHst02 == null) {
        break missingId;
      }

      id = R.id.rlayout_Name_ApHst02;
      RelativeLayout rlayoutNameApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (rlayoutNameApHst02 == null) {
        break missingId;
      }

      id = R.id.rlayout_SetTaxiType_ApHst02;
      RelativeLayout rlayoutSetTaxiTypeApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (rlayoutSetTaxiTypeApHst02 == null) {
        break missingId;
      }

      id = R.id.rlayout_TelNum_ApHst02;
      RelativeLayout rlayoutTelNumApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (rlayoutTelNumApHst02 == null) {
        break missingId;
      }

      // ScrollView is the declared type. If the layout gives this id to another class, the
      // assignment throws ClassCastException, not the NullPointerException that the null check
      // produces.
      id = R.id.scroll_root_order_detail;
      ScrollView scrollRootOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (scrollRootOrderDetail == null) {
        break missingId;
      }

      id = R.id.text_cancellation_charge_line_order_detail;
      TextView textCancellationChargeLineOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (textCancellationChargeLineOrderDetail == null) {
        break missingId;
      }

      id = R.id.text_fee_line_order_detail;
      TextView textFeeLineOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (textFeeLineOrderDetail == null) {
        break missingId;
      }

      id = R.id.text_order_time_order_detail;
      TextView textOrderTimeOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (textOrderTimeOrderDetail == null) {
        break missingId;
      }

      id = R.id.text_payment_line_order_detail;
      TextView textPaymentLineOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (textPaymentLineOrderDetail == null) {
        break missingId;
      }

      id = R.id.text_preview_cancellation_charge_order_detail;
      TextView textPreviewCancellationChargeOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (textPreviewCancellationChargeOrderDetail == null) {
        break missingId;
      }

      id = R.id.text_preview_fee_order_detail;
      TextView textPreviewFeeOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (textPreviewFeeOrderDetail == null) {
        break missingId;
      }

      id = R.id.text_preview_payment_order_detail;
      TextView textPreviewPaymentOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (textPreviewPaymentOrderDetail == null) {
        break missingId;
      }

      id = R.id.text_preview_tip_amount_order_detail;
      TextView textPreviewTipAmountOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (textPreviewTipAmountOrderDetail == null) {
        break missingId;
      }

      id = R.id.text_reserve_time_order_detail;
      TextView textReserveTimeOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (textReserveTimeOrderDetail == null) {
        break missingId;
      }

      id = R.id.text_tip_amount_line_order_detail;
      TextView textTipAmountLineOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (textTipAmountLineOrderDetail == null) {
        break missingId;
      }

      // The txtVw lookups begin here and run to the end of the block. Together they are 31 of the
      // 100 required views.
      id = R.id.txtVw_ArvDtComment_ApHst02;
      TextView txtVwArvDtCommentApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwArvDtCommentApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_BuildingNameLbl_ApHst02;
      TextView txtVwBuildingNameLblApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwBuildingNameLblApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_BuildingNameVal_ApHst02;
      TextView txtVwBuildingNameValApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwBuildingNameValApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_CallHereLbl_ApHst02;
      TextView txtVwCallHereLblApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwCallHereLblApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_CallHereVal_ApHst02;
      TextView txtVwCallHereValApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwCallHereValApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_CancelOdr_ApHst02;
      TextView txtVwCancelOdrApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwCancelOdrApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_ChangeOdr_ApHst02;
      TextView txtVwChangeOdrApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwChangeOdrApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_ChangeOdrEditMark_ApHst02;
      TextView txtVwChangeOdrEditMarkApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwChangeOdrEditMarkApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_ChoiceDriverLbl_ApHst02;
      TextView txtVwChoiceDriverLblApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwChoiceDriverLblApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_ChoiceDriverVal_ApHst02;
      TextView txtVwChoiceDriverValApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwChoiceDriverValApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_Contact_ApHst02;
      TextView txtVwContactApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwContactApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_ContactEditMark_ApHst02;
      TextView txtVwContactEditMarkApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwContactEditMarkApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_CountLbl_ApHst02;
      TextView txtVwCountLblApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwCountLblApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_CountVal_ApHst02;
      TextView txtVwCountValApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwCountValApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_DestLbl_ApHst02;
      TextView txtVwDestLblApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwDestLblApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_DestVal_ApHst02;
      TextView txtVwDestValApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwDestValApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_MailLbl_ApHst02;
      TextView txtVwMailLblApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwMailLblApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_MailVal_ApHst02;
      TextView txtVwMailValApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwMailValApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_Memo_ApHst02;
      TextView txtVwMemoApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwMemoApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_MemoEditMark_ApHst02;
      TextView txtVwMemoEditMarkApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwMemoEditMarkApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_MemoVal_ApHst02;
      TextView txtVwMemoValApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwMemoValApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_NameLbl_ApHst02;
      TextView txtVwNameLblApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwNameLblApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_NameVal_ApHst02;
      TextView txtVwNameValApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwNameValApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_Questionnaire_ApHst02;
      TextView txtVwQuestionnaireApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwQuestionnaireApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_QuestionnaireMsg_ApHst02;
      TextView txtVwQuestionnaireMsgApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwQuestionnaireMsgApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_SetTaxiTypeLbl_ApHst02;
      TextView txtVwSetTaxiTypeLblApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwSetTaxiTypeLblApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_SetTaxiTypeVal_ApHst02;
      TextView txtVwSetTaxiTypeValApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwSetTaxiTypeValApHst02 == null) {
        break missingId;
      }

      // The id keeps its lower-case t, while the local and field use TPointMsg. Searching for the
      // field's spelling in the layout will not find it, so search for the id's spelling.
      id = R.id.txtVw_tPointMsg_ApHst02;
      TextView txtVwTPointMsgApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwTPointMsgApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_TelNumLbl_ApHst02;
      TextView txtVwTelNumLblApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwTelNumLblApHst02 == null) {
        break missingId;
      }

      id = R.id.txtVw_TelNumVal_ApHst02;
      TextView txtVwTelNumValApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwTelNumValApHst02 == null) {
        break missingId;
      }

      // The last lookup. Reaching the return below means all 100 views were found.
      id = R.id.txtVw_ThksMsg_ApHst02;
      TextView txtVwThksMsgApHst02 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwThksMsgApHst02 == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only here, after every lookup. A root of the wrong type
      // with all ids present throws ClassCastException, while a missing id is always reported
      // first as a NullPointerException.
      return new ActivityOrderDetailBinding((ConstraintLayout) rootView, btnAddFavApHst02,
          btnReorderApHst02, headerLayout, imgVwDisclosure2ApHst02, imgVwDisclosureApHst02,
          layoutBottomBarOrderDetail, layoutCancelOrderDetail, layoutCancelRootOrderDetail,
          layoutCancellationChargeOrderDetail, layoutChangeOdrApHst02,
          layoutChangeReserveOrderDetail, layoutChangeReserveRootOrderDetail, layoutContactApHst02,
          layoutFeeOrderDetail, layoutMemoApHst02, layoutMessageOrderDetail,
          layoutMessageRootOrderDetail, layoutOdrDetailApHst02, layoutOdrTimeApHst02,
          layoutOrderTimeOrderDetail, layoutPaymentOrderDetail, layoutQuestionnaireMsgApHst02,
          layoutQuestionnaireOrderDetail, layoutQuestionnaireRootOrderDetail,
          layoutReceiptOrderDetail, layoutReserveTimeOrderDetail, layoutRootApHst02,
          layoutRootReceiptOrderDetail, layoutTPointMsgApHst02, layoutTaxiInfoRootApHst02,
          layoutThksMsgApHst02, layoutTipAmountOrderDetail, layoutTipOrderDetail,
          layoutTipRootOrderDetail, layoutUserInfoApHst02, lblCancellationChargeOrderDetail,
          lblChangeReserveOrderDetail, lblFeeOrderDetail, lblMessageOrderDetail,
          lblOrderTimeOrderDetail, lblPaymentOrderDetail, lblReceiptOrderDetail,
          lblReserveTimeOrderDetail, lblTipAmountOrderDetail, lblTipOrderDetail,
          lineBuildingNameApHst02, rlayoutBuildingNameApHst02, rlayoutCallHereApHst02,
          rlayoutChangeOdrApHst02, rlayoutChoiceDriverApHst02, rlayoutContactApHst02,
          rlayoutCountApHst02, rlayoutDestApHst02, rlayoutMailApHst02, rlayoutMemoApHst02,
          rlayoutNameApHst02, rlayoutSetTaxiTypeApHst02, rlayoutTelNumApHst02,
          scrollRootOrderDetail, textCancellationChargeLineOrderDetail, textFeeLineOrderDetail,
          textOrderTimeOrderDetail, textPaymentLineOrderDetail,
          textPreviewCancellationChargeOrderDetail, textPreviewFeeOrderDetail,
          textPreviewPaymentOrderDetail, textPreviewTipAmountOrderDetail,
          textReserveTimeOrderDetail, textTipAmountLineOrderDetail, txtVwArvDtCommentApHst02,
          txtVwBuildingNameLblApHst02, txtVwBuildingNameValApHst02, txtVwCallHereLblApHst02,
          txtVwCallHereValApHst02, txtVwCancelOdrApHst02, txtVwChangeOdrApHst02,
          txtVwChangeOdrEditMarkApHst02, txtVwChoiceDriverLblApHst02, txtVwChoiceDriverValApHst02,
          txtVwContactApHst02, txtVwContactEditMarkApHst02, txtVwCountLblApHst02,
          txtVwCountValApHst02, txtVwDestLblApHst02, txtVwDestValApHst02, txtVwMailLblApHst02,
          txtVwMailValApHst02, txtVwMemoApHst02, txtVwMemoEditMarkApHst02, txtVwMemoValApHst02,
          txtVwNameLblApHst02, txtVwNameValApHst02, txtVwQuestionnaireApHst02,
          txtVwQuestionnaireMsgApHst02, txtVwSetTaxiTypeLblApHst02, txtVwSetTaxiTypeValApHst02,
          txtVwTPointMsgApHst02, txtVwTelNumLblApHst02, txtVwTelNumValApHst02, txtVwThksMsgApHst02);
    }
    // Reached only through a break. getResourceName turns the integer id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces when the binding is created, naming the first missing id, instead of
    // later at some use of a field that would otherwise be null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
