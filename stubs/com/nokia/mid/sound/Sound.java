/*
 * Stand-in for the Nokia sound API's Sound, a device that no registry serves: it keeps what it is
 * given and plays nothing.
 */
package com.nokia.mid.sound;

public class Sound {
	private byte[] data;
	private int frequency;
	private long duration;
	private int gain;
	private int loops;

	public Sound(int frequency, long duration) {
		init(frequency, duration);
	}

	public void init(int frequency, long duration) {
		this.data = null;
		this.frequency = frequency;
		this.duration = duration;
	}

	public void init(byte[] data, int type) {
		this.data = data;
	}

	public void setGain(int gain) {
		this.gain = gain;
	}

	public void play(int loops) {
		this.loops = loops;
	}

	public void stop() {
		this.loops = 0;
	}
}
