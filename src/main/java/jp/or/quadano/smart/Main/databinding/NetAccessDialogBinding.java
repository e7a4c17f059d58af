/*
 * Binds the net_access_dialog layout, a ConstraintLayout root holding two views found by
 * blank_line_bottom and blank_line_top and a ProgressBar found by nonQuantitativeProgressBar.
 * inflate creates the tree and calls bind. bind looks the three up in that order and either
 * returns a binding with all of them or throws NullPointerException naming the first id missing.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class NetAccessDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so a view of any class with this id satisfies the lookup; only a null
   * result fails.
   */
  @NonNull
  public final View blankLineBottom;

  @NonNull
  public final View blankLineTop;

  @NonNull
  public final ProgressBar nonQuantitativeProgressBar;

  private NetAccessDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull View blankLineBottom, @NonNull View blankLineTop,
      @NonNull ProgressBar nonQuantitativeProgressBar) {
    this.rootView = rootView;
    this.blankLineBottom = blankLineBottom;
    this.blankLineTop = blankLineTop;
    this.nonQuantitativeProgressBar = nonQuantitativeProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetAccessDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetAccessDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches afterwards, keeping the layout root as the bound view; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.net_access_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetAccessDialogBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // id tracks the current lookup so the code after the block can name the missing view: if the
    // ProgressBar lookup fails, id is R.id.nonQuantitativeProgressBar.
    missingId: {
      id = R.id.blank_line_bottom;
      View blankLineBottom = ViewBindings.findChildViewById(rootView, id);
      if (blankLineBottom == null) {
        break missingId;
      }

      id = R.id.blank_line_top;
      View blankLineTop = ViewBindings.findChildViewById(rootView, id);
      if (blankLineTop == null) {
        break missingId;
      }

      id = R.id.nonQuantitativeProgressBar;
      ProgressBar nonQuantitativeProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (nonQuantitativeProgressBar == null) {
        break missingId;
      }

      return new NetAccessDialogBinding((ConstraintLayout) rootView, blankLineBottom, blankLineTop,
          nonQuantitativeProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
