/*
 * Holds a single compile-time flag that marks this build as the pro edition.
 */
package com.belvolio.kingofmath;

public class Config {
	public final static boolean IS_PRO_VERSION = true;
}
