/*
 * Wraps the select-favorite activity layout in a typed holder that exposes its root and its single
 * fragment container. Both inflate overloads inflate the layout resource and pass the root view to
 * bind. bind looks up the fragment container by ID, so a binding object exists only when that
 * child is present.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ActivitySelectFavoriteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentActivitySelectFavorite;

  private ActivitySelectFavoriteBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView fragmentActivitySelectFavorite) {
    this.rootView = rootView;
    this.fragmentActivitySelectFavorite = fragmentActivitySelectFavorite;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false and added afterwards, so the returned root
    // is always the inflated layout and never the parent. A non-null parent is required when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_select_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectFavoriteBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this labeled block via break keeps the failing resource ID in id, so the exception
    // below can name the view that is missing.
    missingId: {
      id = R.id.fragment_activity_select_favorite;
      FragmentContainerView fragmentActivitySelectFavorite = ViewBindings.findChildViewById(rootView, id);
      if (fragmentActivitySelectFavorite == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout; any other root type
      // fails with ClassCastException.
      return new ActivitySelectFavoriteBinding((ConstraintLayout) rootView,
          fragmentActivitySelectFavorite);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
