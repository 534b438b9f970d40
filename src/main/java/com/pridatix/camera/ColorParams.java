/*
 * Holds five float settings with defaults of 0, 1, 1, 0 and 0.5; the copy constructor takes all
 * five from another instance.
 */
package com.pridatix.camera;

public class ColorParams extends FuiWidget.Args {
	float con = 0.0F;
	float sat = 1.0F;
	float gamma = 1.0F;
	float expo = 0.0F;
	float temp = 0.5F;

	public ColorParams() {
	}

	public ColorParams(ColorParams params) {
		con = params.con;
		sat = params.sat;
		gamma = params.gamma;
		expo = params.expo;
		temp = params.temp;
	}

}
