/*
 * Holds the player character's stats, movement flags and animation state, and draws its current
 * sprite frame. An animation is a four-entry array of indices into frameTable and the frames
 * images: setFrameSequence selects one and rewinds it, nextFrame steps through it, and drawActor
 * turns the cell anchor plus per-frame offsets into pixels. reset starts a whole new game, while
 * resetMovement only restores pose, flags and full energy.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Actor {
	public int bagCapacity = 10;
	public int maxEnergy = 100;
	public int level;
	public int itemTotal = 0;
	public int record;
	public int energy;
	public int money = 0;
	public int treasureCount;
	/**
	 * Every sequence must hold exactly four indices because nextFrame wraps with a mask of 3; all
	 * indices used lie in 0..23, the rows of frameTable.
	 */
	public final int[] leftFrames;
	public final int[] digLeftFrames;
	public final int[] rightFrames;
	public final int[] digRightFrames;
	public final int[] downFrames;
	public final int[] upFrames;
	public final int[] hurtFrames;
	public final int[] deadFrames;
	public final int[] powerDownLeftFrames;
	public int[] itemCounts = new int[8];
	public int kindCount = 0;
	public final int[] powerDownRightFrames;
	public int swayStep = -1;
	public final int[] riseFrames;
	public int anchorX;
	public int anchorY;
	public int frameIndex;
	public boolean descending;
	public boolean digging;
	public boolean poweringDown;
	public boolean crushed;
	public boolean rising;
	public boolean dead;
	public boolean stepping;
	public Image[] frames;
	
	public int drawOffsetX;
	
	public int digTick;
	
	public int deadTick;
	
	public int bobAmount;
	
	public int crushTick;
	
	public int powerDownTick;
	
	public int direction;
	
	public int facing;
	
	/**
	 * One row per frame: drawActor subtracts entry 2 from x and entry 3 from y, so a negative
	 * entry, as in row 9, moves the sprite down; entries 0 and 1 are not read in this class.
	 */
	public int[][] frameTable;
	
	public int[] currentFrames;
	
	public int riseTick;
	
	public Actor() {
		this.frameTable = new int[][]{{0, 0, 5, 5}, {21, 0, 5, 6}, {42, 0, 5, 5}, {63, 0, 1, 4}, {80, 0, 5, 6}, {0, 21, 0, 6}, {21, 22, 0, 5}, {42, 21, 0, 5}, {63, 29, 7, 5}, {86, 22, 2, -5}, {86, 33, 5, 5}, {0, 43, 0, 5}, {22, 43, 6, 5}, {44, 42, 1, 7}, {0, 66, 5, 7}, {23, 67, 1, 4}, {39, 67, 1, 4}, {63, 55, 6, 8}, {85, 56, 0, 6}, {0, 89, 2, 0}, {19, 92, 1, -5}, {43, 92, 9, -5}, {67, 82, 8, 7}, {89, 78, 1, 11}};
		this.leftFrames = new int[]{2, 1, 2, 0};
		this.digLeftFrames = new int[]{2, 12, 16, 16};
		this.rightFrames = new int[]{7, 5, 7, 6};
		this.digRightFrames = new int[]{7, 11, 15, 15};
		this.downFrames = new int[]{4, 8, 3, 3};
		this.upFrames = new int[]{13, 10, 17, 23};
		this.hurtFrames = new int[]{4, 19, 9, 9};
		this.deadFrames = new int[]{13, 4, 13, 4};
		this.powerDownLeftFrames = new int[]{2, 18, 18, 20};
		this.powerDownRightFrames = new int[]{7, 22, 22, 21};
		this.riseFrames = new int[]{14, 14, 14, 14};
		this.level = 1;
	}

	/**
	 * resetMovement runs first, so energy copies maxEnergy before maxEnergy returns to 100.
	 */
	public final void reset() {
		this.resetMovement();
		this.maxEnergy = 100;
		this.level = 1;
		this.itemTotal = 0;
		this.bagCapacity = 10;
		this.money = 0;
		this.record = 0;
		this.treasureCount = 0;
		this.kindCount = 0;

		for (int i = 0; i < 8; i ++) {
			this.itemCounts[i] = 0;
		}
	}

	public final void resetMovement() {
		this.riseTick = 3;
		this.anchorX = 4;
		this.anchorY = 7;
		this.descending = false;
		this.digging = false;
		this.bobAmount = 0;
		this.stepping = false;
		this.rising = false;
		this.crushed = false;
		this.drawOffsetX = 0;
		this.facing = 0;
		this.direction = 1;
		this.energy = this.maxEnergy;
		this.setFrameSequence(this.downFrames);
	}

	public final void setFrameSequence(int[] sequence) {
		this.currentFrames = sequence;
		this.frameIndex = 0;
	}

	// cycles through the four entries of the current sequence
	public final void nextFrame() {
		this.frameIndex ++;
		// 3 + 1 = 4 and 4 & 3 = 0, so the index wraps back to the first entry.
		this.frameIndex &= 3;
	}

	public final void heal(int amount) {
		this.energy += amount;
		// Caps at maxEnergy: 95 + 10 gives 100 when maxEnergy is 100.
		if (this.energy > this.maxEnergy) {
			this.energy = this.maxEnergy;
		}
	}

	public final void takeDamage(int amount) {
		this.energy -= amount;
		// Floors at 0: 20 - 30 gives 0.
		if (this.energy < 0) {
			this.energy = 0;
		}
	}

	public final void startRise() {
		this.bobAmount = 3;
		this.direction = 1;
		this.facing = -1;
		this.rising = true;
		// riseFrames holds 14 four times, so the rising pose stays fixed while nextFrame runs.
		this.setFrameSequence(this.riseFrames);
	}

	public final void drawPortrait(Graphics graphics, Image image, int x, int y) {
		// Anchor 20 is Graphics.TOP | Graphics.LEFT; frame 13's offsets are used whatever sequence
		// is active.
		graphics.drawImage(image, x - this.frameTable[13][2], y - this.frameTable[13][3], 20);
	}

	public final void drawActor(Graphics graphics) {
		int frame = this.currentFrames[this.frameIndex];
		// Shifts bind looser than + and -, so anchorX counts 16-pixel cells and facing *
		// drawOffsetX counts 4-pixel steps; after resetMovement, frame 4 gives 64 - 5 + 0 = 59.
		int x = (this.anchorX << 4) - this.frameTable[frame][2] + (this.facing * this.drawOffsetX << 2);
		// With anchorY 7 and frame 4 this is -16 - 6 + 0 = -22; startRise's bobAmount 3 and
		// direction 1 add 12 pixels downward.
		int y = (this.anchorY - 8 << 4) - this.frameTable[frame][3] + (this.bobAmount * this.direction << 2);
		graphics.drawImage(this.frames[frame], x, y, 20);
	}
}
