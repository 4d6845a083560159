/*
 * An animated, tap-driven tutorial. Each tap on the phone image fades the inner screenshot out,
 * swaps in the next step's image and fades it back in, while a bouncing arrow points at the spot
 * to tap. The step counter runs from 0 to 6 and is shared by every callback. onChangeStep reads
 * it, notifies the listener and only then increments it, so the fade-in callbacks already see the
 * following step. On QR steps taps are ignored and animationQR plays instead, advancing the
 * tutorial itself when it ends. The arrow loop restarts itself from each run's end callback until
 * a step has no arrow.
 */
package com.garnonex.android.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.enums.TutorialType;
import com.garnonex.android.utils.Constants;
import com.manuelpeinado.imagelayout.ImageLayout;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class TutorialView extends RelativeLayout {

	/**
	 * Index of the next step to show. It stops at 6; values 0 to 5 are mapped to a TutorialType.
	 */
	private int step = 0;
	/**
	 * The running arrow bounce loop, kept so it can be cancelled before a new one starts.
	 */
	private AnimatorSet animatorArrow;
	/**
	 * True from a step change until its image has faded back in; taps meanwhile are ignored.
	 */
	private boolean changingStep;
    @InjectView(R.id.ivInside) ImageView ivInside;
    @InjectView(R.id.ivQR) ImageView ivQR;
    @InjectView(R.id.ivMobile) ImageLayout ivMobile;
    @InjectView(R.id.ivArrow) ImageView ivArrow;
    @InjectView(R.id.vArrowStep1) View vArrowStep1;
    @InjectView(R.id.vArrowStep2) View vArrowStep2;
    @InjectView(R.id.vArrowStep3) View vArrowStep3;
    @InjectView(R.id.vArrowStep4) View vArrowStep4;
    
    
    private TutorialViewListener listener;

	/**
	 * Inflates tutorial_view and binds the annotated fields at once, so they are set before any
	 * animation can run.
	 */
	public TutorialView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.tutorial_view, this);
		ButterKnife.inject(this);
		configureViews();
	}

	/*------------------------------------------------------------------------------*
	 * Public methods
	 *------------------------------------------------------------------------------*/
	
	private void configureViews() {
	}

	public void setTutorialListener(TutorialViewListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Only starts the arrow for the current step; images change on taps or after the QR animation.
	 */
	public void startAnimation () {
		Log.d("DEBUG", "startAnimation");
		appearsArrow();
	}	
	
	/*------------------------------------------------------------------------------*
	 * Private methods
	 *------------------------------------------------------------------------------*/
	
	private void onChangeStep() 
	{
		// Once step reaches 6 this does nothing, so calls after the last step have no effect.
		if (step < 6) 
		{
			int drawableID = 0;
			TutorialType type = TutorialType.fromValue(step);
			switch (type) 
			{	
				case MAPA:
					drawableID = R.drawable.tutorial_mvl2;
					break;
				case RESERVA:
					ivInside.setEnabled(false);
					drawableID = R.drawable.tutorial_mvl3;
					break;
				case QR_ENTRAR:
					ivInside.setEnabled(true);
					drawableID = R.drawable.tutorial_mvl4;
					break;
				case PAGAR:
					drawableID = R.drawable.tutorial_mvl5;
					break;
				case ELEGIR_PAGO:
					ivInside.setEnabled(false);
					drawableID = R.drawable.tutorial_mvl6;
					break;
			}
			
			// Types without a case, such as QR_SALIDA, keep drawableID at 0 and skip the image
			// swap. The listener is still told and step still advances.
			if (drawableID != 0) {
				changeStep(drawableID);
			}

			if (listener != null) {
				listener.onTutorialClick(type);
			}
			
			// This runs while changeStep's fade has only just started, so the callbacks in appears
			// see the following step.
			step++;			
		}
	}
	
	private void changeStep(final int drawableID) {
		
		// Blocks taps until appears finishes, and hides the arrow so it stops pointing at the old
		// image.
		changingStep = true;
		disappearsArrow();
		
		// The fade out and the fade in each take half of ANIMATE_DURATION, so a full image swap
		// lasts one ANIMATE_DURATION.
		ObjectAnimator animator = ObjectAnimator.ofFloat(ivInside, "alpha", 1f, 0f).setDuration(Constants.ANIMATE_DURATION/2);
		animator.addListener(new SimpleAnimatorListener() { 			
			@Override
			public void onAnimationEnd (Animator animation) 
			{
				// The image is swapped only once it is fully transparent, then faded back in.
				ivInside.setImageResource(drawableID);
				appears();
			}
		});
		animator.start();
	}
	
	private void appears () 
	{
		ObjectAnimator animator = ObjectAnimator.ofFloat(ivInside, "alpha", 0f, 1f).setDuration(Constants.ANIMATE_DURATION/2);
		animator.addListener(new SimpleAnimatorListener() { 			
			@Override
			public void onAnimationEnd (Animator animation) 
			{
				changingStep = false;
				// Here step already names the step after the one just shown. When that is a QR
				// step, the QR animation runs and its end calls onChangeStep, so QR steps advance
				// without a tap.
				if (step < 6 && (TutorialType.fromValue(step) == TutorialType.QR_ENTRAR || TutorialType.fromValue(step) == TutorialType.QR_SALIDA)) {
					animationQR();
				}
				// On QR steps setArrowAnimation finds no arrow case, so no arrow is shown.
				appearsArrow();
			}
		});
		animator.start();
	}
	
	private void animationQR()
	{
		// set center of pivots
		ViewHelper.setPivotX(ivQR, ivQR.getWidth()/2f);
		// The pivot is centred horizontally and sits a quarter of the height below the bottom
		// edge; for an image 40 px tall that is 50 px from its top. The rotation therefore sways
		// the image around a point beneath it.
		ViewHelper.setPivotY(ivQR, ivQR.getHeight() + (ivQR.getHeight()*0.25f));

		// Wobbles 10 and then 5 degrees each way, decelerating, over eight ANIMATE_DURATIONs. Only
		// after that does the flash fade alpha from 0 to 1, in half of one ANIMATE_DURATION.
		ValueAnimator animatorQR = ObjectAnimator.ofFloat(ivQR, "rotation", 0, 10, -10, 5, -5, 0);
		animatorQR.setDuration(Constants.ANIMATE_DURATION*8);
		animatorQR.setInterpolator(new DecelerateInterpolator());
		
		ObjectAnimator animatorFlash = ObjectAnimator.ofFloat(ivQR, "alpha", 0, 1);
		animatorFlash.setDuration(Constants.ANIMATE_DURATION/2);
		animatorFlash.setInterpolator(new AccelerateInterpolator());

		AnimatorSet animatorQRSet = new AnimatorSet();
		animatorQRSet.play(animatorQR).before(animatorFlash);
		animatorQRSet.addListener(new SimpleAnimatorListener() 
		{
			@Override
			public void onAnimationStart (Animator animator) {
				ivQR.setVisibility(View.VISIBLE);
				// Below Honeycomb the alpha is set through ViewHelper, which emulates view
				// properties on those platform versions.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
					ViewHelper.setAlpha(ivQR, 1);
				}
			}

			@Override
			public void onAnimationEnd (Animator animator) {
				ivQR.setVisibility(View.INVISIBLE);
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
					ViewHelper.setAlpha(ivQR, 0);
				}
				// Hides the QR image again and advances past the QR step.
				onChangeStep();
			}
		});		
		animatorQRSet.start();			
	}	
	
	private void appearsArrow()
	{
		// Fades the arrow in only when a new bounce loop was started for the current step.
		boolean shouldAnimate = setArrowAnimation();	
		if (shouldAnimate) 
		{
			ObjectAnimator anim = ObjectAnimator.ofFloat(ivArrow, "alpha", 0, 1).setDuration(Constants.ANIMATE_DURATION/2);
			anim.addListener(new SimpleAnimatorListener() 
			{
				@Override
				public void onAnimationEnd(Animator animator) {
					ivArrow.setVisibility(View.VISIBLE);
				}
			});
			anim.start();
		}
	}
	
	private void disappearsArrow()
	{
		ivArrow.setVisibility(View.INVISIBLE);
	}
	
	private boolean setArrowAnimation () 
	{
		boolean shouldAnimate = false;
		
		// Listeners are removed before cancel, so the old loop's end callback cannot call back
		// into this method and start a second loop.
		if (animatorArrow != null)
		{
			ivArrow.clearAnimation();
			animatorArrow.removeAllListeners();
			animatorArrow.cancel();
		}

		// Only MAPA, RESERVA, PAGAR and ELEGIR_PAGO have arrows. Any other type returns false and
		// leaves the previous loop cancelled.
		if (step <= 5) 
		{
			switch (TutorialType.fromValue(step)) 
			{
				case MAPA:
					animatorArrow = configureArrowAnimationHorizontal(vArrowStep1, Constants.ANIMATE_DURATION);
					break;
				case RESERVA:
					animatorArrow = configureArrowAnimationVertical(vArrowStep2, Constants.ANIMATE_DURATION, true);
					break;
				case PAGAR:
					animatorArrow = configureArrowAnimationVertical(vArrowStep3, Constants.ANIMATE_DURATION, false);
					break;
				case ELEGIR_PAGO:
					animatorArrow = configureArrowAnimationVertical(vArrowStep4, Constants.ANIMATE_DURATION, false);
					break;
				default:
					return shouldAnimate;
			}
			
			animatorArrow.start();
			shouldAnimate = true;
		}
		
		return shouldAnimate;
	}
	
	private AnimatorSet configureArrowAnimationVertical(final View targetView, final long duration, final boolean pointFromTop) 
	{
		// The arrow rests one arrow height above the target's top and bounces by a quarter of its
		// height, using integer division. With a top of 300 and a height of 40, startY is 260, and
		// endY is 250 when pointing from the top or 270 otherwise.
		final float startY = targetView.getTop() - ivArrow.getHeight();
		final float endY = startY - (pointFromTop ? 1 : -1)*(ivArrow.getHeight()/4);

		ViewHelper.setPivotX(ivArrow, ivArrow.getWidth()/2);
		ViewHelper.setPivotY(ivArrow, ivArrow.getHeight());
		// Rotating 0 or 180 degrees around the bottom-centre pivot flips which way the arrow
		// points.
		ViewHelper.setRotation(ivArrow, pointFromTop ? 0 : 180);
		ViewHelper.setX(ivArrow, targetView.getRight() - ivArrow.getWidth()/2);
		ViewHelper.setY(ivArrow, startY);

		ValueAnimator bounceAnim = ObjectAnimator.ofFloat(ivArrow, "y", startY, endY);
		bounceAnim.setDuration(duration);
		bounceAnim.setInterpolator(new AccelerateInterpolator());

		ValueAnimator bounceBackAnim = ObjectAnimator.ofFloat(ivArrow, "y", endY, startY);
		bounceBackAnim.setDuration(duration);
		bounceBackAnim.setInterpolator(new DecelerateInterpolator());

		final AnimatorSet animation = new AnimatorSet();
		animation.playSequentially(bounceAnim, bounceBackAnim);
		animation.addListener(new SimpleAnimatorListener() 
		{
			@Override
			public void onAnimationEnd(Animator animator) {
				// Calling setArrowAnimation again restarts the bounce, recomputing positions and
				// picking the arrow for whatever step is current.
				setArrowAnimation();			
			}
		});		
		return animation;
	}	
	
	private AnimatorSet configureArrowAnimationHorizontal(final View targetView, final long duration) {
		// The arrow's centre sits on the target's right edge and moves right by a quarter of the
		// arrow's height. A right edge of 200, width 30 and height 40 give startX 185 and endX
		// 195.
		final float startX = targetView.getRight() - ivArrow.getWidth()/2;
		final float endX = startX + ivArrow.getHeight()/4;
		
		ViewHelper.setPivotX (ivArrow, ivArrow.getWidth()/2);
		ViewHelper.setPivotY(ivArrow, ivArrow.getHeight());
		ViewHelper.setRotation(ivArrow, 90);
		ViewHelper.setY(ivArrow, targetView.getTop() - ivArrow.getHeight());
		ViewHelper.setX(ivArrow, startX);

		ValueAnimator bounceAnim = ObjectAnimator.ofFloat(ivArrow, "x", startX, endX);
		bounceAnim.setDuration(duration);
		bounceAnim.setInterpolator(new AccelerateInterpolator());

		ValueAnimator bounceBackAnim = ObjectAnimator.ofFloat(ivArrow, "x", endX, startX);
		bounceBackAnim.setDuration(duration);
		bounceBackAnim.setInterpolator(new DecelerateInterpolator());

		final AnimatorSet animation = new AnimatorSet();
		animation.playSequentially(bounceAnim, bounceBackAnim);
		animation.addListener(new SimpleAnimatorListener() 
		{
			@Override
			public void onAnimationEnd (Animator animator) {
				setArrowAnimation();
			}
		});
		
		return animation;
	}

	/**
	 * A no-op AnimatorListener, so each callback overrides only the events it needs.
	 */
	private static class SimpleAnimatorListener implements Animator.AnimatorListener 
	{
		@Override
		public void onAnimationStart (Animator animator) {
		}

		@Override
		public void onAnimationEnd (Animator animator) {
		}

		@Override
		public void onAnimationCancel (Animator animator) {
		}

		@Override
		public void onAnimationRepeat (Animator animator) {
		}

	}
	
	/*------------------------------------------------------------------------------*
	 * Listeners
	 *------------------------------------------------------------------------------*/
	
    @OnClick(R.id.ivMobile) 
    public void onClick() {

		// Taps are ignored on QR steps, while a step change fades and once every step has been
		// shown.
		if (step < 6 && !changingStep) 
		{
			TutorialType type = TutorialType.fromValue(step);
			switch (type) {	
				case QR_ENTRAR:
				case QR_SALIDA:
					break;
				default:
					onChangeStep();
					break;
			}
		}
		
    }
	
	/*------------------------------------------------------------------------------*
	 * Interfaces
	 *------------------------------------------------------------------------------*/
	
	public interface TutorialViewListener 
	{
		/**
		 * Called from onChangeStep with the TutorialType for step before it advances, including
		 * steps that have no image swap.
		 */
		void onTutorialClick(TutorialType type);
	}
}
