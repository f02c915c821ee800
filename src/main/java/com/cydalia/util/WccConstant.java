/*
 * Holds a compile-time debug flag and two distinct negative int constants.
 */
package com.cydalia.util;

public class WccConstant {

	public static final boolean DEBUG = true;

	public static final int DISTANCE_H = -101;
	public static final int DISTANCE_L = -102;

}
