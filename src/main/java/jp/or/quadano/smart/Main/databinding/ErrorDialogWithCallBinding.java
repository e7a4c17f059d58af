/*
 * Binds the error_dialog_with_call layout: a LinearLayout root holding the required messageText
 * and telText views. Inflation always ends in bind, and the constructor runs only after both views
 * are found.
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

/**
 * 電話番号から電話発信するエラーダイアログ
 */
public final class ErrorDialogWithCallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView telText;

  /**
   * Private: instances come only from bind, after every lookup has succeeded.
   */
  private ErrorDialogWithCallBinding(@NonNull LinearLayout rootView,
      @NonNull TextView messageText, @NonNull TextView telText) {
    this.rootView = rootView;
    this.messageText = messageText;
    this.telText = telText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorDialogWithCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorDialogWithCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater and calling addView separately makes root the inflated
    // LinearLayout rather than parent, so bind always receives the layout itself.
    View root = inflater.inflate(R.layout.error_dialog_with_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorDialogWithCallBinding bind(@NonNull View rootView) {
    int id;
    // messageText is checked before telText, so if both are missing the exception names
    // messageText.
    missingId: {
      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.telText;
      TextView telText = ViewBindings.findChildViewById(rootView, id);
      if (telText == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ErrorDialogWithCallBinding((LinearLayout) rootView, messageText, telText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
