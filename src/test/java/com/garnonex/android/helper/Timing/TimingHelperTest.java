/*
 * Checks, on Robolectric's paused main looper, that the scan-timeout task posts its event on the
 * bus only after its full delay has passed since the latest setTimer, and never once it is
 * cancelled. A counting subscriber is registered on the bus before each test and removed after it.
 * The clock is moved forward with idleFor, so timers fire only when the test lets them.
 */
package com.garnonex.android.helper.Timing;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.garnonex.android.otto.BusProvider;
import com.garnonex.android.otto.events.ParkingScanTimeoutEvent;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimingHelperTest {

    private int timeouts;
    /**
     * The anonymous subscriber counts every ParkingScanTimeoutEvent the bus delivers. JUnit builds
     * a new test instance per test, so the count starts at zero each time.
     */
    private final Object listener = new Object() {
        @Subscribe
        public void onTimeout(ParkingScanTimeoutEvent event) {
            timeouts++;
        }
    };

    @Before
    public void register() {
        BusProvider.getInstance().register(listener);
    }

    @After
    public void unregister() {
        // Each test registers a new listener object, so it is removed here; otherwise listeners
        // from earlier tests would stay on the bus that getInstance returns.
        BusProvider.getInstance().unregister(listener);
    }

    @Test
    public void scanTimeoutPostsOnceAfterTheLastReschedule() {
        TimingHelper helper = new TimingHelper(new Handler(Looper.getMainLooper()));
        ParkingScanTimeoutTask task = ParkingScanTimeoutTask.getInstance();

        helper.setTimer(task);
        shadowOf(Looper.getMainLooper()).idleFor(task.getDelay() - 1000, TimeUnit.MILLISECONDS);
        // With delay D, the first timer would fire at D. Rescheduling at D-1000 and idling another
        // D-1000 reaches 2D-2000, which is at or past D once D is at least 2000. A zero count then
        // shows that the reschedule replaced the first timer rather than adding a second one.
        helper.setTimer(task);
        shadowOf(Looper.getMainLooper()).idleFor(task.getDelay() - 1000, TimeUnit.MILLISECONDS);
        assertEquals(0, timeouts);

        // The remaining 1000 ms makes exactly D since the second setTimer, so exactly one event is
        // expected, not two.
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        assertEquals(1, timeouts);
    }

    @Test
    public void cancelledScanTimeoutNeverPosts() {
        TimingHelper helper = new TimingHelper(new Handler(Looper.getMainLooper()));
        helper.setTimer(ParkingScanTimeoutTask.getInstance());
        helper.cancelTimer(ParkingScanTimeoutTask.getInstance().getTaskId());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MINUTES);
        assertEquals(0, timeouts);
    }
}
