/*
 * Wraps the view_header_activity_title layout: left and right buttons, a header RelativeLayout and
 * a title text view, all under a LinearLayout root. The inflate overloads build that tree and give
 * its root to bind, or a caller can bind an existing view. bind resolves the four children in a
 * fixed order and constructs the object only when all are found. The first absent id stops the
 * search and is reported in a NullPointerException.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ViewHeaderActivityTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnHeaderLeft;

  @NonNull
  public final Button btnHeaderRight;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextView tetHeaderTitle;

  private ViewHeaderActivityTitleBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnHeaderLeft, @NonNull Button btnHeaderRight,
      @NonNull RelativeLayout headerLayout, @NonNull TextView tetHeaderTitle) {
    this.rootView = rootView;
    this.btnHeaderLeft = btnHeaderLeft;
    this.btnHeaderRight = btnHeaderRight;
    this.headerLayout = headerLayout;
    this.tetHeaderTitle = tetHeaderTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHeaderActivityTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is involved, so the header's own layout params are not applied until something
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHeaderActivityTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the LinearLayout root. The optional attach happens through
    // addView.
    View root = inflater.inflate(R.layout.view_header_activity_title, parent, false);
    if (attachToParent) {
      // Only runs when attachToParent is true, so parent must be non-null in that case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHeaderActivityTitleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookup order is btnHeaderLeft, btnHeaderRight, headerLayout, tetHeaderTitle. When both
    // buttons are absent, the exception names btnHeaderLeft, because that search fails first.
    missingId: {
      id = R.id.btnHeaderLeft;
      Button btnHeaderLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnHeaderLeft == null) {
        break missingId;
      }

      id = R.id.btnHeaderRight;
      Button btnHeaderRight = ViewBindings.findChildViewById(rootView, id);
      if (btnHeaderRight == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.tetHeaderTitle;
      TextView tetHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tetHeaderTitle == null) {
        break missingId;
      }

      // The cast needs the given root to be a LinearLayout. A layout with a different root type
      // throws ClassCastException here, after all four children were found.
      return new ViewHeaderActivityTitleBinding((LinearLayout) rootView, btnHeaderLeft,
          btnHeaderRight, headerLayout, tetHeaderTitle);
    }
    // Reached only via a break, so id names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
