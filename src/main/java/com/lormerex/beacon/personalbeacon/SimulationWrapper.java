package com.lormerex.beacon.personalbeacon;

import com.lormerex.beacon.simulator.AbstractIndustry;
import com.lormerex.beacon.simulator.AbstractProductBot;
import com.lormerex.beacon.simulator.ChineseAlphaBot;
import com.lormerex.beacon.simulator.ChineseSigmaBot;
import com.lormerex.beacon.simulator.CompanyBot;
import com.lormerex.beacon.simulator.ItalianAlphaBot;
import com.lormerex.beacon.simulator.ItalianSigmaBot;
import com.lormerex.beacon.simulator.PersonalBeaconSession;
import com.lormerex.beacon.simulator.Simulator;
import com.lormerex.util.Exporter;
import com.lormerex.util.ReportMap;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

/**
 * Starts a personal game: one player against computer rivals. The running session is held in a
 * static field, and the bots read their difficulty from it.
 */
public class SimulationWrapper {

	/**
	 * Difficulty indexes run from 0 (easiest) to 4 (hardest), so there are five levels.
	 */
	public static final int DIFFICULTY_LEVELS = 5;

	private static final String USAGE = "usage: SimulationWrapper <alpha|beta|chi|sigma> <difficulty 0-4> <years> <csv file> <player> <rival> [<rival> ...]";

	private static PersonalBeaconSession session = null;

	public static PersonalBeaconSession getSession() {
		return session;
	}

	public static void setSession(PersonalBeaconSession newSession) {
		session = newSession;
	}

	/**
	 * @return the session's difficulty index plus one, 1 to 5
	 */
	public static int getDifficultyLevel() {
		return getSession().getSimulationDifficultyIndex() + 1;
	}

	/**
	 * @return the difficulty level as a fraction of the hardest, 0.2 to 1.0
	 */
	public static float getDifficultyScaleForBots() {
		return (float) getDifficultyLevel() / DIFFICULTY_LEVELS;
	}

	public static void main(String[] args) {
		String industryName = (args.length > 0) ? args[0].toLowerCase() : "";
		AbstractIndustry industry = AbstractIndustry.getIndustryMap().get(industryName);
		if (args.length < 6 || industry == null) {
			System.err.println(USAGE);
			System.exit(1);
		}
		int difficultyIndex = Integer.parseInt(args[1]);
		int years = Integer.parseInt(args[2]);
		File csvFile = new File(args[3]);
		String[] companyNames = new String[args.length - 4];
		System.arraycopy(args, 4, companyNames, 0, companyNames.length);

		// The player is company 0; every other company is a rival run by a bot.
		Simulator.newSimulation(companyNames, new AbstractIndustry[] { industry });
		Simulator simulator = Simulator.getInstance();
		List<CompanyBot> bots = new ArrayList<CompanyBot>();
		for (int company = 1; company < companyNames.length; company++) {
			AbstractProductBot productBot = makeProductBot(industryName, company % 2 == 1);
			if (productBot != null) {
				bots.add(new CompanyBot(company, productBot));
			}
		}
		PersonalBeaconSession newSession = new PersonalBeaconSession(simulator, bots);
		newSession.setSimulationDifficultyIndex(difficultyIndex);
		newSession.simulationStarted();
		setSession(newSession);

		for (int year = 0; year < years; year++) {
			if (year > 0) {
				// The books are closed only before another year, so the last year run stays
				// current. At the end of time no year is added and the game stops.
				if (!simulator.closeTheBooks()) {
					break;
				}
				// Bots plan from last year's order books, which only a run creates.
				for (Iterator<CompanyBot> iterator = bots.iterator(); iterator.hasNext();) {
					iterator.next().plan();
				}
			}
			simulator.runSimulation();
			System.out.print(Simulator.getCurrentLogString());
		}

		if (Exporter.writeToCSV(simulator, csvFile)) {
			System.out.println("Wrote " + csvFile.getAbsolutePath());
		} else {
			System.out.println("Could not write " + csvFile.getAbsolutePath());
		}

		if (!GraphicsEnvironment.isHeadless()) {
			// The game ends when the last report window is closed.
			ReportMap reportMap = new ReportMap(simulator);
			for (Iterator<JFrame> iterator = reportMap.values().iterator(); iterator.hasNext();) {
				JFrame frame = iterator.next();
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.setVisible(true);
			}
		}
	}

	/**
	 * Rivals alternate Chinese and Italian bots. Only Alpha and Sigma have product bots.
	 */
	private static AbstractProductBot makeProductBot(String industryName, boolean chinese) {
		if ("alpha".equals(industryName)) {
			return chinese ? new ChineseAlphaBot() : new ItalianAlphaBot();
		} else if ("sigma".equals(industryName)) {
			return chinese ? new ChineseSigmaBot() : new ItalianSigmaBot();
		}
		return null;
	}
}
