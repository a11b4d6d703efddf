package com.privaria.project.gamehall.WaveBlazer.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounding of money amounts for display.
 */
public class DoubleUtils {

	/** Rounds half up to the given number of decimal places, e.g. round(2.675, 2) = 2.68. */
	public static double round(double value, int scale) {
		// Double.toString keeps the decimal digits as written, so 2.675 is not read as 2.67499...
		return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}
}
