/*
 * Gives typed, non-null references to the nine views of the activity_around_taxi layout, whose
 * root is a ConstraintLayout. The inflate methods build that layout and pass its root to bind.
 * bind finds each required child by id and constructs the binding only if all are present;
 * otherwise it throws with the first missing id. The instance is immutable, and getRoot returns
 * the root of the one tree it was built from.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

/**
 * Handled through the ViewBinding interface in the same way as any other binding; the views are
 * reached through the public final fields.
 */
public final class ActivityAroundTaxiBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout. It is exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBackAroundTaxi;

  @NonNull
  public final Button btnReloadAroundTaxi;

  @NonNull
  public final LinearLayout layoutDescriptionAroundTaxi;

  @NonNull
  public final FrameLayout layoutMapAroundTaxi;

  @NonNull
  public final RelativeLayout layoutTitleAroundTaxi;

  /**
   * Holds only the container view found by id. Any fragment placed inside it is not referenced by
   * this binding.
   */
  @NonNull
  public final FragmentContainerView mapViewAroundTaxi;

  @NonNull
  public final TextView textComment1AroundTaxi;

  @NonNull
  public final TextView textComment2AroundTaxi;

  @NonNull
  public final TextView textTitleAroundTaxi;

  /**
   * Only bind calls this, after every lookup has succeeded. The three TextView parameters share a
   * type, so their order has to match the call in bind, or fields would be swapped without any
   * compile error.
   */
  private ActivityAroundTaxiBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBackAroundTaxi, @NonNull Button btnReloadAroundTaxi,
      @NonNull LinearLayout layoutDescriptionAroundTaxi, @NonNull FrameLayout layoutMapAroundTaxi,
      @NonNull RelativeLayout layoutTitleAroundTaxi,
      @NonNull FragmentContainerView mapViewAroundTaxi, @NonNull TextView textComment1AroundTaxi,
      @NonNull TextView textComment2AroundTaxi, @NonNull TextView textTitleAroundTaxi) {
    this.rootView = rootView;
    this.btnBackAroundTaxi = btnBackAroundTaxi;
    this.btnReloadAroundTaxi = btnReloadAroundTaxi;
    this.layoutDescriptionAroundTaxi = layoutDescriptionAroundTaxi;
    this.layoutMapAroundTaxi = layoutMapAroundTaxi;
    this.layoutTitleAroundTaxi = layoutTitleAroundTaxi;
    this.mapViewAroundTaxi = mapViewAroundTaxi;
    this.textComment1AroundTaxi = textComment1AroundTaxi;
    this.textComment2AroundTaxi = textComment2AroundTaxi;
    this.textTitleAroundTaxi = textTitleAroundTaxi;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAroundTaxiBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attach means the layout_ attributes on the root are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAroundTaxiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that the returned view is the layout's root, which bind
    // needs. Attaching, when asked for, is done on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_around_taxi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches the views under rootView for the nine ids in a fixed order. A view with a matching id
   * that is the root itself is not counted as found.
   */
  @NonNull
  public static ActivityAroundTaxiBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    // A null lookup breaks out of the block and skips the constructor. Example: if
    // map_view_around_taxi is missing, the first five lookups succeed, the sixth fails, and the
    // thrown message names that id.
    missingId: {
      id = R.id.btn_back_around_taxi;
      Button btnBackAroundTaxi = ViewBindings.findChildViewById(rootView, id);
      if (btnBackAroundTaxi == null) {
        break missingId;
      }

      id = R.id.btn_reload_around_taxi;
      Button btnReloadAroundTaxi = ViewBindings.findChildViewById(rootView, id);
      if (btnReloadAroundTaxi == null) {
        break missingId;
      }

      id = R.id.layout_description_around_taxi;
      LinearLayout layoutDescriptionAroundTaxi = ViewBindings.findChildViewById(rootView, id);
      if (layoutDescriptionAroundTaxi == null) {
        break missingId;
      }

      id = R.id.layout_map_around_taxi;
      FrameLayout layoutMapAroundTaxi = ViewBindings.findChildViewById(rootView, id);
      if (layoutMapAroundTaxi == null) {
        break missingId;
      }

      id = R.id.layout_title_around_taxi;
      RelativeLayout layoutTitleAroundTaxi = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitleAroundTaxi == null) {
        break missingId;
      }

      id = R.id.map_view_around_taxi;
      FragmentContainerView mapViewAroundTaxi = ViewBindings.findChildViewById(rootView, id);
      if (mapViewAroundTaxi == null) {
        break missingId;
      }

      id = R.id.text_comment1_around_taxi;
      TextView textComment1AroundTaxi = ViewBindings.findChildViewById(rootView, id);
      if (textComment1AroundTaxi == null) {
        break missingId;
      }

      id = R.id.text_comment2_around_taxi;
      TextView textComment2AroundTaxi = ViewBindings.findChildViewById(rootView, id);
      if (textComment2AroundTaxi == null) {
        break missingId;
      }

      id = R.id.text_title_around_taxi;
      TextView textTitleAroundTaxi = ViewBindings.findChildViewById(rootView, id);
      if (textTitleAroundTaxi == null) {
        break missingId;
      }

      // Reached only when all nine views were found. The cast fails with a ClassCastException if
      // the root is not a ConstraintLayout.
      return new ActivityAroundTaxiBinding((ConstraintLayout) rootView, btnBackAroundTaxi,
          btnReloadAroundTaxi, layoutDescriptionAroundTaxi, layoutMapAroundTaxi,
          layoutTitleAroundTaxi, mapViewAroundTaxi, textComment1AroundTaxi, textComment2AroundTaxi,
          textTitleAroundTaxi);
    }
    // Converts the failing numeric id into its resource name, so the NullPointerException says
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
