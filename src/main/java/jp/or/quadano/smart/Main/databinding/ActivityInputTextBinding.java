/*
 * Gives typed access to the views of the activity_input_text layout, whose root must be a
 * DrawerLayout. inflate hands the inflated root to bind, which looks up seven child views by id in
 * field order and builds the holder, or throws naming the first missing id. The drawerLayout field
 * is the root itself, not a looked-up child.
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
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ActivityInputTextBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * A separate view from headerLayout: bind looks the two up under different ids,
   * LinearLayoutHeader and headerLayout.
   */
  @NonNull
  public final LinearLayout LinearLayoutHeader;

  @NonNull
  public final Button acceptButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final TextView explanation;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final EditText textBox;

  @NonNull
  public final TextView textSample;

  private ActivityInputTextBinding(@NonNull DrawerLayout rootView,
      @NonNull LinearLayout LinearLayoutHeader, @NonNull Button acceptButton,
      @NonNull Button cancelButton, @NonNull DrawerLayout drawerLayout,
      @NonNull TextView explanation, @NonNull LinearLayout headerLayout, @NonNull EditText textBox,
      @NonNull TextView textSample) {
    this.rootView = rootView;
    this.LinearLayoutHeader = LinearLayoutHeader;
    this.acceptButton = acceptButton;
    this.cancelButton = cancelButton;
    this.drawerLayout = drawerLayout;
    this.explanation = explanation;
    this.headerLayout = headerLayout;
    this.textBox = textBox;
    this.textSample = textSample;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInputTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true. The layout is always inflated unattached
   * and added afterwards, so root stays the layout's own root.
   */
  @NonNull
  public static ActivityInputTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_input_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInputTextBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Each id is assigned just before its lookup, so on a break id names the view that was not
    // found, and the code after this block reports it.
    missingId: {
      id = R.id.LinearLayoutHeader;
      LinearLayout LinearLayoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayoutHeader == null) {
        break missingId;
      }

      id = R.id.acceptButton;
      Button acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // The root itself, cast without a lookup; a root of any other type throws ClassCastException
      // here, before explanation and the later views are checked.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.explanation;
      TextView explanation = ViewBindings.findChildViewById(rootView, id);
      if (explanation == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.textBox;
      EditText textBox = ViewBindings.findChildViewById(rootView, id);
      if (textBox == null) {
        break missingId;
      }

      id = R.id.textSample;
      TextView textSample = ViewBindings.findChildViewById(rootView, id);
      if (textSample == null) {
        break missingId;
      }

      // Arguments are positional and several share a type, so their order must match the
      // constructor's parameters.
      return new ActivityInputTextBinding((DrawerLayout) rootView, LinearLayoutHeader,
          acceptButton, cancelButton, drawerLayout, explanation, headerLayout, textBox,
          textSample);
    }
    // For example, with textBox absent the message ends in :id/textBox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
