/*
 * Runs the second tutorial screen: after the enter transition the tutorial view slides up under
 * the title and subtitle, and each tap the tutorial view reports moves the screen to its next
 * state by sliding views and cross-fading the bottom hint text. Injected views are bound in
 * onViewCreated and nulled in onDestroyView, so most steps check them for null because animation
 * callbacks can run after the views are gone. Finishing, from the last step or from the close
 * button, is reported to the host activity captured in onAttach. Below Honeycomb, positions are
 * set with layout margins instead of translation.
 */
package com.garnonex.android.fragments.tutorial;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.enums.TutorialType;
import com.garnonex.android.interfaces.OnTutorialFragmentInteractionListener;
import com.garnonex.android.utils.Constants;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.views.TutorialView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;

public class TutorialStep2Fragment extends Fragment implements TutorialView.TutorialViewListener {

	@InjectView(R.id.tvTitle)TextView tvTitle;
	@InjectView(R.id.tvSubtitle)TextView tvSubtitle;
	@InjectView(R.id.tvBottom)TextView tvBottom;
	@InjectView(R.id.tutorialView)TutorialView tutorialView;
	@InjectView(R.id.llTop)LinearLayout llTop;
	
	/**
	 * Host activity, set in onAttach and cleared in onDetach; it is null outside that window, and
	 * finishTutorial allows for that.
	 */
	private OnTutorialFragmentInteractionListener mListener;
	
    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        // With a transition resource, the slide-in waits until that animation ends; with none, it
        // starts at once. In both cases it runs only when entering, never on exit.
        Animation anim;
        if (nextAnim != 0) {
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if (enter)
						startAnimations();
				}
			});
        } else {
			if (enter)
				startAnimations();
            anim = super.onCreateAnimation(transit, enter, nextAnim);
        }

        return anim;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstance) {
		return inflater.inflate(R.layout.tutorial_step2, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Injection must come before configureViews and setListeners, because both read the bound
		// fields.
		ButterKnife.inject(this, view);
		
		configureViews();
		setListeners();
	}
	
	/**
	 * The bottom text starts with tuto_puedes; changeBottomText replaces it at each later step.
	 */
	private void configureViews() {
		if (tvTitle != null)
			Utils.setSpanColor(tvTitle, 
					R.string.login_aparcaygo, 
					getResources().getColor(R.color.default_black_text_color), 
					getResources().getColor(R.color.default_blue_text_color));
		
		if (tvSubtitle != null)
			Utils.setSpanBoldColor(tvSubtitle, R.string.tuto_empieza);
		
		if (tvBottom != null)
			Utils.setSpanBoldColor(tvBottom, R.string.tuto_puedes);
	}
	
	private void startAnimations() {
		if (tutorialView != null) {
			// Without view translation, the view is pushed down by a top margin equal to the title
			// plus subtitle height. Its own animation then starts on the next pre-draw, once the
			// new layout has been measured.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tutorialView
						.getLayoutParams();
				lp.setMargins(0, tvTitle.getHeight() + tvSubtitle.getHeight(), 0, 0);
				tutorialView.setLayoutParams(lp);
				
				tutorialView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

							@Override
							public boolean onPreDraw() {
								// The listener removes itself so the animation starts only once;
								// returning false skips drawing this one frame.
								tutorialView.getViewTreeObserver()
										.removeOnPreDrawListener(this);
								tutorialView.startAnimation();
								return false;
							}
						});
				
				tutorialView.setVisibility(View.VISIBLE);
			} else {
				// Slides from an offset equal to its own height up to just under the subtitle; a
				// 400px tutorial view with a 60px title and a 40px subtitle moves from 400 to 100.
				ObjectAnimator animator = ObjectAnimator
						.ofFloat(
								tutorialView,
								"translationY",
								new float[] { tutorialView.getHeight(),
										tvTitle.getHeight() + tvSubtitle.getHeight() })
						.setDuration(Constants.ANIMATE_DURATION);

				animator.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						// Visibility and the inner animation start when the slide begins, not when
						// it ends.
						tutorialView.setVisibility(View.VISIBLE);
						tutorialView.startAnimation();
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {}
					
					@Override
					public void onAnimationEnd(Animator animation) {}
					
					@Override
					public void onAnimationCancel(Animator animation) {}
				});
				
				animator.start();
			}
		}
	};
	
	private void setListeners() {
		// Without this, taps on the tutorial view never reach onTutorialClick.
		tutorialView.setTutorialListener(this);
	}
	
	@Override
	public void onTutorialClick(TutorialType type) {
		switch (type) {
		case MAPA:
			step1ToStep2();
			break;
		case RESERVA:
			changeBottomText(R.string.tuto_alLlegar);
			break;
		case QR_ENTRAR:
			changeBottomText(R.string.tuto_unaVez);
			break;
		case PAGAR:
			changeBottomText(R.string.tuto_ahora);
			break;
		case ELEGIR_PAGO:
			changeBottomText(R.string.tuto_horaIrse);
			break;
		case QR_SALIDA:
			goToFinalStep();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Moves the tutorial view from under the subtitle to just above the bottom text, for example
	 * from 100 to -50 with a 50px bottom text. Over the same duration the bottom text fades in and
	 * the top block fades out.
	 */
	private void step1ToStep2() {
		if (tutorialView != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				// This path swaps in new params fixed at the current size, which drops the top
				// margin set in startAnimations and adds a bottom margin of the bottom text's
				// height.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						tutorialView.getWidth(), tutorialView.getHeight());
				lp.setMargins(0, 0, 0,
						tvBottom.getHeight());
				tutorialView.setLayoutParams(lp);
			} else {
				ObjectAnimator.ofFloat(
						tutorialView,
						"translationY",
						new float[] {(float) tvTitle.getHeight() + tvSubtitle.getHeight(), -tvBottom.getHeight()
								}).setDuration(Constants.ANIMATE_DURATION).start();
			}
		}

		if (tvBottom != null) {
			tvBottom.setVisibility(View.VISIBLE);
			ObjectAnimator.ofFloat(tvBottom, "alpha", new float[]{0f, 1f}).setDuration(Constants.ANIMATE_DURATION).start();
		}
		
		if (llTop != null)
			ObjectAnimator.ofFloat(llTop, "alpha", new float[]{1f, 0f}).setDuration(Constants.ANIMATE_DURATION).start();
	}
	
	/**
	 * Cross-fades the bottom text: it fades out over half the usual duration, the text is swapped
	 * once it is fully transparent, then it fades back in with the animator's default duration.
	 */
	private void changeBottomText(final int stringID) {
		if (tvBottom != null) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(animationTarget(tvBottom), "alpha", new float[]{1f, 0f}).setDuration(Constants.ANIMATE_DURATION / 2);
			
			animator.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {}
				
				@Override
				public void onAnimationRepeat(Animator animation) {}
				
				@Override
				public void onAnimationEnd(Animator animation) {					
					// Checked again because the views may have been reset while the fade-out ran.
					if (tvBottom != null) {
						Utils.setSpanBoldColor(tvBottom, stringID);
						ObjectAnimator.ofFloat(animationTarget(tvBottom), "alpha", new float[]{0f, 1f}).start();
					}
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {}
			});
			
			animator.start();
		}
	}
	
	/**
	 * Fades out the bottom text and slides the tutorial view from its step-two offset up by its
	 * own full height. Completion is reported only after the slide ends; with no tutorial view it
	 * is reported at once.
	 */
	private void goToFinalStep() {
		if (tvBottom != null)
			ObjectAnimator.ofFloat(tvBottom, "alpha", new float[]{1f, 0f}).setDuration(Constants.ANIMATE_DURATION).start();
		
		if (tutorialView != null) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(tutorialView, "translationY",
							new float[] { -tvBottom.getHeight(),
									-tutorialView.getHeight() })
					.setDuration(Constants.ANIMATE_DURATION);
			
			animator.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {}
				
				@Override
				public void onAnimationRepeat(Animator animation) {}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					finishTutorial();
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {}
			});
			
			animator.start();
		} else {
			finishTutorial();
		}
	}

	@OnClick(R.id.btnClose)
	public void finishTutorial() {
		if (mListener != null)
			mListener.onTutorialFragmentInteraction();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Nulls the injected fields, which is why the methods above check them.
		ButterKnife.reset(this);
	}
	
	/**
	 * Below Honeycomb, wraps a view in AnimatorProxy so property animations such as alpha can act
	 * on it; otherwise it returns the argument unchanged.
	 */
	private Object animationTarget(Object target) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
				&& target instanceof View)
			target = AnimatorProxy.wrap((View) target);
		return target;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement the listener; if it does not, attaching fails with
			// a ClassCastException that includes the activity's description.
			mListener = (OnTutorialFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHomeFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		
		mListener = null;
	}
	
}
