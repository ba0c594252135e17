/*
 * A single flag for the whole process: some code sets it with markRefreshNeeded(true), and a
 * collection page reads it with isRefreshNeeded and clears it by passing false.
 */
package app.core;

/**
 * Remembers that a collection changed while playing, so that the collection pages reload when
 * they come back into view.
 */
public final class PlayerStatsManager {
    private static final PlayerStatsManager INSTANCE = new PlayerStatsManager();
    /**
     * Volatile so that a write on one thread is seen by a reader on another without locking.
     */
    private volatile boolean refreshNeeded;

    public static PlayerStatsManager getInstance() {
        return INSTANCE;
    }

    public boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    public void markRefreshNeeded(boolean needed) {
        refreshNeeded = needed;
    }
}
