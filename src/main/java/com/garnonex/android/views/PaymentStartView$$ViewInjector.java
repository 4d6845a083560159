/*
 * Binds the four views of PaymentStartView to its fields by id through the Finder, casting each to
 * the field's type, and reset nulls the same four fields.
 */
package com.garnonex.android.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class PaymentStartView$$ViewInjector {
  /**
   * A missing id or a view of another type makes this throw, naming the field in the error.
   */
  public static void inject(ButterKnife.Finder finder, PaymentStartView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvBarrera, "field 'tvBarrera'");
    target.tvBarrera = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvHorary, "field 'tvHorary'");
    target.tvHorary = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageView1, "field 'imageView1'");
    target.imageView1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvInfo, "field 'tvInfo'");
    target.tvInfo = (TextView) view;
  }

  public static void reset(PaymentStartView target) {
    target.tvBarrera = null;
    target.tvHorary = null;
    target.imageView1 = null;
    target.tvInfo = null;
  }
}
