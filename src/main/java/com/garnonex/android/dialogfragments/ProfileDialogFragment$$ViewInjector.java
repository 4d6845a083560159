/*
 * Binds the three annotated views of ProfileDialogFragment from the inflated layout and wires the
 * save button to onSaveClick, while reset drops those references.
 */
package com.garnonex.android.dialogfragments;

import android.view.View;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class ProfileDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garnonex.android.dialogfragments.ProfileDialogFragment target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so
    // every id here must exist in dialog_fragment_profile, the layout that onViewCreated passes
    // in.
    view = finder.findRequiredView(source, R.id.profileView, "field 'profileView'");
    target.profileView = (com.garnonex.android.views.ProfileView) view;
    view = finder.findRequiredView(source, R.id.matriculasView, "field 'matriculasView'");
    target.matriculasView = (com.garnonex.android.views.MatriculasView) view;
    view = finder.findRequiredView(source, R.id.btnSave, "field 'button' and method 'onSaveClick'");
    target.button = (com.garnonex.android.views.MyButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onSaveClick();
        }
      });
  }

  /**
   * Clears only the fields; the click listener stays attached to the button view.
   */
  public static void reset(com.garnonex.android.dialogfragments.ProfileDialogFragment target) {
    target.profileView = null;
    target.matriculasView = null;
    target.button = null;
  }
}
