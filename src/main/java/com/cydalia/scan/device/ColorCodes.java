/*
 * Groups int constants: a base value and a nested set of fourteen codes, each built by adding a
 * small offset to that base.
 */
package com.cydalia.scan.device;

public interface ColorCodes {

	public static final int BASE_COLOR = 0xFF0000;
	
	interface ColorSet{
		
		/**
		 * The base's low byte is zero, so each sum just places the offset there, e.g. 0xFF0000 +
		 * 0xC8 = 0xFF00C8; offsets stay below 0x100, so the upper bytes never change.
		 */
		public static final int COLOR_A = BASE_COLOR + 0xC8;
		
		public static final int COLOR_B = BASE_COLOR + 0xD2;
		
		public static final int COLOR_C = BASE_COLOR + 0xD3;
		
		public static final int COLOR_D = BASE_COLOR + 0xD4;
		
		public static final int COLOR_E = BASE_COLOR + 0xD8;
		
		public static final int COLOR_F = BASE_COLOR + 0xDF;
		
		public static final int COLOR_G = BASE_COLOR + 0xE0;
		
		public static final int COLOR_H = BASE_COLOR + 0xE2;
		
		public static final int COLOR_I = BASE_COLOR + 0xE3;
		
		public static final int COLOR_J = BASE_COLOR + 0xE7;
		
		public static final int COLOR_K = BASE_COLOR + 0xE8;
		
		public static final int COLOR_L = BASE_COLOR + 0xE9;
		
		public static final int COLOR_M = BASE_COLOR + 0xFA;
		
		public static final int COLOR_N = BASE_COLOR + 0xFC;
		
	}
}
