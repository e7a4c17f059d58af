/*
 * Holds the views of the confirm_simple_order_dialog layout, a LinearLayout root and three
 * required TextViews. Both inflate overloads create the tree and hand its root to bind. bind finds
 * the TextViews by id in a fixed order, then either returns a binding with all three or throws
 * with the name of the first one absent.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ConfirmSimpleOrderDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textCommentOtherConfirmOrder;

  @NonNull
  public final TextView textCommentPaymentConfirmOrder;

  @NonNull
  public final TextView textCommentPickupFee;

  /**
   * The three TextView parameters have the same type, so a swapped argument in bind would still
   * compile and bind the wrong views. Only bind calls this private constructor.
   */
  private ConfirmSimpleOrderDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textCommentOtherConfirmOrder,
      @NonNull TextView textCommentPaymentConfirmOrder, @NonNull TextView textCommentPickupFee) {
    this.rootView = rootView;
    this.textCommentOtherConfirmOrder = textCommentOtherConfirmOrder;
    this.textCommentPaymentConfirmOrder = textCommentPaymentConfirmOrder;
    this.textCommentPickupFee = textCommentPickupFee;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmSimpleOrderDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root element's layout attributes produce no LayoutParams and the
    // returned tree is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmSimpleOrderDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.confirm_simple_order_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmSimpleOrderDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run text_comment_other_confirm_order, then text_comment_payment_confirm_order, then
    // text_comment_pickup_fee. If only the last is missing, the two earlier finds are discarded
    // and the error names text_comment_pickup_fee.
    missingId: {
      id = R.id.text_comment_other_confirm_order;
      TextView textCommentOtherConfirmOrder = ViewBindings.findChildViewById(rootView, id);
      if (textCommentOtherConfirmOrder == null) {
        break missingId;
      }

      id = R.id.text_comment_payment_confirm_order;
      TextView textCommentPaymentConfirmOrder = ViewBindings.findChildViewById(rootView, id);
      if (textCommentPaymentConfirmOrder == null) {
        break missingId;
      }

      id = R.id.text_comment_pickup_fee;
      TextView textCommentPickupFee = ViewBindings.findChildViewById(rootView, id);
      if (textCommentPickupFee == null) {
        break missingId;
      }

      return new ConfirmSimpleOrderDialogBinding((LinearLayout) rootView,
          textCommentOtherConfirmOrder, textCommentPaymentConfirmOrder, textCommentPickupFee);
    }
    // id still holds the failed lookup here and is turned into its package:type/entry resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
