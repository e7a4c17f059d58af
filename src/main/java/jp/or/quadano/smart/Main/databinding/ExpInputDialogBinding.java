/*
 * Holds the exp_input_dialog layout with two explanation TextViews, a row LinearLayout, and
 * separate month and year NumberPickers, all required. A caller gets an instance through inflate
 * or bind. bind resolves each view under the root by ID in a fixed order and throws on the first
 * absent one, so callers can configure the pickers directly without null checks.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ExpInputDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView explanation1;

  @NonNull
  public final TextView explanation2;

  /**
   * Only the reference is held; nothing here sets the picker's range or value.
   */
  @NonNull
  public final NumberPicker monthPicker;

  @NonNull
  public final LinearLayout numberPickerRow;

  @NonNull
  public final NumberPicker yearPicker;

  private ExpInputDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView explanation1,
      @NonNull TextView explanation2, @NonNull NumberPicker monthPicker,
      @NonNull LinearLayout numberPickerRow, @NonNull NumberPicker yearPicker) {
    this.rootView = rootView;
    this.explanation1 = explanation1;
    this.explanation2 = explanation2;
    this.monthPicker = monthPicker;
    this.numberPickerRow = numberPickerRow;
    this.yearPicker = yearPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpInputDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_* params on the XML root are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpInputDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.exp_input_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpInputDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run explanation1, explanation2, month_picker, numberPickerRow, year_picker. Because
    // id always names the view being searched, a layout lacking month_picker fails with that name
    // even if year_picker is also absent.
    missingId: {
      id = R.id.explanation1;
      TextView explanation1 = ViewBindings.findChildViewById(rootView, id);
      if (explanation1 == null) {
        break missingId;
      }

      id = R.id.explanation2;
      TextView explanation2 = ViewBindings.findChildViewById(rootView, id);
      if (explanation2 == null) {
        break missingId;
      }

      id = R.id.month_picker;
      NumberPicker monthPicker = ViewBindings.findChildViewById(rootView, id);
      if (monthPicker == null) {
        break missingId;
      }

      id = R.id.numberPickerRow;
      LinearLayout numberPickerRow = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerRow == null) {
        break missingId;
      }

      id = R.id.year_picker;
      NumberPicker yearPicker = ViewBindings.findChildViewById(rootView, id);
      if (yearPicker == null) {
        break missingId;
      }

      // numberPickerRow and the two pickers are each found independently under the root, so
      // binding succeeds whether or not the pickers sit inside the row.
      return new ExpInputDialogBinding((LinearLayout) rootView, explanation1, explanation2,
          monthPicker, numberPickerRow, yearPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
