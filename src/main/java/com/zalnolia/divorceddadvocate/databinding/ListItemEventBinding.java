/*
 * Holds the seven child views of an event list row so callers read them as fields instead of
 * searching the view tree each time. Either inflate method creates the row layout and hands its
 * root to bind. bind looks up every required child in a fixed order, then either builds the holder
 * through the private constructor or throws. All fields are final and set once, so a holder stays
 * tied to the tree it was bound from.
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

public final class ListItemEventBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so a layout whose root is another type fails there with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bottomIcon;

  @NonNull
  public final TextView descr;

  /**
   * iconDay and iconMonth are TextViews, so they hold text and not images.
   */
  @NonNull
  public final TextView iconDay;

  @NonNull
  public final TextView iconMonth;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView timeLocation;

  @NonNull
  public final ImageView topIcon;

  private ListItemEventBinding(@NonNull LinearLayout rootView, @NonNull ImageView bottomIcon,
      @NonNull TextView descr, @NonNull TextView iconDay, @NonNull TextView iconMonth,
      @NonNull TextView name, @NonNull TextView timeLocation, @NonNull ImageView topIcon) {
    this.rootView = rootView;
    this.bottomIcon = bottomIcon;
    this.descr = descr;
    this.iconDay = iconDay;
    this.iconMonth = iconMonth;
    this.name = name;
    this.timeLocation = timeLocation;
    this.topIcon = topIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemEventBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is always inflated detached, so bind receives the row itself and not the parent; a
    // given parent only shapes the layout params, and attaching is done separately by addView.
    View root = inflater.inflate(R.layout.list_item_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemEventBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // A break skips the return and leaves id at the last tried lookup; for example, if bottom_icon
    // is found but descr is not, id equals R.id.descr below.
    missingId: {
      id = R.id.bottom_icon;
      ImageView bottomIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bottomIcon == null) {
        break missingId;
      }

      id = R.id.descr;
      TextView descr = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descr == null) {
        break missingId;
      }

      id = R.id.icon_day;
      TextView iconDay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (iconDay == null) {
        break missingId;
      }

      id = R.id.icon_month;
      TextView iconMonth = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (iconMonth == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.time_location;
      TextView timeLocation = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeLocation == null) {
        break missingId;
      }

      id = R.id.top_icon;
      ImageView topIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (topIcon == null) {
        break missingId;
      }

      return new ListItemEventBinding((LinearLayout) rootView, bottomIcon, descr, iconDay,
          iconMonth, name, timeLocation, topIcon);
    }
    // getResourceName gives a name of the form package:id/descr, so the exception text names the
    // absent child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
