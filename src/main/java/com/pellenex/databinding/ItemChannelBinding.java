/*
 * Gives typed, non-null references to the views of the item_channel layout, whose root must be a
 * LinearLayout. The inflate overloads inflate the layout without attaching it, add it to the
 * parent only when asked, and pass the root to bind. bind finds four child views by ID in order
 * and throws, naming the first one absent.
 */
package com.pellenex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pellenex.R;

public final class ItemChannelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final TextView tvChannelName;

  @NonNull
  public final TextView tvChannelNumber;

  @NonNull
  public final TextView tvStreamLabel;

  public ItemChannelBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivThumbnail,
      @NonNull TextView tvChannelName, @NonNull TextView tvChannelNumber,
      @NonNull TextView tvStreamLabel) {
    this.rootView = rootView;
    this.ivThumbnail = ivThumbnail;
    this.tvChannelName = tvChannelName;
    this.tvChannelNumber = tvChannelNumber;
    this.tvStreamLabel = tvStreamLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned View stays the item root; a given parent only
    // supplies layout params until addView attaches the root.
    View root = inflater.inflate(R.layout.item_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChannelBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the ID of the first one not found.
    int id;
    missingId: {
      // Lookups run in field order, so if both tvChannelName and tvStreamLabel are absent, id
      // stays at R.id.tvChannelName and the error names that view.
      id = R.id.ivThumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.tvChannelName;
      TextView tvChannelName = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelName == null) {
        break missingId;
      }

      id = R.id.tvChannelNumber;
      TextView tvChannelNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelNumber == null) {
        break missingId;
      }

      id = R.id.tvStreamLabel;
      TextView tvStreamLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvStreamLabel == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type raises
      // ClassCastException here.
      return new ItemChannelBinding((LinearLayout) rootView, ivThumbnail, tvChannelName,
          tvChannelNumber, tvStreamLabel);
    }
    // The resource name of the ID that failed is appended to the message, in package:type/name
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
