/*
 * Wraps the select_destination_row layout, which has a single text view inside a RelativeLayout.
 * The inflate overloads create it and call bind, which finds that one text view by id. bind
 * returns the binding or throws when the view is absent, so textSelectDestinationRow is always set
 * on any instance.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class SelectDestinationRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView textSelectDestinationRow;

  private SelectDestinationRowBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView textSelectDestinationRow) {
    this.rootView = rootView;
    this.textSelectDestinationRow = textSelectDestinationRow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectDestinationRowBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so root layout params are not applied until the row is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectDestinationRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root returned here stays the layout's own view, since any attachment is done separately
    // by addView.
    View root = inflater.inflate(R.layout.select_destination_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectDestinationRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With one lookup the labeled block exits only when text_select_destination_row is missing, so
    // that is the only id the error can name.
    missingId: {
      id = R.id.text_select_destination_row;
      TextView textSelectDestinationRow = ViewBindings.findChildViewById(rootView, id);
      if (textSelectDestinationRow == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here.
      return new SelectDestinationRowBinding((RelativeLayout) rootView, textSelectDestinationRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
