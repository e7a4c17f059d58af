/*
 * Binds the message_user_row layout, a ConstraintLayout root with a CardView, a LinearLayout and
 * four TextViews found by text_message_user, text_read_user, text_send_to_user and
 * text_timestamp_user. inflate builds the tree and hands its root to bind. bind is the only caller
 * of the constructor and throws NullPointerException naming the first id it cannot find, so a
 * returned binding has all six view fields set.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class MessageUserRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardMessageUser;

  @NonNull
  public final LinearLayout layoutGchatContainerMe;

  @NonNull
  public final TextView textMessageUser;

  @NonNull
  public final TextView textReadUser;

  @NonNull
  public final TextView textSendToUser;

  @NonNull
  public final TextView textTimestampUser;

  /**
   * Private, so every instance goes through bind's null checks.
   */
  private MessageUserRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardMessageUser, @NonNull LinearLayout layoutGchatContainerMe,
      @NonNull TextView textMessageUser, @NonNull TextView textReadUser,
      @NonNull TextView textSendToUser, @NonNull TextView textTimestampUser) {
    this.rootView = rootView;
    this.cardMessageUser = cardMessageUser;
    this.layoutGchatContainerMe = layoutGchatContainerMe;
    this.textMessageUser = textMessageUser;
    this.textReadUser = textReadUser;
    this.textSendToUser = textSendToUser;
    this.textTimestampUser = textTimestampUser;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageUserRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached root, with no parent to derive layout parameters from and nothing to
    // attach to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageUserRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater and attachment happens afterwards, so bind always
    // gets the layout root; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.message_user_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageUserRowBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Six lookups run in a fixed order, card_message_user first and text_timestamp_user last. Each
    // assigns id before searching, so when several views are missing only the earliest is
    // reported, such as card_message_user over text_read_user.
    missingId: {
      id = R.id.card_message_user;
      CardView cardMessageUser = ViewBindings.findChildViewById(rootView, id);
      if (cardMessageUser == null) {
        break missingId;
      }

      id = R.id.layout_gchat_container_me;
      LinearLayout layoutGchatContainerMe = ViewBindings.findChildViewById(rootView, id);
      if (layoutGchatContainerMe == null) {
        break missingId;
      }

      id = R.id.text_message_user;
      TextView textMessageUser = ViewBindings.findChildViewById(rootView, id);
      if (textMessageUser == null) {
        break missingId;
      }

      id = R.id.text_read_user;
      TextView textReadUser = ViewBindings.findChildViewById(rootView, id);
      if (textReadUser == null) {
        break missingId;
      }

      id = R.id.text_send_to_user;
      TextView textSendToUser = ViewBindings.findChildViewById(rootView, id);
      if (textSendToUser == null) {
        break missingId;
      }

      id = R.id.text_timestamp_user;
      TextView textTimestampUser = ViewBindings.findChildViewById(rootView, id);
      if (textTimestampUser == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the root must be a ConstraintLayout or the
      // cast throws ClassCastException.
      return new MessageUserRowBinding((ConstraintLayout) rootView, cardMessageUser,
          layoutGchatContainerMe, textMessageUser, textReadUser, textSendToUser,
          textTimestampUser);
    }
    // Converts the int id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
