/*
 * Gives typed, non-null references to the 28 views of the activity_add_favorite_location layout,
 * whose root is a ConstraintLayout. Either inflate method builds the view tree from that layout
 * and passes its root to bind. bind looks up every required child by id in a fixed order, and only
 * when all are found does it hand them to the private constructor. If any lookup fails, bind
 * throws with the name of the first absent id instead of returning a partly filled object. The
 * fields are final and set once, so a binding always refers to one inflated tree, and getRoot
 * returns that tree's root.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

/**
 * Implementing ViewBinding lets code that only knows the ViewBinding interface reach the root
 * through getRoot.
 */
public final class ActivityAddFavoriteLocationBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot. It is the same view object that was passed to
   * bind, cast to ConstraintLayout, so a layout with a root of any other type fails in bind with a
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field below is assigned once in the constructor and is never null, because bind
   * only constructs the object after each of its lookups has succeeded. The fields come in six
   * sets sharing a stem (car type, departure, destination, location, name, number car); each set
   * has a RelativeLayout, a Val TextView, a text TextView and a textEditMark TextView.
   */
  @NonNull
  public final Button btnCallTaxiAddFavorite;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final RelativeLayout layoutCarTypeAddFavorite;

  @NonNull
  public final TextView layoutCarTypeValAddFavorite;

  @NonNull
  public final RelativeLayout layoutDepartureAddFavorite;

  @NonNull
  public final TextView layoutDepartureValAddFavorite;

  @NonNull
  public final RelativeLayout layoutDestinationAddFavorite;

  @NonNull
  public final TextView layoutDestinationValAddFavorite;

  /**
   * A LinearLayout, unlike the six RelativeLayouts of the sets; it is the only field with the
   * InputRoot stem.
   */
  @NonNull
  public final LinearLayout layoutInputRootAddFavorite;

  @NonNull
  public final RelativeLayout layoutLocationAddFavorite;

  @NonNull
  public final TextView layoutLocationValAddFavorite;

  @NonNull
  public final RelativeLayout layoutNameAddFavorite;

  @NonNull
  public final TextView layoutNameValAddFavorite;

  @NonNull
  public final RelativeLayout layoutNumberCarAddFavorite;

  @NonNull
  public final TextView layoutNumberCarValAddFavorite;

  @NonNull
  public final TextView textCarTypeAddFavorite;

  @NonNull
  public final TextView textDepartureAddFavorite;

  @NonNull
  public final TextView textDestinationAddFavorite;

  @NonNull
  public final TextView textEditMarkCarTypeAddFavorite;

  @NonNull
  public final TextView textEditMarkDepartureAddFavorite;

  @NonNull
  public final TextView textEditMarkDestinationAddFavorite;

  @NonNull
  public final TextView textEditMarkLocationAddFavorite;

  @NonNull
  public final TextView textEditMarkNameAddFavorite;

  @NonNull
  public final TextView textEditMarkNumberCarAddFavorite;

  /**
   * Of all the TextView fields, this is the only one with the TextLine stem and no matching
   * container or edit-mark view.
   */
  @NonNull
  public final TextView textLineLocationAddFavorite;

  @NonNull
  public final TextView textLocationAddFavorite;

  @NonNull
  public final TextView textNameAddFavorite;

  @NonNull
  public final TextView textNumberCarAddFavorite;

  /**
   * Private so that bind is the only way to get an instance, which keeps the non-null guarantee on
   * every field. Most parameters share the type TextView, so the argument order in bind must match
   * this list exactly. A swap between two TextViews still compiles, but it silently sends each
   * view to the wrong field.
   */
  private ActivityAddFavoriteLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCallTaxiAddFavorite, @NonNull LinearLayout headerLayout,
      @NonNull RelativeLayout layoutCarTypeAddFavorite,
      @NonNull TextView layoutCarTypeValAddFavorite,
      @NonNull RelativeLayout layoutDepartureAddFavorite,
      @NonNull TextView layoutDepartureValAddFavorite,
      @NonNull RelativeLayout layoutDestinationAddFavorite,
      @NonNull TextView layoutDestinationValAddFavorite,
      @NonNull LinearLayout layoutInputRootAddFavorite,
      @NonNull RelativeLayout layoutLocationAddFavorite,
      @NonNull TextView layoutLocationValAddFavorite, @NonNull RelativeLayout layoutNameAddFavorite,
      @NonNull TextView layoutNameValAddFavorite, @NonNull RelativeLayout layoutNumberCarAddFavorite,
      @NonNull TextView layoutNumberCarValAddFavorite, @NonNull TextView textCarTypeAddFavorite,
      @NonNull TextView textDepartureAddFavorite, @NonNull TextView textDestinationAddFavorite,
      @NonNull TextView textEditMarkCarTypeAddFavorite,
      @NonNull TextView textEditMarkDepartureAddFavorite,
      @NonNull TextView textEditMarkDestinationAddFavorite,
      @NonNull TextView textEditMarkLocationAddFavorite,
      @NonNull TextView textEditMarkNameAddFavorite,
      @NonNull TextView textEditMarkNumberCarAddFavorite,
      @NonNull TextView textLineLocationAddFavorite, @NonNull TextView textLocationAddFavorite,
      @NonNull TextView textNameAddFavorite, @NonNull TextView textNumberCarAddFavorite) {
    this.rootView = rootView;
    this.btnCallTaxiAddFavorite = btnCallTaxiAddFavorite;
    this.headerLayout = headerLayout;
    this.layoutCarTypeAddFavorite = layoutCarTypeAddFavorite;
    this.layoutCarTypeValAddFavorite = layoutCarTypeValAddFavorite;
    this.layoutDepartureAddFavorite = layoutDepartureAddFavorite;
    this.layoutDepartureValAddFavorite = layoutDepartureValAddFavorite;
    this.layoutDestinationAddFavorite = layoutDestinationAddFavorite;
    this.layoutDestinationValAddFavorite = layoutDestinationValAddFavorite;
    this.layoutInputRootAddFavorite = layoutInputRootAddFavorite;
    this.layoutLocationAddFavorite = layoutLocationAddFavorite;
    this.layoutLocationValAddFavorite = layoutLocationValAddFavorite;
    this.layoutNameAddFavorite = layoutNameAddFavorite;
    this.layoutNameValAddFavorite = layoutNameValAddFavorite;
    this.layoutNumberCarAddFavorite = layoutNumberCarAddFavorite;
    this.layoutNumberCarValAddFavorite = layoutNumberCarValAddFavorite;
    this.textCarTypeAddFavorite = textCarTypeAddFavorite;
    this.textDepartureAddFavorite = textDepartureAddFavorite;
    this.textDestinationAddFavorite = textDestinationAddFavorite;
    this.textEditMarkCarTypeAddFavorite = textEditMarkCarTypeAddFavorite;
    this.textEditMarkDepartureAddFavorite = textEditMarkDepartureAddFavorite;
    this.textEditMarkDestinationAddFavorite = textEditMarkDestinationAddFavorite;
    this.textEditMarkLocationAddFavorite = textEditMarkLocationAddFavorite;
    this.textEditMarkNameAddFavorite = textEditMarkNameAddFavorite;
    this.textEditMarkNumberCarAddFavorite = textEditMarkNumberCarAddFavorite;
    this.textLineLocationAddFavorite = textLineLocationAddFavorite;
    this.textLocationAddFavorite = textLocationAddFavorite;
    this.textNameAddFavorite = textNameAddFavorite;
    this.textNumberCarAddFavorite = textNumberCarAddFavorite;
  }

  /**
   * Returns the ConstraintLayout handed to bind. A caller installs this view as content or adds it
   * to a parent; the other fields are views inside it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attach. With no parent, the layout_ attributes on the layout's
   * root cannot be resolved against a container.
   */
  @NonNull
  public static ActivityAddFavoriteLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The tree is always inflated with attachToRoot false, so LayoutInflater returns the layout's
   * own root rather than the parent, and bind can cast it. The parent, if given, still supplies
   * the layout params for that root.
   */
  @NonNull
  public static ActivityAddFavoriteLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_add_favorite_location, parent, false);
    // Attaching is done by hand after inflating. If attachToParent is true while parent is null,
    // addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The inflated root then goes through the same checks as a view inflated elsewhere and passed
    // straight to bind.
    return bind(root);
  }

  /**
   * Accepts any already inflated view whose descendants carry the 28 ids.
   * ViewBindings.findChildViewById searches the views inside rootView, so each id has to sit below
   * the root, not on the root itself.
   */
  @NonNull
  public static ActivityAddFavoriteLocationBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    // A failed lookup jumps past the constructor call to the throw below, with id still holding
    // the id that failed. Example: if text_name_add_favorite is absent, the first 26 lookups
    // succeed, the 27th returns null, and the exception names that id. Only the first missing view
    // is reported, even if more are absent.
    missingId: {
      // id is set before each lookup so that it always names the view currently being tried, which
      // is what the error message relies on.
      id = R.id.btn_call_taxi_add_favorite;
      Button btnCallTaxiAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnCallTaxiAddFavorite == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.layout_car_type_add_favorite;
      RelativeLayout layoutCarTypeAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (layoutCarTypeAddFavorite == null) {
        break missingId;
      }

      id = R.id.layout_car_type_val_add_favorite;
      TextView layoutCarTypeValAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (layoutCarTypeValAddFavorite == null) {
        break missingId;
      }

      id = R.id.layout_departure_add_favorite;
      RelativeLayout layoutDepartureAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (layoutDepartureAddFavorite == null) {
        break missingId;
      }

      id = R.id.layout_departure_val_add_favorite;
      TextView layoutDepartureValAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (layoutDepartureValAddFavorite == null) {
        break missingId;
      }

      id = R.id.layout_destination_add_favorite;
      RelativeLayout layoutDestinationAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (layoutDestinationAddFavorite == null) {
        break missingId;
      }

      id = R.id.layout_destination_val_add_favorite;
      TextView layoutDestinationValAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (layoutDestinationValAddFavorite == null) {
        break missingId;
      }

      id = R.id.layout_input_root_add_favorite;
      LinearLayout layoutInputRootAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (layoutInputRootAddFavorite == null) {
        break missingId;
      }

      id = R.id.layout_location_add_favorite;
      RelativeLayout layoutLocationAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (layoutLocationAddFavorite == null) {
        break missingId;
      }

      id = R.id.layout_location_val_add_favorite;
      TextView layoutLocationValAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (layoutLocationValAddFavorite == null) {
        break missingId;
      }

      id = R.id.layout_name_add_favorite;
      RelativeLayout layoutNameAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (layoutNameAddFavorite == null) {
        break missingId;
      }

      id = R.id.layout_name_val_add_favorite;
      TextView layoutNameValAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (layoutNameValAddFavorite == null) {
        break missingId;
      }

      id = R.id.layout_number_car_add_favorite;
      RelativeLayout layoutNumberCarAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (layoutNumberCarAddFavorite == null) {
        break missingId;
      }

      id = R.id.layout_number_car_val_add_favorite;
      TextView layoutNumberCarValAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (layoutNumberCarValAddFavorite == null) {
        break missingId;
      }

      id = R.id.text_car_type_add_favorite;
      TextView textCarTypeAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (textCarTypeAddFavorite == null) {
        break missingId;
      }

      id = R.id.text_departure_add_favorite;
      TextView textDepartureAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (textDepartureAddFavorite == null) {
        break missingId;
      }

      id = R.id.text_destination_add_favorite;
      TextView textDestinationAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (textDestinationAddFavorite == null) {
        break missingId;
      }

      id = R.id.text_edit_mark_car_type_add_favorite;
      TextView textEditMarkCarTypeAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (textEditMarkCarTypeAddFavorite == null) {
        break missingId;
      }

      id = R.id.text_edit_mark_departure_add_favorite;
      TextView textEditMarkDepartureAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (textEditMarkDepartureAddFavorite == null) {
        break missingId;
      }

      id = R.id.text_edit_mark_destination_add_favorite;
      TextView textEditMarkDestinationAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (textEditMarkDestinationAddFavorite == null) {
        break missingId;
      }

      id = R.id.text_edit_mark_location_add_favorite;
      TextView textEditMarkLocationAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (textEditMarkLocationAddFavorite == null) {
        break missingId;
      }

      id = R.id.text_edit_mark_name_add_favorite;
      TextView textEditMarkNameAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (textEditMarkNameAddFavorite == null) {
        break missingId;
      }

      id = R.id.text_edit_mark_number_car_add_favorite;
      TextView textEditMarkNumberCarAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (textEditMarkNumberCarAddFavorite == null) {
        break missingId;
      }

      id = R.id.text_line_location_add_favorite;
      TextView textLineLocationAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (textLineLocationAddFavorite == null) {
        break missingId;
      }

      id = R.id.text_location_add_favorite;
      TextView textLocationAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (textLocationAddFavorite == null) {
        break missingId;
      }

      id = R.id.text_name_add_favorite;
      TextView textNameAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (textNameAddFavorite == null) {
        break missingId;
      }

      id = R.id.text_number_car_add_favorite;
      TextView textNumberCarAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (textNumberCarAddFavorite == null) {
        break missingId;
      }

      // Reached only after all 28 lookups have returned views. The cast throws a
      // ClassCastException if rootView is not a ConstraintLayout.
      return new ActivityAddFavoriteLocationBinding((ConstraintLayout) rootView,
          btnCallTaxiAddFavorite, headerLayout, layoutCarTypeAddFavorite,
          layoutCarTypeValAddFavorite, layoutDepartureAddFavorite, layoutDepartureValAddFavorite,
          layoutDestinationAddFavorite, layoutDestinationValAddFavorite,
          layoutInputRootAddFavorite, layoutLocationAddFavorite, layoutLocationValAddFavorite,
          layoutNameAddFavorite, layoutNameValAddFavorite, layoutNumberCarAddFavorite,
          layoutNumberCarValAddFavorite, textCarTypeAddFavorite, textDepartureAddFavorite,
          textDestinationAddFavorite, textEditMarkCarTypeAddFavorite,
          textEditMarkDepartureAddFavorite, textEditMarkDestinationAddFavorite,
          textEditMarkLocationAddFavorite, textEditMarkNameAddFavorite,
          textEditMarkNumberCarAddFavorite, textLineLocationAddFavorite, textLocationAddFavorite,
          textNameAddFavorite, textNumberCarAddFavorite);
    }
    // getResourceName turns the numeric id into its "package:id/entry" form, so the message gives
    // a readable name for the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here surfaces a layout mismatch at bind time, instead of as a null field access
    // later in the screen's code.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
