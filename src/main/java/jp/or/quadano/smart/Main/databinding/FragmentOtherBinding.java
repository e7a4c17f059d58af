/*
 * Creates a typed holder for the views of the fragment_other layout, so callers get each view as a
 * field instead of finding it by ID. Either inflate builds the view tree and passes its root to
 * bind, or a caller passes an existing root straight to bind. bind looks up 50 views by resource
 * ID in a fixed order, then calls the private constructor only once every lookup has succeeded. If
 * any view is absent, no binding is made and a NullPointerException names the first missing ID.
 * After construction every field is final and refers to the same views for the binding's lifetime.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

/**
 * Implements ViewBinding so generic code can call getRoot without knowing the layout, while
 * layout-specific code uses the public fields directly; instances can only come from inflate or
 * bind, because the constructor is private.
 */
public final class FragmentOtherBinding implements ViewBinding {
  /**
   * Holds the exact view that was passed to bind, cast to ConstraintLayout, and is returned
   * unchanged by getRoot; unlike the other fields it is private.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The first ID bind checks, so if several views are missing, this one is reported ahead of all
   * others.
   */
  @NonNull
  public final Toolbar fragmentOtherToolbar;

  /**
   * One of 15 RelativeLayout fields; each is found by its own ID and only by that ID, so renaming
   * the ID in the layout without changing bind makes every bind call throw.
   */
  @NonNull
  public final RelativeLayout layoutAroundTaxiOther;

  @NonNull
  public final RelativeLayout layoutCallCenterOther;

  @NonNull
  public final RelativeLayout layoutCampaignOther;

  @NonNull
  public final RelativeLayout layoutCheckFareOther;

  @NonNull
  public final RelativeLayout layoutFaqOther;

  @NonNull
  public final RelativeLayout layoutFavoriteOther;

  @NonNull
  public final RelativeLayout layoutHomepageOther;

  @NonNull
  public final RelativeLayout layoutInquiryOther;

  @NonNull
  public final RelativeLayout layoutManualOther;

  @NonNull
  public final RelativeLayout layoutPartnerCompanyOther;

  @NonNull
  public final RelativeLayout layoutPrivacyPolicyOther;

  /**
   * Despite its name this is a descendant found by ID like the others, and it is a different
   * object from rootView, which getRoot returns.
   */
  @NonNull
  public final RelativeLayout layoutRootOther;

  @NonNull
  public final RelativeLayout layoutSettingOther;

  /**
   * The two LinearLayout fields are looked up with their declared type, so changing the element
   * type in the layout file without changing these fields leaves the declared type and the real
   * view out of step.
   */
  @NonNull
  public final LinearLayout layoutSubRootOther1;

  @NonNull
  public final LinearLayout layoutSubRootOther2;

  @NonNull
  public final RelativeLayout layoutVPointNotesOther;

  @NonNull
  public final RelativeLayout layoutVersionOther;

  /**
   * A TextView that bind finds by ID like any other view; its being placed under the toolbar is
   * not checked here.
   */
  @NonNull
  public final TextView orderToolbarTitle;

  /**
   * The only ScrollView field; its ID uses a different naming pattern from most IDs in this
   * layout, and the field name is derived from that ID.
   */
  @NonNull
  public final ScrollView sclVwRootApOth01;

  @NonNull
  public final TextView textAroundTaxiOther;

  @NonNull
  public final TextView textCallCenterOther;

  @NonNull
  public final TextView textCampaignOther;

  @NonNull
  public final TextView textCheckFareOther;

  @NonNull
  public final TextView textFaqOther;

  @NonNull
  public final TextView textFavoriteOther;

  @NonNull
  public final TextView textHomepageOther;

  @NonNull
  public final TextView textInquiryOther;

  /**
   * textLineFaqOther and textLineVPointNotesOther are separate TextViews from textFaqOther and
   * textVPointNotesOther, each with its own ID.
   */
  @NonNull
  public final TextView textLineFaqOther;

  @NonNull
  public final TextView textLineVPointNotesOther;

  @NonNull
  public final TextView textManualOther;

