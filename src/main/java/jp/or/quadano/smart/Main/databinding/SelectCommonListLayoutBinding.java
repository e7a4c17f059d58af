/*
 * Wraps the select_common_list_layout screen: an explanation text, a header LinearLayout and a
 * ListView inside a ConstraintLayout root. The inflate overloads inflate that layout and pass its
 * root to bind. bind resolves each of the three children by id before building the object, so
 * callers can use the fields, such as setting an adapter on unitListView, without null checks. A
 * missing child stops binding with an exception that names its resource.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class SelectCommonListLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView explanation;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ListView unitListView;

  private SelectCommonListLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView explanation, @NonNull LinearLayout headerLayout,
      @NonNull ListView unitListView) {
    this.rootView = rootView;
    this.explanation = explanation;
    this.headerLayout = headerLayout;
    this.unitListView = unitListView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectCommonListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment, so the caller decides where the
    // root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectCommonListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root. The optional attach happens in the next
    // step instead.
    View root = inflater.inflate(R.layout.select_common_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectCommonListLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order is explanation, then headerLayout, then unitListView. id is assigned before each
    // search so that, on a break, it identifies the child that was not found.
    missingId: {
      id = R.id.explanation;
      TextView explanation = ViewBindings.findChildViewById(rootView, id);
      if (explanation == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.unitListView;
      ListView unitListView = ViewBindings.findChildViewById(rootView, id);
      if (unitListView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new SelectCommonListLayoutBinding((ConstraintLayout) rootView, explanation,
          headerLayout, unitListView);
    }
    // Only a break reaches this point, so id is always one of the three looked-up ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
