/*
 * Gives typed access to the views of the activity_location_tracking layout. inflate passes the
 * inflated root to bind, which looks up seven required views by id in field order. bind constructs
 * the holder only if every one of them is found, and otherwise throws with the first missing id.
 * No public field aliases the root; it is cast to ConstraintLayout only when the holder is built,
 * after all lookups.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ActivityLocationTrackingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnZoomDownLocationTracking;

  @NonNull
  public final ImageButton btnZoomUpLocationTracking;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout layoutCommentLocationTracking;

  @NonNull
  public final FrameLayout layoutMapRootLocationTracking;

  /**
   * Holds the container view only; any fragment placed in it is not referenced by this binding and
   * is reached through a fragment manager.
   */
  @NonNull
  public final FragmentContainerView mapViewLocationTracking;

  @NonNull
  public final TextView textCommentLocationTracking;

  private ActivityLocationTrackingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnZoomDownLocationTracking,
      @NonNull ImageButton btnZoomUpLocationTracking, @NonNull LinearLayout headerLayout,
      @NonNull LinearLayout layoutCommentLocationTracking,
      @NonNull FrameLayout layoutMapRootLocationTracking,
      @NonNull FragmentContainerView mapViewLocationTracking,
      @NonNull TextView textCommentLocationTracking) {
    this.rootView = rootView;
    this.btnZoomDownLocationTracking = btnZoomDownLocationTracking;
    this.btnZoomUpLocationTracking = btnZoomUpLocationTracking;
    this.headerLayout = headerLayout;
    this.layoutCommentLocationTracking = layoutCommentLocationTracking;
    this.layoutMapRootLocationTracking = layoutMapRootLocationTracking;
    this.mapViewLocationTracking = mapViewLocationTracking;
    this.textCommentLocationTracking = textCommentLocationTracking;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocationTrackingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, since addView is called on it after
   * inflating; parent also supplies the root's LayoutParams type.
   */
  @NonNull
  public static ActivityLocationTrackingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's root rather than parent,
    // which is what bind must receive.
    View root = inflater.inflate(R.layout.activity_location_tracking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocationTrackingBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Returns only from inside this block; falling out of it through a break means id holds the id
    // of the view just found missing.
    missingId: {
      id = R.id.btn_zoom_down_location_tracking;
      ImageButton btnZoomDownLocationTracking = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomDownLocationTracking == null) {
        break missingId;
      }

      id = R.id.btn_zoom_up_location_tracking;
      ImageButton btnZoomUpLocationTracking = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomUpLocationTracking == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.layout_comment_location_tracking;
      LinearLayout layoutCommentLocationTracking = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommentLocationTracking == null) {
        break missingId;
      }

      id = R.id.layout_map_root_location_tracking;
      FrameLayout layoutMapRootLocationTracking = ViewBindings.findChildViewById(rootView, id);
      if (layoutMapRootLocationTracking == null) {
        break missingId;
      }

      id = R.id.map_view_location_tracking;
      // The variable type is FragmentContainerView, so a view with this id of another class throws
      // ClassCastException rather than breaking out.
      FragmentContainerView mapViewLocationTracking = ViewBindings.findChildViewById(rootView, id);
      if (mapViewLocationTracking == null) {
        break missingId;
      }

      id = R.id.text_comment_location_tracking;
      TextView textCommentLocationTracking = ViewBindings.findChildViewById(rootView, id);
      if (textCommentLocationTracking == null) {
        break missingId;
      }

      // The only cast of the root: a root that is not a ConstraintLayout fails here with
      // ClassCastException, after every lookup has passed.
      return new ActivityLocationTrackingBinding((ConstraintLayout) rootView,
          btnZoomDownLocationTracking, btnZoomUpLocationTracking, headerLayout,
          layoutCommentLocationTracking, layoutMapRootLocationTracking, mapViewLocationTracking,
          textCommentLocationTracking);
    }
    // getResourceName gives the package:type/name form; for example, a missing zoom-up button
    // yields a message ending in :id/btn_zoom_up_location_tracking.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
