/*
 * Binds the eleven views of a RegisterCardView's card form to its fields and routes taps on the
 * card title to the view. inject looks up each id in the source, casts it to the field's declared
 * type and assigns it; reset nulls the same eleven fields.
 */
package com.garnonex.android.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.views.fontables.FontableEditText;
import com.garnonex.android.views.fontables.FontableTextView;

public class RegisterCardView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garnonex.android.views.RegisterCardView target, Object source) {
    View view;
    // tv_tarjeta is both stored in a field and given a listener, so its description names the
    // field and the method. A missing id makes findRequiredView fail with that text.
    view = finder.findRequiredView(source, R.id.tv_tarjeta, "field 'tv_tarjeta' and method 'onTvTarjetaClick'");
    target.tv_tarjeta = (FontableTextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          // Every tap is forwarded to onTvTarjetaClick, which decides for itself whether anything
          // happens.
          target.onTvTarjetaClick();
        }
      });
    view = finder.findRequiredView(source, R.id.ivDelete, "field 'ivDelete'");
    target.ivDelete = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ed_numTarjeta, "field 'ed_numTarjeta'");
    target.ed_numTarjeta = (FontableEditText) view;
    view = finder.findRequiredView(source, R.id.spMes, "field 'spMes'");
    target.spMes = (Spinner) view;
    view = finder.findRequiredView(source, R.id.spAno, "field 'spAno'");
    target.spAno = (Spinner) view;
    view = finder.findRequiredView(source, R.id.ed_cvv, "field 'ed_cvv'");
    target.ed_cvv = (FontableEditText) view;
    view = finder.findRequiredView(source, R.id.rb_tarjetaParticular, "field 'rb_tarjetaParticular'");
    target.rb_tarjetaParticular = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.rb_tarjetaEmpresa, "field 'rb_tarjetaEmpresa'");
    target.rb_tarjetaEmpresa = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
    target.radioGroup = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.ll_cardDetail, "field 'll_cardDetail'");
    target.ll_cardDetail = (ViewGroup) view;
    // The ll_tarjeta id is bound to the field named mLlTarjeta. This is the header that
    // RegisterCardView hides at start and shows in setTitle.
    view = finder.findRequiredView(source, R.id.ll_tarjeta, "field 'mLlTarjeta'");
    target.mLlTarjeta = (LinearLayout) view;
  }

  /**
   * The title's click listener stays attached; only the field references are cleared.
   */
  public static void reset(com.garnonex.android.views.RegisterCardView target) {
    target.tv_tarjeta = null;
    target.ivDelete = null;
    target.ed_numTarjeta = null;
    target.spMes = null;
    target.spAno = null;
    target.ed_cvv = null;
    target.rb_tarjetaParticular = null;
    target.rb_tarjetaEmpresa = null;
    target.radioGroup = null;
    target.ll_cardDetail = null;
    target.mLlTarjeta = null;
  }
}
