/*
 * Binds the default payment selection layout, which holds a RecyclerView for a credit card list
 * alongside text, image and section views. inflate builds the view tree and passes its root to
 * bind. bind looks up seven children by ID in a fixed order and returns them in one object, or
 * throws naming the first one it could not find.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ActivitySelectDefaultPaymentBinding implements ViewBinding {
    /**
     * The layout root, returned unchanged by getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Only the list view is held; no adapter or layout manager is attached by this class.
     */
    @NonNull
    public final RecyclerView creditCardList;

    @NonNull
    public final LinearLayout creditCardSection;

    /**
     * Declared as a TextView, so the view under this ID must be one, or the lookup in bind throws
     * ClassCastException.
     */
    @NonNull
    public final TextView defaultSection;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final ImageView imgCheckInCar;

    @NonNull
    public final LinearLayout layoutSelectInCar;

    @NonNull
    public final TextView textDefaultPreview;

    /**
     * Stores references as given; bind is its only caller and has already rejected nulls.
     */
    private ActivitySelectDefaultPaymentBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView creditCardList, @NonNull LinearLayout creditCardSection,
            @NonNull TextView defaultSection, @NonNull LinearLayout headerLayout,
            @NonNull ImageView imgCheckInCar, @NonNull LinearLayout layoutSelectInCar,
            @NonNull TextView textDefaultPreview) {
        this.rootView = rootView;
        this.creditCardList = creditCardList;
        this.creditCardSection = creditCardSection;
        this.defaultSection = defaultSection;
        this.headerLayout = headerLayout;
        this.imgCheckInCar = imgCheckInCar;
        this.layoutSelectInCar = layoutSelectInCar;
        this.textDefaultPreview = textDefaultPreview;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySelectDefaultPaymentBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and no attach, leaving the root detached for the caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySelectDefaultPaymentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so the inflated root, not the parent, is returned and bound; if
        // attachToParent is true, parent must be non-null for the addView below.
        View root = inflater.inflate(R.layout.activity_select_default_payment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySelectDefaultPaymentBinding bind(@NonNull View rootView) {
        // Holds the ID of each lookup in turn, so after a break it identifies the view that was
        // missing.
        int id;
        missingId: {
            // This is the first lookup, so a missing list stops bind immediately; the message then
            // names credit_card_list even if all six later views exist.
            id = R.id.credit_card_list;
            RecyclerView creditCardList = ViewBindings.findChildViewById(rootView, id);
            if (creditCardList == null) {
                break missingId;
            }

            id = R.id.credit_card_section;
            LinearLayout creditCardSection = ViewBindings.findChildViewById(rootView, id);
            if (creditCardSection == null) {
                break missingId;
            }

            id = R.id.defaultSection;
            TextView defaultSection = ViewBindings.findChildViewById(rootView, id);
            if (defaultSection == null) {
                break missingId;
            }

            id = R.id.headerLayout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.img_check_in_car;
            ImageView imgCheckInCar = ViewBindings.findChildViewById(rootView, id);
            if (imgCheckInCar == null) {
                break missingId;
            }

            id = R.id.layout_select_in_car;
            LinearLayout layoutSelectInCar = ViewBindings.findChildViewById(rootView, id);
            if (layoutSelectInCar == null) {
                break missingId;
            }

            id = R.id.text_default_preview;
            TextView textDefaultPreview = ViewBindings.findChildViewById(rootView, id);
            if (textDefaultPreview == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeeded; the cast throws ClassCastException if
            // the root is not a ConstraintLayout.
            return new ActivitySelectDefaultPaymentBinding((ConstraintLayout) rootView, creditCardList,
                    creditCardSection, defaultSection, headerLayout, imgCheckInCar, layoutSelectInCar,
                    textDefaultPreview);
        }
        // The resource name gives the ID in readable form for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
