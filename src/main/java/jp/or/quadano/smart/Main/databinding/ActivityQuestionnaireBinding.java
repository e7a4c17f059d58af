/*
 * Binds the activity_questionnaire layout's header, a root LinearLayout and a WebView to typed
 * fields, under a ConstraintLayout root. inflate builds the tree and delegates to bind, which
 * looks up the three views in order and throws if any is absent.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ActivityQuestionnaireBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout layoutRootQuestionnaire;

  /**
   * Only found here. No settings, client or URL are applied by this class, so the caller
   * configures the view and loads content into it.
   */
  @NonNull
  public final WebView webViewQuestionnaire;

  private ActivityQuestionnaireBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout headerLayout, @NonNull LinearLayout layoutRootQuestionnaire,
      @NonNull WebView webViewQuestionnaire) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.layoutRootQuestionnaire = layoutRootQuestionnaire;
    this.webViewQuestionnaire = webViewQuestionnaire;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuestionnaireBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuestionnaireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then attaches by hand only when asked. A true flag with a null
    // parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_questionnaire, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuestionnaireBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id of the view being searched for, so a break hands that id to the error
    // message after the block.
    missingId: {
      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.layout_root_questionnaire;
      LinearLayout layoutRootQuestionnaire = ViewBindings.findChildViewById(rootView, id);
      if (layoutRootQuestionnaire == null) {
        break missingId;
      }

      id = R.id.web_view_questionnaire;
      WebView webViewQuestionnaire = ViewBindings.findChildViewById(rootView, id);
      if (webViewQuestionnaire == null) {
        break missingId;
      }

      // This cast fails with a ClassCastException only if the layout's root is not a
      // ConstraintLayout, and that is checked only after all three lookups have succeeded.
      return new ActivityQuestionnaireBinding((ConstraintLayout) rootView, headerLayout,
          layoutRootQuestionnaire, webViewQuestionnaire);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
