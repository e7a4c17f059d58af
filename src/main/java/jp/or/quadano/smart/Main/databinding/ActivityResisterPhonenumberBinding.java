/*
 * Binds the phone number registration layout: inflate creates the view tree and passes its root to
 * bind, which looks up six child views by ID and returns them in one object of final references. A
 * missing view makes bind throw, naming the first absent ID, so callers never see a null field.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ActivityResisterPhonenumberBinding implements ViewBinding {
    /**
     * Root of the bound layout, returned by getRoot; bind casts it to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnSendAuthenticationCode;

    @NonNull
    public final EditText etPhoneNumber;

    @NonNull
    public final LinearLayout headerLayout;

    /**
     * Same class as the root but found among its descendants, so it is a separate view from
     * rootView.
     */
    @NonNull
    public final ConstraintLayout layoutInputRegisterPhoneNumber;

    @NonNull
    public final TextView txtPhoneNumber;

    @NonNull
    public final TextView txtRegisterDescription;

    /**
     * Only bind calls this, after confirming every argument is non-null.
     */
    private ActivityResisterPhonenumberBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnSendAuthenticationCode, @NonNull EditText etPhoneNumber,
            @NonNull LinearLayout headerLayout,
            @NonNull ConstraintLayout layoutInputRegisterPhoneNumber, @NonNull TextView txtPhoneNumber,
            @NonNull TextView txtRegisterDescription) {
        this.rootView = rootView;
        this.btnSendAuthenticationCode = btnSendAuthenticationCode;
        this.etPhoneNumber = etPhoneNumber;
        this.headerLayout = headerLayout;
        this.layoutInputRegisterPhoneNumber = layoutInputRegisterPhoneNumber;
        this.txtPhoneNumber = txtPhoneNumber;
        this.txtRegisterDescription = txtRegisterDescription;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityResisterPhonenumberBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout attributes are not turned into parent-specific params,
        // and the caller attaches the root itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityResisterPhonenumberBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here so that the returned view is the layout's own root; when
        // attachToParent is true the root is added to parent below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_resister_phonenumber, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityResisterPhonenumberBinding bind(@NonNull View rootView) {
        // Keeps the ID of the current lookup so the error after the block names the view that
        // failed.
        int id;
        missingId: {
            // Lookups run in this fixed order and stop at the first null; for example, if
            // etPhoneNumber is absent, the break leaves id at R.id.etPhoneNumber and
            // txtPhoneNumber is never searched.
            id = R.id.btnSendAuthenticationCode;
            Button btnSendAuthenticationCode = ViewBindings.findChildViewById(rootView, id);
            if (btnSendAuthenticationCode == null) {
                break missingId;
            }

            id = R.id.etPhoneNumber;
            EditText etPhoneNumber = ViewBindings.findChildViewById(rootView, id);
            if (etPhoneNumber == null) {
                break missingId;
            }

            id = R.id.headerLayout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.layout_input_register_phone_number;
            ConstraintLayout layoutInputRegisterPhoneNumber = ViewBindings.findChildViewById(rootView, id);
            if (layoutInputRegisterPhoneNumber == null) {
                break missingId;
            }

            id = R.id.txtPhoneNumber;
            TextView txtPhoneNumber = ViewBindings.findChildViewById(rootView, id);
            if (txtPhoneNumber == null) {
                break missingId;
            }

            id = R.id.txtRegisterDescription;
            TextView txtRegisterDescription = ViewBindings.findChildViewById(rootView, id);
            if (txtRegisterDescription == null) {
                break missingId;
            }

            // Reached only when all six lookups returned views; the cast fails with
            // ClassCastException if rootView is not a ConstraintLayout.
            return new ActivityResisterPhonenumberBinding((ConstraintLayout) rootView,
                    btnSendAuthenticationCode, etPhoneNumber, headerLayout, layoutInputRegisterPhoneNumber,
                    txtPhoneNumber, txtRegisterDescription);
        }
        // Turns the numeric ID into its resource name so the message identifies the view by name
        // rather than by number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
