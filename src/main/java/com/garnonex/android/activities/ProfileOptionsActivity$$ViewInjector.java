/*
 * Stores the profile menu's list, face image and message text in ProfileOptionsActivity's fields,
 * finding each by id in source. reset nulls the same three fields. All three lookups are required,
 * so the layout must contain every id before inject runs.
 */
package com.garnonex.android.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.views.fontables.FontableTextView;

public class ProfileOptionsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garnonex.android.activities.ProfileOptionsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.ivFace, "field 'mIvFace'");
    target.mIvFace = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvMessage, "field 'mTvMessage'");
    // The cast fails if the view with the tvMessage id is not a FontableTextView.
    target.mTvMessage = (FontableTextView) view;
  }

  public static void reset(com.garnonex.android.activities.ProfileOptionsActivity target) {
    target.mListView = null;
    target.mIvFace = null;
    target.mTvMessage = null;
  }
}
