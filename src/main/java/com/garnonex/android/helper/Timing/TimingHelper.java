package com.garnonex.android.helper.Timing;

import android.os.Handler;

import com.garnonex.android.debug.Debugger;

import java.util.HashMap;

/**
 * Schedules TimedTasks on a single Handler and tracks them by id, so each id has at most one
 * pending run.
 */
public class TimingHelper {

    public static final String TAG = TimingHelper.class.getSimpleName();

    private Handler timingHandler;
    private HashMap<Integer, TimedTask> tasks;

    /**
     * Constructor
     * @param timingHandler Handler object which will manage the delayed tasks
     */
    public TimingHelper(Handler timingHandler) {
        this.timingHandler = timingHandler;
        this.tasks = new HashMap<Integer, TimedTask>();
    }

    /**
     * Set a timed task
     * @param task Task to schedule. If it is already programmed, it will be replaced
     */
    public void setTimer(TimedTask task) {
        // Rescheduling an id first removes the earlier callback, so the task runs once, after the
        // new delay only.
        if (tasks.containsKey(task.getTaskId())) {
            cancelTimer(task);
        }

        timingHandler.postDelayed(task.getTask(), task.getDelay());
        // Entries are not removed when the task fires; they stay until cancelled or replaced.
        tasks.put(task.getTaskId(), task);

        Debugger.debug(TAG, "Programada tarea " + task.getClass().getSimpleName());
    }

    /**
     * Cancel a previously set timed task
     * @param task Task to cancel
     */
    public void cancelTimer(TimedTask task) {
        if (tasks.containsKey(task.getTaskId())) {
            Debugger.debug(TAG, "Cancelada tarea " + task.getClass().getSimpleName());

            // removeCallbacks matches by Runnable identity, so this only works if getTask returns
            // the object that was posted.
            timingHandler.removeCallbacks(task.getTask());
            tasks.remove(task.getTaskId());
        }
        else {
            Debugger.debug(TAG, "Error cancelando tarea " + task.getClass().getSimpleName()
                    + ": No se ha encontrado");
        }
    }

    /**
     * Cancel a previously set timed task
     * @param taskId Task identifier to cancel
     */
    public void cancelTimer(Integer taskId) {
        if (tasks.containsKey(taskId)) {
            // Uses the stored task so the Runnable removed is the one actually posted.
            cancelTimer(tasks.get(taskId));
        }
        else {
            Debugger.debug(TAG, "Error cancelando tarea con identificador " + taskId
                    + ": No se ha encontrado");
        }
    }
}
