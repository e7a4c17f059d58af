/*
 * Gives typed access to the eleven required child views of the activity_select_fixed_type layout,
 * whose root must be a ConstraintLayout. Either inflate overload builds the tree and passes its
 * root to bind. bind looks up the ids in alphabetical field order and returns a binding only when
 * all are found; otherwise it throws NullPointerException naming the first id absent. Fields are
 * set once by the private constructor and never change, so callers read them without null checks.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ActivitySelectFixedTypeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout headerLayout;

    /**
     * Two RelativeLayout rows follow, each with a text view and an EditMark view further down;
     * this class only finds them and sets no listener, text or visibility.
     */
    @NonNull
    public final RelativeLayout layoutCallNowSelectFixed;

    @NonNull
    public final RelativeLayout layoutReserveSelectFixed;

    /**
     * Root1 and Root2 are separate LinearLayouts, so both ids must be present; having one but not
     * the other still makes bind throw.
     */
    @NonNull
    public final LinearLayout layoutRoot1ApRes10;

    @NonNull
    public final LinearLayout layoutRoot2ApRes10;

    @NonNull
    public final RelativeLayout layoutRootSelectFixed;

    @NonNull
    public final ScrollView sclVwRootApRes10;

    @NonNull
    public final TextView txtVwCallnowApRes10;

    @NonNull
    public final TextView txtVwCallnowEditMarkApRes10;

    @NonNull
    public final TextView txtVwReserveApRes10;

    @NonNull
    public final TextView txtVwReserveEditMarkApRes10;

    /**
     * The constructor is private and reached only from bind. It stores its twelve arguments
     * unchecked, relying on bind's lookups and cast.
     */
    private ActivitySelectFixedTypeBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout headerLayout,
            @NonNull RelativeLayout layoutCallNowSelectFixed,
            @NonNull RelativeLayout layoutReserveSelectFixed,
            @NonNull LinearLayout layoutRoot1ApRes10,
            @NonNull LinearLayout layoutRoot2ApRes10,
            @NonNull RelativeLayout layoutRootSelectFixed, @NonNull ScrollView sclVwRootApRes10,
            @NonNull TextView txtVwCallnowApRes10, @NonNull TextView txtVwCallnowEditMarkApRes10,
            @NonNull TextView txtVwReserveApRes10, @NonNull TextView txtVwReserveEditMarkApRes10) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.layoutCallNowSelectFixed = layoutCallNowSelectFixed;
        this.layoutReserveSelectFixed = layoutReserveSelectFixed;
        this.layoutRoot1ApRes10 = layoutRoot1ApRes10;
        this.layoutRoot2ApRes10 = layoutRoot2ApRes10;
        this.layoutRootSelectFixed = layoutRootSelectFixed;
        this.sclVwRootApRes10 = sclVwRootApRes10;
        this.txtVwCallnowApRes10 = txtVwCallnowApRes10;
        this.txtVwCallnowEditMarkApRes10 = txtVwCallnowEditMarkApRes10;
        this.txtVwReserveApRes10 = txtVwReserveApRes10;
        this.txtVwReserveEditMarkApRes10 = txtVwReserveEditMarkApRes10;
    }

    /**
     * Returns the ConstraintLayout type rather than View, so no cast is needed; it returns the
     * same object on each call.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySelectFixedTypeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes get no LayoutParams until the caller
        // attaches the root somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySelectFixedTypeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false goes to the inflater even when attaching, since LayoutInflater would then return
        // the parent instead of the layout's root, which bind needs. The parent only supplies
        // LayoutParams.
        View root = inflater.inflate(R.layout.activity_select_fixed_type, parent, false);
        // A true value requires a non-null parent, or addView throws NullPointerException. bind
        // runs afterwards, so a missing view is reported with the root already attached.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySelectFixedTypeBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each lookup sets id first, so when a null result breaks out of this block and skips the
        // return, id names the view that was missing.
        missingId: {
            id = R.id.headerLayout;
            // findChildViewById searches rootView's descendants and returns null when none has the
            // id. A view of the wrong class triggers a ClassCastException at the assignment
            // instead.
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.layout_call_now_select_fixed;
            RelativeLayout layoutCallNowSelectFixed = ViewBindings.findChildViewById(rootView, id);
            if (layoutCallNowSelectFixed == null) {
                break missingId;
            }

            id = R.id.layout_reserve_select_fixed;
            RelativeLayout layoutReserveSelectFixed = ViewBindings.findChildViewById(rootView, id);
            if (layoutReserveSelectFixed == null) {
                break missingId;
            }

            id = R.id.layout_Root1_ApRes10;
            LinearLayout layoutRoot1ApRes10 = ViewBindings.findChildViewById(rootView, id);
            if (layoutRoot1ApRes10 == null) {
                break missingId;
            }

            id = R.id.layout_Root2_ApRes10;
            LinearLayout layoutRoot2ApRes10 = ViewBindings.findChildViewById(rootView, id);
            if (layoutRoot2ApRes10 == null) {
                break missingId;
            }

            id = R.id.layout_root_select_fixed;
            RelativeLayout layoutRootSelectFixed = ViewBindings.findChildViewById(rootView, id);
            if (layoutRootSelectFixed == null) {
                break missingId;
            }

            id = R.id.sclVw_Root_ApRes10;
            ScrollView sclVwRootApRes10 = ViewBindings.findChildViewById(rootView, id);
            if (sclVwRootApRes10 == null) {
                break missingId;
            }

            id = R.id.txtVw_callnow_ApRes10;
            TextView txtVwCallnowApRes10 = ViewBindings.findChildViewById(rootView, id);
            if (txtVwCallnowApRes10 == null) {
                break missingId;
            }

            id = R.id.txtVw_callnowEditMark_ApRes10;
            TextView txtVwCallnowEditMarkApRes10 = ViewBindings.findChildViewById(rootView, id);
            if (txtVwCallnowEditMarkApRes10 == null) {
                break missingId;
            }

            id = R.id.txtVw_reserve_ApRes10;
            TextView txtVwReserveApRes10 = ViewBindings.findChildViewById(rootView, id);
            if (txtVwReserveApRes10 == null) {
                break missingId;
            }

            id = R.id.txtVw_reserveEditMark_ApRes10;
            TextView txtVwReserveEditMarkApRes10 = ViewBindings.findChildViewById(rootView, id);
            if (txtVwReserveEditMarkApRes10 == null) {
                break missingId;
            }

            // The root cast is done last, after all eleven lookups, and throws ClassCastException
            // if the root is not a ConstraintLayout.
            return new ActivitySelectFixedTypeBinding((ConstraintLayout) rootView, headerLayout,
                    layoutCallNowSelectFixed, layoutReserveSelectFixed, layoutRoot1ApRes10,
                    layoutRoot2ApRes10, layoutRootSelectFixed, sclVwRootApRes10,
                    txtVwCallnowApRes10, txtVwCallnowEditMarkApRes10, txtVwReserveApRes10,
                    txtVwReserveEditMarkApRes10);
        }
        // For example, with only layout_Root2_ApRes10 absent, the first four lookups pass, the
        // fifth breaks, and the message ends with :id/layout_Root2_ApRes10.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
