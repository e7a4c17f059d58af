/*
 * Binds the birth month selection layout, whose root is a DrawerLayout holding two number pickers,
 * accept and cancel buttons, and header views. bind finds eight children by ID and takes the root
 * itself as the drawer, then passes the root and these nine references to the constructor. inflate
 * is a front end that builds the view tree first. Any missing child makes bind throw rather than
 * return.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ActivitySelectBirthMonthBinding implements ViewBinding {
    /**
     * getRoot returns this; it is the same object as drawerLayout.
     */
    @NonNull
    private final DrawerLayout rootView;

    /**
     * The field name begins with a capital letter, as its ID does; it is a separate view from
     * headerLayout, and both are required.
     */
    @NonNull
    public final LinearLayout LinearLayoutHeader;

    @NonNull
    public final Button acceptButton;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final LinearLayout datePickerRow;

    /**
     * Not looked up: bind assigns the root here, so this field and rootView refer to one object.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final TextView explanation;

    @NonNull
    public final LinearLayout headerLayout;

    /**
     * Only references are held; the pickers' ranges and values are not set by this class.
     */
    @NonNull
    public final NumberPicker monthPicker;

    @NonNull
    public final NumberPicker yearPicker;

    /**
     * Private so that bind, which checks every argument, is the only caller.
     */
    private ActivitySelectBirthMonthBinding(@NonNull DrawerLayout rootView,
            @NonNull LinearLayout LinearLayoutHeader, @NonNull Button acceptButton,
            @NonNull Button cancelButton, @NonNull LinearLayout datePickerRow,
            @NonNull DrawerLayout drawerLayout, @NonNull TextView explanation,
            @NonNull LinearLayout headerLayout, @NonNull NumberPicker monthPicker,
            @NonNull NumberPicker yearPicker) {
        this.rootView = rootView;
        this.LinearLayoutHeader = LinearLayoutHeader;
        this.acceptButton = acceptButton;
        this.cancelButton = cancelButton;
        this.datePickerRow = datePickerRow;
        this.drawerLayout = drawerLayout;
        this.explanation = explanation;
        this.headerLayout = headerLayout;
        this.monthPicker = monthPicker;
        this.yearPicker = yearPicker;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySelectBirthMonthBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySelectBirthMonthBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is left false so inflate returns the layout's own root for bind; the manual
        // addView below requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_select_birth_month, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySelectBirthMonthBinding bind(@NonNull View rootView) {
        // Keeps the last ID tried so the exception names the first missing view.
        int id;
        missingId: {
            id = R.id.LinearLayoutHeader;
            LinearLayout LinearLayoutHeader = ViewBindings.findChildViewById(rootView, id);
            if (LinearLayoutHeader == null) {
                break missingId;
            }

            id = R.id.acceptButton;
            Button acceptButton = ViewBindings.findChildViewById(rootView, id);
            if (acceptButton == null) {
                break missingId;
            }

            id = R.id.cancelButton;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.datePickerRow;
            LinearLayout datePickerRow = ViewBindings.findChildViewById(rootView, id);
            if (datePickerRow == null) {
                break missingId;
            }

            // findChildViewById never returns rootView itself, so the drawer, which is the root,
            // is taken by cast rather than searched; this cast throws ClassCastException if the
            // root is not a DrawerLayout.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            // Example: if explanation is null here, the cast above has already run, id is
            // R.id.explanation, and the remaining three lookups are skipped.
            id = R.id.explanation;
            TextView explanation = ViewBindings.findChildViewById(rootView, id);
            if (explanation == null) {
                break missingId;
            }

            id = R.id.headerLayout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.monthPicker;
            NumberPicker monthPicker = ViewBindings.findChildViewById(rootView, id);
            if (monthPicker == null) {
                break missingId;
            }

            id = R.id.yearPicker;
            NumberPicker yearPicker = ViewBindings.findChildViewById(rootView, id);
            if (yearPicker == null) {
                break missingId;
            }

            // The root is cast a second time for the rootView parameter; both casts yield the same
            // object.
            return new ActivitySelectBirthMonthBinding((DrawerLayout) rootView, LinearLayoutHeader,
                    acceptButton, cancelButton, datePickerRow, drawerLayout, explanation, headerLayout,
                    monthPicker, yearPicker);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
