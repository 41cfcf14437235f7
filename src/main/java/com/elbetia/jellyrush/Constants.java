/*
 * Holds shared numeric settings; jelly_Y alone is not final, so any code may reassign it at
 * runtime.
 */
package com.elbetia.jellyrush;

public class Constants {

	public static final int run_Frame = 6;
	public static final int stop_Frame = 11;
	public static final int upDown_Frame = 15;

	public static final float bottom_Margin = 403;
	public static final float top_Margin = 79;

	public static final float jelly_X = 150;
	public static  float jelly_Y = 402;
}
