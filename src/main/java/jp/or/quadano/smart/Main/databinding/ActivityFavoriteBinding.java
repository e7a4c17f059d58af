/*
 * Exposes the favorites screen's layout as typed fields. inflate reads the layout and passes its
 * root to bind, which finds the RecyclerView, its NestedScrollView container and the header. The
 * private constructor then stores these views together with the root. If any one of the three is
 * missing, bind throws with that view's resource name instead of returning a binding.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ActivityFavoriteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView favoriteList;

  @NonNull
  public final NestedScrollView favoriteListView;

  @NonNull
  public final LinearLayout headerLayout;

  private ActivityFavoriteBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView favoriteList, @NonNull NestedScrollView favoriteListView,
      @NonNull LinearLayout headerLayout) {
    this.rootView = rootView;
    this.favoriteList = favoriteList;
    this.favoriteListView = favoriteListView;
    this.headerLayout = headerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the view is attached afterwards, so bind gets
    // the layout's own root.
    View root = inflater.inflate(R.layout.activity_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFavoriteBinding bind(@NonNull View rootView) {
    // Any required view that is missing breaks out to the error below.
    int id;
    // Lookups run in field order. The first null leaves id on that ID and jumps to the error after
    // the block.
    missingId: {
      id = R.id.favorite_list;
      RecyclerView favoriteList = ViewBindings.findChildViewById(rootView, id);
      if (favoriteList == null) {
        break missingId;
      }

      id = R.id.favorite_list_view;
      NestedScrollView favoriteListView = ViewBindings.findChildViewById(rootView, id);
      if (favoriteListView == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new ActivityFavoriteBinding((ConstraintLayout) rootView, favoriteList,
          favoriteListView, headerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
