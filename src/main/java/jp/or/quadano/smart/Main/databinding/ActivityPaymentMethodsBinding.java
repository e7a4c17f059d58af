/*
 * Binds the views of the activity_payment_methods layout to typed fields, so callers can reach
 * them without repeated findViewById calls. Callers get an instance in one of two ways: inflate
 * builds the view tree and then calls bind, or bind is called directly on a tree that already
 * exists. bind looks up each of nine child views by id and passes them to the private constructor.
 * Every field is final, so an instance never changes after bind returns.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ActivityPaymentMethodsBinding implements ViewBinding {
  /**
   * Root of the layout, kept private and reached only through getRoot, which narrows the
   * ViewBinding return type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout addCreditCardRow;

  /**
   * This class only looks the list up. It attaches no adapter or layout manager, so the caller
   * must supply both before any rows appear.
   */
  @NonNull
  public final RecyclerView creditCardList;

  @NonNull
  public final LinearLayout creditCardSection;

  @NonNull
  public final LinearLayout defaultRow;

  @NonNull
  public final TextView defaultSection;

  @NonNull
  public final TextView editCreditCardButton;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView textDefaultPreview;

  @NonNull
  public final TextView txtVwCancelComment2ApOdr03;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found. The constructor itself only stores references.
   */
  private ActivityPaymentMethodsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout addCreditCardRow, @NonNull RecyclerView creditCardList,
      @NonNull LinearLayout creditCardSection, @NonNull LinearLayout defaultRow,
      @NonNull TextView defaultSection, @NonNull TextView editCreditCardButton,
      @NonNull LinearLayout headerLayout, @NonNull TextView textDefaultPreview,
      @NonNull TextView txtVwCancelComment2ApOdr03) {
    this.rootView = rootView;
    this.addCreditCardRow = addCreditCardRow;
    this.creditCardList = creditCardList;
    this.creditCardSection = creditCardSection;
    this.defaultRow = defaultRow;
    this.defaultSection = defaultSection;
    this.editCreditCardButton = editCreditCardButton;
    this.headerLayout = headerLayout;
    this.textDefaultPreview = textDefaultPreview;
    this.txtVwCancelComment2ApOdr03 = txtVwCancelComment2ApOdr03;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentMethodsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent. The inflater then has no parent from which to build
    // LayoutParams for the root, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentMethodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's LayoutParams from the parent's
    // type, while attaching is left to the next lines. If attachToParent is true and parent is
    // null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_payment_methods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentMethodsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching. When a view is absent, the break leaves id holding
    // that view's id, so the code after the block can name it. Views are checked in this fixed
    // order, so if several are missing only the first is reported.
    missingId: {
      id = R.id.add_credit_card_row;
      LinearLayout addCreditCardRow = ViewBindings.findChildViewById(rootView, id);
      if (addCreditCardRow == null) {
        break missingId;
      }

      id = R.id.credit_card_list;
      RecyclerView creditCardList = ViewBindings.findChildViewById(rootView, id);
      if (creditCardList == null) {
        break missingId;
      }

      id = R.id.credit_card_section;
      LinearLayout creditCardSection = ViewBindings.findChildViewById(rootView, id);
      if (creditCardSection == null) {
        break missingId;
      }

      id = R.id.default_row;
      LinearLayout defaultRow = ViewBindings.findChildViewById(rootView, id);
      if (defaultRow == null) {
        break missingId;
      }

      id = R.id.defaultSection;
      TextView defaultSection = ViewBindings.findChildViewById(rootView, id);
      if (defaultSection == null) {
        break missingId;
      }

      id = R.id.edit_credit_card_button;
      TextView editCreditCardButton = ViewBindings.findChildViewById(rootView, id);
      if (editCreditCardButton == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.text_default_preview;
      TextView textDefaultPreview = ViewBindings.findChildViewById(rootView, id);
      if (textDefaultPreview == null) {
        break missingId;
      }

      id = R.id.txtVw_CancelComment2_ApOdr03;
      TextView txtVwCancelComment2ApOdr03 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwCancelComment2ApOdr03 == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a ConstraintLayout. If it is not, a
      // ClassCastException is thrown here, after all nine lookups have succeeded.
      return new ActivityPaymentMethodsBinding((ConstraintLayout) rootView, addCreditCardRow,
          creditCardList, creditCardSection, defaultRow, defaultSection, editCreditCardButton,
          headerLayout, textDefaultPreview, txtVwCancelComment2ApOdr03);
    }
    // Reached only through a break. getResourceName turns the int id into its full resource name,
    // for example one ending in id/credit_card_list when that list is absent, so the exception
    // says which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
