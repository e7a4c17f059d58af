/*
 * Binds the fragment_history screen: a ConstraintLayout root holding a delete Button, a Toolbar
 * with a title TextView, a ListView and a ProgressBar. Inflating and binding are separate entry
 * points, so a view built elsewhere can be passed straight to bind. Either way, bind must find all
 * five views or it throws before any binding object exists.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class FragmentHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDeleteHistory;

  /**
   * The Toolbar here is the AppCompat widget, so the assignment in bind throws ClassCastException
   * if the view with that ID is a different class.
   */
  @NonNull
  public final Toolbar fragmentHistoryToolbar;

  @NonNull
  public final ListView listOrderHistory;

  @NonNull
  public final TextView orderToolbarTitle;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnDeleteHistory, @NonNull Toolbar fragmentHistoryToolbar,
      @NonNull ListView listOrderHistory, @NonNull TextView orderToolbarTitle,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.btnDeleteHistory = btnDeleteHistory;
    this.fragmentHistoryToolbar = fragmentHistoryToolbar;
    this.listOrderHistory = listOrderHistory;
    this.orderToolbarTitle = orderToolbarTitle;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the view is built unattached, and the caller must
    // add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    int id;
    // The five lookups run in alphabetical order of field name. The first null stops the block, so
    // for a layout missing both list_order_history and progressBar only list_order_history is
    // reported.
    missingId: {
      id = R.id.btn_delete_history;
      Button btnDeleteHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteHistory == null) {
        break missingId;
      }

      id = R.id.fragment_history_toolbar;
      Toolbar fragmentHistoryToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHistoryToolbar == null) {
        break missingId;
      }

      id = R.id.list_order_history;
      ListView listOrderHistory = ViewBindings.findChildViewById(rootView, id);
      if (listOrderHistory == null) {
        break missingId;
      }

      id = R.id.order_toolbar_title;
      TextView orderToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (orderToolbarTitle == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; the root itself must be a ConstraintLayout.
      return new FragmentHistoryBinding((ConstraintLayout) rootView, btnDeleteHistory,
          fragmentHistoryToolbar, listOrderHistory, orderToolbarTitle, progressBar);
    }
    // The thrown NullPointerException carries the resource name of the missing ID, not the Java
    // field name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
