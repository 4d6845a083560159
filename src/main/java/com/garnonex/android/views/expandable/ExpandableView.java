/*
 * toggle flips the expanded flag at once, while a ValueAnimator drives the height by writing the
 * layout params frame by frame. When the animation ends or is cancelled, the height goes back to
 * wrap_content and visibility is set from the flag. Only one animator exists at a time: each state
 * change cancels the running one first, and its end listener settles the view before anything new
 * starts.
 */
package com.garnonex.android.views.expandable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garnonex.android.utils.Constants;

/**
 * Section that shows or hides its content. It starts collapsed (gone); toggle() slides its height
 * open or shut over Constants.ANIMATE_DURATION. isExpanded() tells the state being moved to.
 */
public class ExpandableView extends FrameLayout {

    private boolean expanded;
    private ValueAnimator animator;

    public ExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Shows or hides the content at once, without animation; it needs no measured layout.
     */
    public void setIsExpanded(boolean isExpanded) {
        cancelAnimation();
        expanded = isExpanded;
        // wrap_content restores normal sizing in case an animation left a fixed height.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setVisibility(isExpanded ? VISIBLE : GONE);
    }

    public void toggle() {
        // Cancelling runs the old end listener while the flag is not yet flipped, so the view
        // first settles in the state it was heading to.
        cancelAnimation();
        expanded = !expanded;
        if (expanded) {
            setVisibility(VISIBLE);
            animateHeight(0, measureContentHeight());
        } else {
            // Starts from the height currently laid out, so a collapse begun mid-way continues
            // from where the view is.
            animateHeight(getHeight(), 0);
        }
    }

    private int measureContentHeight() {
        // An unspecified width is the fallback while the parent has no width yet, for example
        // before its first layout.
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (getParent() instanceof View) {
            View parent = (View) getParent();
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            if (width > 0) {
                widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
        }
        // An unspecified height gives the full content height even while the view is gone or
        // squeezed. For example, a parent 400 px wide with 16 px padding on each side measures
        // this view at exactly 368 px wide.
        measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }

    private void animateHeight(int from, int to) {
        setHeight(from);
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(Constants.ANIMATE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs when a new toggle cancels this one, leaving the end state in place.
                animator = null;
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                setVisibility(expanded ? VISIBLE : GONE);
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    private void setHeight(int height) {
        // Before the view has layout params, height changes are skipped.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }
}
