/*
 * Wraps the balloonlarge layout, which is a RelativeLayout root with one required TextView,
 * txtVw_balloonText_large. inflate builds the tree and passes its root to bind. bind looks that
 * child up and returns a binding holding both views, or throws if the child is absent.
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

public final class BalloonlargeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView txtVwBalloonTextLarge;

  private BalloonlargeBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView txtVwBalloonTextLarge) {
    this.rootView = rootView;
    this.txtVwBalloonTextLarge = txtVwBalloonTextLarge;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BalloonlargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BalloonlargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's LayoutParams. The root itself, not the
    // parent, is passed to bind.
    View root = inflater.inflate(R.layout.balloonlarge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BalloonlargeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // With a single lookup, the only id this block can report as missing is
    // txtVw_balloonText_large.
    missingId: {
      id = R.id.txtVw_balloonText_large;
      TextView txtVwBalloonTextLarge = ViewBindings.findChildViewById(rootView, id);
      if (txtVwBalloonTextLarge == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new BalloonlargeBinding((RelativeLayout) rootView, txtVwBalloonTextLarge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
