/*
 * Binds the comerrdialog layout, a LinearLayout root holding two required TextViews,
 * txtVw_Msg_ComErrDlg and txtVw_TelNum_ComErrDlg. The inflate overloads produce the tree and
 * forward its root to bind. bind resolves both TextViews by id and constructs the binding only
 * when both exist, and it also works on a tree inflated elsewhere.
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

public final class ComerrdialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtVwMsgComErrDlg;

  @NonNull
  public final TextView txtVwTelNumComErrDlg;

  /**
   * Both child parameters share the TextView type, so their order must match the call in bind.
   */
  private ComerrdialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtVwMsgComErrDlg, @NonNull TextView txtVwTelNumComErrDlg) {
    this.rootView = rootView;
    this.txtVwMsgComErrDlg = txtVwMsgComErrDlg;
    this.txtVwTelNumComErrDlg = txtVwTelNumComErrDlg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComerrdialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComerrdialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.comerrdialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComerrdialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The message TextView is looked up first, so a layout lacking both TextViews reports
    // txtVw_Msg_ComErrDlg.
    missingId: {
      id = R.id.txtVw_Msg_ComErrDlg;
      TextView txtVwMsgComErrDlg = ViewBindings.findChildViewById(rootView, id);
      if (txtVwMsgComErrDlg == null) {
        break missingId;
      }

      id = R.id.txtVw_TelNum_ComErrDlg;
      TextView txtVwTelNumComErrDlg = ViewBindings.findChildViewById(rootView, id);
      if (txtVwTelNumComErrDlg == null) {
        break missingId;
      }

      return new ComerrdialogBinding((LinearLayout) rootView, txtVwMsgComErrDlg,
          txtVwTelNumComErrDlg);
    }
    // The failed id is turned into its package:type/entry resource name and thrown as a
    // NullPointerException, so no binding with a null field is ever returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