  /**
   * The textMark fields form a group of 13 TextViews; there is no mark field for homepage,
   * although there are layout and text fields for it.
   */
  @NonNull
  public final TextView textMarkAroundTaxiOther;

  @NonNull
  public final TextView textMarkCallCenterOther;

  @NonNull
  public final TextView textMarkCampaignOther;

  @NonNull
  public final TextView textMarkCheckFareOther;

  @NonNull
  public final TextView textMarkFaqOther;

  @NonNull
  public final TextView textMarkFavoriteOther;

  @NonNull
  public final TextView textMarkInquiryOther;

  @NonNull
  public final TextView textMarkManualOther;

  @NonNull
  public final TextView textMarkPartnerCompanyOther;

  @NonNull
  public final TextView textMarkPrivacyPolicyOther;

  @NonNull
  public final TextView textMarkSettingOther;

  @NonNull
  public final TextView textMarkVPointNotesOther;

  @NonNull
  public final TextView textMarkVersionOther;

  @NonNull
  public final TextView textPartnerCompanyOther;

  @NonNull
  public final TextView textPrivacyPolicyOther;

  @NonNull
  public final TextView textSettingOther;

  @NonNull
  public final TextView textVPointNotesOther;

  @NonNull
  public final TextView textVersionOther;

  /**
   * The last field and the last ID bind checks; it is reported as missing only when all 49 earlier
   * lookups succeeded.
   */
  @NonNull
  public final TextView txtVwGuideEditMarkApOth01;

