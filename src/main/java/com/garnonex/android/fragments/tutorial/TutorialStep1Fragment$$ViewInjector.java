/*
 * Binds TutorialStep1Fragment's views after inflation. The title text, the ball image, its shadow
 * and the ball's container are stored in the fragment's fields. Taps on btnStart and btnClose call
 * onStartClick and onCloseClick with the tapped view. Every id is required to be in the layout.
 * reset nulls the four fields; the fragment's animation code null-checks ivBall and ivBallShadow
 * before using them.
 */
package com.garnonex.android.fragments.tutorial;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class TutorialStep1Fragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garnonex.android.fragments.tutorial.TutorialStep1Fragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.ivBall, "field 'ivBall'");
    target.ivBall = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ivBallShadow, "field 'ivBallShadow'");
    target.ivBallShadow = (ImageView) view;
    view = finder.findRequiredView(source, R.id.llBall, "field 'llBall'");
    // llBall's height sets how far the ball falls in the fragment's bounce.
    target.llBall = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.btnStart, "method 'onStartClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onStartClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btnClose, "method 'onCloseClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onCloseClick(p0);
        }
      });
  }

  public static void reset(com.garnonex.android.fragments.tutorial.TutorialStep1Fragment target) {
    target.tvTitle = null;
    target.ivBall = null;
    target.ivBallShadow = null;
    target.llBall = null;
  }
}
