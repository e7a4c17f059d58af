/*
 * Gives typed access to the views of the activity_select_fixed_area layout, so callers read fields
 * instead of searching the view tree. Either inflate overload builds the tree from that layout and
 * hands its root to bind. bind looks up thirty required child ids in a fixed order and, only when
 * every one is found, passes them with the root to the private constructor. The first absent id
 * stops the lookups and raises NullPointerException naming that id, so a returned binding never
 * holds a null field. Nothing is shared between instances, and each field is set once and never
 * reassigned.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

/**
 * Implementing ViewBinding lets code that handles any binding reach the root through getRoot
 * without knowing this class. Fields and lookups follow the field names in alphabetical order
 * (ignoring case), so the view reported missing is the alphabetically first one absent, not the
 * first one on screen.
 */
public final class ActivitySelectFixedAreaBinding implements ViewBinding {
    /**
     * This field is private and handed out only through getRoot. bind fills it by casting its
     * argument, so the layout's root element must be a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Every public field is final and assigned once by the constructor, which only bind calls
     * after checking each view for null, so reading a field never needs a null check.
     */
    @NonNull
    public final Button btnAboutFareFixedArea;

    @NonNull
    public final LinearLayout headerLayout;

    /**
     * Six RelativeLayout rows follow, one per direction named in its field; this class only finds
     * them and sets no listener, text or visibility on them.
     */
    @NonNull
    public final RelativeLayout layoutDisneyToFixed;

    @NonNull
    public final RelativeLayout layoutFixedToDisney;

    @NonNull
    public final RelativeLayout layoutFixedToHaneda;

    @NonNull
    public final RelativeLayout layoutFixedToNarita;

    @NonNull
    public final RelativeLayout layoutHanedaToFixed;

    @NonNull
    public final RelativeLayout layoutNaritaToFixed;

    @NonNull
    public final LinearLayout layoutRootApRes02;

    @NonNull
    public final RelativeLayout layoutRootFixedArea;

    @NonNull
    public final ScrollView sclVwRootApRes02;

    @NonNull
    public final TextView textCommentDelayFixedArea;

    @NonNull
    public final TextView textCommentFixedFare;

    @NonNull
    public final TextView textDisneyToFixedLine;

    @NonNull
    public final TextView textFixedToDisneyLine;

    @NonNull
    public final TextView textFixedToNaritaLine;

    @NonNull
    public final TextView textHanedaToFixedLine;

    @NonNull
    public final TextView textNaritaToFixedLine;

    /**
     * The remaining twelve TextViews come in pairs, each followed by a view of the same name plus
     * EditMark; bind requires both views of every pair, so dropping either one from the XML makes
     * bind throw.
     */
    @NonNull
    public final TextView txtVwFixHanedaApRes02;

    @NonNull
    public final TextView txtVwFixHanedaEditMarkApRes02;

    @NonNull
    public final TextView txtVwFixNaritaApRes02;

    @NonNull
    public final TextView txtVwFixNaritaEditMarkApRes02;

    @NonNull
    public final TextView txtVwFixTDRApRes02;

    @NonNull
    public final TextView txtVwFixTDREditMarkApRes02;

    @NonNull
    public final TextView txtVwHanedaFixApRes02;

    @NonNull
    public final TextView txtVwHanedaFixEditMarkApRes02;

    @NonNull
    public final TextView txtVwNaritaFixApRes02;

    @NonNull
    public final TextView txtVwNaritaFixEditMarkApRes02;

    @NonNull
    public final TextView txtVwTDRFixApRes02;

    @NonNull
    public final TextView txtVwTDRFixEditMarkApRes02;

