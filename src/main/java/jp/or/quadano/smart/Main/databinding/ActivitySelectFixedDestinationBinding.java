/*
 * Gives typed access to the three required child views of the activity_select_fixed_destination
 * layout, whose root must be a RelativeLayout. Inflating goes through bind, which looks up the
 * header, the list and the comment text in that order and throws NullPointerException naming the
 * first id not found.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ActivitySelectFixedDestinationBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final ListView listDestination;

    @NonNull
    public final TextView textCommentSelectDestination;

    /**
     * The constructor is private and only bind calls it, after all three views were found, so no
     * field is null.
     */
    private ActivitySelectFixedDestinationBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout headerLayout, @NonNull ListView listDestination,
            @NonNull TextView textCommentSelectDestination) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.listDestination = listDestination;
        this.textCommentSelectDestination = textCommentSelectDestination;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySelectFixedDestinationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySelectFixedDestinationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false is passed to the inflater because LayoutInflater returns the parent when it
        // attaches by itself, and bind needs the layout's root. A true attachToParent with a null
        // parent throws at addView.
        View root = inflater.inflate(R.layout.activity_select_fixed_destination, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySelectFixedDestinationBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // When a lookup returns null, break skips the return and id still names the view that was
        // missing.
        missingId: {
            id = R.id.headerLayout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.list_destination;
            ListView listDestination = ViewBindings.findChildViewById(rootView, id);
            if (listDestination == null) {
                break missingId;
            }

            id = R.id.text_comment_select_destination;
            TextView textCommentSelectDestination = ViewBindings.findChildViewById(rootView, id);
            if (textCommentSelectDestination == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a RelativeLayout.
            return new ActivitySelectFixedDestinationBinding((RelativeLayout) rootView,
                    headerLayout, listDestination, textCommentSelectDestination);
        }
        // For example, if only list_destination is absent, the header lookup passes, the second
        // lookup breaks, and the message ends with :id/list_destination.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
