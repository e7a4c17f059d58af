/*
 * Binds the message_driver_row layout, whose ConstraintLayout root holds a CardView, a
 * LinearLayout and three TextViews found by text_message_driver, text_send_from_driver and
 * text_timestamp_driver. inflate creates the tree, attaches it to a parent only when asked, and
 * passes the root to bind. bind checks the five lookups in order and either builds a binding
 * holding all of them or throws NullPointerException naming the first id not found.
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

public final class MessageDriverRowBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout to match the cast in bind; getRoot returns it without widening to
   * View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardMessageDriver;

  @NonNull
  public final LinearLayout layoutContainerDriver;

  @NonNull
  public final TextView textMessageDriver;

  @NonNull
  public final TextView textSendFromDriver;

  @NonNull
  public final TextView textTimestampDriver;

  private MessageDriverRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardMessageDriver, @NonNull LinearLayout layoutContainerDriver,
      @NonNull TextView textMessageDriver, @NonNull TextView textSendFromDriver,
      @NonNull TextView textTimestampDriver) {
    this.rootView = rootView;
    this.cardMessageDriver = cardMessageDriver;
    this.layoutContainerDriver = layoutContainerDriver;
    this.textMessageDriver = textMessageDriver;
    this.textSendFromDriver = textSendFromDriver;
    this.textTimestampDriver = textTimestampDriver;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageDriverRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment, so the root comes back detached and without layout parameters
    // derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageDriverRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand so the inflater always returns this layout's root; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.message_driver_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageDriverRowBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Lookups run card, container, then the three TextViews. Each sets id before searching, so a
    // break leaves id on the missing view: a missing text_send_from_driver is reported even when
    // text_timestamp_driver is also absent.
    missingId: {
      id = R.id.card_message_driver;
      CardView cardMessageDriver = ViewBindings.findChildViewById(rootView, id);
      if (cardMessageDriver == null) {
        break missingId;
      }

      id = R.id.layout_container_driver;
      LinearLayout layoutContainerDriver = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainerDriver == null) {
        break missingId;
      }

      id = R.id.text_message_driver;
      TextView textMessageDriver = ViewBindings.findChildViewById(rootView, id);
      if (textMessageDriver == null) {
        break missingId;
      }

      id = R.id.text_send_from_driver;
      TextView textSendFromDriver = ViewBindings.findChildViewById(rootView, id);
      if (textSendFromDriver == null) {
        break missingId;
      }

      id = R.id.text_timestamp_driver;
      TextView textTimestampDriver = ViewBindings.findChildViewById(rootView, id);
      if (textTimestampDriver == null) {
        break missingId;
      }

      // The cast succeeds only for a ConstraintLayout root; any other root throws
      // ClassCastException after all lookups passed.
      return new MessageDriverRowBinding((ConstraintLayout) rootView, cardMessageDriver,
          layoutContainerDriver, textMessageDriver, textSendFromDriver, textTimestampDriver);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
