/*
 * Gives typed, non-null references to the views of the activity_home layout. Both inflate
 * overloads inflate that layout and pass its root to bind. bind looks up fourteen child views by
 * ID in a fixed order, then either builds the binding or throws, naming the first ID it could not
 * find. The root must be a FrameLayout, since bind casts it. An instance holds no other state, and
 * each field points at a view inside the tree returned by getRoot.
 */
package com.pellenex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pellenex.R;

public final class ActivityHomeBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind finds every other field under this view.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView btnRetry;

  @NonNull
  public final LinearLayout channelInfoOverlay;

  @NonNull
  public final LinearLayout channelListOverlay;

  @NonNull
  public final LinearLayout errorView;

  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final RecyclerView rvChannelList;

  @NonNull
  public final TextView touchHint;

  @NonNull
  public final TextView tvChannelNumber;

  @NonNull
  public final TextView tvChannelNumberOverlay;

  @NonNull
  public final TextView tvCurrentChannel;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvInvalidChannel;

  @NonNull
  public final TextView tvStreamLabel;

  /**
   * Stores the given views as they are, without checking them; bind makes sure each one was found
   * before it calls this constructor.
   */
  public ActivityHomeBinding(@NonNull FrameLayout rootView, @NonNull TextView btnRetry,
      @NonNull LinearLayout channelInfoOverlay, @NonNull LinearLayout channelListOverlay,
      @NonNull LinearLayout errorView, @NonNull LinearLayout loadingView,
      @NonNull PlayerView playerView, @NonNull RecyclerView rvChannelList,
      @NonNull TextView touchHint, @NonNull TextView tvChannelNumber,
      @NonNull TextView tvChannelNumberOverlay, @NonNull TextView tvCurrentChannel,
      @NonNull TextView tvError, @NonNull TextView tvInvalidChannel,
      @NonNull TextView tvStreamLabel) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.channelInfoOverlay = channelInfoOverlay;
    this.channelListOverlay = channelListOverlay;
    this.errorView = errorView;
    this.loadingView = loadingView;
    this.playerView = playerView;
    this.rvChannelList = rvChannelList;
    this.touchHint = touchHint;
    this.tvChannelNumber = tvChannelNumber;
    this.tvChannelNumberOverlay = tvChannelNumberOverlay;
    this.tvCurrentChannel = tvCurrentChannel;
    this.tvError = tvError;
    this.tvInvalidChannel = tvInvalidChannel;
    this.tvStreamLabel = tvStreamLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attachToParent is true. The parent only supplies
    // layout params for the root, and addView below does the attaching. This way the returned View
    // is always the layout root, never the parent.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the ID of the first one not found.
    int id;
    // The labeled block carries the error path: each failed lookup breaks out to the throw below,
    // and the return inside the block runs only when all fourteen lookups succeed.
    missingId: {
      id = R.id.btnRetry;
      // Each step sets id before its lookup, so after a break id names the view that failed. Views
      // are checked in this order, so if both errorView and loadingView are absent, the message
      // names errorView.
      TextView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.channelInfoOverlay;
      LinearLayout channelInfoOverlay = ViewBindings.findChildViewById(rootView, id);
      if (channelInfoOverlay == null) {
        break missingId;
      }

      id = R.id.channelListOverlay;
      LinearLayout channelListOverlay = ViewBindings.findChildViewById(rootView, id);
      if (channelListOverlay == null) {
        break missingId;
      }

      id = R.id.errorView;
      LinearLayout errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LinearLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.rvChannelList;
      RecyclerView rvChannelList = ViewBindings.findChildViewById(rootView, id);
      if (rvChannelList == null) {
        break missingId;
      }

      id = R.id.touchHint;
      TextView touchHint = ViewBindings.findChildViewById(rootView, id);
      if (touchHint == null) {
        break missingId;
      }

      id = R.id.tvChannelNumber;
      TextView tvChannelNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelNumber == null) {
        break missingId;
      }

      id = R.id.tvChannelNumberOverlay;
      TextView tvChannelNumberOverlay = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelNumberOverlay == null) {
        break missingId;
      }

      id = R.id.tvCurrentChannel;
      TextView tvCurrentChannel = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentChannel == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvInvalidChannel;
      TextView tvInvalidChannel = ViewBindings.findChildViewById(rootView, id);
      if (tvInvalidChannel == null) {
        break missingId;
      }

      id = R.id.tvStreamLabel;
      TextView tvStreamLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvStreamLabel == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; any other root type raises
      // ClassCastException here instead of the missing-view error.
      return new ActivityHomeBinding((FrameLayout) rootView, btnRetry, channelInfoOverlay,
          channelListOverlay, errorView, loadingView, playerView, rvChannelList, touchHint,
          tvChannelNumber, tvChannelNumberOverlay, tvCurrentChannel, tvError, tvInvalidChannel,
          tvStreamLabel);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so a missing
    // loadingView gives a message ending in id/loadingView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
