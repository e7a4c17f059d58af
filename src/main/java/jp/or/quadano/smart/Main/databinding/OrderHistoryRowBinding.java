/*
 * Holds typed references to the views of the order_history_row layout: a delete button, a status
 * image, an icon container and five text views. The inflate overloads build the view tree and pass
 * its root to bind. bind looks up each required child by id and builds an instance only when all
 * eight are found; otherwise it throws, naming the first missing id. getRoot returns the
 * RelativeLayout the lookups started from, which callers place on screen while reading the
 * children through the public fields.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class OrderHistoryRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnDeleteHistoryRow;

  @NonNull
  public final ImageView imgOrderStatusHistoryRow;

  @NonNull
  public final LinearLayout layoutIconHistoryRow;

  @NonNull
  public final TextView textArrowMarkHistoryRow;

  @NonNull
  public final TextView textCompanyNameHistoryRow;

  @NonNull
  public final TextView textDepartureAddressHistoryRow;

  @NonNull
  public final TextView textNumberCarsHistoryRow;

  @NonNull
  public final TextView textOrderDateHistoryRow;

  /**
   * Private, so every instance comes from bind, which passes only views it actually found under
   * rootView.
   */
  private OrderHistoryRowBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnDeleteHistoryRow, @NonNull ImageView imgOrderStatusHistoryRow,
      @NonNull LinearLayout layoutIconHistoryRow, @NonNull TextView textArrowMarkHistoryRow,
      @NonNull TextView textCompanyNameHistoryRow,
      @NonNull TextView textDepartureAddressHistoryRow, @NonNull TextView textNumberCarsHistoryRow,
      @NonNull TextView textOrderDateHistoryRow) {
    this.rootView = rootView;
    this.btnDeleteHistoryRow = btnDeleteHistoryRow;
    this.imgOrderStatusHistoryRow = imgOrderStatusHistoryRow;
    this.layoutIconHistoryRow = layoutIconHistoryRow;
    this.textArrowMarkHistoryRow = textArrowMarkHistoryRow;
    this.textCompanyNameHistoryRow = textCompanyNameHistoryRow;
    this.textDepartureAddressHistoryRow = textDepartureAddressHistoryRow;
    this.textNumberCarsHistoryRow = textNumberCarsHistoryRow;
    this.textOrderDateHistoryRow = textOrderDateHistoryRow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderHistoryRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout width and height attributes are not applied until some parent adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderHistoryRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here even when the caller asked to attach, so inflate returns the layout's own
    // root rather than the parent. bind's cast to RelativeLayout depends on that.
    View root = inflater.inflate(R.layout.order_history_row, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderHistoryRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so a break leaves id holding the failing id. The
    // checks run in field order: if both the date and company-name views are absent, the message
    // names the company-name id.
    missingId: {
      id = R.id.btn_delete_history_row;
      ImageView btnDeleteHistoryRow = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteHistoryRow == null) {
        break missingId;
      }

      id = R.id.img_order_status_history_row;
      ImageView imgOrderStatusHistoryRow = ViewBindings.findChildViewById(rootView, id);
      if (imgOrderStatusHistoryRow == null) {
        break missingId;
      }

      id = R.id.layout_icon_history_row;
      LinearLayout layoutIconHistoryRow = ViewBindings.findChildViewById(rootView, id);
      if (layoutIconHistoryRow == null) {
        break missingId;
      }

      id = R.id.text_arrow_mark_history_row;
      TextView textArrowMarkHistoryRow = ViewBindings.findChildViewById(rootView, id);
      if (textArrowMarkHistoryRow == null) {
        break missingId;
      }

      id = R.id.text_company_name_history_row;
      TextView textCompanyNameHistoryRow = ViewBindings.findChildViewById(rootView, id);
      if (textCompanyNameHistoryRow == null) {
        break missingId;
      }

      id = R.id.text_departure_address_history_row;
      TextView textDepartureAddressHistoryRow = ViewBindings.findChildViewById(rootView, id);
      if (textDepartureAddressHistoryRow == null) {
        break missingId;
      }

      id = R.id.text_number_cars_history_row;
      TextView textNumberCarsHistoryRow = ViewBindings.findChildViewById(rootView, id);
      if (textNumberCarsHistoryRow == null) {
        break missingId;
      }

      id = R.id.text_order_date_history_row;
      TextView textOrderDateHistoryRow = ViewBindings.findChildViewById(rootView, id);
      if (textOrderDateHistoryRow == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the view passed to bind is not a RelativeLayout,
      // even if every child was found.
      return new OrderHistoryRowBinding((RelativeLayout) rootView, btnDeleteHistoryRow,
          imgOrderStatusHistoryRow, layoutIconHistoryRow, textArrowMarkHistoryRow,
          textCompanyNameHistoryRow, textDepartureAddressHistoryRow, textNumberCarsHistoryRow,
          textOrderDateHistoryRow);
    }
    // Reached only through a break. getResourceName turns the integer id into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
