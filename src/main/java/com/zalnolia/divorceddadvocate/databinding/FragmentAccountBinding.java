/*
 * Holds typed references to the fragment_account layout: name, email and password inputs and
 * labels, a password strength label, action text views, a profile image, a progress bar and a
 * scroll container, all under a LinearLayout root. inflate inflates the layout and hands the root
 * to bind. bind looks up the twelve children in a fixed order and builds the holder only if all of
 * them are present. The first missing child aborts binding with a NullPointerException naming its
 * resource, so a layout edit that removes or renames one of these ids breaks binding at runtime.
 */
package com.zalnolia.divorceddadvocate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.zalnolia.divorceddadvocate.R;
import com.google.android.material.textfield.TextInputEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentAccountBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextInputEditText, so the view with id confirm_passwordET must be that class or a
   * subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final TextInputEditText confirmPasswordET;

  @NonNull
  public final TextView delete;

  @NonNull
  public final TextView emailTV;

  @NonNull
  public final TextView logout;

  @NonNull
  public final TextView memberships;

  /**
   * Declared as a plain EditText, unlike the two password fields, so any EditText with id nameET
   * satisfies the cast.
   */
  @NonNull
  public final EditText nameET;

  @NonNull
  public final TextView nameTV;

  @NonNull
  public final TextInputEditText passwordET;

  @NonNull
  public final TextView passwordStrength;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A NestedScrollView found as a child of the root, not the root itself; getRoot still returns
   * the LinearLayout.
   */
  @NonNull
  public final NestedScrollView scroll;

  private FragmentAccountBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText confirmPasswordET, @NonNull TextView delete,
      @NonNull TextView emailTV, @NonNull TextView logout, @NonNull TextView memberships,
      @NonNull EditText nameET, @NonNull TextView nameTV,
      @NonNull TextInputEditText passwordET, @NonNull TextView passwordStrength,
      @NonNull ImageView profileImage, @NonNull ProgressBar progressBar,
      @NonNull NestedScrollView scroll) {
    this.rootView = rootView;
    this.confirmPasswordET = confirmPasswordET;
    this.delete = delete;
    this.emailTV = emailTV;
    this.logout = logout;
    this.memberships = memberships;
    this.nameET = nameET;
    this.nameTV = nameTV;
    this.passwordET = passwordET;
    this.passwordStrength = passwordStrength;
    this.profileImage = profileImage;
    this.progressBar = progressBar;
    this.scroll = scroll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root that bind expects; a non-null
    // parent still lends layout params, and it is required when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, each setting id first, so breaking out leaves id at the first
    // missing view; for example, if both logout and scroll are absent, the message names logout.
    missingId: {
      id = R.id.confirm_passwordET;
      TextInputEditText confirmPasswordET = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordET == null) {
        break missingId;
      }

      id = R.id.delete;
      TextView delete = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.emailTV;
      TextView emailTV = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emailTV == null) {
        break missingId;
      }

      id = R.id.logout;
      TextView logout = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.memberships;
      TextView memberships = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (memberships == null) {
        break missingId;
      }

      id = R.id.nameET;
      EditText nameET = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (nameET == null) {
        break missingId;
      }

      id = R.id.nameTV;
      TextView nameTV = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameTV == null) {
        break missingId;
      }

      id = R.id.passwordET;
      TextInputEditText passwordET = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (passwordET == null) {
        break missingId;
      }

      id = R.id.password_strength;
      TextView passwordStrength = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (passwordStrength == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ImageView profileImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found a view; the root's cast to LinearLayout comes
      // last.
      return new FragmentAccountBinding((LinearLayout) rootView, confirmPasswordET, delete, emailTV,
          logout, memberships, nameET, nameTV, passwordET, passwordStrength, profileImage,
          progressBar, scroll);
    }
    // getResourceName converts the numeric id into its package:type/name form so the message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
