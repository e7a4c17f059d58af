/*
 * Exposes the five required child views of the custom_dialog layout as final fields on one object.
 * Both inflate overloads build the tree and pass it to bind, which looks up every child by ID and
 * stops at the first missing one. Only after all five are found does bind call the private
 * constructor, so no field is ever null.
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

public final class CustomDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout dialogButtonDaiwa;

  @NonNull
  public final LinearLayout dialogButtonTokyo;

  @NonNull
  public final Button dialogClose;

  @NonNull
  public final TextView dialogText;

  @NonNull
  public final TextView pickupCharge;

  private CustomDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout dialogButtonDaiwa, @NonNull LinearLayout dialogButtonTokyo,
      @NonNull Button dialogClose, @NonNull TextView dialogText,
      @NonNull TextView pickupCharge) {
    this.rootView = rootView;
    this.dialogButtonDaiwa = dialogButtonDaiwa;
    this.dialogButtonTokyo = dialogButtonTokyo;
    this.dialogClose = dialogClose;
    this.dialogText = dialogText;
    this.pickupCharge = pickupCharge;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false here because LayoutInflater returns the parent, not the new
   * layout, when it attaches. Adding the view afterwards keeps root pointing at the layout that
   * bind needs.
   */
  @NonNull
  public static CustomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set. For example, if
    // dialog_button_tokyo is absent, dialog_close is never searched and the message names
    // dialog_button_tokyo.
    missingId: {
      id = R.id.dialog_button_daiwa;
      LinearLayout dialogButtonDaiwa = ViewBindings.findChildViewById(rootView, id);
      if (dialogButtonDaiwa == null) {
        break missingId;
      }

      id = R.id.dialog_button_tokyo;
      LinearLayout dialogButtonTokyo = ViewBindings.findChildViewById(rootView, id);
      if (dialogButtonTokyo == null) {
        break missingId;
      }

      id = R.id.dialog_close;
      Button dialogClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogClose == null) {
        break missingId;
      }

      id = R.id.dialog_text;
      TextView dialogText = ViewBindings.findChildViewById(rootView, id);
      if (dialogText == null) {
        break missingId;
      }

      id = R.id.pickup_charge;
      TextView pickupCharge = ViewBindings.findChildViewById(rootView, id);
      if (pickupCharge == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root class throws
      // ClassCastException here.
      return new CustomDialogBinding((RelativeLayout) rootView, dialogButtonDaiwa,
          dialogButtonTokyo, dialogClose, dialogText, pickupCharge);
    }
    // getResourceName gives the readable package:id/name form of the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
