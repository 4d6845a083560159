/*
 * Binds the root view group into layoutRoot, failing if the source lacks R.id.layout_root; reset
 * clears that reference.
 */
package com.garnonex.android.fragments;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class ParkingAdelanteFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.garnonex.android.fragments.ParkingAdelanteFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_root, "field 'layoutRoot'");
    target.layoutRoot = (ViewGroup) view;
  }

  public static void reset(com.garnonex.android.fragments.ParkingAdelanteFragment target) {
    target.layoutRoot = null;
  }
}
