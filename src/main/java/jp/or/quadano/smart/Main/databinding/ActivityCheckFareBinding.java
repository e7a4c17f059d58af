/*
 * Holds typed references to eighteen views beneath the root of the activity_check_fare layout,
 * including buttons, image buttons, a text field, a pin image, several containers and a fragment
 * container. An inflate overload creates the tree and passes it to bind, or a caller hands bind a
 * tree it already has. bind looks up each id in a fixed sequence and stops at the first miss with
 * an exception naming that id; otherwise it builds one immutable holder. getRoot gives back the
 * ConstraintLayout at the top for display or attachment. Nothing is cached or shared between
 * holders.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ActivityCheckFareBinding implements ViewBinding {
  /**
   * The tree's top view, kept private and reachable only through getRoot. Every public field was
   * located beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBackCheckFare;

  @NonNull
  public final Button btnFareSettingCheckFare;

  @NonNull
  public final Button btnLocalCheckFare;

  @NonNull
  public final Button btnSearchAddressCheckFare;

  @NonNull
  public final Button btnSetPinCheckFare;

  @NonNull
  public final ImageButton btnZoomDownCheckFare;

  @NonNull
  public final ImageButton btnZoomUpCheckFare;

  @NonNull
  public final EditText etSearchAddressCheckFare;

  @NonNull
  public final ImageView imgPinCheckFare;

  @NonNull
  public final LinearLayout layoutCommentCheckFare;

  @NonNull
  public final RelativeLayout layoutCommentRootCheckFare;

  @NonNull
  public final FrameLayout layoutMapCheckFare;

  @NonNull
  public final LinearLayout layoutSearchAddressCheckFare;

  @NonNull
  public final RelativeLayout layoutTitleCheckFare;

  /**
   * This is the container view only. Whatever fragment it hosts is not referenced by this class
   * and must be reached through a fragment manager.
   */
  @NonNull
  public final FragmentContainerView mapViewCheckFare;

  @NonNull
  public final TextView textMapComment1CheckFare;

  @NonNull
  public final TextView textMapComment2CheckFare;

  /**
   * Like every field, this name mirrors its id, txtVw_title_ApFar01. Renaming the id therefore
   * renames the field and breaks any code that uses it.
   */
  @NonNull
  public final TextView txtVwTitleApFar01;

  /**
   * Only bind reaches this constructor, and only once all eighteen views are non-null. Instances
   * therefore never carry a missing reference.
   */
  private ActivityCheckFareBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBackCheckFare, @NonNull Button btnFareSettingCheckFare,
      @NonNull Button btnLocalCheckFare, @NonNull Button btnSearchAddressCheckFare,
      @NonNull Button btnSetPinCheckFare, @NonNull ImageButton btnZoomDownCheckFare,
      @NonNull ImageButton btnZoomUpCheckFare, @NonNull EditText etSearchAddressCheckFare,
      @NonNull ImageView imgPinCheckFare, @NonNull LinearLayout layoutCommentCheckFare,
      @NonNull RelativeLayout layoutCommentRootCheckFare, @NonNull FrameLayout layoutMapCheckFare,
      @NonNull LinearLayout layoutSearchAddressCheckFare,
      @NonNull RelativeLayout layoutTitleCheckFare, @NonNull FragmentContainerView mapViewCheckFare,
      @NonNull TextView textMapComment1CheckFare, @NonNull TextView textMapComment2CheckFare,
      @NonNull TextView txtVwTitleApFar01) {
    this.rootView = rootView;
    this.btnBackCheckFare = btnBackCheckFare;
    this.btnFareSettingCheckFare = btnFareSettingCheckFare;
    this.btnLocalCheckFare = btnLocalCheckFare;
    this.btnSearchAddressCheckFare = btnSearchAddressCheckFare;
    this.btnSetPinCheckFare = btnSetPinCheckFare;
    this.btnZoomDownCheckFare = btnZoomDownCheckFare;
    this.btnZoomUpCheckFare = btnZoomUpCheckFare;
    this.etSearchAddressCheckFare = etSearchAddressCheckFare;
    this.imgPinCheckFare = imgPinCheckFare;
    this.layoutCommentCheckFare = layoutCommentCheckFare;
    this.layoutCommentRootCheckFare = layoutCommentRootCheckFare;
    this.layoutMapCheckFare = layoutMapCheckFare;
    this.layoutSearchAddressCheckFare = layoutSearchAddressCheckFare;
    this.layoutTitleCheckFare = layoutTitleCheckFare;
    this.mapViewCheckFare = mapViewCheckFare;
    this.textMapComment1CheckFare = textMapComment1CheckFare;
    this.textMapComment2CheckFare = textMapComment2CheckFare;
    this.txtVwTitleApFar01 = txtVwTitleApFar01;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach. The root's layout_ attributes then produce no
   * LayoutParams until the view is placed in a container.
   */
  @NonNull
  public static ActivityCheckFareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckFareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the result is the layout root, which bind expects, and
    // never the parent. A given parent still determines the root's LayoutParams.
    View root = inflater.inflate(R.layout.activity_check_fare, parent, false);
    // Adding the root happens here by hand. A true attachToParent with a null parent makes this
    // line throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every lookup happens before the ConstraintLayout cast, so a root of another class fails only
   * after all ids were found. Pass the layout's top view, not an inner container such as
   * layoutMapCheckFare.
   */
  @NonNull
  public static ActivityCheckFareBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.btn_back_check_fare;
      // Each found view is cast to the declared field type at assignment. If the element under an
      // id is of another class, for example a Button where an ImageButton is expected, this throws
      // ClassCastException rather than taking the null branch.
      Button btnBackCheckFare = ViewBindings.findChildViewById(rootView, id);
      if (btnBackCheckFare == null) {
        break missingId;
      }

      id = R.id.btn_fare_setting_check_fare;
      Button btnFareSettingCheckFare = ViewBindings.findChildViewById(rootView, id);
      if (btnFareSettingCheckFare == null) {
        break missingId;
      }

      // The id keeps its mixed case (btn_Local_check_fare), while the field uses camel case.
      // Lookups rely on the exact id as written in the layout.
      id = R.id.btn_Local_check_fare;
      Button btnLocalCheckFare = ViewBindings.findChildViewById(rootView, id);
      if (btnLocalCheckFare == null) {
        break missingId;
      }

      id = R.id.btn_search_address_check_fare;
      Button btnSearchAddressCheckFare = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchAddressCheckFare == null) {
        break missingId;
      }

      id = R.id.btn_set_pin_check_fare;
      Button btnSetPinCheckFare = ViewBindings.findChildViewById(rootView, id);
      if (btnSetPinCheckFare == null) {
        break missingId;
      }

      id = R.id.btn_zoom_down_check_fare;
      // The zoom controls are ImageButtons, unlike the Button-typed fields above, so changing
      // either element's class in the layout means changing this type too.
      ImageButton btnZoomDownCheckFare = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomDownCheckFare == null) {
        break missingId;
      }

      id = R.id.btn_zoom_up_check_fare;
      ImageButton btnZoomUpCheckFare = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomUpCheckFare == null) {
        break missingId;
      }

      id = R.id.et_search_address_check_fare;
      EditText etSearchAddressCheckFare = ViewBindings.findChildViewById(rootView, id);
      if (etSearchAddressCheckFare == null) {
        break missingId;
      }

      id = R.id.img_pin_check_fare;
      ImageView imgPinCheckFare = ViewBindings.findChildViewById(rootView, id);
      if (imgPinCheckFare == null) {
        break missingId;
      }

      id = R.id.layout_comment_check_fare;
      LinearLayout layoutCommentCheckFare = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommentCheckFare == null) {
        break missingId;
      }

      id = R.id.layout_comment_root_check_fare;
      RelativeLayout layoutCommentRootCheckFare = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommentRootCheckFare == null) {
        break missingId;
      }

      id = R.id.layout_map_check_fare;
      FrameLayout layoutMapCheckFare = ViewBindings.findChildViewById(rootView, id);
      if (layoutMapCheckFare == null) {
        break missingId;
      }

      id = R.id.layout_search_address_check_fare;
      LinearLayout layoutSearchAddressCheckFare = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchAddressCheckFare == null) {
        break missingId;
      }

      id = R.id.layout_title_check_fare;
      RelativeLayout layoutTitleCheckFare = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitleCheckFare == null) {
        break missingId;
      }

      id = R.id.map_view_check_fare;
      // A miss here reports map_view_check_fare only if every earlier id in the sequence was
      // found. Order decides which single name appears when several are absent.
      FragmentContainerView mapViewCheckFare = ViewBindings.findChildViewById(rootView, id);
      if (mapViewCheckFare == null) {
        break missingId;
      }

      id = R.id.text_map_comment1_check_fare;
      TextView textMapComment1CheckFare = ViewBindings.findChildViewById(rootView, id);
      if (textMapComment1CheckFare == null) {
        break missingId;
      }

      id = R.id.text_map_comment2_check_fare;
      TextView textMapComment2CheckFare = ViewBindings.findChildViewById(rootView, id);
      if (textMapComment2CheckFare == null) {
        break missingId;
      }

      id = R.id.txtVw_title_ApFar01;
      TextView txtVwTitleApFar01 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwTitleApFar01 == null) {
        break missingId;
      }

      return new ActivityCheckFareBinding((ConstraintLayout) rootView, btnBackCheckFare,
          btnFareSettingCheckFare, btnLocalCheckFare, btnSearchAddressCheckFare,
          btnSetPinCheckFare, btnZoomDownCheckFare, btnZoomUpCheckFare, etSearchAddressCheckFare,
          imgPinCheckFare, layoutCommentCheckFare, layoutCommentRootCheckFare, layoutMapCheckFare,
          layoutSearchAddressCheckFare, layoutTitleCheckFare, mapViewCheckFare,
          textMapComment1CheckFare, textMapComment2CheckFare, txtVwTitleApFar01);
    }
    // id holds the last value assigned before the break, which is the id of the failed lookup.
    // getResourceName turns it into the package:type/entry text of the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception ends binding outright, so callers either get a complete holder or none.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
