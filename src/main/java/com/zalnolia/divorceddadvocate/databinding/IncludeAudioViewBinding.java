/*
 * Ties the include_audio_view layout to typed fields. inflate builds the view tree and hands it to
 * bind, which looks up the PlayerView child and wraps both in a binding. bind can also be given a
 * root inflated elsewhere. It casts that root to LinearLayout and throws a NullPointerException
 * naming the id when audio_view is absent.
 */
package com.zalnolia.divorceddadvocate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ui.PlayerView;
import com.zalnolia.divorceddadvocate.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for include_audio_view: a LinearLayout holding the audio PlayerView. When included, the
 * root carries the include's id (audioLL in list_item_section).
 */
public final class IncludeAudioViewBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PlayerView audioView;

  private IncludeAudioViewBinding(@NonNull LinearLayout rootView, @NonNull PlayerView audioView) {
    this.rootView = rootView;
    this.audioView = audioView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeAudioViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeAudioViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then adding the view by hand keeps root as the layout's own
    // LinearLayout for bind; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.include_audio_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeAudioViewBinding bind(@NonNull View rootView) {
    int id;
    // A null result for audio_view skips to the error below, naming that id.
    missingId: {
      id = R.id.audio_view;
      PlayerView audioView = (PlayerView) ViewBindings.findChildViewById(rootView, id);
      if (audioView == null) {
        break missingId;
      }

      return new IncludeAudioViewBinding((LinearLayout) rootView, audioView);
    }
    // getResourceName turns the int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
