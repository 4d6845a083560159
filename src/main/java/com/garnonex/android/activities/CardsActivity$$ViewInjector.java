/*
 * Binds the cards screen's eight views to the activity's fields and attaches click listeners for
 * the add-card row, both card labels and the save button. Each listener captures target and
 * forwards the tap to the matching activity method; the two card labels also pass the tapped view
 * along. reset sets every bound field back to null.
 */
package com.garnonex.android.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class CardsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garnonex.android.activities.CardsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_datos_tarjetas, "field 'tv_datos_tarjetas'");
    target.tv_datos_tarjetas = (android.widget.TextView) view;
    // Clicking anywhere in the add-card row calls addNewCard, which swaps the row for the card
    // entry form.
    view = finder.findRequiredView(source, R.id.ll_addTarjeta, "field 'll_addTarjeta' and method 'addNewCard'");
    target.ll_addTarjeta = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.addNewCard();
        }
      });
    target.progressBar = (android.widget.ProgressBar) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    // The clicked view is passed to onFirstCardClick and on to removeCard, which hides that same view after
    // a successful delete.
    view = finder.findRequiredView(source, R.id.firstCard, "field 'firstCard' and method 'onFirstCardClick'");
    target.firstCard = (com.garnonex.android.views.fontables.FontableTextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.onFirstCardClick(p0);
        }
      });
    // Same wiring as the first card, but onSecondCardClick offers to delete the entry at index 1
    // of the loaded list.
    view = finder.findRequiredView(source, R.id.secondCard, "field 'secondCard' and method 'onSecondCardClick'");
    target.secondCard = (com.garnonex.android.views.fontables.FontableTextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.onSecondCardClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tvInfo, "field 'tvInfo'");
    target.tvInfo = (android.widget.TextView) view;
    // The layout id btnSave is bound to a field named mBtnSave; the description string carries
    // that field name.
    view = finder.findRequiredView(source, R.id.btnSave, "field 'mBtnSave' and method 'onSaveClick'");
    target.mBtnSave = (com.garnonex.android.views.MyButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.onSaveClick();
        }
      });
    // registerCardView gets no listener here; its delete button is wired in the activity's
    // configureViews.
    view = finder.findRequiredView(source, R.id.registerCardView, "field 'registerCardView'");
    target.registerCardView = (com.garnonex.android.views.RegisterCardView) view;
  }
  public static void reset(com.garnonex.android.activities.CardsActivity target) {
    target.tv_datos_tarjetas = null;
    target.ll_addTarjeta = null;
    target.progressBar = null;
    target.firstCard = null;
    target.secondCard = null;
    target.tvInfo = null;
    target.mBtnSave = null;
    target.registerCardView = null;
  }
}
