/*
 * Binds a subtopic row whose root is a FrameLayout holding an arrow image and a name text view.
 * inflate produces the row detached, adds it to the parent only on request, then calls bind. bind
 * finds both children or throws a NullPointerException naming the first missing id.
 */
package com.zalnolia.divorceddadvocate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalnolia.divorceddadvocate.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListItemSubtopicBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so the layout's root element must stay a FrameLayout or a
   * subclass, or binding fails with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView sidewayArrow;

  @NonNull
  public final TextView subtopicName;

  private ListItemSubtopicBinding(@NonNull FrameLayout rootView, @NonNull ImageView sidewayArrow,
      @NonNull TextView subtopicName) {
    this.rootView = rootView;
    this.sidewayArrow = sidewayArrow;
    this.subtopicName = subtopicName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSubtopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSubtopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_subtopic, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSubtopicBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // With sideway_arrow present and subtopic_name absent, the break leaves id as
    // R.id.subtopic_name, and only that name reaches the message.
    missingId: {
      id = R.id.sideway_arrow;
      ImageView sidewayArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (sidewayArrow == null) {
        break missingId;
      }

      id = R.id.subtopic_name;
      TextView subtopicName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtopicName == null) {
        break missingId;
      }

      return new ListItemSubtopicBinding((FrameLayout) rootView, sidewayArrow, subtopicName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
