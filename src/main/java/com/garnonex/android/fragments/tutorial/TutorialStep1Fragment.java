/*
 * Shows the first tutorial screen with a title and a bouncing ball whose shadow shrinks and grows
 * with the same timing. The bounce starts when the fragment's enter animation ends, or at once
 * when there is none. Each cycle restarts itself from its end callback until onDestroyView removes
 * the listeners and cancels. The start button swaps in the second step with fades and a back stack
 * entry. The close button reports to the host, which must implement
 * OnTutorialFragmentInteractionListener.
 */
package com.garnonex.android.fragments.tutorial;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.interfaces.OnTutorialFragmentInteractionListener;
import com.garnonex.android.utils.Constants;
import com.garnonex.android.utils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class TutorialStep1Fragment extends Fragment
{
	
	/**
	 * Interface
	 */
	private OnTutorialFragmentInteractionListener mListener;
	
	/**
	 * UI
	 */
	@InjectView(R.id.tvTitle) TextView tvTitle;
	@InjectView(R.id.ivBall) ImageView ivBall;
	@InjectView(R.id.ivBallShadow) ImageView ivBallShadow;
	@InjectView(R.id.llBall) ViewGroup llBall;
	
	/**
	 * ANIMATIONS
	 */
	private AnimatorSet animatorBall;
	/**
	 * Both fields hold only the latest cycle's sets, since each cycle builds new ones;
	 * onDestroyView cancels these.
	 */
	private AnimatorSet animatorShadow;
	
	public TutorialStep1Fragment()
	{
		// Required empty public constructor
	}

	@Override
	public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim)
	{
		// Arranco las animaciones de la pelota al terminar la transicion de entrada
		Animation anim;
	    // nextAnim is the animation resource for this transaction, or 0 when there is none. With a
	    // resource, the bounce waits until that animation ends. Exit transitions never start the
	    // bounce in either branch.
	    if (nextAnim != 0)
	    {
	    	anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
	    	anim.setAnimationListener(new Animation.AnimationListener()
	    	{
				@Override
				public void onAnimationStart(Animation animation)
				{
				}
				
				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
				
				@Override
				public void onAnimationEnd(Animation animation)
				{
					if(enter)
				    {
						startAnimations();
				    }
				}
			});
	    }
	    else
	    {
	    	if(enter)
		    {
	    		startAnimations();
		    }
	    	// With no resource, the superclass result is returned and the bounce has already been
	    	// started above.
	    	anim = super.onCreateAnimation(transit, enter, nextAnim);
	    }
	    return anim;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
	{
		// Inflo el layout para este fragmento
		return inflater.inflate(R.layout.tutorial_step1, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.inject(this, view);
		
		configureViews();
	}

	private void configureViews()
	{
		// Coloreo el texto del titulo
		if(tvTitle != null)
		{
			// Colors the title from the login_aparcaygo string using the black and blue text
			// colors; the null check skips this when the view is not bound.
			Utils.setSpanColor(tvTitle, R.string.login_aparcaygo, getResources().getColor(R.color.default_black_text_color), getResources().getColor(R.color.default_blue_text_color));
		}
	}
	
	@OnClick(R.id.btnStart)
	public void onStartClick(View view)
	{
		// Fades run on enter and exit and again when the back stack pops, and addToBackStack lets
		// Back return here. commitAllowingStateLoss commits even after the activity's state is
		// saved, accepting that the change may be lost if the activity is restored.
		getFragmentManager().beginTransaction()
		.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out) 
		.replace(R.id.tutorial_frame, new TutorialStep2Fragment())
		.addToBackStack(null)
		.commitAllowingStateLoss();
	}
	
	@OnClick(R.id.btnClose)
	public void onCloseClick(View v)
	{
		// mListener is null once detached, so a late tap is ignored.
		if(mListener != null)
		{
			mListener.onTutorialFragmentInteraction();
		}
	}
	
	private void startAnimations()
	{
		setBallAnimation();
		setShadowAnimation();
	}

	private void setBallAnimation()
	{
		if(ivBall != null)
		{
			final float MIN_Y = 0;
			// The ball moves from the top of llBall to where its bottom meets the container's
			// bottom; e.g. a 400 px container and an 80 px ball give MAX_Y 320. Heights are read
			// at call time, so both are zero if layout has not happened yet.
			final float MAX_Y = llBall.getHeight() - ivBall.getHeight();
			final int DURATION = (int) Constants.ANIMATE_DURATION;
			
			ValueAnimator bounceAnim = ObjectAnimator.ofFloat(ivBall, "y", MIN_Y, MAX_Y);
			bounceAnim.setDuration(DURATION);
			bounceAnim.setInterpolator(new AccelerateInterpolator());
		    
			ValueAnimator bounceBackAnim = ObjectAnimator.ofFloat(ivBall, "y", MAX_Y, MIN_Y);
			bounceBackAnim.setDuration(DURATION);
			bounceBackAnim.setInterpolator(new DecelerateInterpolator());

			animatorBall = new AnimatorSet();
			// One cycle is an accelerating fall followed by a decelerating rise, each DURATION
			// long, so a full bounce takes twice DURATION.
			animatorBall.play(bounceAnim).before(bounceBackAnim);
			animatorBall.start();
			// Repito la animacion al terminar
			animatorBall.addListener(new Animator.AnimatorListener()
	        {
	            @Override
	            public void onAnimationStart(Animator arg0) { }
	            
	            @Override
	            public void onAnimationRepeat(Animator arg0) { }
	            
	            @Override
	            public void onAnimationEnd(Animator arg0)
	            {
	            	// Each restart builds a new set and replaces animatorBall.
	            	setBallAnimation();
	            }
	            
	            @Override
	            public void onAnimationCancel(Animator arg0) { }
	        });
		}
	}
	
	private void setShadowAnimation()
	{
		if(ivBallShadow != null)
		{
			final int DURATION = (int) Constants.ANIMATE_DURATION;
			
			// scaleX goes from 1 to 0 in the first half and back to 1 in the second, with the
			// ball's duration and interpolators.
			ValueAnimator bounceAnim = ObjectAnimator.ofFloat(ivBallShadow, "scaleX", 1.0f, 0.0f);
			bounceAnim.setDuration(DURATION);
			bounceAnim.setInterpolator(new AccelerateInterpolator());
		    
			ValueAnimator bounceBackAnim = ObjectAnimator.ofFloat(ivBallShadow, "scaleX", 0.0f, 1.0f);
			bounceBackAnim.setDuration(DURATION);
			bounceBackAnim.setInterpolator(new DecelerateInterpolator());
			
			animatorShadow = new AnimatorSet();
			animatorShadow.play(bounceAnim).before(bounceBackAnim);
			animatorShadow.start();
			// Repito la animacion al terminar
			animatorShadow.addListener(new Animator.AnimatorListener()
	        {
	            @Override
	            public void onAnimationStart(Animator arg0) { }
	            
	            @Override
	            public void onAnimationRepeat(Animator arg0) { }
	            
	            @Override
	            public void onAnimationEnd(Animator arg0)
	            {
	            	setShadowAnimation();
	            }
	            
	            @Override
	            public void onAnimationCancel(Animator arg0) { }
	        });
		}
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		
		if (animatorBall != null)
		{
			// Listeners are removed first because cancel also reports an end, which would
			// otherwise start a new cycle while the view is being torn down.
			animatorBall.removeAllListeners();
			animatorBall.cancel();
		}
		
		if (animatorShadow != null)
		{
			animatorShadow.removeAllListeners();
			animatorShadow.cancel();
		}
		ButterKnife.reset(this);
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
        // the OnTutorialFragmentInteractionListener interface. If not, it throws an exception
        try
        {
        	// The listener is stored here, before any view exists, so the close button can reach
        	// the host.
        	mListener = (OnTutorialFragmentInteractionListener) activity;
        } 
        catch (final ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnHomeFragmentInteractionListener");
        }	
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		mListener = null;
	}

}
