/*
 * Holds typed references to the views of the reservation pickup location layout so callers can
 * reach them without repeated lookups. Callers start at one of the two inflate methods, or call
 * bind on a view that is already inflated. inflate builds the view tree and hands its root to
 * bind, which finds each of fifteen child views by ID and passes them all to the private
 * constructor. If any lookup fails, bind throws instead of returning a partial object, so every
 * public field of a returned instance is non-null. The object keeps no state beyond these final
 * references.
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

public final class ActivityReservationPickupLocationBinding implements ViewBinding {
    /**
     * The view handed to bind, kept as the root; getRoot returns it, and the cast in bind means it
     * must be a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Public child views are final and set once in the constructor, so a binding cannot be pointed
     * at different views after bind returns.
     */
    @NonNull
    public final Button btnSearchAddressReservationDeparture;

    @NonNull
    public final Button btnSetFromFavorite;

    @NonNull
    public final Button btnSetHereReservationDeparture;

    @NonNull
    public final ImageButton btnZoomDownReservationDeparture;

    @NonNull
    public final ImageButton btnZoomUpReservationDeparture;

    /**
     * Only the reference is held; reading or watching the entered text is left to callers.
     */
    @NonNull
    public final EditText etSearchAddressReservationDeparture;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final ImageView imgCenterMarkerReservationDeparture;

    @NonNull
    public final LinearLayout layoutBottomBarReservationDeparture;

    @NonNull
    public final RelativeLayout layoutButtonApFar01;

    @NonNull
    public final FrameLayout layoutReservationMap;

    @NonNull
    public final LinearLayout layoutSearchAddressApRes03;

    /**
     * Only the container view is held; whatever fragment is placed in it is not reached through
     * this binding.
     */
    @NonNull
    public final FragmentContainerView mapViewReservationDeparture;

    @NonNull
    public final RelativeLayout rLayoutFarOdrApFar01;

    @NonNull
    public final TextView textMapCommentReservationDeparture;

    /**
     * Private so that bind is the only way to build an instance; it stores each argument as given,
     * with no checks of its own, relying on bind to have rejected nulls.
     */
    private ActivityReservationPickupLocationBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnSearchAddressReservationDeparture, @NonNull Button btnSetFromFavorite,
            @NonNull Button btnSetHereReservationDeparture, @NonNull ImageButton btnZoomDownReservationDeparture,
            @NonNull ImageButton btnZoomUpReservationDeparture,
            @NonNull EditText etSearchAddressReservationDeparture, @NonNull LinearLayout headerLayout,
            @NonNull ImageView imgCenterMarkerReservationDeparture,
            @NonNull LinearLayout layoutBottomBarReservationDeparture,
            @NonNull RelativeLayout layoutButtonApFar01, @NonNull FrameLayout layoutReservationMap,
            @NonNull LinearLayout layoutSearchAddressApRes03,
            @NonNull FragmentContainerView mapViewReservationDeparture,
            @NonNull RelativeLayout rLayoutFarOdrApFar01, @NonNull TextView textMapCommentReservationDeparture) {
        this.rootView = rootView;
        this.btnSearchAddressReservationDeparture = btnSearchAddressReservationDeparture;
        this.btnSetFromFavorite = btnSetFromFavorite;
        this.btnSetHereReservationDeparture = btnSetHereReservationDeparture;
        this.btnZoomDownReservationDeparture = btnZoomDownReservationDeparture;
        this.btnZoomUpReservationDeparture = btnZoomUpReservationDeparture;
        this.etSearchAddressReservationDeparture = etSearchAddressReservationDeparture;
        this.headerLayout = headerLayout;
        this.imgCenterMarkerReservationDeparture = imgCenterMarkerReservationDeparture;
        this.layoutBottomBarReservationDeparture = layoutBottomBarReservationDeparture;
        this.layoutButtonApFar01 = layoutButtonApFar01;
        this.layoutReservationMap = layoutReservationMap;
        this.layoutSearchAddressApRes03 = layoutSearchAddressApRes03;
        this.mapViewReservationDeparture = mapViewReservationDeparture;
        this.rLayoutFarOdrApFar01 = rLayoutFarOdrApFar01;
        this.textMapCommentReservationDeparture = textMapCommentReservationDeparture;
    }

    /**
     * Returns the same root object on every call, suitable to pass to setContentView.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating with no parent and no attach, so the root gets no layout params from
     * a parent and must be added by the caller.
     */
    @NonNull
    public static ActivityReservationPickupLocationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityReservationPickupLocationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is fixed to false even when a parent is given: the parent is used only to build
        // layout params for the root, and attaching is done by hand below, so the layout's own
        // root, not the parent, is what gets bound.
        View root = inflater.inflate(R.layout.activity_reservation_pickup_location, parent, false);
        // Precondition: parent must be non-null when attachToParent is true, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required child under rootView in a fixed order, stopping at the first one that
     * is missing; findChildViewById searches below rootView and does not match rootView itself.
     */
    @NonNull
    public static ActivityReservationPickupLocationBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after a break, it still holds the ID of the
        // lookup that failed.
        int id;
        // Every failed check breaks out of this block to the throw below; only when all fifteen
        // views are found does control reach the return inside it.
        missingId: {
            id = R.id.btn_search_address_reservation_departure;
            // The lookup's result is cast to the declared local type, so a view of another class
            // under this ID throws ClassCastException rather than yielding null.
            Button btnSearchAddressReservationDeparture = ViewBindings.findChildViewById(rootView, id);
            if (btnSearchAddressReservationDeparture == null) {
                break missingId;
            }

            id = R.id.btn_set_from_favorite;
            Button btnSetFromFavorite = ViewBindings.findChildViewById(rootView, id);
            if (btnSetFromFavorite == null) {
                break missingId;
            }

            id = R.id.btn_set_here_reservation_departure;
            Button btnSetHereReservationDeparture = ViewBindings.findChildViewById(rootView, id);
            if (btnSetHereReservationDeparture == null) {
                break missingId;
            }

            id = R.id.btn_zoom_down_reservation_departure;
            ImageButton btnZoomDownReservationDeparture = ViewBindings.findChildViewById(rootView, id);
            if (btnZoomDownReservationDeparture == null) {
                break missingId;
            }

            id = R.id.btn_zoom_up_reservation_departure;
            ImageButton btnZoomUpReservationDeparture = ViewBindings.findChildViewById(rootView, id);
            if (btnZoomUpReservationDeparture == null) {
                break missingId;
            }

            id = R.id.et_search_address_reservation_departure;
            EditText etSearchAddressReservationDeparture = ViewBindings.findChildViewById(rootView, id);
            if (etSearchAddressReservationDeparture == null) {
                break missingId;
            }

            id = R.id.headerLayout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.img_center_marker_reservation_departure;
            ImageView imgCenterMarkerReservationDeparture = ViewBindings.findChildViewById(rootView, id);
            if (imgCenterMarkerReservationDeparture == null) {
                break missingId;
            }

            id = R.id.layout_bottom_bar_reservation_departure;
            LinearLayout layoutBottomBarReservationDeparture = ViewBindings.findChildViewById(rootView, id);
            if (layoutBottomBarReservationDeparture == null) {
                break missingId;
            }

            // Example: if the first nine lookups succeed and this one returns null, id is left as
            // R.id.layout_Button_ApFar01 and the exception names that view, not any later one that
            // may also be missing.
            id = R.id.layout_Button_ApFar01;
            RelativeLayout layoutButtonApFar01 = ViewBindings.findChildViewById(rootView, id);
            if (layoutButtonApFar01 == null) {
                break missingId;
            }

            id = R.id.layout_reservation_map;
            FrameLayout layoutReservationMap = ViewBindings.findChildViewById(rootView, id);
            if (layoutReservationMap == null) {
                break missingId;
            }

            id = R.id.layout_SearchAddress_ApRes03;
            LinearLayout layoutSearchAddressApRes03 = ViewBindings.findChildViewById(rootView, id);
            if (layoutSearchAddressApRes03 == null) {
                break missingId;
            }

            id = R.id.map_view_reservation_departure;
            FragmentContainerView mapViewReservationDeparture = ViewBindings.findChildViewById(rootView, id);
            if (mapViewReservationDeparture == null) {
                break missingId;
            }

            id = R.id.rLayout_FarOdr_ApFar01;
            RelativeLayout rLayoutFarOdrApFar01 = ViewBindings.findChildViewById(rootView, id);
            if (rLayoutFarOdrApFar01 == null) {
                break missingId;
            }

            // Last lookup; passing it is the only way to reach the return below.
            id = R.id.text_map_comment_reservation_departure;
            TextView textMapCommentReservationDeparture = ViewBindings.findChildViewById(rootView, id);
            if (textMapCommentReservationDeparture == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the layout's top view is not a
            // ConstraintLayout; arguments go to the constructor in the same order as its
            // parameters.
            return new ActivityReservationPickupLocationBinding((ConstraintLayout) rootView,
                    btnSearchAddressReservationDeparture, btnSetFromFavorite, btnSetHereReservationDeparture,
                    btnZoomDownReservationDeparture, btnZoomUpReservationDeparture,
                    etSearchAddressReservationDeparture, headerLayout, imgCenterMarkerReservationDeparture,
                    layoutBottomBarReservationDeparture, layoutButtonApFar01, layoutReservationMap,
                    layoutSearchAddressApRes03, mapViewReservationDeparture, rLayoutFarOdrApFar01,
                    textMapCommentReservationDeparture);
        }
        // getResourceName yields the full form, for example
        // "jp.or.quadano.smart.Main:id/headerLayout", so the message shows package, type and
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown instead of returning, so no caller ever holds a binding with a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
