package com.lormerex.beacon.frame;

import com.lormerex.beacon.simulator.Simulator;

import javax.swing.JDialog;

/**
 * The base of the game's dialogs. It also names the simulated years: year index 0 reads "Year 1".
 */
public class BaseDialog extends JDialog {

	public static String getYearString(int yearIndex) {
		return "Year " + (yearIndex + 1);
	}

	public static String getCurrentYearString() {
		return getYearString(Simulator.getInstance().getCurrentYearIndex());
	}
}
