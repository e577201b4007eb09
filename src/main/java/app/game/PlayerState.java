/*
 * Holds one player's flags and counters, with three ways to overwrite them: copyFrom takes every
 * field from another instance, reset restores all but selectedIndex to the constructor's values,
 * and clearProgress restores only locked, progress and found.
 */
package app.game;

public final class PlayerState {
    public int selectedIndex;

    public PlayerState() 
    {
        // Starts at -1, and neither reset nor clearProgress changes it afterwards.
        selectedIndex = -1;
        locked = false;
        progress = 0;
        active = false;
        depth = 0;
        found = false;
        gold = 0;
        speedLevel = 1;
    }

    public final void copyFrom(PlayerState other) {
        // A null source leaves every field unchanged.
        if (other == null) {
            return;
        }
        this.selectedIndex = other.selectedIndex;
        this.locked = other.locked;
        this.progress = other.progress;
        this.depth = other.depth;
        this.active = other.active;
        this.found = other.found;
        this.gold = other.gold;
        this.speedLevel = other.speedLevel;
    }

    public final void reset() {
        this.locked = false;
        this.progress = 0;
        this.active = false;
        this.depth = 0;
        this.found = false;
        this.gold = 0;
        this.speedLevel = 1;
    }

    public final void clearProgress() {
        this.locked = false;
        this.progress = 0;
        this.found = false;
    }

    boolean locked;
    int progress;
    boolean active;
    int depth;
    boolean found;
    int gold;
    int speedLevel;
}
