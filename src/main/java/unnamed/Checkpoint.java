package unnamed;

public final class Checkpoint {
	public boolean active = false;
	public int index = -1;
	public boolean paused = false;
	public boolean done = false;
	public int count = 0;
	public int timer = 0;

	public final void reset() {
		this.active = false;
		this.count = 0;
		this.paused = false;
		this.timer = 0;
		this.done = false;
	}

	/**
	 * Unlike reset, keeps paused and timer; neither method touches index.
	 */
	public final void clearFlags() {
		this.active = false;
		this.count = 0;
		this.done = false;
	}

	/**
	 * A null source leaves this object unchanged.
	 */
	public final void copyFrom(Checkpoint other) {
		if (other != null) {
			this.index = other.index;
			this.active = other.active;
			this.count = other.count;
			this.timer = other.timer;
			this.paused = other.paused;
			this.done = other.done;
		}
	}
}
