/*
 * Binds a summit card row whose root is a CardView containing host, status, note and title text
 * views and an image. bind treats the root as the card itself and exposes it both through getRoot
 * and as the cardView field. It then looks up the five children under it in order. Either all are
 * found and the holder is built, or a NullPointerException names the first missing id.
 */
package com.zalnolia.divorceddadvocate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.zalnolia.divorceddadvocate.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListItemSummitBinding implements ViewBinding {
  /**
   * This is the same object as cardView; the cast in bind requires the layout's root to be a
   * CardView.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Identical to the root returned by getRoot; no separate child lookup is made for it.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView host;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView note;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView title;

  private ListItemSummitBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull TextView host, @NonNull ImageView image, @NonNull TextView note,
      @NonNull TextView status, @NonNull TextView title) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.host = host;
    this.image = image;
    this.note = note;
    this.status = status;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSummitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSummitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated detached so bind sees the card and not the parent.
    View root = inflater.inflate(R.layout.list_item_summit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSummitBinding bind(@NonNull View rootView) {
    // The root itself is the card view.
    CardView cardView = (CardView) rootView;

    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // The cast above runs before any lookup, so a root that is not a CardView fails with
    // ClassCastException even if every child exists. The child lookups search below the root,
    // which is why the card is taken from rootView instead of being found by id.
    missingId: {
      id = R.id.host;
      TextView host = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (host == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.note;
      TextView note = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // cardView is passed twice, so rootView and the public cardView field hold the same
      // instance.
      return new ListItemSummitBinding(cardView, cardView, host, image, note, status,
          title);
    }
    // For example, if image is present but note is not, id was last set to R.id.note, so the
    // message names note.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
