/*
 * Gives typed access to the views of the fragment_scan_qr_code layout, including a CameraX
 * PreviewView, a plain View named squareOverlay and the text views of a payment-method row.
 * Callers get an instance from either inflate overload, both of which end in bind, or by calling
 * bind on an existing root. bind checks each required child in a fixed order and builds the
 * instance only when all twelve are present. Otherwise it throws with the name of the first id it
 * could not find.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class FragmentScanQrCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cameraArea;

  @NonNull
  public final Toolbar fragmentQrToolbar;

  @NonNull
  public final ConstraintLayout layoutBottomAreaQr;

  @NonNull
  public final RelativeLayout layoutPaymentMethodQr;

  @NonNull
  public final LinearLayout layoutRootApSet01;

  @NonNull
  public final TextView orderToolbarTitle;

  /**
   * Typed as the CameraX PreviewView, so the view at this id must be that class or a subclass.
   * Otherwise the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final PreviewView previewView;

  /**
   * Held as a bare View, so any view class at this id satisfies the lookup.
   */
  @NonNull
  public final View squareOverlay;

  @NonNull
  public final TextView textPaymentMethodEditMarkQr;

  @NonNull
  public final TextView textPaymentMethodQr;

  @NonNull
  public final TextView textPaymentMethodValQr;

  @NonNull
  public final TextView textRegisteredTrademarkQr;

  /**
   * Private; instances come only from bind, after every argument has been checked for null.
   */
  private FragmentScanQrCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cameraArea, @NonNull Toolbar fragmentQrToolbar,
      @NonNull ConstraintLayout layoutBottomAreaQr,
      @NonNull RelativeLayout layoutPaymentMethodQr, @NonNull LinearLayout layoutRootApSet01,
      @NonNull TextView orderToolbarTitle, @NonNull PreviewView previewView,
      @NonNull View squareOverlay, @NonNull TextView textPaymentMethodEditMarkQr,
      @NonNull TextView textPaymentMethodQr, @NonNull TextView textPaymentMethodValQr,
      @NonNull TextView textRegisteredTrademarkQr) {
    this.rootView = rootView;
    this.cameraArea = cameraArea;
    this.fragmentQrToolbar = fragmentQrToolbar;
    this.layoutBottomAreaQr = layoutBottomAreaQr;
    this.layoutPaymentMethodQr = layoutPaymentMethodQr;
    this.layoutRootApSet01 = layoutRootApSet01;
    this.orderToolbarTitle = orderToolbarTitle;
    this.previewView = previewView;
    this.squareOverlay = squareOverlay;
    this.textPaymentMethodEditMarkQr = textPaymentMethodEditMarkQr;
    this.textPaymentMethodQr = textPaymentMethodQr;
    this.textPaymentMethodValQr = textPaymentMethodValQr;
    this.textRegisteredTrademarkQr = textRegisteredTrademarkQr;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflated root, not the parent, is returned. The parent
    // only supplies layout params unless attachToParent adds the root just below.
    View root = inflater.inflate(R.layout.fragment_scan_qr_code, parent, false);
    // A true attachToParent with a null parent throws NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanQrCodeBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out to the throw with id still set to the view being sought.
    missingId: {
      id = R.id.camera_area;
      ConstraintLayout cameraArea = ViewBindings.findChildViewById(rootView, id);
      if (cameraArea == null) {
        break missingId;
      }

      id = R.id.fragment_qr_toolbar;
      Toolbar fragmentQrToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentQrToolbar == null) {
        break missingId;
      }

      id = R.id.layout_bottom_area_qr;
      ConstraintLayout layoutBottomAreaQr = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomAreaQr == null) {
        break missingId;
      }

      id = R.id.layout_payment_method_qr;
      RelativeLayout layoutPaymentMethodQr = ViewBindings.findChildViewById(rootView, id);
      if (layoutPaymentMethodQr == null) {
        break missingId;
      }

      id = R.id.layout_Root_ApSet01;
      LinearLayout layoutRootApSet01 = ViewBindings.findChildViewById(rootView, id);
      if (layoutRootApSet01 == null) {
        break missingId;
      }

      id = R.id.order_toolbar_title;
      TextView orderToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (orderToolbarTitle == null) {
        break missingId;
      }

      // Order decides which id is reported. If both previewView and squareOverlay are missing,
      // only previewView is named, because the block is left at the first null.
      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.squareOverlay;
      View squareOverlay = ViewBindings.findChildViewById(rootView, id);
      if (squareOverlay == null) {
        break missingId;
      }

      id = R.id.text_payment_method_edit_mark_qr;
      TextView textPaymentMethodEditMarkQr = ViewBindings.findChildViewById(rootView, id);
      if (textPaymentMethodEditMarkQr == null) {
        break missingId;
      }

      id = R.id.text_payment_method_qr;
      TextView textPaymentMethodQr = ViewBindings.findChildViewById(rootView, id);
      if (textPaymentMethodQr == null) {
        break missingId;
      }

      id = R.id.text_payment_method_val_qr;
      TextView textPaymentMethodValQr = ViewBindings.findChildViewById(rootView, id);
      if (textPaymentMethodValQr == null) {
        break missingId;
      }

      id = R.id.text_registered_trademark_qr;
      TextView textRegisteredTrademarkQr = ViewBindings.findChildViewById(rootView, id);
      if (textRegisteredTrademarkQr == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, not looked up, so a root of another type throws
      // ClassCastException here.
      return new FragmentScanQrCodeBinding((ConstraintLayout) rootView, cameraArea, fragmentQrToolbar,
          layoutBottomAreaQr, layoutPaymentMethodQr, layoutRootApSet01, orderToolbarTitle,
          previewView, squareOverlay, textPaymentMethodEditMarkQr, textPaymentMethodQr,
          textPaymentMethodValQr, textRegisteredTrademarkQr);
    }
    // Runs only after a break; the id is resolved to its package:type/entry resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
