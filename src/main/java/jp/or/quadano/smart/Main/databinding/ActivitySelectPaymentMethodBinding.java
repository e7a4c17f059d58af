/*
 * Holds typed references to the views of the activity_select_payment_method layout, so callers can
 * reach them without looking up ids. Either inflate overload builds the view tree and passes its
 * root to bind. bind finds each required child by id in a fixed order and hands them all to the
 * private constructor. getRoot then returns the root, which a caller sets as content or adds to a
 * container. A layout missing any listed id makes bind throw rather than return a partly filled
 * object.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ActivitySelectPaymentMethodBinding implements ViewBinding {
  /**
   * Root of the inflated layout, which bind casts to ConstraintLayout, so the layout's top element
   * must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView creditCardList;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageView imgCheckInCar;

  @NonNull
  public final LinearLayout layoutCreditCardSelectPayment;

  @NonNull
  public final LinearLayout layoutSelectInCar;

  @NonNull
  public final TextView lblCommentSelectPayment;

  @NonNull
  public final TextView textInCarSelectPayment;

  /**
   * Private, so bind is the only way to build an instance, and every field has passed its null
   * check before it is set.
   */
  private ActivitySelectPaymentMethodBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView creditCardList, @NonNull LinearLayout headerLayout,
      @NonNull ImageView imgCheckInCar, @NonNull LinearLayout layoutCreditCardSelectPayment,
      @NonNull LinearLayout layoutSelectInCar, @NonNull TextView lblCommentSelectPayment,
      @NonNull TextView textInCarSelectPayment) {
    this.rootView = rootView;
    this.creditCardList = creditCardList;
    this.headerLayout = headerLayout;
    this.imgCheckInCar = imgCheckInCar;
    this.layoutCreditCardSelectPayment = layoutCreditCardSelectPayment;
    this.layoutSelectInCar = layoutSelectInCar;
    this.lblCommentSelectPayment = lblCommentSelectPayment;
    this.textInCarSelectPayment = textInCarSelectPayment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching
    // here would make inflate return the parent instead of the layout root that bind needs, so
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_select_payment_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectPaymentMethodBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    // The checks run in this order, so when several ids are missing, only the first in this
    // sequence is reported.
    missingId: {
      id = R.id.credit_card_list;
      RecyclerView creditCardList = ViewBindings.findChildViewById(rootView, id);
      if (creditCardList == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.img_check_in_car;
      ImageView imgCheckInCar = ViewBindings.findChildViewById(rootView, id);
      if (imgCheckInCar == null) {
        break missingId;
      }

      id = R.id.layout_credit_card_select_payment;
      LinearLayout layoutCreditCardSelectPayment = ViewBindings.findChildViewById(rootView, id);
      if (layoutCreditCardSelectPayment == null) {
        break missingId;
      }

      id = R.id.layout_select_in_car;
      LinearLayout layoutSelectInCar = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectInCar == null) {
        break missingId;
      }

      id = R.id.lbl_comment_select_payment;
      TextView lblCommentSelectPayment = ViewBindings.findChildViewById(rootView, id);
      if (lblCommentSelectPayment == null) {
        break missingId;
      }

      id = R.id.text_in_car_select_payment;
      TextView textInCarSelectPayment = ViewBindings.findChildViewById(rootView, id);
      if (textInCarSelectPayment == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException even when every
      // child was found.
      return new ActivitySelectPaymentMethodBinding((ConstraintLayout) rootView, creditCardList,
          headerLayout, imgCheckInCar, layoutCreditCardSelectPayment, layoutSelectInCar,
          lblCommentSelectPayment, textInCarSelectPayment);
    }
    // Reached only through a break; getResourceName turns the numeric id into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
