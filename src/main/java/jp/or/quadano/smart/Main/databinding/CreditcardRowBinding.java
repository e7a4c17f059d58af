/*
 * Binds the creditcard_row layout, a RelativeLayout root holding two required TextViews and a
 * LinearLayout. inflate builds the tree from the layout and passes its root to bind. bind resolves
 * the three children by id in order and returns a binding with every field set, or throws naming
 * the first id not found.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class CreditcardRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView creditCardButton;

  @NonNull
  public final TextView creditCardPreview;

  @NonNull
  public final LinearLayout creditCardRow;

  /**
   * Only bind calls this private constructor, passing the root first and then the children in
   * lookup order.
   */
  private CreditcardRowBinding(@NonNull RelativeLayout rootView, @NonNull TextView creditCardButton,
      @NonNull TextView creditCardPreview, @NonNull LinearLayout creditCardRow) {
    this.rootView = rootView;
    this.creditCardButton = creditCardButton;
    this.creditCardPreview = creditCardPreview;
    this.creditCardRow = creditCardRow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditcardRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreditcardRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done below rather than by the inflater so that bind gets the layout root.
    // attachToParent true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.creditcard_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditcardRowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.credit_card_button;
      TextView creditCardButton = ViewBindings.findChildViewById(rootView, id);
      if (creditCardButton == null) {
        break missingId;
      }

      id = R.id.credit_card_preview;
      TextView creditCardPreview = ViewBindings.findChildViewById(rootView, id);
      if (creditCardPreview == null) {
        break missingId;
      }

      // findChildViewById searches the views under the root, so the creditCardRow id must be on a
      // descendant, separate from the RelativeLayout returned by getRoot.
      id = R.id.creditCardRow;
      LinearLayout creditCardRow = ViewBindings.findChildViewById(rootView, id);
      if (creditCardRow == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new CreditcardRowBinding((RelativeLayout) rootView, creditCardButton,
          creditCardPreview, creditCardRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
