/*
 * Runs SimulationWrapper's main end to end, checking its console output, the CSV file and the
 * report windows, and checks that bot spending follows the session difficulty. Both tests depend
 * on the static session that SimulationWrapper holds, which each test replaces.
 */
package com.lormerex.beacon.personalbeacon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormerex.beacon.simulator.AlphaIndustry;
import com.lormerex.beacon.simulator.ChineseAlphaBot;
import com.lormerex.beacon.simulator.CompanyBot;
import com.lormerex.beacon.simulator.Games;
import com.lormerex.beacon.simulator.PersonalBeaconSession;
import com.lormerex.beacon.simulator.Simulator;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SimulationWrapperTest {

	@Test
	void mainPlaysTheYearsWritesTheCsvAndOpensTheReports(@TempDir Path dir) throws Exception {
		File csv = dir.resolve("results.csv").toFile();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures standard output so that the completion markers printed for each year can be
		// counted.
		System.setOut(new PrintStream(printed));
		try {
			// The industry name is given in mixed case, difficulty index 1, three years, the
			// player Me and two rivals.
			SimulationWrapper.main(new String[] { "Alpha", "1", "3", csv.getPath(), "Me", "Dragon", "Roma" });
		} finally {
			System.setOut(out);
		}
		// A limit of -1 keeps trailing empty pieces, so the number of pieces minus one equals the
		// marker count: one marker per year, three in all.
		assertEquals(3, printed.toString().split(">>> Simulation complete. <<<", -1).length - 1);
		// Index 1 plus one gives level 2.
		assertEquals(2, SimulationWrapper.getDifficultyLevel());

		List<String> lines = Files.readAllLines(csv.toPath());
		// One header line plus 3 years times 3 companies.
		assertEquals(1 + 3 * 3, lines.size());
		assertTrue(lines.get(0).startsWith("Year,Team,"));
		assertTrue(lines.get(1).startsWith("Year 1,Me,"));
		assertTrue(lines.get(9).startsWith("Year 3,Roma,"));
		int priceColumn = 17;
		String playerPrice = lines.get(4).split(",")[priceColumn];
		assertTrue(lines.get(4).startsWith("Year 2,Me,"));
		// The rivals' year 2 prices come from their bots and differ from the player's.
		assertNotEquals(playerPrice, lines.get(5).split(",")[priceColumn]);
		assertNotEquals(playerPrice, lines.get(6).split(",")[priceColumn]);

		int shown = 0;
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			// The report windows show the last year run; every frame is disposed so that none
			// carries over into later tests.
			if (frames[i].isVisible() && frames[i].getTitle().endsWith(" for Year 3")) {
				shown++;
			}
			frames[i].dispose();
		}
		assertEquals(10, shown);
	}

	@Test
	void botsSpendByTheSessionsDifficulty() {
		// Index 0 gives a scale of 1/5 and index 4 gives 5/5, and the hardest bot plans more
		// development spending.
		long easiest = plannedDevelopment(0);
		assertEquals(0.2f, SimulationWrapper.getDifficultyScaleForBots(), 1e-6);
		long hardest = plannedDevelopment(4);
		assertEquals(1.0f, SimulationWrapper.getDifficultyScaleForBots(), 1e-6);
		assertTrue(easiest < hardest);
	}

	private long plannedDevelopment(int difficultyIndex) {
		Simulator simulator = Games.newGame(3, new AlphaIndustry());
		List<CompanyBot> bots = new ArrayList<CompanyBot>();
		bots.add(new CompanyBot(1, new ChineseAlphaBot()));
		PersonalBeaconSession session = new PersonalBeaconSession(simulator, bots);
		session.setSimulationDifficultyIndex(difficultyIndex);
		SimulationWrapper.setSession(session);
		// Run the year, close it, then plan, the same order main follows between years, because
		// plan reads last year's results.
		simulator.runSimulation();
		simulator.closeTheBooks();
		bots.get(0).plan();
		return simulator.getCurrentCompanyBooks(1).getProductBooks(0).getDevelopmentDollars();
	}
}
