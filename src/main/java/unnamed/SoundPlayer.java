/*
 * Plays the game's short tunes and a single beep through one shared Nokia Sound object. The
 * constructor fills six fixed byte arrays and sets an initial volume of 100. Each play method
 * reloads the shared Sound with one array, reapplies the stored volume and plays it once, so
 * starting one sound replaces whatever was loaded before. volume also acts as a mute switch: the
 * melody methods do nothing while it is 0 or less, and playTone is the only method here that
 * changes it after construction.
 */
package unnamed;

import com.nokia.mid.sound.Sound;

public final class SoundPlayer {
	/**
	 * Array lengths are fixed here, and the constructor fills them index by index. Any entry it
	 * does not assign keeps Java's default of zero, so resizing an array adds or drops trailing
	 * zero bytes that are passed to the Sound along with the rest.
	 */
	public final byte[] melodyMain = new byte[149];
	public final byte[] melodyHit = new byte[22];
	public final byte[] melodyDie = new byte[49];
	public final byte[] melodyClear = new byte[35];
	public final byte[] melodyWarn = new byte[49];
	public final byte[] melodyBonus = new byte[26];
	public Sound sound;
	public int volume;

	public SoundPlayer() {
		// All six arrays begin with the same five values at indices 0 to 4, and none assigns index
		// 5, which stays zero; melodyMain also leaves its last two entries, 147 and 148,
		// unassigned.
		this.melodyMain[0] = 2;
		this.melodyMain[1] = 74;
		this.melodyMain[2] = 58;
		this.melodyMain[3] = 64;
		this.melodyMain[4] = 4;
		this.melodyMain[6] = -51;
		this.melodyMain[7] = 32;
		this.melodyMain[8] = 86;
		this.melodyMain[9] = 4;
		this.melodyMain[10] = 24;
		this.melodyMain[11] = 66;
		this.melodyMain[12] = 4;
		this.melodyMain[13] = 88;
		this.melodyMain[14] = -125;
		this.melodyMain[15] = 80;
		this.melodyMain[16] = 33;
		this.melodyMain[17] = 2;
		this.melodyMain[18] = -20;
		this.melodyMain[19] = 53;
		this.melodyMain[20] = 2;
		this.melodyMain[21] = 16;
		this.melodyMain[22] = 73;
		this.melodyMain[23] = 24;
		this.melodyMain[24] = 16;
		this.melodyMain[25] = -127;
		this.melodyMain[26] = 88;
		this.melodyMain[27] = 16;
		this.melodyMain[28] = -127;
		this.melodyMain[29] = 56;
		this.melodyMain[30] = 16;
		this.melodyMain[31] = 97;
		this.melodyMain[32] = 8;
		this.melodyMain[33] = 24;
		this.melodyMain[34] = -127;
		this.melodyMain[35] = 6;
		this.melodyMain[36] = 16;
		this.melodyMain[37] = -127;
		this.melodyMain[38] = 52;
		this.melodyMain[39] = -96;
		this.melodyMain[40] = -29;
		this.melodyMain[41] = 18;
		this.melodyMain[42] = 70;
		this.melodyMain[43] = 4;
		this.melodyMain[44] = 24;
		this.melodyMain[45] = 66;
		this.melodyMain[46] = 8;
		this.melodyMain[47] = 52;
		this.melodyMain[48] = -62;
		this.melodyMain[49] = -16;
		this.melodyMain[50] = 33;
		this.melodyMain[51] = 2;
		this.melodyMain[52] = 108;
		this.melodyMain[53] = 47;
		this.melodyMain[54] = 2;
		this.melodyMain[55] = 16;
		this.melodyMain[56] = 53;
		this.melodyMain[57] = 2;
		this.melodyMain[58] = 16;
		this.melodyMain[59] = 73;
		this.melodyMain[60] = 24;
		this.melodyMain[61] = 16;
		this.melodyMain[62] = -126;
		this.melodyMain[63] = 14;
		this.melodyMain[64] = 64;
		this.melodyMain[65] = -124;
		this.melodyMain[66] = 14;
		this.melodyMain[67] = 65;
		this.melodyMain[68] = 36;
		this.melodyMain[69] = 96;
		this.melodyMain[70] = -125;
		this.melodyMain[71] = -112;
		this.melodyMain[72] = 33;
		this.melodyMain[73] = 3;
		this.melodyMain[74] = 80;
		this.melodyMain[75] = 33;
		this.melodyMain[76] = 3;
		this.melodyMain[77] = -124;
		this.melodyMain[78] = 73;
		this.melodyMain[79] = 88;
		this.melodyMain[80] = 16;
		this.melodyMain[81] = 97;
		this.melodyMain[82] = 8;
		this.melodyMain[83] = 17;
		this.melodyMain[84] = 98;
		this.melodyMain[85] = 13;
		this.melodyMain[86] = 64;
		this.melodyMain[87] = -124;
		this.melodyMain[88] = 11;
		this.melodyMain[89] = -80;
		this.melodyMain[90] = -44;
		this.melodyMain[91] = 8;
		this.melodyMain[92] = 65;
		this.melodyMain[93] = 36;
		this.melodyMain[94] = 96;
		this.melodyMain[95] = 66;
		this.melodyMain[96] = 5;
		this.melodyMain[97] = 96;
		this.melodyMain[98] = 66;
		this.melodyMain[99] = 4;
		this.melodyMain[100] = -32;
		this.melodyMain[101] = 65;
		this.melodyMain[102] = -124;
		this.melodyMain[103] = 32;
		this.melodyMain[104] = 98;
		this.melodyMain[105] = 4;
		this.melodyMain[106] = 24;
		this.melodyMain[107] = 66;
		this.melodyMain[108] = 4;
		this.melodyMain[109] = -46;
		this.melodyMain[110] = -125;
		this.melodyMain[111] = -116;
		this.melodyMain[112] = 53;
		this.melodyMain[113] = 2;
		this.melodyMain[114] = 16;
		this.melodyMain[115] = 53;
		this.melodyMain[116] = 3;
		this.melodyMain[117] = -112;
		this.melodyMain[118] = 53;
		this.melodyMain[119] = 2;
		this.melodyMain[120] = 16;
		this.melodyMain[121] = 49;
		this.melodyMain[122] = 2;
		this.melodyMain[123] = 16;
		this.melodyMain[124] = 52;
		this.melodyMain[125] = -109;
		this.melodyMain[126] = 12;
		this.melodyMain[127] = 53;
		this.melodyMain[128] = 2;
		this.melodyMain[129] = 16;
		this.melodyMain[130] = 53;
		this.melodyMain[131] = 3;
		this.melodyMain[132] = -112;
		this.melodyMain[133] = 73;
		this.melodyMain[134] = 24;
		this.melodyMain[135] = 16;
		this.melodyMain[136] = -127;
		this.melodyMain[137] = 56;
		this.melodyMain[138] = 16;
		this.melodyMain[139] = -127;
		this.melodyMain[140] = 88;
		this.melodyMain[141] = 16;
		this.melodyMain[142] = 97;
		this.melodyMain[143] = 8;
		this.melodyMain[144] = 23;
		this.melodyMain[145] = 65;
		this.melodyMain[146] = -122;
		// melodyHit assigns indices up to 19 only, leaving 20 and 21 at zero.
		this.melodyHit[0] = 2;
		this.melodyHit[1] = 74;
		this.melodyHit[2] = 58;
		this.melodyHit[3] = 64;
		this.melodyHit[4] = 4;
		this.melodyHit[6] = 23;
		this.melodyHit[7] = 20;
		this.melodyHit[8] = -125;
		this.melodyHit[9] = -108;
		this.melodyHit[10] = 73;
		this.melodyHit[11] = 90;
		this.melodyHit[12] = 24;
		this.melodyHit[13] = -95;
		this.melodyHit[14] = -54;
		this.melodyHit[15] = 40;
		this.melodyHit[16] = -83;
		this.melodyHit[17] = 12;
		this.melodyHit[18] = 80;
		this.melodyHit[19] = -28;
		// melodyDie assigns indices up to 47; index 48 stays zero.
		this.melodyDie[0] = 2;
		this.melodyDie[1] = 74;
		this.melodyDie[2] = 58;
		this.melodyDie[3] = 64;
		this.melodyDie[4] = 4;
		this.melodyDie[6] = 61;
		this.melodyDie[7] = 30;
		this.melodyDie[8] = -125;
		this.melodyDie[9] = 80;
		this.melodyDie[10] = 55;
		this.melodyDie[11] = 4;
		this.melodyDie[12] = -111;
		this.melodyDie[13] = -127;
		this.melodyDie[14] = 56;
		this.melodyDie[15] = 21;
		this.melodyDie[16] = -127;
		this.melodyDie[17] = 56;
		this.melodyDie[18] = 17;
		this.melodyDie[19] = -126;
		this.melodyDie[20] = 13;
		this.melodyDie[21] = -64;
		this.melodyDie[22] = -44;
		this.melodyDie[23] = 13;
		this.melodyDie[24] = -64;
		this.melodyDie[25] = -44;
		this.melodyDie[26] = 13;
		this.melodyDie[27] = -64;
		this.melodyDie[28] = -44;
		this.melodyDie[29] = 13;
		this.melodyDie[30] = -64;
		this.melodyDie[31] = -44;
		this.melodyDie[32] = 13;
		this.melodyDie[33] = -64;
		this.melodyDie[34] = -44;
		this.melodyDie[35] = 8;
		this.melodyDie[36] = 65;
		this.melodyDie[37] = 38;
		this.melodyDie[38] = -96;
		this.melodyDie[39] = 98;
		this.melodyDie[40] = 5;
		this.melodyDie[41] = 96;
		this.melodyDie[42] = 66;
		this.melodyDie[43] = 6;
		this.melodyDie[44] = 32;
		this.melodyDie[45] = 90;
		this.melodyDie[46] = 5;
		this.melodyDie[47] = 80;
		this.melodyClear[0] = 2;
		this.melodyClear[1] = 74;
		this.melodyClear[2] = 58;
		this.melodyClear[3] = 64;
		this.melodyClear[4] = 4;
		this.melodyClear[6] = 39;
		this.melodyClear[7] = 30;
		this.melodyClear[8] = 98;
		this.melodyClear[9] = 6;
		this.melodyClear[10] = 96;
		this.melodyClear[11] = 98;
		this.melodyClear[12] = 4;
		this.melodyClear[13] = 32;
		this.melodyClear[14] = 90;
		this.melodyClear[15] = 6;
		this.melodyClear[16] = 32;
		this.melodyClear[17] = 90;
		this.melodyClear[18] = 4;
		this.melodyClear[19] = 32;
		this.melodyClear[20] = 82;
		this.melodyClear[21] = 5;
		this.melodyClear[22] = -96;
		this.melodyClear[23] = 82;
		this.melodyClear[24] = 4;
		this.melodyClear[25] = 32;
		this.melodyClear[26] = 74;
		this.melodyClear[27] = 5;
		this.melodyClear[28] = 32;
		this.melodyClear[29] = 74;
		this.melodyClear[30] = 8;
		this.melodyClear[31] = 55;
		this.melodyClear[32] = 3;
		this.melodyClear[33] = 40;
		// melodyWarn is filled with exactly the same values at the same indices as melodyDie, so
		// playWarn and playDie load identical data; changing one of these tunes means editing its
		// own block.
		this.melodyWarn[0] = 2;
		this.melodyWarn[1] = 74;
		this.melodyWarn[2] = 58;
		this.melodyWarn[3] = 64;
		this.melodyWarn[4] = 4;
		this.melodyWarn[6] = 61;
		this.melodyWarn[7] = 30;
		this.melodyWarn[8] = -125;
		this.melodyWarn[9] = 80;
		this.melodyWarn[10] = 55;
		this.melodyWarn[11] = 4;
		this.melodyWarn[12] = -111;
		this.melodyWarn[13] = -127;
		this.melodyWarn[14] = 56;
		this.melodyWarn[15] = 21;
		this.melodyWarn[16] = -127;
		this.melodyWarn[17] = 56;
		this.melodyWarn[18] = 17;
		this.melodyWarn[19] = -126;
		this.melodyWarn[20] = 13;
		this.melodyWarn[21] = -64;
		this.melodyWarn[22] = -44;
		this.melodyWarn[23] = 13;
		this.melodyWarn[24] = -64;
		this.melodyWarn[25] = -44;
		this.melodyWarn[26] = 13;
		this.melodyWarn[27] = -64;
		this.melodyWarn[28] = -44;
		this.melodyWarn[29] = 13;
		this.melodyWarn[30] = -64;
		this.melodyWarn[31] = -44;
		this.melodyWarn[32] = 13;
		this.melodyWarn[33] = -64;
		this.melodyWarn[34] = -44;
		this.melodyWarn[35] = 8;
		this.melodyWarn[36] = 65;
		this.melodyWarn[37] = 38;
		this.melodyWarn[38] = -96;
		this.melodyWarn[39] = 98;
		this.melodyWarn[40] = 5;
		this.melodyWarn[41] = 96;
		this.melodyWarn[42] = 66;
		this.melodyWarn[43] = 6;
		this.melodyWarn[44] = 32;
		this.melodyWarn[45] = 90;
		this.melodyWarn[46] = 5;
		this.melodyWarn[47] = 80;
		// melodyBonus assigns indices up to 24, leaving 25 at zero.
		this.melodyBonus[0] = 2;
		this.melodyBonus[1] = 74;
		this.melodyBonus[2] = 58;
		this.melodyBonus[3] = 64;
		this.melodyBonus[4] = 4;
		this.melodyBonus[6] = 27;
		this.melodyBonus[7] = 26;
		this.melodyBonus[8] = -125;
		this.melodyBonus[9] = 16;
		this.melodyBonus[10] = 49;
		this.melodyBonus[11] = 2;
		this.melodyBonus[12] = 16;
		this.melodyBonus[13] = 49;
		this.melodyBonus[14] = 3;
		this.melodyBonus[15] = 80;
		this.melodyBonus[16] = 33;
		this.melodyBonus[17] = 3;
		this.melodyBonus[18] = 112;
		this.melodyBonus[19] = 33;
		this.melodyBonus[20] = 66;
		this.melodyBonus[21] = 20;
		this.melodyBonus[22] = 56;
		this.melodyBonus[23] = -61;
		this.melodyBonus[24] = 8;
		// One Sound instance is created up front and reused by every play method through init, so
		// only one sound is loaded at a time; setGain applies the starting volume before any play
		// call.
		this.sound = new Sound(0, 1L);
		this.volume = 100;
		this.sound.setGain(this.volume);
	}

