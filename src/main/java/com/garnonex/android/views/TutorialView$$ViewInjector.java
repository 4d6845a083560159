/*
 * Binds TutorialView's annotated fields to the views with matching IDs, and clears them again in
 * reset. inject has to run after the tutorial layout is inflated, because findRequiredView needs
 * the views to exist. Each description string names the field in the error raised when an ID is
 * not found. The fields are assigned directly, so they must stay visible within this package.
 */
package com.garnonex.android.views;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.manuelpeinado.imagelayout.ImageLayout;

public class TutorialView$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final TutorialView target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ivInside, "field 'ivInside'");
        target.ivInside = (ImageView) view;
        view = finder.findRequiredView(source, R.id.ivQR, "field 'ivQR'");
        target.ivQR = (ImageView) view;
        view = finder.findRequiredView(source, R.id.ivMobile, "field 'ivMobile' and method 'onClick'");
        target.ivMobile = (ImageLayout) view;
        // Tapping ivMobile forwards to TutorialView.onClick, which decides whether the tutorial
        // advances.
        view.setOnClickListener(new View.OnClickListener(){public void onClick(View view){
			target.onClick();
			}});

        target.ivArrow = (ImageView) finder.findRequiredView(source, R.id.ivArrow, "field 'ivArrow'");
        view = finder.findRequiredView(source, R.id.vArrowStep1, "field 'vArrowStep1'");
        target.vArrowStep1 = view;
        view = finder.findRequiredView(source, R.id.vArrowStep2, "field 'vArrowStep2'");
        target.vArrowStep2 = view;
        view = finder.findRequiredView(source, R.id.vArrowStep3, "field 'vArrowStep3'");
        target.vArrowStep3 = view;
        view = finder.findRequiredView(source, R.id.vArrowStep4, "field 'vArrowStep4'");
        target.vArrowStep4 = view;
    }

    /**
     * Nulls every bound field. The click listener set on ivMobile stays attached.
     */
    public static void reset(TutorialView target) {
        target.ivInside = null;
        target.ivQR = null;
        target.ivMobile = null;
        target.ivArrow = null;
        target.vArrowStep1 = null;
        target.vArrowStep2 = null;
        target.vArrowStep3 = null;
        target.vArrowStep4 = null;
    }
}
