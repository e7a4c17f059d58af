/*
 * Holds typed references to the seven required views of R.layout.activity_display_location, among
 * them two ImageButtons and a FragmentContainerView. Instances come only from bind, either called
 * directly on an inflated root or reached through the inflate overloads, which inflate the layout
 * first. bind looks up the views in a fixed order and throws on the first one missing, so a
 * returned binding has every field set, and getRoot returns the ConstraintLayout it was given.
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

public final class ActivityDisplayLocationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnZoomDownDisplayLocation;

  @NonNull
  public final ImageButton btnZoomUpDisplayLocation;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout layoutCommentDisplayLocation;

  @NonNull
  public final FrameLayout layoutMapDisplayLocation;

  /**
   * Only the container view is held here; any fragment placed inside it is not referenced by this
   * binding.
   */
  @NonNull
  public final FragmentContainerView mapViewFavorite;

  @NonNull
  public final TextView textCommentDisplayLocation;

  private ActivityDisplayLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnZoomDownDisplayLocation,
      @NonNull ImageButton btnZoomUpDisplayLocation, @NonNull LinearLayout headerLayout,
      @NonNull LinearLayout layoutCommentDisplayLocation,
      @NonNull FrameLayout layoutMapDisplayLocation,
      @NonNull FragmentContainerView mapViewFavorite,
      @NonNull TextView textCommentDisplayLocation) {
    this.rootView = rootView;
    this.btnZoomDownDisplayLocation = btnZoomDownDisplayLocation;
    this.btnZoomUpDisplayLocation = btnZoomUpDisplayLocation;
    this.headerLayout = headerLayout;
    this.layoutCommentDisplayLocation = layoutCommentDisplayLocation;
    this.layoutMapDisplayLocation = layoutMapDisplayLocation;
    this.mapViewFavorite = mapViewFavorite;
    this.textCommentDisplayLocation = textCommentDisplayLocation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDisplayLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDisplayLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root rather than the parent.
    // Attaching happens on the next lines and requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_display_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDisplayLocationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Same single-exit pattern: id tracks the current lookup, and the return inside the block is
    // reached only when all seven lookups succeed.
    missingId: {
      id = R.id.btn_zoom_down_display_location;
      ImageButton btnZoomDownDisplayLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomDownDisplayLocation == null) {
        break missingId;
      }

      id = R.id.btn_zoom_up_display_location;
      ImageButton btnZoomUpDisplayLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomUpDisplayLocation == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.layout_comment_display_location;
      LinearLayout layoutCommentDisplayLocation = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommentDisplayLocation == null) {
        break missingId;
      }

      id = R.id.layout_map_display_location;
      FrameLayout layoutMapDisplayLocation = ViewBindings.findChildViewById(rootView, id);
      if (layoutMapDisplayLocation == null) {
        break missingId;
      }

      // The container is matched by id alone, so it binds whether or not a fragment has been
      // attached to it yet.
      id = R.id.map_view_favorite;
      FragmentContainerView mapViewFavorite = ViewBindings.findChildViewById(rootView, id);
      if (mapViewFavorite == null) {
        break missingId;
      }

      id = R.id.text_comment_display_location;
      TextView textCommentDisplayLocation = ViewBindings.findChildViewById(rootView, id);
      if (textCommentDisplayLocation == null) {
        break missingId;
      }

      return new ActivityDisplayLocationBinding((ConstraintLayout) rootView,
          btnZoomDownDisplayLocation, btnZoomUpDisplayLocation, headerLayout,
          layoutCommentDisplayLocation, layoutMapDisplayLocation, mapViewFavorite,
          textCommentDisplayLocation);
    }
    // id is the last value assigned, which is the first missing view in lookup order. For example,
    // a layout that has every view except text_comment_display_location fails with a message
    // ending in id/text_comment_display_location.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
