/*
 * Binds the message_master_list_item layout, whose root is itself a TextView, so there are no
 * child lookups. bind casts the root and stores it twice, as rootView and as text1.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.or.quadano.smart.Main.R;

public final class MessageMasterListItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private MessageMasterListItemBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageMasterListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageMasterListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.message_master_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageMasterListItemBinding bind(@NonNull View rootView) {
    // A null root would pass the casts below unchanged, so it is rejected here with
    // NullPointerException("rootView").
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text1 and rootView are the same object; the cast throws ClassCastException if the root is
    // not a TextView.
    TextView text1 = (TextView) rootView;
    return new MessageMasterListItemBinding((TextView) rootView, text1);
  }
}
