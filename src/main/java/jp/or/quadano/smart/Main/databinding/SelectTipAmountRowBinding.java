/*
 * Wraps the select_tip_amount_row layout: a selection image, a preview text and a row LinearLayout
 * under a RelativeLayout. Inflating goes through the three-argument inflate, which creates the
 * tree, attaches it to a parent only if asked, and hands the root to bind. bind looks up the three
 * children in order and builds the object only when every one is found. Otherwise it throws with
 * the resource name of the first missing id.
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

public final class SelectTipAmountRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgSelected;

  @NonNull
  public final TextView tipAmountPreview;

  @NonNull
  public final LinearLayout tipAmountRow;

  private SelectTipAmountRowBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgSelected, @NonNull TextView tipAmountPreview,
      @NonNull LinearLayout tipAmountRow) {
    this.rootView = rootView;
    this.imgSelected = imgSelected;
    this.tipAmountPreview = tipAmountPreview;
    this.tipAmountRow = tipAmountRow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectTipAmountRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent with no attachment, so root layout params are not resolved
    // here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectTipAmountRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always false here, so bind gets the row root. Any requested attachment follows through
    // addView.
    View root = inflater.inflate(R.layout.select_tip_amount_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectTipAmountRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The search order is img_selected, tip_amount_preview, tip_amount_row. If only the last two
    // are missing, the error names tip_amount_preview.
    missingId: {
      id = R.id.img_selected;
      ImageView imgSelected = ViewBindings.findChildViewById(rootView, id);
      if (imgSelected == null) {
        break missingId;
      }

      id = R.id.tip_amount_preview;
      TextView tipAmountPreview = ViewBindings.findChildViewById(rootView, id);
      if (tipAmountPreview == null) {
        break missingId;
      }

      id = R.id.tip_amount_row;
      LinearLayout tipAmountRow = ViewBindings.findChildViewById(rootView, id);
      if (tipAmountRow == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new SelectTipAmountRowBinding((RelativeLayout) rootView, imgSelected, tipAmountPreview,
          tipAmountRow);
    }
    // Only reachable through a break, which leaves id on the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
