package com.lormerex.beacon.simulator;

/**
 * Starts a fresh simulation for a test, the way the game does.
 */
public class Games {

	public static Simulator newGame(int companies, AbstractIndustry... industries) {
		String[] names = new String[companies];
		for (int i = 0; i < companies; i++) {
			names[i] = "Company" + i;
		}
		Simulator.newSimulation(names, industries);
		return Simulator.getInstance();
	}
}
