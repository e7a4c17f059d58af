/*
 * Collects the eight views of activity_update_terms_of_service into final public fields: two
 * RelativeLayout buttons, three LinearLayout containers, a ProgressBar, a description TextView and
 * a WebView. Either inflate overload inflates the layout and calls bind. bind looks the children
 * up one by one and creates the instance only once all are present. The first missing child ends
 * the lookup with a NullPointerException naming its resource.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ActivityUpdateTermsOfServiceBinding implements ViewBinding {
  /**
   * Root view; bind's cast makes ConstraintLayout a requirement for this layout's top element.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout btnAgree;

  @NonNull
  public final RelativeLayout btnNotAgree;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout layoutSelectAgreement;

  @NonNull
  public final LinearLayout layoutWebView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textUpdateTermsOfServiceDescription;

  @NonNull
  public final WebView webViewTermOfService;

  /**
   * Called only by bind with eight children already checked against null, so callers can use any
   * field without a null check.
   */
  private ActivityUpdateTermsOfServiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout btnAgree, @NonNull RelativeLayout btnNotAgree,
      @NonNull LinearLayout headerLayout, @NonNull LinearLayout layoutSelectAgreement,
      @NonNull LinearLayout layoutWebView, @NonNull ProgressBar progressBar,
      @NonNull TextView textUpdateTermsOfServiceDescription,
      @NonNull WebView webViewTermOfService) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.btnNotAgree = btnNotAgree;
    this.headerLayout = headerLayout;
    this.layoutSelectAgreement = layoutSelectAgreement;
    this.layoutWebView = layoutWebView;
    this.progressBar = progressBar;
    this.textUpdateTermsOfServiceDescription = textUpdateTermsOfServiceDescription;
    this.webViewTermOfService = webViewTermOfService;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateTermsOfServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateTermsOfServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only provides layout parameters; when attachToParent is
    // true, parent has to be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_update_terms_of_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, the root is still attached to parent whenever attachToParent was true.
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateTermsOfServiceBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // A null result breaks to the error path, leaving id at the ID that failed. Some IDs here use
    // underscores and others camelCase, so a missing progress bar is reported as id/progress_bar
    // while a missing web container is reported as id/layoutWebView.
    missingId: {
      id = R.id.btn_agree;
      RelativeLayout btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btn_not_agree;
      RelativeLayout btnNotAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnNotAgree == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.layout_select_agreement;
      LinearLayout layoutSelectAgreement = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectAgreement == null) {
        break missingId;
      }

      id = R.id.layoutWebView;
      LinearLayout layoutWebView = ViewBindings.findChildViewById(rootView, id);
      if (layoutWebView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_update_terms_of_service_description;
      TextView textUpdateTermsOfServiceDescription = ViewBindings.findChildViewById(rootView, id);
      if (textUpdateTermsOfServiceDescription == null) {
        break missingId;
      }

      id = R.id.web_view_term_of_service;
      WebView webViewTermOfService = ViewBindings.findChildViewById(rootView, id);
      if (webViewTermOfService == null) {
        break missingId;
      }

      // All eight lookups succeeded; the cast throws ClassCastException if rootView is not a
      // ConstraintLayout.
      return new ActivityUpdateTermsOfServiceBinding((ConstraintLayout) rootView, btnAgree,
          btnNotAgree, headerLayout, layoutSelectAgreement, layoutWebView, progressBar,
          textUpdateTermsOfServiceDescription, webViewTermOfService);
    }
    // Only the first missing view in lookup order is named, in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
