/*
 * Exposes the favorites map screen's layout as typed fields: three Buttons, two ImageButtons, an
 * EditText, an ImageView, a TextView, a FragmentContainerView and five layout containers. inflate
 * reads the layout resource and passes the root to bind. bind looks up all fourteen children in
 * turn and calls the private constructor only after the last one succeeds, so a returned binding
 * never holds a null view. If any lookup fails, bind throws with the resource name of the first
 * missing ID in lookup order. getRoot hands back the same ConstraintLayout that bind was given.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ActivityFavoriteMapBinding implements ViewBinding {
  /**
   * Root passed to bind, kept so getRoot can return it without another lookup.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSearchAddressFavorite;

  @NonNull
  public final Button btnSearchFromFavorite;

  @NonNull
  public final Button btnSetHereFavoriteMap;

  /**
   * The two zoom controls are ImageButtons, unlike the three Buttons above. The field types here,
   * the locals in bind and the widgets in the layout must all agree.
   */
  @NonNull
  public final ImageButton btnZoomDownFavoriteMap;

  @NonNull
  public final ImageButton btnZoomUpFavoriteMap;

  @NonNull
  public final EditText etSearchAddressFavorite;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageView imgCenterMarkerFavorite;

  @NonNull
  public final LinearLayout layoutBottomBarFavoriteMap;

  @NonNull
  public final FrameLayout layoutFavoriteMap;

  @NonNull
  public final LinearLayout layoutMapTopFavorite;

  @NonNull
  public final LinearLayout layoutSearchAddressBar;

  /**
   * This field holds the FragmentContainerView itself. Any fragment it hosts has to be obtained
   * through a FragmentManager, not from this reference.
   */
  @NonNull
  public final FragmentContainerView mapViewFavorite;

  @NonNull
  public final TextView textMapCommentFavorite;

  /**
   * Private, so the only way to build one is through bind, after every argument has been checked
   * non-null.
   */
  private ActivityFavoriteMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSearchAddressFavorite, @NonNull Button btnSearchFromFavorite,
      @NonNull Button btnSetHereFavoriteMap, @NonNull ImageButton btnZoomDownFavoriteMap,
      @NonNull ImageButton btnZoomUpFavoriteMap, @NonNull EditText etSearchAddressFavorite,
      @NonNull LinearLayout headerLayout, @NonNull ImageView imgCenterMarkerFavorite,
      @NonNull LinearLayout layoutBottomBarFavoriteMap, @NonNull FrameLayout layoutFavoriteMap,
      @NonNull LinearLayout layoutMapTopFavorite, @NonNull LinearLayout layoutSearchAddressBar,
      @NonNull FragmentContainerView mapViewFavorite, @NonNull TextView textMapCommentFavorite) {
    this.rootView = rootView;
    this.btnSearchAddressFavorite = btnSearchAddressFavorite;
    this.btnSearchFromFavorite = btnSearchFromFavorite;
    this.btnSetHereFavoriteMap = btnSetHereFavoriteMap;
    this.btnZoomDownFavoriteMap = btnZoomDownFavoriteMap;
    this.btnZoomUpFavoriteMap = btnZoomUpFavoriteMap;
    this.etSearchAddressFavorite = etSearchAddressFavorite;
    this.headerLayout = headerLayout;
    this.imgCenterMarkerFavorite = imgCenterMarkerFavorite;
    this.layoutBottomBarFavoriteMap = layoutBottomBarFavoriteMap;
    this.layoutFavoriteMap = layoutFavoriteMap;
    this.layoutMapTopFavorite = layoutMapTopFavorite;
    this.layoutSearchAddressBar = layoutSearchAddressBar;
    this.mapViewFavorite = mapViewFavorite;
    this.textMapCommentFavorite = textMapCommentFavorite;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFavoriteMapBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets default layout params and is not added to any view
    // tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFavoriteMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can create matching layout params. attachToRoot stays
    // false, so the returned view is the layout root that bind expects.
    View root = inflater.inflate(R.layout.activity_favorite_map, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFavoriteMapBinding bind(@NonNull View rootView) {
    // Any required view that is missing breaks out to the error below.
    int id;
    // Each failed lookup breaks out of this block and skips the constructor. Because id is
    // overwritten before each lookup, it always holds the ID that failed.
    missingId: {
      id = R.id.btn_search_address_favorite;
      // findChildViewById returns its result under the declared type. If the layout holds a
      // different widget class for this ID, the assignment throws ClassCastException rather than
      // breaking to the missing-view error.
      Button btnSearchAddressFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchAddressFavorite == null) {
        break missingId;
      }

      id = R.id.btn_search_from_favorite;
      Button btnSearchFromFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchFromFavorite == null) {
        break missingId;
      }

      id = R.id.btn_set_here_favorite_map;
      Button btnSetHereFavoriteMap = ViewBindings.findChildViewById(rootView, id);
      if (btnSetHereFavoriteMap == null) {
        break missingId;
      }

      id = R.id.btn_zoom_down_favorite_map;
      ImageButton btnZoomDownFavoriteMap = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomDownFavoriteMap == null) {
        break missingId;
      }

      id = R.id.btn_zoom_up_favorite_map;
      ImageButton btnZoomUpFavoriteMap = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomUpFavoriteMap == null) {
        break missingId;
      }

      id = R.id.et_search_address_favorite;
      EditText etSearchAddressFavorite = ViewBindings.findChildViewById(rootView, id);
      if (etSearchAddressFavorite == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.img_center_marker_favorite;
      ImageView imgCenterMarkerFavorite = ViewBindings.findChildViewById(rootView, id);
      if (imgCenterMarkerFavorite == null) {
        break missingId;
      }

      id = R.id.layout_bottom_bar_favorite_map;
      LinearLayout layoutBottomBarFavoriteMap = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomBarFavoriteMap == null) {
        break missingId;
      }

      id = R.id.layout_favorite_map;
      FrameLayout layoutFavoriteMap = ViewBindings.findChildViewById(rootView, id);
      if (layoutFavoriteMap == null) {
        break missingId;
      }

      id = R.id.layout_map_top_favorite;
      LinearLayout layoutMapTopFavorite = ViewBindings.findChildViewById(rootView, id);
      if (layoutMapTopFavorite == null) {
        break missingId;
      }

      id = R.id.layout_search_address_bar;
      LinearLayout layoutSearchAddressBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchAddressBar == null) {
        break missingId;
      }

      id = R.id.map_view_favorite;
      FragmentContainerView mapViewFavorite = ViewBindings.findChildViewById(rootView, id);
      if (mapViewFavorite == null) {
        break missingId;
      }

      id = R.id.text_map_comment_favorite;
      TextView textMapCommentFavorite = ViewBindings.findChildViewById(rootView, id);
      if (textMapCommentFavorite == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded. The cast requires the layout's root
      // element to be a ConstraintLayout.
      return new ActivityFavoriteMapBinding((ConstraintLayout) rootView, btnSearchAddressFavorite,
          btnSearchFromFavorite, btnSetHereFavoriteMap, btnZoomDownFavoriteMap,
          btnZoomUpFavoriteMap, etSearchAddressFavorite, headerLayout, imgCenterMarkerFavorite,
          layoutBottomBarFavoriteMap, layoutFavoriteMap, layoutMapTopFavorite,
          layoutSearchAddressBar, mapViewFavorite, textMapCommentFavorite);
    }
    // Converts the failing int ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
