/*
 * Binds the partner company search layout, which has three required children, among them a
 * WebView. Callers reach it through inflate, which inflates the layout and hands the root to bind,
 * or call bind directly on an existing root. bind either returns an object with all references set
 * or throws.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ActivitySearchPartnerCompanyBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final LinearLayout layoutTitleSearchPartner;

    /**
     * Only the reference is held; nothing in this class configures the WebView or loads content
     * into it.
     */
    @NonNull
    public final WebView webViewSearchPartner;

    private ActivitySearchPartnerCompanyBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout headerLayout, @NonNull LinearLayout layoutTitleSearchPartner,
            @NonNull WebView webViewSearchPartner) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.layoutTitleSearchPartner = layoutTitleSearchPartner;
        this.webViewSearchPartner = webViewSearchPartner;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySearchPartnerCompanyBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so attaching the root is left to the caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySearchPartnerCompanyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false keeps the returned view as the layout root;
        // attaching happens below and needs parent non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_search_partner_company, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySearchPartnerCompanyBinding bind(@NonNull View rootView) {
        // After a break, holds the ID that lookup failed on, which the exception below reports.
        int id;
        missingId: {
            id = R.id.headerLayout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            // Reached only if headerLayout was found; a missing header stops the search there, and
            // the exception names headerLayout even if this view is absent too.
            id = R.id.layout_title_search_partner;
            LinearLayout layoutTitleSearchPartner = ViewBindings.findChildViewById(rootView, id);
            if (layoutTitleSearchPartner == null) {
                break missingId;
            }

            id = R.id.web_view_search_partner;
            WebView webViewSearchPartner = ViewBindings.findChildViewById(rootView, id);
            if (webViewSearchPartner == null) {
                break missingId;
            }

            // Casting the root to ConstraintLayout throws if the layout's top view has another
            // type.
            return new ActivitySearchPartnerCompanyBinding((ConstraintLayout) rootView, headerLayout,
                    layoutTitleSearchPartner, webViewSearchPartner);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
