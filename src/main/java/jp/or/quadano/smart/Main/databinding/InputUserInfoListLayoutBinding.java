/*
 * Wraps the input_user_info_list_layout layout: inflate builds the view tree from the layout
 * resource and hands its root to bind, which looks up twelve child views by id and stores them,
 * with the RelativeLayout root, in final fields. Callers can either inflate a fresh tree or call
 * bind on a tree that already exists. bind is the only place instances are made, and it throws
 * instead of returning when any lookup fails, so every field is set once an instance exists. The
 * views form label, preview and row groups for birth month, gender, kana and terms of service.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class InputUserInfoListLayoutBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot, typed as RelativeLayout because bind casts the root to
   * that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView birthMonthLabel;

  @NonNull
  public final TextView birthMonthPreview;

  @NonNull
  public final LinearLayout birthMonthRow;

  @NonNull
  public final TextView genderLabel;

  @NonNull
  public final TextView genderPreview;

  @NonNull
  public final LinearLayout genderRow;

  @NonNull
  public final TextView kanaLabel;

  @NonNull
  public final TextView kanaPreview;

  @NonNull
  public final TextView termsOfServiceLabel;

  @NonNull
  public final TextView termsOfServicePreview;

  @NonNull
  public final LinearLayout termsOfServiceRow;

  @NonNull
  public final LinearLayout userKanaRow;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   */
  private InputUserInfoListLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView birthMonthLabel, @NonNull TextView birthMonthPreview,
      @NonNull LinearLayout birthMonthRow, @NonNull TextView genderLabel,
      @NonNull TextView genderPreview, @NonNull LinearLayout genderRow, @NonNull TextView kanaLabel,
      @NonNull TextView kanaPreview, @NonNull TextView termsOfServiceLabel,
      @NonNull TextView termsOfServicePreview, @NonNull LinearLayout termsOfServiceRow,
      @NonNull LinearLayout userKanaRow) {
    this.rootView = rootView;
    this.birthMonthLabel = birthMonthLabel;
    this.birthMonthPreview = birthMonthPreview;
    this.birthMonthRow = birthMonthRow;
    this.genderLabel = genderLabel;
    this.genderPreview = genderPreview;
    this.genderRow = genderRow;
    this.kanaLabel = kanaLabel;
    this.kanaPreview = kanaPreview;
    this.termsOfServiceLabel = termsOfServiceLabel;
    this.termsOfServicePreview = termsOfServicePreview;
    this.termsOfServiceRow = termsOfServiceRow;
    this.userKanaRow = userKanaRow;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to RelativeLayout, so callers can use the
   * root without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputUserInfoListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build the root's layout parameters from, so
    // the caller supplies them when adding the detached root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputUserInfoListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater returns the layout root rather than the parent; parent
    // only shapes the root's layout parameters. Attaching is done by hand below, so when
    // attachToParent is true parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.input_user_info_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind gets the same root whether or not it was attached, so the lookups behave the same in
    // both paths.
    return bind(root);
  }

  @NonNull
  public static InputUserInfoListLayoutBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Each lookup stores its id first and then breaks out of the block on null, so the code after
    // the block runs only with id naming the first view not found. If birthMonthLabel is found but
    // birthMonthPreview is not, id holds R.id.birthMonthPreview and the remaining ten lookups
    // never run.
    missingId: {
      id = R.id.birthMonthLabel;
      TextView birthMonthLabel = ViewBindings.findChildViewById(rootView, id);
      if (birthMonthLabel == null) {
        break missingId;
      }

      id = R.id.birthMonthPreview;
      TextView birthMonthPreview = ViewBindings.findChildViewById(rootView, id);
      if (birthMonthPreview == null) {
        break missingId;
      }

      id = R.id.birthMonthRow;
      LinearLayout birthMonthRow = ViewBindings.findChildViewById(rootView, id);
      if (birthMonthRow == null) {
        break missingId;
      }

      id = R.id.genderLabel;
      TextView genderLabel = ViewBindings.findChildViewById(rootView, id);
      if (genderLabel == null) {
        break missingId;
      }

      id = R.id.genderPreview;
      TextView genderPreview = ViewBindings.findChildViewById(rootView, id);
      if (genderPreview == null) {
        break missingId;
      }

      id = R.id.genderRow;
      LinearLayout genderRow = ViewBindings.findChildViewById(rootView, id);
      if (genderRow == null) {
        break missingId;
      }

      id = R.id.kanaLabel;
      TextView kanaLabel = ViewBindings.findChildViewById(rootView, id);
      if (kanaLabel == null) {
        break missingId;
      }

      id = R.id.kanaPreview;
      TextView kanaPreview = ViewBindings.findChildViewById(rootView, id);
      if (kanaPreview == null) {
        break missingId;
      }

      id = R.id.termsOfServiceLabel;
      TextView termsOfServiceLabel = ViewBindings.findChildViewById(rootView, id);
      if (termsOfServiceLabel == null) {
        break missingId;
      }

      id = R.id.termsOfServicePreview;
      TextView termsOfServicePreview = ViewBindings.findChildViewById(rootView, id);
      if (termsOfServicePreview == null) {
        break missingId;
      }

      id = R.id.termsOfServiceRow;
      LinearLayout termsOfServiceRow = ViewBindings.findChildViewById(rootView, id);
      if (termsOfServiceRow == null) {
        break missingId;
      }

      id = R.id.userKanaRow;
      LinearLayout userKanaRow = ViewBindings.findChildViewById(rootView, id);
      if (userKanaRow == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast throws ClassCastException if the
      // root passed in is not a RelativeLayout.
      return new InputUserInfoListLayoutBinding((RelativeLayout) rootView, birthMonthLabel,
          birthMonthPreview, birthMonthRow, genderLabel, genderPreview, genderRow, kanaLabel,
          kanaPreview, termsOfServiceLabel, termsOfServicePreview, termsOfServiceRow, userKanaRow);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message ends
    // in the id as written in the layout, for example id/birthMonthPreview.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as an exception, never as a null field, so callers never receive a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