	/**
	 * Initialises the Sound with a frequency and a duration in milliseconds instead of a byte
	 * array, and plays it whatever the current volume is. The given volume is then kept for later
	 * calls, so passing 0 or less silences every melody method until playTone is called again with
	 * a positive value.
	 */
	public final void playTone(int volume) {
		this.sound.init(698, 200L);
		this.volume = volume;
		this.sound.setGain(this.volume);
		this.sound.play(1);
	}

	public final void playMain() {
		// The volume check comes before init, so a muted player does not reload the Sound at all.
		// Format 1 is Sound.FORMAT_TONE, gain is set after init so the new data plays at the
		// stored volume, and play(1) plays it once.
		if (this.volume > 0) {
			this.sound.init(this.melodyMain, 1);
			this.sound.setGain(this.volume);
			this.sound.play(1);
		}
	}

	public final void playHit() {
		// Follows the same check, load, gain and play steps as playMain, with melodyHit.
		if (this.volume > 0) {
			this.sound.init(this.melodyHit, 1);
			this.sound.setGain(this.volume);
			this.sound.play(1);
		}
	}

	public final void playBonus() {
		// Follows the same steps as playMain, with melodyBonus.
		if (this.volume > 0) {
			this.sound.init(this.melodyBonus, 1);
			this.sound.setGain(this.volume);
			this.sound.play(1);
		}
	}

	public final void playClear() {
		if (this.volume > 0) {
			this.sound.init(this.melodyClear, 1);
			this.sound.setGain(this.volume);
			this.sound.play(1);
		}
	}

	public final void playWarn() {
		// Because melodyWarn holds the same bytes as melodyDie, this plays the same tune as
		// playDie.
		if (this.volume > 0) {
			this.sound.init(this.melodyWarn, 1);
			this.sound.setGain(this.volume);
			this.sound.play(1);
		}
	}

	public final void playDie() {
		if (this.volume > 0) {
			this.sound.init(this.melodyDie, 1);
			this.sound.setGain(this.volume);
			this.sound.play(1);
		}
	}

	/**
	 * Same effect as playClear, since it only delegates to it.
	 */
	public final void replayClear() {
		this.playClear();
	}

	/**
	 * Stops whatever the shared Sound is playing, whichever method loaded it; volume is left
	 * unchanged, so the next play call still uses it.
	 */
	public final void stopSound() {
		this.sound.stop();
	}
}
