/*
 * Binds the three required views of the activity_vpoint_procedure layout, two LinearLayouts and a
 * WebView, to final fields under a ConstraintLayout root. The inflate overloads create the tree
 * and pass its root to bind. bind finds each child by id and builds the instance only when all of
 * them are present.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ActivityVpointProcedureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout layoutVPointRoot;

  @NonNull
  public final WebView webVPointProcedure;

  /**
   * The constructor is private, so bind is the only way to get an instance and the fields are
   * never null.
   */
  private ActivityVpointProcedureBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout headerLayout, @NonNull LinearLayout layoutVPointRoot,
      @NonNull WebView webVPointProcedure) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.layoutVPointRoot = layoutVPointRoot;
    this.webVPointProcedure = webVPointProcedure;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVpointProcedureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVpointProcedureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here. Attaching happens below, so the inflated root,
    // not the parent, reaches bind.
    View root = inflater.inflate(R.layout.activity_vpoint_procedure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVpointProcedureBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run headerLayout, then layout_v_point_root, then web_v_point_procedure. If the
    // layout lacks both of the last two, the exception names layout_v_point_root, the first of
    // them tried.
    missingId: {
      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.layout_v_point_root;
      LinearLayout layoutVPointRoot = ViewBindings.findChildViewById(rootView, id);
      if (layoutVPointRoot == null) {
        break missingId;
      }

      id = R.id.web_v_point_procedure;
      WebView webVPointProcedure = ViewBindings.findChildViewById(rootView, id);
      if (webVPointProcedure == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityVpointProcedureBinding((ConstraintLayout) rootView, headerLayout,
          layoutVPointRoot, webVPointProcedure);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
