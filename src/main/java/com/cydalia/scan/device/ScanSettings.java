/*
 * Holds int constants in nested groups (a limit, bit flags and codes), plus a scan count ceiling
 * and the preference key under which FlashPrefs stores the flash mode.
 */
package com.cydalia.scan.device;

public interface ScanSettings {
	interface LimitSet{
		
		public static final int VALUE_A = 2962;
	}
	
	interface FlagSet{
		
		public static final int FLAG_A = 0x01;
		
		public static final int FLAG_B = 0x02;
		
		public static final int FLAG_C = 0x04;
		
		/**
		 * Not a separate bit: 0x05 is FLAG_A | FLAG_C (0x01 | 0x04), so (x & FLAG_D) == FLAG_D
		 * holds only when both bits are set.
		 */
		public static final int FLAG_D = 0x05;
	}
	
	interface KeyCodes{
		
		/**
		 * Values rise but skip, e.g. CODE_B 1 then CODE_C 8, and CODE_H 14 then CODE_I 0x19 (25),
		 * with hex forms used from there on.
		 */
		public static final int CODE_A = 0;
		
		public static final int CODE_B = 1;
		
		public static final int CODE_C = 8;
		
		public static final int CODE_D = 9;
		
		public static final int CODE_E = 10;
		
		public static final int CODE_F = 12;
		
		public static final int CODE_G = 13;
		
		public static final int CODE_H = 14;
		
		public static final int CODE_I = 0x19;
		
		public static final int CODE_J = 0x22;
		
		public static final int CODE_K = 0x23;
		
		public static final int CODE_L = 0x27;
		
		public static final int CODE_M = 0x39;
		
		public static final int CODE_N = 0x40;
		
		public static final int CODE_O = 0x5D;
		
		public static final int CODE_P = 0x7D;
		
		public static final int CODE_Q = 0x80;
		
		public static final int CODE_R = 0x81;
		
		public static final int CODE_S = 0x82;
		
		public static final int CODE_T = 0x83;
		
		public static final int CODE_U = 0xFF;
		
		public static final int CODE_V = 0x200;
		
		public static final int CODE_W = 0x500;
		
		public static final int CODE_X = 0x700;
		
	}
	
	public static final int MAX_SCAN_COUNT = 2560;
	/**
	 * FlashPrefs.getFlashMode reads this key; renaming it leaves earlier stored settings
	 * unreadable, so every device falls back to its default.
	 */
	public static final String FLASH_PREF_KEY = "PrefFlash";
}