    /**
     * The constructor is private, so bind is the only way to get an instance. It stores its
     * thirty-one arguments as given and does no checking of its own, relying on bind's null checks
     * and root cast.
     */
    private ActivitySelectFixedAreaBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnAboutFareFixedArea, @NonNull LinearLayout headerLayout,
            @NonNull RelativeLayout layoutDisneyToFixed, @NonNull RelativeLayout layoutFixedToDisney,
            @NonNull RelativeLayout layoutFixedToHaneda,
            @NonNull RelativeLayout layoutFixedToNarita,
            @NonNull RelativeLayout layoutHanedaToFixed,
            @NonNull RelativeLayout layoutNaritaToFixed,
            @NonNull LinearLayout layoutRootApRes02,
            @NonNull RelativeLayout layoutRootFixedArea, @NonNull ScrollView sclVwRootApRes02,
            @NonNull TextView textCommentDelayFixedArea, @NonNull TextView textCommentFixedFare,
            @NonNull TextView textDisneyToFixedLine, @NonNull TextView textFixedToDisneyLine,
            @NonNull TextView textFixedToNaritaLine, @NonNull TextView textHanedaToFixedLine,
            @NonNull TextView textNaritaToFixedLine, @NonNull TextView txtVwFixHanedaApRes02,
            @NonNull TextView txtVwFixHanedaEditMarkApRes02,
            @NonNull TextView txtVwFixNaritaApRes02, @NonNull TextView txtVwFixNaritaEditMarkApRes02,
            @NonNull TextView txtVwFixTDRApRes02, @NonNull TextView txtVwFixTDREditMarkApRes02,
            @NonNull TextView txtVwHanedaFixApRes02, @NonNull TextView txtVwHanedaFixEditMarkApRes02,
            @NonNull TextView txtVwNaritaFixApRes02, @NonNull TextView txtVwNaritaFixEditMarkApRes02,
            @NonNull TextView txtVwTDRFixApRes02, @NonNull TextView txtVwTDRFixEditMarkApRes02) {
        this.rootView = rootView;
        this.btnAboutFareFixedArea = btnAboutFareFixedArea;
        this.headerLayout = headerLayout;
        this.layoutDisneyToFixed = layoutDisneyToFixed;
        this.layoutFixedToDisney = layoutFixedToDisney;
        this.layoutFixedToHaneda = layoutFixedToHaneda;
        this.layoutFixedToNarita = layoutFixedToNarita;
        this.layoutHanedaToFixed = layoutHanedaToFixed;
        this.layoutNaritaToFixed = layoutNaritaToFixed;
        this.layoutRootApRes02 = layoutRootApRes02;
        this.layoutRootFixedArea = layoutRootFixedArea;
        this.sclVwRootApRes02 = sclVwRootApRes02;
        this.textCommentDelayFixedArea = textCommentDelayFixedArea;
        this.textCommentFixedFare = textCommentFixedFare;
        this.textDisneyToFixedLine = textDisneyToFixedLine;
        this.textFixedToDisneyLine = textFixedToDisneyLine;
        this.textFixedToNaritaLine = textFixedToNaritaLine;
        this.textHanedaToFixedLine = textHanedaToFixedLine;
        this.textNaritaToFixedLine = textNaritaToFixedLine;
        this.txtVwFixHanedaApRes02 = txtVwFixHanedaApRes02;
        this.txtVwFixHanedaEditMarkApRes02 = txtVwFixHanedaEditMarkApRes02;
        this.txtVwFixNaritaApRes02 = txtVwFixNaritaApRes02;
        this.txtVwFixNaritaEditMarkApRes02 = txtVwFixNaritaEditMarkApRes02;
        this.txtVwFixTDRApRes02 = txtVwFixTDRApRes02;
        this.txtVwFixTDREditMarkApRes02 = txtVwFixTDREditMarkApRes02;
        this.txtVwHanedaFixApRes02 = txtVwHanedaFixApRes02;
        this.txtVwHanedaFixEditMarkApRes02 = txtVwHanedaFixEditMarkApRes02;
        this.txtVwNaritaFixApRes02 = txtVwNaritaFixApRes02;
        this.txtVwNaritaFixEditMarkApRes02 = txtVwNaritaFixEditMarkApRes02;
        this.txtVwTDRFixApRes02 = txtVwTDRFixApRes02;
        this.txtVwTDRFixEditMarkApRes02 = txtVwTDRFixEditMarkApRes02;
    }

    /**
     * Narrows ViewBinding's View return type to ConstraintLayout, so callers can use
     * layout-specific methods without a cast; it returns the same object on each call.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the root's layout_ attributes are not
     * turned into LayoutParams until the caller adds it to a parent.
     */
    @NonNull
    public static ActivitySelectFixedAreaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySelectFixedAreaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false is always passed to the inflater, even when attachToParent is true; the parent, if
        // any, only supplies LayoutParams for the root. When LayoutInflater attaches by itself it
        // returns the parent instead of the layout's root, so attaching is done below and bind
        // receives the layout's own root.
        View root = inflater.inflate(R.layout.activity_select_fixed_area, parent, false);
        // A true attachToParent needs a non-null parent; with a null parent, addView is called on
        // null and throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after the root is added, so if a view is missing the exception is thrown
        // with the root already inside parent.
        return bind(root);
    }

    /**
     * bind also works on a tree inflated elsewhere, as long as rootView is a ConstraintLayout
     * whose descendants carry all thirty ids; it returns a new binding on each call.
     */
    @NonNull
    public static ActivitySelectFixedAreaBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // id is declared before this labeled block and holds the lookup in progress. Every null
        // result breaks out of the block, skipping the return and leaving id naming the missing
        // view for the error path below.
        missingId: {
            id = R.id.btn_about_fare_fixed_area;
            // findChildViewById searches rootView's descendants, not rootView itself, and returns
            // null when no view has the id. If a view of another class has the id, a
            // ClassCastException is thrown at this assignment instead of the missing-id error.
            Button btnAboutFareFixedArea = ViewBindings.findChildViewById(rootView, id);
            if (btnAboutFareFixedArea == null) {
                break missingId;
            }

            id = R.id.headerLayout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.layout_disney_to_fixed;
            RelativeLayout layoutDisneyToFixed = ViewBindings.findChildViewById(rootView, id);
            if (layoutDisneyToFixed == null) {
                break missingId;
            }

            id = R.id.layout_fixed_to_disney;
            RelativeLayout layoutFixedToDisney = ViewBindings.findChildViewById(rootView, id);
            if (layoutFixedToDisney == null) {
                break missingId;
            }

            id = R.id.layout_fixed_to_haneda;
            RelativeLayout layoutFixedToHaneda = ViewBindings.findChildViewById(rootView, id);
            if (layoutFixedToHaneda == null) {
                break missingId;
            }

            id = R.id.layout_fixed_to_narita;
            RelativeLayout layoutFixedToNarita = ViewBindings.findChildViewById(rootView, id);
            if (layoutFixedToNarita == null) {
                break missingId;
            }

            id = R.id.layout_haneda_to_fixed;
            RelativeLayout layoutHanedaToFixed = ViewBindings.findChildViewById(rootView, id);
            if (layoutHanedaToFixed == null) {
                break missingId;
            }

            id = R.id.layout_narita_to_fixed;
            RelativeLayout layoutNaritaToFixed = ViewBindings.findChildViewById(rootView, id);
            if (layoutNaritaToFixed == null) {
                break missingId;
            }

            id = R.id.layout_Root_ApRes02;
            LinearLayout layoutRootApRes02 = ViewBindings.findChildViewById(rootView, id);
            if (layoutRootApRes02 == null) {
                break missingId;
            }

            id = R.id.layout_root_fixed_area;
            RelativeLayout layoutRootFixedArea = ViewBindings.findChildViewById(rootView, id);
            if (layoutRootFixedArea == null) {
                break missingId;
            }

            id = R.id.sclVw_Root_ApRes02;
            ScrollView sclVwRootApRes02 = ViewBindings.findChildViewById(rootView, id);
            if (sclVwRootApRes02 == null) {
                break missingId;
            }

            id = R.id.text_comment_delay_fixed_area;
            TextView textCommentDelayFixedArea = ViewBindings.findChildViewById(rootView, id);
            if (textCommentDelayFixedArea == null) {
                break missingId;
            }

            id = R.id.text_comment_fixed_fare;
            TextView textCommentFixedFare = ViewBindings.findChildViewById(rootView, id);
            if (textCommentFixedFare == null) {
                break missingId;
            }

            id = R.id.text_disney_to_fixed_line;
            TextView textDisneyToFixedLine = ViewBindings.findChildViewById(rootView, id);
            if (textDisneyToFixedLine == null) {
                break missingId;
            }

            id = R.id.text_fixed_to_disney_line;
            TextView textFixedToDisneyLine = ViewBindings.findChildViewById(rootView, id);
            if (textFixedToDisneyLine == null) {
                break missingId;
            }

            id = R.id.text_fixed_to_narita_line;
            TextView textFixedToNaritaLine = ViewBindings.findChildViewById(rootView, id);
            if (textFixedToNaritaLine == null) {
                break missingId;
            }

            id = R.id.text_haneda_to_fixed_line;
            TextView textHanedaToFixedLine = ViewBindings.findChildViewById(rootView, id);
            if (textHanedaToFixedLine == null) {
                break missingId;
            }

            id = R.id.text_narita_to_fixed_line;
            TextView textNaritaToFixedLine = ViewBindings.findChildViewById(rootView, id);
            if (textNaritaToFixedLine == null) {
                break missingId;
            }

            id = R.id.txtVw_FixHaneda_ApRes02;
            TextView txtVwFixHanedaApRes02 = ViewBindings.findChildViewById(rootView, id);
            if (txtVwFixHanedaApRes02 == null) {
                break missingId;
            }

            id = R.id.txtVw_FixHanedaEditMark_ApRes02;
            TextView txtVwFixHanedaEditMarkApRes02 = ViewBindings.findChildViewById(rootView, id);
            if (txtVwFixHanedaEditMarkApRes02 == null) {
                break missingId;
            }

            id = R.id.txtVw_FixNarita_ApRes02;
            TextView txtVwFixNaritaApRes02 = ViewBindings.findChildViewById(rootView, id);
            if (txtVwFixNaritaApRes02 == null) {
                break missingId;
            }

            id = R.id.txtVw_FixNaritaEditMark_ApRes02;
            TextView txtVwFixNaritaEditMarkApRes02 = ViewBindings.findChildViewById(rootView, id);
            if (txtVwFixNaritaEditMarkApRes02 == null) {
                break missingId;
            }

            id = R.id.txtVw_FixTDR_ApRes02;
            TextView txtVwFixTDRApRes02 = ViewBindings.findChildViewById(rootView, id);
            if (txtVwFixTDRApRes02 == null) {
                break missingId;
            }

            id = R.id.txtVw_FixTDREditMark_ApRes02;
            TextView txtVwFixTDREditMarkApRes02 = ViewBindings.findChildViewById(rootView, id);
            if (txtVwFixTDREditMarkApRes02 == null) {
                break missingId;
            }

            id = R.id.txtVw_HanedaFix_ApRes02;
            TextView txtVwHanedaFixApRes02 = ViewBindings.findChildViewById(rootView, id);
            if (txtVwHanedaFixApRes02 == null) {
                break missingId;
            }

            id = R.id.txtVw_HanedaFixEditMark_ApRes02;
            TextView txtVwHanedaFixEditMarkApRes02 = ViewBindings.findChildViewById(rootView, id);
            if (txtVwHanedaFixEditMarkApRes02 == null) {
                break missingId;
            }

            id = R.id.txtVw_NaritaFix_ApRes02;
            TextView txtVwNaritaFixApRes02 = ViewBindings.findChildViewById(rootView, id);
            if (txtVwNaritaFixApRes02 == null) {
                break missingId;
            }

            id = R.id.txtVw_NaritaFixEditMark_ApRes02;
            TextView txtVwNaritaFixEditMarkApRes02 = ViewBindings.findChildViewById(rootView, id);
            if (txtVwNaritaFixEditMarkApRes02 == null) {
                break missingId;
            }

            id = R.id.txtVw_TDRFix_ApRes02;
            TextView txtVwTDRFixApRes02 = ViewBindings.findChildViewById(rootView, id);
            if (txtVwTDRFixApRes02 == null) {
                break missingId;
            }

            id = R.id.txtVw_TDRFixEditMark_ApRes02;
            TextView txtVwTDRFixEditMarkApRes02 = ViewBindings.findChildViewById(rootView, id);
            if (txtVwTDRFixEditMarkApRes02 == null) {
                break missingId;
            }

            // Reached only when all thirty lookups succeeded. The root is cast last, after every
            // child, and the cast throws ClassCastException if rootView is not a ConstraintLayout.
            return new ActivitySelectFixedAreaBinding((ConstraintLayout) rootView,
                    btnAboutFareFixedArea, headerLayout, layoutDisneyToFixed, layoutFixedToDisney,
                    layoutFixedToHaneda, layoutFixedToNarita, layoutHanedaToFixed,
                    layoutNaritaToFixed, layoutRootApRes02, layoutRootFixedArea, sclVwRootApRes02,
                    textCommentDelayFixedArea, textCommentFixedFare, textDisneyToFixedLine,
                    textFixedToDisneyLine, textFixedToNaritaLine, textHanedaToFixedLine,
                    textNaritaToFixedLine, txtVwFixHanedaApRes02, txtVwFixHanedaEditMarkApRes02,
                    txtVwFixNaritaApRes02, txtVwFixNaritaEditMarkApRes02, txtVwFixTDRApRes02,
                    txtVwFixTDREditMarkApRes02, txtVwHanedaFixApRes02, txtVwHanedaFixEditMarkApRes02,
                    txtVwNaritaFixApRes02, txtVwNaritaFixEditMarkApRes02, txtVwTDRFixApRes02,
                    txtVwTDRFixEditMarkApRes02);
        }
        // Turns the numeric id into its full resource name for the message. For example, if only
        // text_comment_fixed_fare is absent, the first twelve lookups pass and the thirteenth
        // breaks with id set to R.id.text_comment_fixed_fare. The message then ends with the app
        // package followed by :id/text_comment_fixed_fare.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
