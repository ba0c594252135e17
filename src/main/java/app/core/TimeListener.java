/*
 * Observer of time input, output and failure that is also told each new thread time in
 * nanoseconds.
 */
package app.core;

public interface TimeListener extends Observable2<TimeInput, TimeOutput, TimeFailure> {

  void onTimeChanged(long currentThreadTimeNanos);
}
