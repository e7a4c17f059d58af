/*
 * Holds typed references to the views of the fragment_reservation layout so that callers can reach
 * the toolbar, the section rows, the labels and the text views without repeated lookups. A caller
 * either inflates the layout through one of the two inflate overloads, both of which end in bind,
 * or passes an already inflated root straight to bind. bind looks up each required child by its
 * resource id. Only when every one is present does it call the private constructor, so a
 * constructed instance never holds a null field. If any view is absent, bind throws instead and
 * names the first missing id.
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
 * All public fields are final and set once in the constructor. They keep pointing at the views
 * from the inflation that bind was given, even if the hierarchy is changed afterwards.
 */
public final class FragmentReservationBinding implements ViewBinding {
  /**
   * Kept private and typed as ConstraintLayout because bind casts the root to this type. A layout
   * whose root is another view class fails at that cast, after all the child lookups have
   * succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar fragmentReservationToolbar;

  @NonNull
  public final RelativeLayout layoutAboutFixed;

  @NonNull
  public final RelativeLayout layoutAboutReserve;

  @NonNull
  public final LinearLayout layoutCommentReservation;

  @NonNull
  public final RelativeLayout layoutDisneyReservation;

  @NonNull
  public final RelativeLayout layoutHanedaReservation;

  @NonNull
  public final RelativeLayout layoutNaritaReservation;

  @NonNull
  public final RelativeLayout layoutReserve;

  @NonNull
  public final LinearLayout layoutRootFixedReservation;

  @NonNull
  public final RelativeLayout layoutRootReservation;

  @NonNull
  public final LinearLayout layoutRootReserveByDate;

  @NonNull
  public final TextView lblFixedReservation;

  @NonNull
  public final TextView lblReserveByDate;

  /**
   * Filled from id order_toolbar_title, which the QR scan layout also uses. Lookups search only
   * under this binding's root, so the two layouts never pick up each other's view.
   */
  @NonNull
  public final TextView orderToolbarTitle;

  @NonNull
  public final ScrollView scrollRootReservation;

  @NonNull
  public final TextView textCommentReservation;

  @NonNull
  public final TextView txtVwAboutFixApRes01;

  @NonNull
  public final TextView txtVwAboutFixEditMarkApRes01;

  @NonNull
  public final TextView txtVwAboutReserveApRes01;

  @NonNull
  public final TextView txtVwAboutReserveEditMarkApRes01;

  @NonNull
  public final TextView txtVwDisneyApRes01;

  @NonNull
  public final TextView txtVwDisneyEditMarkApRes01;

  @NonNull
  public final TextView txtVwHanedaApRes01;

  @NonNull
  public final TextView txtVwHanedaEditMarkApRes01;

  @NonNull
  public final TextView txtVwNaritaApRes01;

  @NonNull
  public final TextView txtVwNaritaEditMarkApRes01;

  @NonNull
  public final TextView txtVwReserveApRes01;

  @NonNull
  public final TextView txtVwReserveEditMarkApRes01;

