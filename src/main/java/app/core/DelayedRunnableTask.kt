package app.core

class DelayedRunnableTask(
    val runnable: Runnable,
    time: Long,
    foreground: TaskTracker
) : ScheduledTask(time, foreground) {

    override fun run() {
        try {
            runnable.run()
        } finally {
            // The tracker is told the task is done even when the runnable throws.
            tracker.onTaskDone()
        }
    }

    override fun toString(): String = "Task[" + runnable.getSimpleClassName() + '@' +
            runnable.hexIdentityHash() + ", $submissionTime, $tracker]"
}
