package me.almetia.lionguard.update;

/**
 * The intervals Updater fires an UpdateEvent for, counted in Updater runs (server ticks). Its
 * listeners take every UpdateEvent, so TICK, once each tick, is the one interval.
 */
public enum UpdateType {
    TICK(1);

    private final int ticks;
    private int passed;

    UpdateType(final int ticks) {
        this.ticks = ticks;
    }

    /**
     * Counts one run; true when the interval is complete, which starts the next one.
     */
    public boolean Elapsed() {
        if (++this.passed < this.ticks) {
            return false;
        }
        this.passed = 0;
        return true;
    }
}
