/*
 * Binds the fragment_about layout, whose SwipeRefreshLayout root is exposed both through getRoot
 * and as swipeContainer, with four TextViews for actioneraVersion, appVersion, descr and
 * platformVersion. inflate inflates the layout and delegates to bind. bind resolves the TextViews
 * in that order under the root and then treats the root itself as the swipe container. A missing
 * TextView stops construction with a NullPointerException naming its id.
 */
package com.zalnolia.divorceddadvocate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalnolia.divorceddadvocate.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentAboutBinding implements ViewBinding {

  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final TextView actioneraVersion;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final TextView descr;

  @NonNull
  public final TextView platformVersion;

  /**
   * The same object as rootView; no child with its own id is looked up for it.
   */
  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private FragmentAboutBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull TextView actioneraVersion, @NonNull TextView appVersion, @NonNull TextView descr,
      @NonNull TextView platformVersion, @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.actioneraVersion = actioneraVersion;
    this.appVersion = appVersion;
    this.descr = descr;
    this.platformVersion = platformVersion;
    this.swipeContainer = swipeContainer;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the layout root rather than parent, and parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    int id;
    // The four TextView checks share one exit, and whichever lookup fails first leaves its id in
    // id; for example, with both descr and platform_version missing, the message names descr.
    missingId: {
      id = R.id.actionera_version;
      TextView actioneraVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actioneraVersion == null) {
        break missingId;
      }

      id = R.id.app_version;
      TextView appVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.descr;
      TextView descr = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descr == null) {
        break missingId;
      }

      id = R.id.platform_version;
      TextView platformVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (platformVersion == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a missing TextView is reported before a root that is
      // not a SwipeRefreshLayout would throw ClassCastException.
      SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) rootView;

      return new FragmentAboutBinding((SwipeRefreshLayout) rootView, actioneraVersion, appVersion,
          descr, platformVersion, swipeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
