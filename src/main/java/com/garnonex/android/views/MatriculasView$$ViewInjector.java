/*
 * Binds MatriculasView's four view fields to the views with matching ids inside source, sends item
 * clicks on the list to onListItemClick and clicks on the add row to showCustomDialog; reset
 * clears the same four fields.
 */
package com.garnonex.android.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class MatriculasView$$ViewInjector {

	public static void inject(ButterKnife.Finder finder, final MatriculasView target, Object source) {
	View view;
	view = finder.findRequiredView(source, R.id.tv_datosVehiculo, "field 'tv_datosVehiculo'");
	target.tv_datosVehiculo = (TextView) view;
	// One lookup serves both the field and the item-click binding, and the description string
	// names both so a failed lookup reports what depended on this id.
	view = finder.findRequiredView(source, R.id.listview, "field 'listview' and method 'onListItemClick'");
	target.listview = (ListView) view;
	((AdapterView<?>) view).setOnItemClickListener(
		new AdapterView.OnItemClickListener() {
			public void onItemClick(
				AdapterView<?> p0,
				View p1,
				int p2,
				long p3
			) {
				target.onListItemClick(p0, p1, p2, p3);
			}
		}
	);
	view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
	target.progressBar = (ProgressBar) view;
	view = finder.findRequiredView(source, R.id.ll_addMatricula, "field 'addMatricula' and method 'showCustomDialog'");
	target.addMatricula = (ViewGroup) view;
	view.setOnClickListener(
		new android.view.View.OnClickListener() {
			public void onClick(
				android.view.View p0
			) {
				target.showCustomDialog();
			}
		}
	);
  }


	/**
	 * Only the fields are nulled; the listeners attached in inject stay on the views.
	 */
	public static void reset(MatriculasView target) {
	target.tv_datosVehiculo = null;
	target.listview = null;
	target.progressBar = null;
	target.addMatricula = null;

  }

}
