/*
 * Binds the views of SeeMoreActivity's layout to its fields and attaches four click listeners that
 * forward to its handler methods. inject needs the layout already set on source. reset clears the
 * fields again.
 */
package com.garnonex.android.activities.viajeros;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.views.fontables.FontableTextView;

public class SeeMoreActivity$$ViewInjector
{
  /**
   * Looks up each required view under source by id. The description string names the field or
   * method, and ButterKnife uses it in the error when the view is absent. One local view is reused
   * for every lookup, so each listener is attached right after its own lookup, before view is
   * reassigned.
   */
  public static void inject(ButterKnife.Finder finder, final SeeMoreActivity target, Object source)
  {
    View view = finder.findRequiredView(source, R.id.tvParkingName, "field 'mTvParkingName'");
    target.mTvParkingName = ((FontableTextView)view);
    view = finder.findRequiredView(source, R.id.tvParkingAddress, "field 'mTvParkingAddress'");
    target.mTvParkingAddress = ((FontableTextView)view);
    view = finder.findRequiredView(source, R.id.tvHorarioBus, "field 'mTvHorarioBus' and method 'onHorarioBusClick'");
    target.mTvHorarioBus = ((FontableTextView)view);
    // target is final so the anonymous listener can reach it; the click is forwarded without the
    // clicked view.
    view.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View clickedView)
      {
        target.onHorarioBusClick();
      }
    });
    view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mDivider = view;
    view = finder.findRequiredView(source, R.id.progress_bar_parking_picasso, "field 'mProgressBarParkingPicasso'");
    target.mProgressBarParkingPicasso = ((ProgressBar)view);
    view = finder.findRequiredView(source, R.id.iv_parking_picasso, "field 'mIvParkingPicasso'");
    target.mIvParkingPicasso = ((ImageView)view);
    view = finder.findRequiredView(source, R.id.llPicassoContainer, "field 'mLlPicassoContainer'");
    target.mLlPicassoContainer = ((LinearLayout)view);
    view = finder.findRequiredView(source, R.id.tvReserveDetails, "field 'mTvReserveDetails' and method 'onReserveDetailsClick'");
    target.mTvReserveDetails = ((FontableTextView)view);
    view.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View clickedView)
      {
        target.onReserveDetailsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.llMoreInfo, "field 'mLlMoreInfo' and method 'onMoreInfoClick'");
    target.mLlMoreInfo = ((LinearLayout)view);
    view.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View clickedView)
      {
        target.onMoreInfoClick();
      }
    });
    // tvHorarioSemanal gets a listener but no field, so reset has nothing to clear for it.
    finder.findRequiredView(source, R.id.tvHorarioSemanal, "method 'onHorarioSemanalClick'").setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View clickedView)
      {
        target.onHorarioSemanalClick();
      }
    });
  }

  /**
   * Nulls only the fields set in inject; the listeners stay attached to the views themselves.
   */
  public static void reset(SeeMoreActivity target)
  {
    target.mTvParkingName = null;
    target.mTvParkingAddress = null;
    target.mTvHorarioBus = null;
    target.mDivider = null;
    target.mProgressBarParkingPicasso = null;
    target.mIvParkingPicasso = null;
    target.mLlPicassoContainer = null;
    target.mTvReserveDetails = null;
    target.mLlMoreInfo = null;
  }
}