  /**
   * Private, so an instance can only come from bind, directly or through inflate. Arguments arrive
   * in field order and are stored without checks, because bind has already rejected nulls.
   */
  private FragmentReservationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar fragmentReservationToolbar, @NonNull RelativeLayout layoutAboutFixed,
      @NonNull RelativeLayout layoutAboutReserve, @NonNull LinearLayout layoutCommentReservation,
      @NonNull RelativeLayout layoutDisneyReservation,
      @NonNull RelativeLayout layoutHanedaReservation,
      @NonNull RelativeLayout layoutNaritaReservation, @NonNull RelativeLayout layoutReserve,
      @NonNull LinearLayout layoutRootFixedReservation,
      @NonNull RelativeLayout layoutRootReservation,
      @NonNull LinearLayout layoutRootReserveByDate, @NonNull TextView lblFixedReservation,
      @NonNull TextView lblReserveByDate, @NonNull TextView orderToolbarTitle,
      @NonNull ScrollView scrollRootReservation, @NonNull TextView textCommentReservation,
      @NonNull TextView txtVwAboutFixApRes01, @NonNull TextView txtVwAboutFixEditMarkApRes01,
      @NonNull TextView txtVwAboutReserveApRes01,
      @NonNull TextView txtVwAboutReserveEditMarkApRes01, @NonNull TextView txtVwDisneyApRes01,
      @NonNull TextView txtVwDisneyEditMarkApRes01, @NonNull TextView txtVwHanedaApRes01,
      @NonNull TextView txtVwHanedaEditMarkApRes01, @NonNull TextView txtVwNaritaApRes01,
      @NonNull TextView txtVwNaritaEditMarkApRes01, @NonNull TextView txtVwReserveApRes01,
      @NonNull TextView txtVwReserveEditMarkApRes01) {
    this.rootView = rootView;
    this.fragmentReservationToolbar = fragmentReservationToolbar;
    this.layoutAboutFixed = layoutAboutFixed;
    this.layoutAboutReserve = layoutAboutReserve;
    this.layoutCommentReservation = layoutCommentReservation;
    this.layoutDisneyReservation = layoutDisneyReservation;
    this.layoutHanedaReservation = layoutHanedaReservation;
    this.layoutNaritaReservation = layoutNaritaReservation;
    this.layoutReserve = layoutReserve;
    this.layoutRootFixedReservation = layoutRootFixedReservation;
    this.layoutRootReservation = layoutRootReservation;
    this.layoutRootReserveByDate = layoutRootReserveByDate;
    this.lblFixedReservation = lblFixedReservation;
    this.lblReserveByDate = lblReserveByDate;
    this.orderToolbarTitle = orderToolbarTitle;
    this.scrollRootReservation = scrollRootReservation;
    this.textCommentReservation = textCommentReservation;
    this.txtVwAboutFixApRes01 = txtVwAboutFixApRes01;
    this.txtVwAboutFixEditMarkApRes01 = txtVwAboutFixEditMarkApRes01;
    this.txtVwAboutReserveApRes01 = txtVwAboutReserveApRes01;
    this.txtVwAboutReserveEditMarkApRes01 = txtVwAboutReserveEditMarkApRes01;
    this.txtVwDisneyApRes01 = txtVwDisneyApRes01;
    this.txtVwDisneyEditMarkApRes01 = txtVwDisneyEditMarkApRes01;
    this.txtVwHanedaApRes01 = txtVwHanedaApRes01;
    this.txtVwHanedaEditMarkApRes01 = txtVwHanedaEditMarkApRes01;
    this.txtVwNaritaApRes01 = txtVwNaritaApRes01;
    this.txtVwNaritaEditMarkApRes01 = txtVwNaritaEditMarkApRes01;
    this.txtVwReserveApRes01 = txtVwReserveApRes01;
    this.txtVwReserveEditMarkApRes01 = txtVwReserveEditMarkApRes01;
  }

  /**
   * Returns the very view passed to bind. On the inflate path that is the freshly inflated root,
   * which is in a parent only if attachToParent was true.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root gets no layout params from a container and is left
   * unattached.
   */
  @NonNull
  public static FragmentReservationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReservationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true. With true, the inflater would
    // return the parent rather than the layout's own root, which bind needs. Passing parent still
    // lets the inflater build layout params from it.
    View root = inflater.inflate(R.layout.fragment_reservation, parent, false);
    // With attachToParent true, parent must not be null, or the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing, the exception comes with the root
    // already added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentReservationBinding bind(@NonNull View rootView) {
    // id always holds the id currently being looked up, so after a failed lookup it still names
    // that view once control leaves the block.
    int id;
    // Labeled block: every failed lookup breaks out of it, skipping the return and falling through
    // to the throw below. The block can only finish normally through its return.
    missingId: {
      id = R.id.fragment_reservation_toolbar;
      // Lookups run in a fixed order and stop at the first null, so only one missing view is
      // reported even if several are absent. Example: toolbar found but layout_about_fixed absent
      // leaves id at R.id.layout_about_fixed, and the exception names that entry.
      Toolbar fragmentReservationToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentReservationToolbar == null) {
        break missingId;
      }

      id = R.id.layout_about_fixed;
      RelativeLayout layoutAboutFixed = ViewBindings.findChildViewById(rootView, id);
      if (layoutAboutFixed == null) {
        break missingId;
      }

      id = R.id.layout_about_reserve;
      RelativeLayout layoutAboutReserve = ViewBindings.findChildViewById(rootView, id);
      if (layoutAboutReserve == null) {
        break missingId;
      }

      id = R.id.layout_comment_reservation;
      LinearLayout layoutCommentReservation = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommentReservation == null) {
        break missingId;
      }

      id = R.id.layout_disney_reservation;
      RelativeLayout layoutDisneyReservation = ViewBindings.findChildViewById(rootView, id);
      if (layoutDisneyReservation == null) {
        break missingId;
      }

      id = R.id.layout_haneda_reservation;
      RelativeLayout layoutHanedaReservation = ViewBindings.findChildViewById(rootView, id);
      if (layoutHanedaReservation == null) {
        break missingId;
      }

      id = R.id.layout_narita_reservation;
      RelativeLayout layoutNaritaReservation = ViewBindings.findChildViewById(rootView, id);
      if (layoutNaritaReservation == null) {
        break missingId;
      }

      id = R.id.layout_reserve;
      RelativeLayout layoutReserve = ViewBindings.findChildViewById(rootView, id);
      if (layoutReserve == null) {
        break missingId;
      }

      id = R.id.layout_root_fixed_reservation;
      LinearLayout layoutRootFixedReservation = ViewBindings.findChildViewById(rootView, id);
      if (layoutRootFixedReservation == null) {
        break missingId;
      }

      id = R.id.layout_root_reservation;
      RelativeLayout layoutRootReservation = ViewBindings.findChildViewById(rootView, id);
      if (layoutRootReservation == null) {
        break missingId;
      }

      id = R.id.layout_root_reserve_by_date;
      LinearLayout layoutRootReserveByDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutRootReserveByDate == null) {
        break missingId;
      }

      // Labels are looked up as plain TextView, so any TextView subclass at this id also satisfies
      // the check.
      id = R.id.lbl_fixed_reservation;
      TextView lblFixedReservation = ViewBindings.findChildViewById(rootView, id);
      if (lblFixedReservation == null) {
        break missingId;
      }

      id = R.id.lbl_reserve_by_date;
      TextView lblReserveByDate = ViewBindings.findChildViewById(rootView, id);
      if (lblReserveByDate == null) {
        break missingId;
      }

      id = R.id.order_toolbar_title;
      TextView orderToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (orderToolbarTitle == null) {
        break missingId;
      }

      id = R.id.scroll_root_reservation;
      ScrollView scrollRootReservation = ViewBindings.findChildViewById(rootView, id);
      if (scrollRootReservation == null) {
        break missingId;
      }

      id = R.id.text_comment_reservation;
      TextView textCommentReservation = ViewBindings.findChildViewById(rootView, id);
      if (textCommentReservation == null) {
        break missingId;
      }

      // This run of txtVw lookups is checked one by one like the layouts above, and each one
      // leaves id set to itself on failure.
      id = R.id.txtVw_aboutFix_ApRes01;
      TextView txtVwAboutFixApRes01 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwAboutFixApRes01 == null) {
        break missingId;
      }

      id = R.id.txtVw_aboutFixEditMark_ApRes01;
      TextView txtVwAboutFixEditMarkApRes01 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwAboutFixEditMarkApRes01 == null) {
        break missingId;
      }

      id = R.id.txtVw_aboutReserve_ApRes01;
      TextView txtVwAboutReserveApRes01 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwAboutReserveApRes01 == null) {
        break missingId;
      }

      id = R.id.txtVw_aboutReserveEditMark_ApRes01;
      TextView txtVwAboutReserveEditMarkApRes01 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwAboutReserveEditMarkApRes01 == null) {
        break missingId;
      }

      id = R.id.txtVw_disney_ApRes01;
      TextView txtVwDisneyApRes01 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwDisneyApRes01 == null) {
        break missingId;
      }

      id = R.id.txtVw_disneyEditMark_ApRes01;
      TextView txtVwDisneyEditMarkApRes01 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwDisneyEditMarkApRes01 == null) {
        break missingId;
      }

      id = R.id.txtVw_haneda_ApRes01;
      TextView txtVwHanedaApRes01 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwHanedaApRes01 == null) {
        break missingId;
      }

      id = R.id.txtVw_hanedaEditMark_ApRes01;
      TextView txtVwHanedaEditMarkApRes01 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwHanedaEditMarkApRes01 == null) {
        break missingId;
      }

      id = R.id.txtVw_narita_ApRes01;
      TextView txtVwNaritaApRes01 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwNaritaApRes01 == null) {
        break missingId;
      }

      id = R.id.txtVw_naritaEditMark_ApRes01;
      TextView txtVwNaritaEditMarkApRes01 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwNaritaEditMarkApRes01 == null) {
        break missingId;
      }

      id = R.id.txtVw_reserve_ApRes01;
      TextView txtVwReserveApRes01 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwReserveApRes01 == null) {
        break missingId;
      }

      // Twenty-eighth and final required lookup; getting past it means every field of the binding
      // has a non-null view.
      id = R.id.txtVw_reserveEditMark_ApRes01;
      TextView txtVwReserveEditMarkApRes01 = ViewBindings.findChildViewById(rootView, id);
      if (txtVwReserveEditMarkApRes01 == null) {
        break missingId;
      }

      // The root itself is never looked up; it is only cast. A root of another type throws
      // ClassCastException here rather than the missing-view error.
      return new FragmentReservationBinding((ConstraintLayout) rootView, fragmentReservationToolbar,
          layoutAboutFixed, layoutAboutReserve, layoutCommentReservation, layoutDisneyReservation,
          layoutHanedaReservation, layoutNaritaReservation, layoutReserve,
          layoutRootFixedReservation, layoutRootReservation, layoutRootReserveByDate,
          lblFixedReservation, lblReserveByDate, orderToolbarTitle, scrollRootReservation,
          textCommentReservation, txtVwAboutFixApRes01, txtVwAboutFixEditMarkApRes01,
          txtVwAboutReserveApRes01, txtVwAboutReserveEditMarkApRes01, txtVwDisneyApRes01,
          txtVwDisneyEditMarkApRes01, txtVwHanedaApRes01, txtVwHanedaEditMarkApRes01,
          txtVwNaritaApRes01, txtVwNaritaEditMarkApRes01, txtVwReserveApRes01,
          txtVwReserveEditMarkApRes01);
    }
    // Reached only through a break. getResourceName turns the numeric id into the
    // package:type/entry form, for example one ending in id/layout_about_fixed, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a layout that lacks a required view fail at bind time, rather than later
    // at the first use of a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
