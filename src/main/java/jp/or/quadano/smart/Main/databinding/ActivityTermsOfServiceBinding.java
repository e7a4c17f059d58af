/*
 * Gives typed access to the eight views of the activity_terms_of_service layout: a WebView, a
 * ProgressBar, two RelativeLayout buttons, three LinearLayout containers and a description
 * TextView. inflate builds the view tree and passes it to bind. bind resolves each child by ID and
 * constructs the instance only when none is missing. Otherwise it throws with the resource name of
 * the first child it failed to find.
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

public final class ActivityTermsOfServiceBinding implements ViewBinding {
  /**
   * Root of the layout. It must be a ConstraintLayout, because bind casts the whole view to that
   * type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout agreementButton;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout layoutSelectAgreement;

  @NonNull
  public final LinearLayout layoutWebView;

  @NonNull
  public final RelativeLayout notAgreementButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView termOfServiceView;

  @NonNull
  public final TextView txtTermsOdServiceDescription;

  /**
   * Only bind calls this, and it passes eight children that it has already found, so every public
   * field is non-null for the instance's whole life.
   */
  private ActivityTermsOfServiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout agreementButton, @NonNull LinearLayout headerLayout,
      @NonNull LinearLayout layoutSelectAgreement, @NonNull LinearLayout layoutWebView,
      @NonNull RelativeLayout notAgreementButton, @NonNull ProgressBar progressBar,
      @NonNull WebView termOfServiceView, @NonNull TextView txtTermsOdServiceDescription) {
    this.rootView = rootView;
    this.agreementButton = agreementButton;
    this.headerLayout = headerLayout;
    this.layoutSelectAgreement = layoutSelectAgreement;
    this.layoutWebView = layoutWebView;
    this.notAgreementButton = notAgreementButton;
    this.progressBar = progressBar;
    this.termOfServiceView = termOfServiceView;
    this.txtTermsOdServiceDescription = txtTermsOdServiceDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTermsOfServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the returned root has no layout parameters
    // yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTermsOfServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout parameters here; adding the view happens below and
    // only when attachToParent is true, which makes a non-null parent a precondition for that
    // case.
    View root = inflater.inflate(R.layout.activity_terms_of_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs even after the view was attached, so a failed lookup leaves root inside parent
    // while the call throws.
    return bind(root);
  }

  @NonNull
  public static ActivityTermsOfServiceBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // Each null result breaks to the code after this block, where id still names the failed
    // lookup. The order is fixed, so with both progressBar and termOfServiceView absent, only
    // progressBar is reported.
    missingId: {
      id = R.id.agreementButton;
      RelativeLayout agreementButton = ViewBindings.findChildViewById(rootView, id);
      if (agreementButton == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.layoutSelectAgreement;
      LinearLayout layoutSelectAgreement = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectAgreement == null) {
        break missingId;
      }

      id = R.id.layoutWebView;
      LinearLayout layoutWebView = ViewBindings.findChildViewById(rootView, id);
      if (layoutWebView == null) {
        break missingId;
      }

      id = R.id.notAgreementButton;
      RelativeLayout notAgreementButton = ViewBindings.findChildViewById(rootView, id);
      if (notAgreementButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.termOfServiceView;
      WebView termOfServiceView = ViewBindings.findChildViewById(rootView, id);
      if (termOfServiceView == null) {
        break missingId;
      }

      id = R.id.txtTermsOdServiceDescription;
      TextView txtTermsOdServiceDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtTermsOdServiceDescription == null) {
        break missingId;
      }

      // Only reached after all eight lookups returned views; a root of any type other than
      // ConstraintLayout makes this cast throw ClassCastException.
      return new ActivityTermsOfServiceBinding((ConstraintLayout) rootView, agreementButton,
          headerLayout, layoutSelectAgreement, layoutWebView, notAgreementButton, progressBar,
          termOfServiceView, txtTermsOdServiceDescription);
    }
    // Turns the numeric id into its package:type/entry resource name so that the message names the
    // view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
