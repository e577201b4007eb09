/*
 * Holds one checkpoint's type together with its shake and fall state; reset clears the motion
 * state, and copyFrom takes a full snapshot of another instance.
 */
package unnamed;

public final class Checkpoint {
	public boolean shaking = false;
	public int type = -1;
	public boolean falling = false;
	public boolean landed = false;
	public int shakeTimer = 0;
	public int fallOffset = 0;

	public final void reset() {
		this.shaking = false;
		this.shakeTimer = 0;
		this.falling = false;
		this.fallOffset = 0;
		this.landed = false;
	}

	/**
	 * Unlike reset, keeps falling and fallOffset; neither method touches type.
	 */
	public final void clearFlags() {
		this.shaking = false;
		this.shakeTimer = 0;
		this.landed = false;
	}

	/**
	 * A null source leaves this instance unchanged; unlike reset, type is copied too.
	 */
	public final void copyFrom(Checkpoint other) {
		if (other != null) {
			this.type = other.type;
			this.shaking = other.shaking;
			this.shakeTimer = other.shakeTimer;
			this.fallOffset = other.fallOffset;
			this.falling = other.falling;
			this.landed = other.landed;
		}
	}
}
