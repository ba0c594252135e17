/*
 * Checks whether a motion event's source contains all bits of the given mask.
 */
package app.core;

import android.view.MotionEvent;

public final class MotionEventUtil {

  public static boolean hasSource(MotionEvent event, int source) {
    return (event.getSource() & source) == source;
  }
}
