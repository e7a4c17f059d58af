/*
 * Wraps the companylist layout, a LinearLayout root with a single required TextView found by the
 * id text_name_company_list_dialog. inflate creates the tree and calls bind. bind returns a
 * binding holding the root and that TextView, or throws if the TextView is not found.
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

public final class CompanylistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textNameCompanyListDialog;

  private CompanylistBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textNameCompanyListDialog) {
    this.rootView = rootView;
    this.textNameCompanyListDialog = textNameCompanyListDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompanylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompanylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the layout's root as the returned view, so bind
    // receives that root even when a parent is given. The parent then only supplies LayoutParams.
    View root = inflater.inflate(R.layout.companylist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompanylistBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.text_name_company_list_dialog;
      TextView textNameCompanyListDialog = ViewBindings.findChildViewById(rootView, id);
      if (textNameCompanyListDialog == null) {
        break missingId;
      }

      // Reached only once the TextView is found. The root must be a LinearLayout, or the cast
      // throws ClassCastException.
      return new CompanylistBinding((LinearLayout) rootView, textNameCompanyListDialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
