/*
 * Binds the header view and the text view of a ReservasPendientesAdapterView from their required
 * ids, casting them to HeaderDefaultView and FontableTextView. reset nulls both fields.
 */
package com.garnonex.android.views.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.views.HeaderDefaultView;
import com.garnonex.android.views.fontables.FontableTextView;

public class ReservasPendientesAdapterView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ReservasPendientesAdapterView target, Object source) {
    View view;
    // A missing id makes findRequiredView throw, and the error names the field given in the
    // description string.
    view = finder.findRequiredView(source, R.id.reservas_pendientes_header_view, "field 'mReservasPendientesHeaderView'");
    target.mReservasPendientesHeaderView = (HeaderDefaultView) view;
    view = finder.findRequiredView(source, R.id.tv_aeropuerto_barcelona_del_al, "field 'mTvAeropuertoBarcelonaDelAl'");
    target.mTvAeropuertoBarcelonaDelAl = (FontableTextView) view;
  }

  public static void reset(ReservasPendientesAdapterView target) {
    target.mReservasPendientesHeaderView = null;
    target.mTvAeropuertoBarcelonaDelAl = null;
  }
}