  private FragmentOtherBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar fragmentOtherToolbar, @NonNull RelativeLayout layoutAroundTaxiOther,
      @NonNull RelativeLayout layoutCallCenterOther, @NonNull RelativeLayout layoutCampaignOther,
      @NonNull RelativeLayout layoutCheckFareOther, @NonNull RelativeLayout layoutFaqOther,
      @NonNull RelativeLayout layoutFavoriteOther, @NonNull RelativeLayout layoutHomepageOther,
      @NonNull RelativeLayout layoutInquiryOther, @NonNull RelativeLayout layoutManualOther,
      @NonNull RelativeLayout layoutPartnerCompanyOther,
      @NonNull RelativeLayout layoutPrivacyPolicyOther, @NonNull RelativeLayout layoutRootOther,
      @NonNull RelativeLayout layoutSettingOther, @NonNull LinearLayout layoutSubRootOther1,
      @NonNull LinearLayout layoutSubRootOther2, @NonNull RelativeLayout layoutVPointNotesOther,
      @NonNull RelativeLayout layoutVersionOther, @NonNull TextView orderToolbarTitle,
      @NonNull ScrollView sclVwRootApOth01, @NonNull TextView textAroundTaxiOther,
      @NonNull TextView textCallCenterOther, @NonNull TextView textCampaignOther,
      @NonNull TextView textCheckFareOther, @NonNull TextView textFaqOther,
      @NonNull TextView textFavoriteOther, @NonNull TextView textHomepageOther,
      @NonNull TextView textInquiryOther, @NonNull TextView textLineFaqOther,
      @NonNull TextView textLineVPointNotesOther, @NonNull TextView textManualOther,
      @NonNull TextView textMarkAroundTaxiOther, @NonNull TextView textMarkCallCenterOther,
      @NonNull TextView textMarkCampaignOther, @NonNull TextView textMarkCheckFareOther,
      @NonNull TextView textMarkFaqOther, @NonNull TextView textMarkFavoriteOther,
      @NonNull TextView textMarkInquiryOther, @NonNull TextView textMarkManualOther,
      @NonNull TextView textMarkPartnerCompanyOther,
      @NonNull TextView textMarkPrivacyPolicyOther, @NonNull TextView textMarkSettingOther,
      @NonNull TextView textMarkVPointNotesOther, @NonNull TextView textMarkVersionOther,
      @NonNull TextView textPartnerCompanyOther, @NonNull TextView textPrivacyPolicyOther,
      @NonNull TextView textSettingOther, @NonNull TextView textVPointNotesOther,
      @NonNull TextView textVersionOther, @NonNull TextView txtVwGuideEditMarkApOth01) {
    // Each reference is stored exactly as passed; no view is copied, changed or attached here.
    this.rootView = rootView;
    this.fragmentOtherToolbar = fragmentOtherToolbar;
    this.layoutAroundTaxiOther = layoutAroundTaxiOther;
    this.layoutCallCenterOther = layoutCallCenterOther;
    this.layoutCampaignOther = layoutCampaignOther;
    this.layoutCheckFareOther = layoutCheckFareOther;
    this.layoutFaqOther = layoutFaqOther;
    this.layoutFavoriteOther = layoutFavoriteOther;
    this.layoutHomepageOther = layoutHomepageOther;
    this.layoutInquiryOther = layoutInquiryOther;
    this.layoutManualOther = layoutManualOther;
    this.layoutPartnerCompanyOther = layoutPartnerCompanyOther;
    this.layoutPrivacyPolicyOther = layoutPrivacyPolicyOther;
    this.layoutRootOther = layoutRootOther;
    this.layoutSettingOther = layoutSettingOther;
    this.layoutSubRootOther1 = layoutSubRootOther1;
    this.layoutSubRootOther2 = layoutSubRootOther2;
    this.layoutVPointNotesOther = layoutVPointNotesOther;
    this.layoutVersionOther = layoutVersionOther;
    this.orderToolbarTitle = orderToolbarTitle;
    this.sclVwRootApOth01 = sclVwRootApOth01;
    this.textAroundTaxiOther = textAroundTaxiOther;
    this.textCallCenterOther = textCallCenterOther;
    this.textCampaignOther = textCampaignOther;
    this.textCheckFareOther = textCheckFareOther;
    this.textFaqOther = textFaqOther;
    this.textFavoriteOther = textFavoriteOther;
    this.textHomepageOther = textHomepageOther;
    this.textInquiryOther = textInquiryOther;
    this.textLineFaqOther = textLineFaqOther;
    this.textLineVPointNotesOther = textLineVPointNotesOther;
    this.textManualOther = textManualOther;
    this.textMarkAroundTaxiOther = textMarkAroundTaxiOther;
    this.textMarkCallCenterOther = textMarkCallCenterOther;
    this.textMarkCampaignOther = textMarkCampaignOther;
    this.textMarkCheckFareOther = textMarkCheckFareOther;
    this.textMarkFaqOther = textMarkFaqOther;
    this.textMarkFavoriteOther = textMarkFavoriteOther;
    this.textMarkInquiryOther = textMarkInquiryOther;
    this.textMarkManualOther = textMarkManualOther;
    this.textMarkPartnerCompanyOther = textMarkPartnerCompanyOther;
    this.textMarkPrivacyPolicyOther = textMarkPrivacyPolicyOther;
    this.textMarkSettingOther = textMarkSettingOther;
    this.textMarkVPointNotesOther = textMarkVPointNotesOther;
    this.textMarkVersionOther = textMarkVersionOther;
    this.textPartnerCompanyOther = textPartnerCompanyOther;
    this.textPrivacyPolicyOther = textPrivacyPolicyOther;
    this.textSettingOther = textSettingOther;
    this.textVPointNotesOther = textVPointNotesOther;
    this.textVersionOther = textVersionOther;
    this.txtVwGuideEditMarkApOth01 = txtVwGuideEditMarkApOth01;
  }

  /**
   * Returns the same root object on every call; it is the view that a Fragment would return from
   * onCreateView.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a null parent means the root's layout_ attributes are not resolved against any parent,
   * and the result is not attached anywhere.
   */
  @NonNull
  public static FragmentOtherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot set to false, because with true LayoutInflater returns the
    // parent rather than the inflated root, and bind needs the layout's own root.
    View root = inflater.inflate(R.layout.fragment_other, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The view tree passed to bind is freshly built, so a missing-view failure here means the
    // layout file and this class disagree.
    return bind(root);
  }

  /**
   * Can wrap a view tree inflated elsewhere, such as the view a Fragment already created. The
   * result is either a binding with all 50 views filled in or an exception; it never returns null
   * or a partly filled binding.
   */
  @NonNull
  public static FragmentOtherBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets any failed lookup break to the code after it, skipping the return. id
    // is declared outside the block so that, after the break, it still holds the ID that failed.
    missingId: {
      // For example, if the layout has no view with this ID, the lookup returns null, the block
      // exits with id still set to R.id.fragment_other_toolbar, and the thrown message names that
      // resource.
      id = R.id.fragment_other_toolbar;
      Toolbar fragmentOtherToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentOtherToolbar == null) {
        break missingId;
      }

      id = R.id.layout_around_taxi_other;
      RelativeLayout layoutAroundTaxiOther = ViewBindings.findChildViewById(rootView, id);
      if (layoutAroundTaxiOther == null) {
        break missingId;
      }

      id = R.id.layout_call_center_other;
      RelativeLayout layoutCallCenterOther = ViewBindings.findChildViewById(rootView, id);
      if (layoutCallCenterOther == null) {
        break missingId;
      }

      id = R.id.layout_campaign_other;
      RelativeLayout layoutCampaignOther = ViewBindings.findChildViewById(rootView, id);
      if (layoutCampaignOther == null) {
        break missingId;
      }

      id = R.id.layout_check_fare_other;
      RelativeLayout layoutCheckFareOther = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckFareOther == null) {
        break missingId;
      }

      id = R.id.layout_faq_other;
      RelativeLayout layoutFaqOther = ViewBindings.findChildViewById(rootView, id);
      if (layoutFaqOther == null) {
        break missingId;
      }

      id = R.id.layout_favorite_other;
      RelativeLayout layoutFavoriteOther = ViewBindings.findChildViewById(rootView, id);
      if (layoutFavoriteOther == null) {
        break missingId;
      }

      id = R.id.layout_homepage_other;
      RelativeLayout layoutHomepageOther = ViewBindings.findChildViewById(rootView, id);
      if (layoutHomepageOther == null) {
        break missingId;
      }

      id = R.id.layout_inquiry_other;
      RelativeLayout layoutInquiryOther = ViewBindings.findChildViewById(rootView, id);
      if (layoutInquiryOther == null) {
        break missingId;
      }

      id = R.id.layout_manual_other;
      RelativeLayout layoutManualOther = ViewBindings.findChildViewById(rootView, id);
      if (layoutManualOther == null) {
        break missingId;
      }

      id = R.id.layout_partner_company_other;
      RelativeLayout layoutPartnerCompanyOther = ViewBindings.findChildViewById(rootView, id);
      if (layoutPartnerCompanyOther == null) {
        break missingId;
      }

      id = R.id.layout_privacy_policy_other;
      RelativeLayout layoutPrivacyPolicyOther = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrivacyPolicyOther == null) {
        break missingId;
      }

      id = R.id.layout_root_other;
      RelativeLayout layoutRootOther = ViewBindings.findChildViewById(rootView, id);
      if (layoutRootOther == null) {
        break missingId;
      }

      id = R.id.layout_setting_other;
      RelativeLayout layoutSettingOther = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettingOther == null) {
        break missingId;
      }

      // The two LinearLayout lookups follow the same null-check-then-break pattern as every other
      // lookup.
      id = R.id.layout_sub_root_other1;
      LinearLayout layoutSubRootOther1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubRootOther1 == null) {
        break missingId;
      }

      id = R.id.layout_sub_root_other2;
      LinearLayout layoutSubRootOther2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubRootOther2 == null) {
        break missingId;
      }

      id = R.id.layout_v_point_notes_other;
      RelativeLayout layoutVPointNotesOther = ViewBindings.findChildViewById(rootView, id);
      if (layoutVPointNotesOther == null) {
        break missingId;
      }

      id = R.id.layout_version_other;
      RelativeLayout layoutVersionOther = ViewBindings.findChildViewById(rootView, id);
      if (layoutVersionOther == null) {
        break missingId;
      }

      id = R.id.order_toolbar_title;
      TextView orderToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (orderToolbarTitle == null) {
        break missingId;
      }

      // The ScrollView is looked up in the same way as the others; a view with this ID but of
      // another type is not caught by the null check.
      id = R.id.sclVw_Root_ApOth01;
      ScrollView sclVwRootApOth01 = ViewBindings.findChildViewById(rootView, id);
      if (sclVwRootApOth01 == null) {
        break missingId;
      }

      id = R.id.text_around_taxi_other;
      TextView textAroundTaxiOther = ViewBindings.findChildViewById(rootView, id);
      if (textAroundTaxiOther == null) {
        break missingId;
      }

      id = R.id.text_call_center_other;
      TextView textCallCenterOther = ViewBindings.findChildViewById(rootView, id);
      if (textCallCenterOther == null) {
        break missingId;
      }

      id = R.id.text_campaign_other;
      TextView textCampaignOther = ViewBindings.findChildViewById(rootView, id);
      if (textCampaignOther == null) {
        break missingId;
      }

      id = R.id.text_check_fare_other;
      TextView textCheckFareOther = ViewBindings.findChildViewById(rootView, id);
      if (textCheckFareOther == null) {
        break missingId;
      }

      id = R.id.text_faq_other;
      TextView textFaqOther = ViewBindings.findChildViewById(rootView, id);
      if (textFaqOther == null) {
        break missingId;
      }

      id = R.id.text_favorite_other;
      TextView textFavoriteOther = ViewBindings.findChildViewById(rootView, id);
      if (textFavoriteOther == null) {
        break missingId;
      }

      id = R.id.text_homepage_other;
      TextView textHomepageOther = ViewBindings.findChildViewById(rootView, id);
      if (textHomepageOther == null) {
        break missingId;
      }

      id = R.id.text_inquiry_other;
      TextView textInquiryOther = ViewBindings.findChildViewById(rootView, id);
      if (textInquiryOther == null) {
        break missingId;
      }

      // The two textLine lookups come after textInquiryOther and before textManualOther, matching
      // the order of the fields and constructor parameters.
      id = R.id.text_line_faq_other;
      TextView textLineFaqOther = ViewBindings.findChildViewById(rootView, id);
      if (textLineFaqOther == null) {
        break missingId;
      }

      id = R.id.text_line_v_point_notes_other;
      TextView textLineVPointNotesOther = ViewBindings.findChildViewById(rootView, id);
      if (textLineVPointNotesOther == null) {
        break missingId;
      }

      id = R.id.text_manual_other;
      TextView textManualOther = ViewBindings.findChildViewById(rootView, id);
      if (textManualOther == null) {
        break missingId;
      }

      // The 13 mark lookups run in a row. If several are missing, only the first one in this order
      // is reported.
      id = R.id.text_mark_around_taxi_other;
      TextView textMarkAroundTaxiOther = ViewBindings.findChildViewById(rootView, id);
      if (textMarkAroundTaxiOther == null) {
        break missingId;
      }

      id = R.id.text_mark_call_center_other;
      TextView textMarkCallCenterOther = ViewBindings.findChildViewById(rootView, id);
      if (textMarkCallCenterOther == null) {
        break missingId;
      }

      id = R.id.text_mark_campaign_other;
      TextView textMarkCampaignOther = ViewBindings.findChildViewById(rootView, id);
      if (textMarkCampaignOther == null) {
        break missingId;
      }

      id = R.id.text_mark_check_fare_other;
      TextView textMarkCheckFareOther = ViewBindings.findChildViewById(rootView, id);
      if (textMarkCheckFareOther == null) {
        break missingId;
      }

      id = R.id.text_mark_faq_other;
      TextView textMarkFaqOther = ViewBindings.findChildViewById(rootView, id);
      if (textMarkFaqOther == null) {
        break missingId;
      }

      id = R.id.text_mark_favorite_other;
      TextView textMarkFavoriteOther = ViewBindings.findChildViewById(rootView, id);
      if (textMarkFavoriteOther == null) {
        break missingId;
      }

      id = R.id.text_mark_inquiry_other;
      TextView textMarkInquiryOther = ViewBindings.findChildViewById(rootView, id);
      if (textMarkInquiryOther == null) {
        break missingId;
      }

      id = R.id.text_mark_manual_other;
      TextView textMarkManualOther = ViewBindings.findChildViewById(rootView, id);
      if (textMarkManualOther == null) {
        break missingId;
      }

      id = R.id.text_mark_partner_company_other;
      TextView textMarkPartnerCompanyOther = ViewBindings.findChildViewById(rootView, id);
      if (textMarkPartnerCompanyOther == null) {
        break missingId;
      }

      id = R.id.text_mark_privacy_policy_other;
      TextView textMarkPrivacyPolicyOther = ViewBindings.findChildViewById(rootView, id);
      if (textMarkPrivacyPolicyOther == null) {
        break missingId;
      }

      id = R.id.text_mark_setting_other;
      TextView textMarkSettingOther = ViewBindings.findChildViewById(rootView, id);
      if (textMarkSettingOther == null) {
        break missingId;
      }

      id = R.id.text_mark_v_point_notes_other;
      TextView textMarkVPointNotesOther = ViewBindings.findChildViewById(rootView, id);
      if (textMarkVPointNotesOther == null) {
        break missingId;
      }

      id = R.id.text_mark_version_other;
      TextView textMarkVersionOther = ViewBindings.findChildViewById(rootView, id);
      if (textMarkVersionOther == null) {
        break missingId;
      }

      id = R.id.text_partner_company_other;
      TextView textPartnerCompanyOther = ViewBindings.findChildViewById(rootView, id);
      if (textPartnerCompanyOther == null) {
        break missingId;
      }

      id = R.id.text_privacy_policy_other;
      TextView textPrivacyPolicyOther = ViewBindings.findChildViewById(rootView, id);
      if (textPrivacyPolicyOther == null) {
        break missingId;
      }

      id = R.id.text_setting_other;
      TextView textSettingOther = ViewBindings.findChildViewById(rootView, id);
      if (textSettingOther == null) {
        break missingId;
      }

      id = R.id.text_v_point_notes_other;
      TextView textVPointNotesOther = ViewBindings.findChildViewById(rootView, id);
      if (textVPointNotesOther == null) {
        break missingId;
      }

      id = R.id.text_version_other;
      TextView textVersionOther = ViewBindings.findChildViewById(rootView, id);
      if (textVersionOther == null) {
        break missingId;
      }

      // The final lookup; passing this check is the only way to reach the constructor call below.
      id = R.id.txtVw_GuideEditMark_ApOth01;
      TextView txtVwGuideEditMarkApOth01 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwGuideEditMarkApOth01 == null) {
        break missingId;
      }

      // Reached only when all 50 lookups are non-null. The cast requires the root passed to bind
      // to be a ConstraintLayout and throws ClassCastException otherwise, which the missing-ID
      // path does not cover.
      return new FragmentOtherBinding((ConstraintLayout) rootView, fragmentOtherToolbar,
          layoutAroundTaxiOther, layoutCallCenterOther, layoutCampaignOther, layoutCheckFareOther,
          layoutFaqOther, layoutFavoriteOther, layoutHomepageOther, layoutInquiryOther,
          layoutManualOther, layoutPartnerCompanyOther, layoutPrivacyPolicyOther, layoutRootOther,
          layoutSettingOther, layoutSubRootOther1, layoutSubRootOther2, layoutVPointNotesOther,
          layoutVersionOther, orderToolbarTitle, sclVwRootApOth01, textAroundTaxiOther,
          textCallCenterOther, textCampaignOther, textCheckFareOther, textFaqOther,
          textFavoriteOther, textHomepageOther, textInquiryOther, textLineFaqOther,
          textLineVPointNotesOther, textManualOther, textMarkAroundTaxiOther,
          textMarkCallCenterOther, textMarkCampaignOther, textMarkCheckFareOther, textMarkFaqOther,
          textMarkFavoriteOther, textMarkInquiryOther, textMarkManualOther,
          textMarkPartnerCompanyOther, textMarkPrivacyPolicyOther, textMarkSettingOther,
          textMarkVPointNotesOther, textMarkVersionOther, textPartnerCompanyOther,
          textPrivacyPolicyOther, textSettingOther, textVPointNotesOther, textVersionOther,
          txtVwGuideEditMarkApOth01);
    }
    // Turns the numeric ID left by the break into its resource name in package:type/entry form, so
    // the message names the view instead of showing an opaque integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no field of a returned binding can be null. A layout that drops a
    // required view fails as soon as it is bound, not later at the first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
