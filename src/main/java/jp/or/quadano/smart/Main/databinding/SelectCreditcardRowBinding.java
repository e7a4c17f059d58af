/*
 * Wraps the select_creditcard_row layout: a preview text, a row LinearLayout and a selection image
 * inside a RelativeLayout. The inflate overloads create the row, add it to a parent only on
 * request, and delegate to bind. bind resolves the three views by id and builds the object only
 * when all are present, so the public fields are never null. A missing view raises
 * NullPointerException with that view's resource name.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class SelectCreditcardRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView creditCardPreview;

  @NonNull
  public final LinearLayout creditCardRow;

  @NonNull
  public final ImageView imgSelected;

  private SelectCreditcardRowBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView creditCardPreview, @NonNull LinearLayout creditCardRow,
      @NonNull ImageView imgSelected) {
    this.rootView = rootView;
    this.creditCardPreview = creditCardPreview;
    this.creditCardRow = creditCardRow;
    this.imgSelected = imgSelected;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectCreditcardRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root's layout params to whatever container adds it
    // later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectCreditcardRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the RelativeLayout root. The requested attachment
    // is done by addView in the next step.
    View root = inflater.inflate(R.layout.select_creditcard_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectCreditcardRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checked in the order preview, row, image. If the row and image are both absent, the message
    // names credit_card_row, the first failure.
    missingId: {
      id = R.id.credit_card_preview;
      TextView creditCardPreview = ViewBindings.findChildViewById(rootView, id);
      if (creditCardPreview == null) {
        break missingId;
      }

      id = R.id.credit_card_row;
      LinearLayout creditCardRow = ViewBindings.findChildViewById(rootView, id);
      if (creditCardRow == null) {
        break missingId;
      }

      id = R.id.img_selected;
      ImageView imgSelected = ViewBindings.findChildViewById(rootView, id);
      if (imgSelected == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root and throws ClassCastException otherwise.
      return new SelectCreditcardRowBinding((RelativeLayout) rootView, creditCardPreview,
          creditCardRow, imgSelected);
    }
    // Reached only after a break, with id holding the id that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
