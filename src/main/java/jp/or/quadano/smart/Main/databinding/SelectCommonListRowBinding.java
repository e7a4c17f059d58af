/*
 * Wraps the select_common_list_row layout, used for one list entry: a row container, its text and
 * a check icon under a ConstraintLayout. inflate builds the row and bind collects the three
 * children by id. The instance is returned only when all of them exist; otherwise a
 * NullPointerException names the first id that could not be found.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class SelectCommonListRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout airportRow;

  @NonNull
  public final TextView airportText;

  @NonNull
  public final ImageView checkIcon;

  private SelectCommonListRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout airportRow, @NonNull TextView airportText,
      @NonNull ImageView checkIcon) {
    this.rootView = rootView;
    this.airportRow = airportRow;
    this.airportText = airportText;
    this.checkIcon = checkIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectCommonListRowBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row's layout params stay unset until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectCommonListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView below, so the returned view is the row root that bind
    // casts.
    View root = inflater.inflate(R.layout.select_common_list_row, parent, false);
    if (attachToParent) {
      // Used only when attachToParent is true, and parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectCommonListRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The ids are tried in the order airportRow, airportText, checkIcon. A break skips
    // construction with id left on the failing one.
    missingId: {
      id = R.id.airportRow;
      LinearLayout airportRow = ViewBindings.findChildViewById(rootView, id);
      if (airportRow == null) {
        break missingId;
      }

      id = R.id.airportText;
      TextView airportText = ViewBindings.findChildViewById(rootView, id);
      if (airportText == null) {
        break missingId;
      }

      id = R.id.checkIcon;
      ImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the view given to bind is not a
      // ConstraintLayout.
      return new SelectCommonListRowBinding((ConstraintLayout) rootView, airportRow, airportText,
          checkIcon);
    }
    // id is converted to its resource name so the exception shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
