/*
 * Binds an item-track row, keeping its arrow image and its text view as final fields found once.
 * inflate creates the row detached, adds it to the parent only on request, and passes the root to
 * bind. bind resolves both children in order and throws a NullPointerException naming the first
 * one that is absent.
 */
package com.zalnolia.divorceddadvocate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalnolia.divorceddadvocate.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListItemItemTrackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView listItemArrow;

  @NonNull
  public final TextView nameLocationTV;

  private ListItemItemTrackBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView listItemArrow, @NonNull TextView nameLocationTV) {
    this.rootView = rootView;
    this.listItemArrow = listItemArrow;
    this.nameLocationTV = nameLocationTV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemItemTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemItemTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding afterwards means bind gets the row root; the
    // parent, when given, only shapes the layout params.
    View root = inflater.inflate(R.layout.list_item_item_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemItemTrackBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // If the arrow is missing, the name lookup never runs and id stays R.id.list_item_arrow, so
    // only that id appears in the message.
    missingId: {
      id = R.id.list_item_arrow;
      ImageView listItemArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (listItemArrow == null) {
        break missingId;
      }

      id = R.id.name_locationTV;
      TextView nameLocationTV = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameLocationTV == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; getRoot then returns it with that
      // type.
      return new ListItemItemTrackBinding((LinearLayout) rootView, listItemArrow, nameLocationTV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
