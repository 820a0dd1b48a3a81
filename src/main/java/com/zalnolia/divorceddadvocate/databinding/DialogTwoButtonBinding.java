/*
 * Gives typed references to the dialog_two_button layout: a title, a message, two buttons and a
 * separator inside a LinearLayout root. inflate inflates the layout and hands the root to bind,
 * which finds the five children one by one and builds the holder only once all of them exist. If
 * any is absent, the first missing one in the order left_btn, message, right_btn, separator, title
 * is named in a NullPointerException.
 */
package com.zalnolia.divorceddadvocate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalnolia.divorceddadvocate.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogTwoButtonBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button leftBtn;

  @NonNull
  public final TextView message;

  @NonNull
  public final Button rightBtn;

  /**
   * Kept as a plain View because its lookup below does no cast, so any view type carrying that id
   * is accepted.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TextView title;

  private DialogTwoButtonBinding(@NonNull LinearLayout rootView, @NonNull Button leftBtn,
      @NonNull TextView message, @NonNull Button rightBtn, @NonNull View separator,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.leftBtn = leftBtn;
    this.message = message;
    this.rightBtn = rightBtn;
    this.separator = separator;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTwoButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTwoButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_two_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTwoButtonBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being checked, so a break leaves it at the first missing view; for
    // example, a layout lacking both message and title reports message.
    missingId: {
      id = R.id.left_btn;
      Button leftBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (leftBtn == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.right_btn;
      Button rightBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (rightBtn == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DialogTwoButtonBinding((LinearLayout) rootView, leftBtn, message, rightBtn,
          separator, title);
    }
    // getResourceName converts the numeric id into its package:type/name form for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
