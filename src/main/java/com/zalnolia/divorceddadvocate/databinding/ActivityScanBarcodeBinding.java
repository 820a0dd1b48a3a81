/*
 * Gives typed access to the activity_scan_barcode layout: a LinearLayout root holding a
 * SurfaceView exposed as caeraPreview. inflate creates the tree and delegates to bind, which
 * requires that SurfaceView to exist under the root and otherwise throws NullPointerException
 * naming its id.
 */
package com.zalnolia.divorceddadvocate.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalnolia.divorceddadvocate.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityScanBarcodeBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SurfaceView caeraPreview;

  private ActivityScanBarcodeBinding(@NonNull LinearLayout rootView,
      @NonNull SurfaceView caeraPreview) {
    this.rootView = rootView;
    this.caeraPreview = caeraPreview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanBarcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanBarcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root bind expects; a requested attach
    // happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_scan_barcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanBarcodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only required child; if it is absent, id stays set to caera_preview and the failure
      // message names it.
      id = R.id.caera_preview;
      SurfaceView caeraPreview = (SurfaceView) ViewBindings.findChildViewById(rootView, id);
      if (caeraPreview == null) {
        break missingId;
      }

      // The root is cast only after the child check, so a tree missing the SurfaceView reports
      // that before any root-type mismatch.
      return new ActivityScanBarcodeBinding((LinearLayout) rootView, caeraPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
