/*
 * Binds one favorite_list_row row: a RelativeLayout root with a drag ImageView and two TextViews.
 * inflate creates the row, and bind resolves btn_drag, text_arrow and text_favorite_name in that
 * order, throwing if any of them is absent.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

/**
 * リスト表示用レイアウト
 * お気に入りの1行表示用に使用
 */
public final class FavoriteListRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnDrag;

  @NonNull
  public final TextView textArrow;

  @NonNull
  public final TextView textFavoriteName;

  private FavoriteListRowBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnDrag,
      @NonNull TextView textArrow, @NonNull TextView textFavoriteName) {
    this.rootView = rootView;
    this.btnDrag = btnDrag;
    this.textArrow = textArrow;
    this.textFavoriteName = textFavoriteName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoriteListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only resolves the row's layout params, unless attachToParent is true; in that case the
   * row is also added to parent by addView.
   */
  @NonNull
  public static FavoriteListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.favorite_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Takes an already inflated view, so no inflation happens here; each call still repeats all
   * three ID lookups under rootView.
   */
  @NonNull
  public static FavoriteListRowBinding bind(@NonNull View rootView) {
    int id;
    // Example: if text_arrow is missing, the block exits after btn_drag is found, and the
    // exception names text_arrow.
    missingId: {
      id = R.id.btn_drag;
      ImageView btnDrag = ViewBindings.findChildViewById(rootView, id);
      if (btnDrag == null) {
        break missingId;
      }

      id = R.id.text_arrow;
      TextView textArrow = ViewBindings.findChildViewById(rootView, id);
      if (textArrow == null) {
        break missingId;
      }

      id = R.id.text_favorite_name;
      TextView textFavoriteName = ViewBindings.findChildViewById(rootView, id);
      if (textFavoriteName == null) {
        break missingId;
      }

      // This cast needs a RelativeLayout root.
      return new FavoriteListRowBinding((RelativeLayout) rootView, btnDrag, textArrow,
          textFavoriteName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
