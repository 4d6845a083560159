/*
 * Base for panels that slide up from a collapsed header to a share of the screen height and back
 * down, with subclasses supplying the header height, location and door-opening actions. slideUp,
 * slideDown and the animated collapse share isDetailsOpen and notify an optional SlideUpListener,
 * while header swipes and taps toggle between them. The fragment registers on the event bus once
 * its activity exists and unregisters when its view is destroyed. Camera results go through
 * onCameraEvent, which routes them by request code to the subclass's door-in, door-out or
 * scan-timeout handler.
 */
package com.garnonex.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.debug.Debugger;
import com.garnonex.android.helper.Timing.ParkingScanTimeoutTask;
import com.garnonex.android.listeners.OnSwipeTouchListener;
import com.garnonex.android.listeners.SlideUpListener;
import com.garnonex.android.otto.BusProvider;
import com.garnonex.android.otto.events.CameraEvent;
import com.garnonex.android.utils.Constants;
import com.garnonex.android.zbar_qr.CameraQRActivity;
import com.google.android.gms.maps.model.LatLng;

public abstract class BasePanelFragment extends Fragment {

    /**
     * Set while the QR camera activity launched from here is open, and cleared when its result is
     * dispatched.
     */
    protected boolean onCamera;

    /**
     * True after slideUp and false after slideDown; drives the header toggle and collapsePane.
     */
    private boolean isDetailsOpen;
    /**
     * Keeps slideDownAnimated from starting a second collapse animation while one is running.
     */
    private boolean isSlidingDown;
    /**
     * Fraction of the display height used when expanded; becomes 1.0 when no listener is set at
     * view creation.
     */
    private double panelExpandedHeight = 0.8;
    public SlideUpListener slideUpListener;

    protected boolean isOnCamera() {
        return onCamera;
    }

    protected void setOnCamera(boolean onCamera) {
        this.onCamera = onCamera;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Collapses without animation on a configuration change, since the expanded height was
        // taken from the display at slide-up time.
        super.onConfigurationChanged(newConfig);
        slideDownFast();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setSlideListener must be called before the view exists for the panel to open at once at
        // 0.8 of the screen; otherwise it stays collapsed and any later slideUp fills the whole
        // screen.
        if (slideUpListener == null) {
            panelExpandedHeight = 1.0f;
        } else {
            slideUp();
        }
    }

    public void setSlideListener(SlideUpListener slideUpListenerToSave) {
        slideUpListener = slideUpListenerToSave;
    }

    public void slideUp() {
        // Sizes the view to the expanded fraction of the display, e.g. 1920 px at 0.8 gives 1536
        // px, then animates and notifies the listener; needs an attached activity and a created
        // view.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int height = (int) (display.getHeight() * panelExpandedHeight);

        setCustomHeightView(height);

        Animation slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        getView().startAnimation(slideUpAnimation);

        if (slideUpListener != null) slideUpListener.onSlideUp();

        isDetailsOpen = true;
    }

    public void slideDownFast() {
        // Notifies onSlideDown, then collapses at once without animation.
        if (slideUpListener != null) slideUpListener.onSlideDown();

        slideDown();
    }

    private void slideDownAnimated() {
        // Notifies the listener and animates, and only collapses the layout in onAnimationEnd,
        // which also clears the guard.
        if (!isSlidingDown) {
            if (slideUpListener != null) slideUpListener.onSlideDown();

            // The subclass picks the total or partial slide-down animation through
            // isTotalSlideDown.
            int animationId = isTotalSlideDown() ? R.anim.slide_down_total : R.anim.slide_down;
            Animation slideDownAnimation = AnimationUtils.loadAnimation(getActivity(), animationId);
            getView().startAnimation(slideDownAnimation);
            slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isSlidingDown = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    slideDown();
                    isSlidingDown = false;
                }
            });
        }
    }

    public void slideDown() {
        // Collapsed height is the subclass header height plus the default fragment margin.
        setCustomHeightView(getHeaderHeight() + getActivity().getResources().getDimensionPixelOffset(R.dimen.default_fragment_margin));

        if (slideUpListener != null) slideUpListener.onAfterSlideDown();

        isDetailsOpen = false;
    }

    private void setCustomHeightView(int height) {
        View view = getView();

        // Skips resizing when the view does not exist yet or any more.
        if (view != null) {
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            view.setLayoutParams(p);
        }
    }

    /**
     * Returns true only if the panel was open and an animated collapse was started.
     */
    public boolean collapsePane() {
        boolean collapsed = false;
        if (isDetailsOpen) {
            slideDownAnimated();
            collapsed = true;
        }
        return collapsed;
    }

    public boolean isOpen() {
        return isDetailsOpen;
    }

    /*
     * LISTENER
     */
    public OnSwipeTouchListener getHeaderTouchListener() {
        // Swipe up opens, swipe down closes and a tap toggles, each checked against isDetailsOpen.
        return new OnSwipeTouchListener(getActivity()) {
            public void onSwipeTop() {
                if (!isDetailsOpen) slideUp();
            }

            public void onSwipeBottom() {
                if (isDetailsOpen) slideDownAnimated();
            }

            public void onTap() {
                if (!isDetailsOpen) {
                    slideUp();
                } else {
                    slideDownAnimated();
                }
            }
        };
    }

    public abstract int getHeaderHeight();

    public abstract boolean isTotalSlideDown();

    /*
     * BUS
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroyView, so bus events reach this fragment only
        // while its view exists.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
        // Clears injected view references after leaving the bus.
        ButterKnife.reset(this);
    }

    public abstract LatLng getLatLng();

    public void launchCameraQRActivity(int requestCode) {
        // Marks the camera as open and starts the QR scanner, passing the request code also as the
        // "result" extra.
        setOnCamera(true);
        Intent intent = new Intent(getActivity(), CameraQRActivity.class);
        intent.putExtra("result", requestCode);
        startActivityForResult(intent, requestCode);
    }

    public void onCameraEvent(CameraEvent event) {
        // Clears the camera flag before routing; request codes other than the four handled ones
        // are ignored.
        setOnCamera(false);
        if (event.getRequestCode() == Constants.RESULT_CAMERA_IN) {
            onOpenDoorIn(event.getQrText());
        } else if (event.getRequestCode() == Constants.RESULT_CAMERA_OUT) {
            onOpenDoorOut(event.getQrText());
        } else if (event.getRequestCode() == Constants.RESULT_CAMERA_IN_TIMEOUT || event.getRequestCode() == Constants.RESULT_CAMERA_OUT_TIMEOUT) {
            Debugger.debug("Lanzar procedimiento timeout escaneo");
            onScanTimeout();
        }
    }

    public abstract void onOpenDoorIn(String qrText);

    public abstract void onOpenDoorOut(String qrText);

    public abstract void asyncOpenDoorIn();

    public abstract void asyncOpenDoorOut();

    public abstract void stopPooling();

    protected abstract void onScanTimeout();

    protected void cancelTimeout() {
        // Cancels the shared scan-timeout task, the same instance ManualQRCodeFragment schedules
        // when rescanning.
        AparcaAndGoApplication.getApplication().getTimingHelper().cancelTimer(ParkingScanTimeoutTask.getInstance());
    }
}
