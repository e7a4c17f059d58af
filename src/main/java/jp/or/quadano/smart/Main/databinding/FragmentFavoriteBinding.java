/*
 * Wraps the favorites fragment layout in a typed holder for its root and six named children: two
 * buttons, the list, its scroll container, the toolbar and the toolbar title. Both inflate
 * overloads inflate the layout and hand the root to bind, which resolves every child by ID in a
 * fixed order. If any child is missing, bind throws instead of returning, so every public field of
 * a returned binding holds a view. Callers keep the binding and use its fields rather than looking
 * views up again.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class FragmentFavoriteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAddFavorite;

  @NonNull
  public final Button btnModeChange;

  @NonNull
  public final RecyclerView favoriteList;

  @NonNull
  public final NestedScrollView favoriteListView;

  @NonNull
  public final Toolbar fragmentFavoriteToolbar;

  @NonNull
  public final TextView orderToolbarTitle;

  /**
   * The constructor is private, so instances come only from bind, after all six lookups have
   * succeeded.
   */
  private FragmentFavoriteBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAddFavorite, @NonNull Button btnModeChange,
      @NonNull RecyclerView favoriteList, @NonNull NestedScrollView favoriteListView,
      @NonNull Toolbar fragmentFavoriteToolbar, @NonNull TextView orderToolbarTitle) {
    this.rootView = rootView;
    this.btnAddFavorite = btnAddFavorite;
    this.btnModeChange = btnModeChange;
    this.favoriteList = favoriteList;
    this.favoriteListView = favoriteListView;
    this.fragmentFavoriteToolbar = fragmentFavoriteToolbar;
    this.orderToolbarTitle = orderToolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed to inflate, so the root's layout parameters are resolved against
    // it even when the view is not attached. The parent is added to only when attachToParent is
    // true, and then it must not be null.
    View root = inflater.inflate(R.layout.fragment_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoriteBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order and the first null stops the scan. For example, if
    // favorite_list is absent, both buttons have already been found, id holds favorite_list, and
    // the exception reports that name.
    missingId: {
      id = R.id.btn_add_favorite;
      Button btnAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFavorite == null) {
        break missingId;
      }

      id = R.id.btn_mode_change;
      Button btnModeChange = ViewBindings.findChildViewById(rootView, id);
      if (btnModeChange == null) {
        break missingId;
      }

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

      id = R.id.fragment_favorite_toolbar;
      Toolbar fragmentFavoriteToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFavoriteToolbar == null) {
        break missingId;
      }

      id = R.id.order_toolbar_title;
      TextView orderToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (orderToolbarTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout. The root is not
      // checked, so another root type fails here with ClassCastException.
      return new FragmentFavoriteBinding((ConstraintLayout) rootView, btnAddFavorite, btnModeChange,
          favoriteList, favoriteListView, fragmentFavoriteToolbar, orderToolbarTitle);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the error message
    // shows a readable view name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
