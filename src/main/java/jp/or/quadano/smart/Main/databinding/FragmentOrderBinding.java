/*
 * Binds the fragment_order screen: a ConstraintLayout root with nineteen required views. Among
 * them are five Buttons, two ImageButtons, an EditText, a Toolbar with its title, an ImageView, a
 * FragmentContainerView, a ProgressBar, and nested LinearLayout, FrameLayout and RelativeLayout
 * containers. inflate builds the tree, and bind looks up each view by ID in a fixed order,
 * stopping at the first absent one. The private constructor runs only after all nineteen are
 * found, so every final public field is non-null.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

/**
 * 配車画面
 */
public final class FragmentOrderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCallOrder;

  @NonNull
  public final Button btnOptionOrder;

  @NonNull
  public final Button btnOrderCurrent;

  @NonNull
  public final Button btnPaymentMethod;

  @NonNull
  public final Button btnSearchAddressOrder;

  @NonNull
  public final ImageButton btnZoomDownOrder;

  @NonNull
  public final ImageButton btnZoomUpOrder;

  @NonNull
  public final EditText etSearchAddressOrder;

  @NonNull
  public final Toolbar fragmentOrderToolbar;

  @NonNull
  public final ImageView imgCenterPinOrder;

  @NonNull
  public final LinearLayout layoutCommentApOdr01;

  @NonNull
  public final LinearLayout layoutCommentLinear01ApOdr01;

  @NonNull
  public final FrameLayout layoutMapOrder;

  @NonNull
  public final LinearLayout layoutSearchAddressApOdr01;

  /**
   * The binding holds the container view, not any fragment inside it.
   */
  @NonNull
  public final FragmentContainerView mapViewOrder;

  @NonNull
  public final TextView orderToolbarTitle;

  @NonNull
  public final ProgressBar progressBarOrder;

  /**
   * Declared as RelativeLayout while the two similarly named comment layouts are LinearLayouts;
   * each lookup's assignment must match the class the layout uses for its ID.
   */
  @NonNull
  public final RelativeLayout rlayoutCommentApOdr01;

  @NonNull
  public final TextView textMapCommentOrder;

  /**
   * Twenty parameters in field order, which bind passes positionally. Reordering one list without
   * the other would still compile and would silently swap views of the same type, such as two
   * Buttons.
   */
  private FragmentOrderBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCallOrder, @NonNull Button btnOptionOrder,
      @NonNull Button btnOrderCurrent, @NonNull Button btnPaymentMethod,
      @NonNull Button btnSearchAddressOrder, @NonNull ImageButton btnZoomDownOrder,
      @NonNull ImageButton btnZoomUpOrder, @NonNull EditText etSearchAddressOrder,
      @NonNull Toolbar fragmentOrderToolbar, @NonNull ImageView imgCenterPinOrder,
      @NonNull LinearLayout layoutCommentApOdr01, @NonNull LinearLayout layoutCommentLinear01ApOdr01,
      @NonNull FrameLayout layoutMapOrder, @NonNull LinearLayout layoutSearchAddressApOdr01,
      @NonNull FragmentContainerView mapViewOrder, @NonNull TextView orderToolbarTitle,
      @NonNull ProgressBar progressBarOrder, @NonNull RelativeLayout rlayoutCommentApOdr01,
      @NonNull TextView textMapCommentOrder) {
    this.rootView = rootView;
    this.btnCallOrder = btnCallOrder;
    this.btnOptionOrder = btnOptionOrder;
    this.btnOrderCurrent = btnOrderCurrent;
    this.btnPaymentMethod = btnPaymentMethod;
    this.btnSearchAddressOrder = btnSearchAddressOrder;
    this.btnZoomDownOrder = btnZoomDownOrder;
    this.btnZoomUpOrder = btnZoomUpOrder;
    this.etSearchAddressOrder = etSearchAddressOrder;
    this.fragmentOrderToolbar = fragmentOrderToolbar;
    this.imgCenterPinOrder = imgCenterPinOrder;
    this.layoutCommentApOdr01 = layoutCommentApOdr01;
    this.layoutCommentLinear01ApOdr01 = layoutCommentLinear01ApOdr01;
    this.layoutMapOrder = layoutMapOrder;
    this.layoutSearchAddressApOdr01 = layoutSearchAddressApOdr01;
    this.mapViewOrder = mapViewOrder;
    this.orderToolbarTitle = orderToolbarTitle;
    this.progressBarOrder = progressBarOrder;
    this.rlayoutCommentApOdr01 = rlayoutCommentApOdr01;
    this.textMapCommentOrder = textMapCommentOrder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates unattached with no parent; the caller adds getRoot() to a container itself.
   */
  @NonNull
  public static FragmentOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater returns the ConstraintLayout rather than parent; attaching,
    // when requested, is done by the addView call on the next line.
    View root = inflater.inflate(R.layout.fragment_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow field order, starting with the five Buttons. Each one sets id first, so a
    // break leaves the failing ID behind.
    missingId: {
      id = R.id.btn_call_order;
      Button btnCallOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnCallOrder == null) {
        break missingId;
      }

      id = R.id.btn_option_order;
      Button btnOptionOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnOptionOrder == null) {
        break missingId;
      }

      id = R.id.btn_order_current;
      Button btnOrderCurrent = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderCurrent == null) {
        break missingId;
      }

      id = R.id.btn_payment_method;
      Button btnPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (btnPaymentMethod == null) {
        break missingId;
      }

      id = R.id.btn_search_address_order;
      Button btnSearchAddressOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchAddressOrder == null) {
        break missingId;
      }

      // The zoom controls are ImageButtons; if the layout declares either as another View class,
      // this assignment throws ClassCastException instead of reaching the missing-ID path.
      id = R.id.btn_zoom_down_order;
      ImageButton btnZoomDownOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomDownOrder == null) {
        break missingId;
      }

      id = R.id.btn_zoom_up_order;
      ImageButton btnZoomUpOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomUpOrder == null) {
        break missingId;
      }

      id = R.id.et_search_address_order;
      EditText etSearchAddressOrder = ViewBindings.findChildViewById(rootView, id);
      if (etSearchAddressOrder == null) {
        break missingId;
      }

      // Toolbar is the AppCompat class imported above, not the platform one.
      id = R.id.fragment_order_toolbar;
      Toolbar fragmentOrderToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentOrderToolbar == null) {
        break missingId;
      }

      id = R.id.img_center_pin_order;
      ImageView imgCenterPinOrder = ViewBindings.findChildViewById(rootView, id);
      if (imgCenterPinOrder == null) {
        break missingId;
      }

      // The comment containers and the search container are each looked up under the root, so
      // binding does not depend on how they nest in the layout.
      id = R.id.layout_Comment_ApOdr01;
      LinearLayout layoutCommentApOdr01 = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommentApOdr01 == null) {
        break missingId;
      }

      id = R.id.layout_Comment_Linear01_ApOdr01;
      LinearLayout layoutCommentLinear01ApOdr01 = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommentLinear01ApOdr01 == null) {
        break missingId;
      }

      id = R.id.layout_map_order;
      FrameLayout layoutMapOrder = ViewBindings.findChildViewById(rootView, id);
      if (layoutMapOrder == null) {
        break missingId;
      }

      id = R.id.layout_SearchAddress_ApOdr01;
      LinearLayout layoutSearchAddressApOdr01 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchAddressApOdr01 == null) {
        break missingId;
      }

      id = R.id.map_view_order;
      FragmentContainerView mapViewOrder = ViewBindings.findChildViewById(rootView, id);
      if (mapViewOrder == null) {
        break missingId;
      }

      // FragmentHistoryBinding uses the same ID name, but each lookup is scoped to its own
      // rootView, so the two screens do not interfere.
      id = R.id.order_toolbar_title;
      TextView orderToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (orderToolbarTitle == null) {
        break missingId;
      }

      // This ProgressBar's ID is progress_bar_order, while FragmentHistoryBinding looks for
      // progressBar; each class searches only for its own.
      id = R.id.progress_bar_order;
      ProgressBar progressBarOrder = ViewBindings.findChildViewById(rootView, id);
      if (progressBarOrder == null) {
        break missingId;
      }

      id = R.id.rlayout_Comment_ApOdr01;
      RelativeLayout rlayoutCommentApOdr01 = ViewBindings.findChildViewById(rootView, id);
      if (rlayoutCommentApOdr01 == null) {
        break missingId;
      }

      // Last lookup. If only text_map_comment_order is missing, eighteen views are found and
      // discarded before the exception names this ID.
      id = R.id.text_map_comment_order;
      TextView textMapCommentOrder = ViewBindings.findChildViewById(rootView, id);
      if (textMapCommentOrder == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root class throws ClassCastException
      // here even though all lookups succeeded.
      return new FragmentOrderBinding((ConstraintLayout) rootView, btnCallOrder, btnOptionOrder,
          btnOrderCurrent, btnPaymentMethod, btnSearchAddressOrder, btnZoomDownOrder, btnZoomUpOrder,
          etSearchAddressOrder, fragmentOrderToolbar, imgCenterPinOrder, layoutCommentApOdr01,
          layoutCommentLinear01ApOdr01, layoutMapOrder, layoutSearchAddressApOdr01, mapViewOrder,
          orderToolbarTitle, progressBarOrder, rlayoutCommentApOdr01, textMapCommentOrder);
    }
    // Only the first missing ID is reported; any later missing views surface only once that one is
    // present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
