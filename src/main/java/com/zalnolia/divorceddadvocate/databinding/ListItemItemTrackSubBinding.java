/*
 * Binds the sub-row of an item-track entry, holding its edit image button, message text and send
 * button as final fields. inflate builds the row detached, adds it to the parent only when
 * attachToParent is true, then calls bind. bind looks up the three children in a fixed order. It
 * either builds the holder or throws a NullPointerException naming the first missing id.
 */
package com.zalnolia.divorceddadvocate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalnolia.divorceddadvocate.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListItemItemTrackSubBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton editBtn;

  @NonNull
  public final TextView message;

  @NonNull
  public final Button sendMsgBtn;

  private ListItemItemTrackSubBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton editBtn, @NonNull TextView message, @NonNull Button sendMsgBtn) {
    this.rootView = rootView;
    this.editBtn = editBtn;
    this.message = message;
    this.sendMsgBtn = sendMsgBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemItemTrackSubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemItemTrackSubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_item_track_sub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemItemTrackSubBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.editBtn;
      // If a view with this id exists but is not an ImageButton, the cast fails with
      // ClassCastException rather than the missing-id exception.
      ImageButton editBtn = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (editBtn == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.sendMsgBtn;
      Button sendMsgBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (sendMsgBtn == null) {
        break missingId;
      }

      return new ListItemItemTrackSubBinding((LinearLayout) rootView, editBtn, message, sendMsgBtn);
    }
    // Reached only through a break; for example, with editBtn and message found but sendMsgBtn
    // absent, id equals R.id.sendMsgBtn and the message ends in its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
