/*
 * Binds the input_dialog layout's edit text, an inner LinearLayout and two text views to final
 * fields. Both inflate overloads delegate to bind. bind finds the four children in order and
 * either builds the binding or throws, naming the first id it did not find.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class InputDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etCommonInputDialog;

  /**
   * Looked up as a child, so this id must sit on a descendant. findChildViewById searches the
   * root's children, not the root itself, even though the root is also a LinearLayout.
   */
  @NonNull
  public final LinearLayout layoutRootCommonInputDialog;

  @NonNull
  public final TextView textCommentCommonInputDialog;

  @NonNull
  public final TextView textErrorCommonInputDialog;

  private InputDialogBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etCommonInputDialog, @NonNull LinearLayout layoutRootCommonInputDialog,
      @NonNull TextView textCommentCommonInputDialog,
      @NonNull TextView textErrorCommonInputDialog) {
    this.rootView = rootView;
    this.etCommonInputDialog = etCommonInputDialog;
    this.layoutRootCommonInputDialog = layoutRootCommonInputDialog;
    this.textCommentCommonInputDialog = textCommentCommonInputDialog;
    this.textErrorCommonInputDialog = textErrorCommonInputDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the dialog's own root is returned. Attaching, if asked for, is
    // done by hand below and requires a non-null parent.
    View root = inflater.inflate(R.layout.input_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputDialogBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks to the throw, with id left on the missing view. For example, a
    // missing et_common_input_dialog is reported before any other id is checked.
    missingId: {
      id = R.id.et_common_input_dialog;
      EditText etCommonInputDialog = ViewBindings.findChildViewById(rootView, id);
      if (etCommonInputDialog == null) {
        break missingId;
      }

      id = R.id.layout_root_common_input_dialog;
      LinearLayout layoutRootCommonInputDialog = ViewBindings.findChildViewById(rootView, id);
      if (layoutRootCommonInputDialog == null) {
        break missingId;
      }

      id = R.id.text_comment_common_input_dialog;
      TextView textCommentCommonInputDialog = ViewBindings.findChildViewById(rootView, id);
      if (textCommentCommonInputDialog == null) {
        break missingId;
      }

      id = R.id.text_error_common_input_dialog;
      TextView textErrorCommonInputDialog = ViewBindings.findChildViewById(rootView, id);
      if (textErrorCommonInputDialog == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. A root that is not a LinearLayout throws
      // ClassCastException here.
      return new InputDialogBinding((LinearLayout) rootView, etCommonInputDialog,
          layoutRootCommonInputDialog, textCommentCommonInputDialog, textErrorCommonInputDialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the first missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
