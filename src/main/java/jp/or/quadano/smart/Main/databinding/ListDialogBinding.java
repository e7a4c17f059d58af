/*
 * Holds the list_dialog layout's LinearLayout root together with two child views found by id: an
 * inner LinearLayout and a TextView. inflate creates the tree from the layout and passes its root
 * to bind. bind alone builds instances and throws if either child is missing, so both public
 * fields are always set.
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

public final class ListDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutRootComLstDlg;

  @NonNull
  public final TextView txtVwHintMsgComLstDlg;

  private ListDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutRootComLstDlg, @NonNull TextView txtVwHintMsgComLstDlg) {
    this.rootView = rootView;
    this.layoutRootComLstDlg = layoutRootComLstDlg;
    this.txtVwHintMsgComLstDlg = txtVwHintMsgComLstDlg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachment off and attaches by hand afterwards, so the returned root is always
    // the layout's own root; with attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListDialogBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // The first failed lookup breaks out with id still set to that view's id.
    // layout_Root_ComLstDlg is checked before txtVw_HintMsg_ComLstDlg, so if both are absent only
    // the first is named.
    missingId: {
      id = R.id.layout_Root_ComLstDlg;
      LinearLayout layoutRootComLstDlg = ViewBindings.findChildViewById(rootView, id);
      if (layoutRootComLstDlg == null) {
        break missingId;
      }

      id = R.id.txtVw_HintMsg_ComLstDlg;
      TextView txtVwHintMsgComLstDlg = ViewBindings.findChildViewById(rootView, id);
      if (txtVwHintMsgComLstDlg == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout, otherwise it throws
      // ClassCastException.
      return new ListDialogBinding((LinearLayout) rootView, layoutRootComLstDlg,
          txtVwHintMsgComLstDlg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
