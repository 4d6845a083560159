/*
 * Singleton TimedTask that logs a timeout and posts a new ParkingScanTimeoutEvent on the
 * BusProvider bus once TimingHelper.setTimer has scheduled it and
 * Constants.TIMEOUT_CAMERA_DURATION milliseconds have passed. Its id,
 * Constants.TASK_ID_PARKING_SCAN_TIMEOUT, lets TimingHelper replace or cancel a pending run.
 */
package com.garnonex.android.helper.Timing;

import com.garnonex.android.debug.Debugger;
import com.garnonex.android.otto.BusProvider;
import com.garnonex.android.otto.events.ParkingScanTimeoutEvent;
import com.garnonex.android.utils.Constants;

public class ParkingScanTimeoutTask implements TimedTask {

    public static final String TAG = ParkingScanTimeoutTask.class.getSimpleName();

    public static final long PARKING_SCAN_TIMEOUT = Constants.TIMEOUT_CAMERA_DURATION;

    /**
     * Default constructor
     */
    private ParkingScanTimeoutTask() {
    }

    //Singleton Pattern
    private static ParkingScanTimeoutTask mInstance;

    public static synchronized ParkingScanTimeoutTask getInstance() {
        if (null == mInstance) {
            mInstance = new ParkingScanTimeoutTask();
        }

        return mInstance;
    }

    /**
     * The Runnable is created once per instance and getTask always returns it. This lets
     * Handler.removeCallbacks in TimingHelper.cancelTimer find it by identity.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Debugger.info(TAG, "timed out");

            BusProvider.getInstance().post(new ParkingScanTimeoutEvent());
        }
    };

    @Override
    public Integer getTaskId() {
        return Constants.TASK_ID_PARKING_SCAN_TIMEOUT;
    }

    @Override
    public Runnable getTask() {
        return mRunnable;
    }

    @Override
    public long getDelay() {
        return PARKING_SCAN_TIMEOUT;
    }

}
