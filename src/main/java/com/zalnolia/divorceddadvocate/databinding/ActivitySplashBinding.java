/*
 * Wraps the activity_splash layout, whose ConstraintLayout root is exposed both through getRoot
 * and as splash, with loadingImage as its only looked-up child. inflate builds the tree and then
 * calls bind, which throws NullPointerException naming loading_image if that view is missing below
 * the root.
 */
package com.zalnolia.divorceddadvocate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalnolia.divorceddadvocate.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivitySplashBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView loadingImage;

  /**
   * Refers to the same ConstraintLayout as rootView.
   */
  @NonNull
  public final ConstraintLayout splash;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView loadingImage, @NonNull ConstraintLayout splash) {
    this.rootView = rootView;
    this.loadingImage = loadingImage;
    this.splash = splash;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loading_image;
      ImageView loadingImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (loadingImage == null) {
        break missingId;
      }

      // No lookup is done here because the root itself is splash, so only loadingImage can be
      // missing; a root that is not a ConstraintLayout throws ClassCastException instead.
      ConstraintLayout splash = (ConstraintLayout) rootView;

      return new ActivitySplashBinding((ConstraintLayout) rootView, loadingImage, splash);
    }
    // Reached only through the single break above, so id is always loading_image here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
