/*
 * Binds the fragment_appsetup layout: three Spinners and a Button inside a LinearLayout root.
 * inflate builds the tree and passes its root to bind. bind resolves lthomebtnSP, rthomebtnSP,
 * serverSP and startappBTN in that order and returns the holder only if all four exist; otherwise
 * it throws NullPointerException naming the first missing id.
 */
package com.zalnolia.divorceddadvocate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalnolia.divorceddadvocate.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentAppsetupBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner lthomebtnSP;

  @NonNull
  public final Spinner rthomebtnSP;

  @NonNull
  public final Spinner serverSP;

  @NonNull
  public final Button startappBTN;

  private FragmentAppsetupBinding(@NonNull LinearLayout rootView, @NonNull Spinner lthomebtnSP,
      @NonNull Spinner rthomebtnSP, @NonNull Spinner serverSP, @NonNull Button startappBTN) {
    this.rootView = rootView;
    this.lthomebtnSP = lthomebtnSP;
    this.rthomebtnSP = rthomebtnSP;
    this.serverSP = serverSP;
    this.startappBTN = startappBTN;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppsetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppsetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout root; attaching afterwards
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_appsetup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppsetupBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so the shared exit knows which view was missing; for
    // example, if only serverSP is absent, the message names serverSP.
    missingId: {
      id = R.id.lthomebtnSP;
      Spinner lthomebtnSP = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (lthomebtnSP == null) {
        break missingId;
      }

      id = R.id.rthomebtnSP;
      Spinner rthomebtnSP = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (rthomebtnSP == null) {
        break missingId;
      }

      id = R.id.serverSP;
      Spinner serverSP = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (serverSP == null) {
        break missingId;
      }

      id = R.id.startappBTN;
      // A view with this id that is not a Button throws ClassCastException here rather than the
      // missing-view error.
      Button startappBTN = (Button) ViewBindings.findChildViewById(rootView, id);
      if (startappBTN == null) {
        break missingId;
      }

      // The root is not looked up by id; the view passed to bind must itself be a LinearLayout.
      return new FragmentAppsetupBinding((LinearLayout) rootView, lthomebtnSP, rthomebtnSP, serverSP,
          startappBTN);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
