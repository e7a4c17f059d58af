/*
 * Wraps the views of the messaging layout so callers get typed references instead of repeated id
 * lookups. Either inflate overload creates the layout and hands its root to bind. bind resolves
 * each required child once and fails on the first one that is absent. Otherwise it builds an
 * immutable holder whose getRoot and main field both point at the layout's root ConstraintLayout.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ActivityMessagingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final ConstraintLayout layoutTemplateAreaMessaging;

    @NonNull
    public final ListView listTemplate;

    @NonNull
    public final ConstraintLayout main;

    @NonNull
    public final RecyclerView recyclerMessage;

    @NonNull
    public final TextView textTemplateTitle;

    @NonNull
    public final TextView textTemplateTitleLine;

    private ActivityMessagingBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout headerLayout,
            @NonNull ConstraintLayout layoutTemplateAreaMessaging, @NonNull ListView listTemplate,
            @NonNull ConstraintLayout main, @NonNull RecyclerView recyclerMessage,
            @NonNull TextView textTemplateTitle, @NonNull TextView textTemplateTitleLine) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.layoutTemplateAreaMessaging = layoutTemplateAreaMessaging;
        this.listTemplate = listTemplate;
        this.main = main;
        this.recyclerMessage = recyclerMessage;
        this.textTemplateTitle = textTemplateTitle;
        this.textTemplateTitleLine = textTemplateTitleLine;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMessagingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMessagingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false still lets parent supply layout parameters.
        // Attaching is done separately below, so the binding's root is the inflated view rather
        // than the parent.
        View root = inflater.inflate(R.layout.activity_messaging, parent, false);
        // When attachToParent is true, parent must be non-null because it is dereferenced here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMessagingBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id in id before searching, so a break out of this labeled block
        // leaves id naming the first missing view in check order. For example, if headerLayout and
        // layout_template_area_messaging are found but list_template is not, the message reports
        // list_template.
        missingId: {
            id = R.id.headerLayout;
            LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.layout_template_area_messaging;
            ConstraintLayout layoutTemplateAreaMessaging = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutTemplateAreaMessaging == null) {
                break missingId;
            }

            id = R.id.list_template;
            ListView listTemplate = (ListView) ViewBindings.findChildViewById(rootView, id);
            if (listTemplate == null) {
                break missingId;
            }

            // main needs no lookup or null check because it is the root itself, cast here. A root
            // that is not a ConstraintLayout fails with ClassCastException rather than the
            // missing-view exception.
            ConstraintLayout main = (ConstraintLayout) rootView;

            id = R.id.recycler_message;
            RecyclerView recyclerMessage = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerMessage == null) {
                break missingId;
            }

            id = R.id.textTemplateTitle;
            TextView textTemplateTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textTemplateTitle == null) {
                break missingId;
            }

            id = R.id.textTemplateTitleLine;
            TextView textTemplateTitleLine = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textTemplateTitleLine == null) {
                break missingId;
            }

            return new ActivityMessagingBinding((ConstraintLayout) rootView, headerLayout,
                    layoutTemplateAreaMessaging, listTemplate, main, recyclerMessage,
                    textTemplateTitle, textTemplateTitleLine);
        }
        // getResourceName turns the numeric id into its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
