/*
 * Exports a game to CSV through Exporter and counts its rows and columns. There is a header row,
 * then one row per company for each year that has been run. Each row has 17 company columns plus 8
 * for each industry. writeToCSV returns false when it cannot write to the path it is given.
 */
package com.lormerex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormerex.beacon.simulator.AlphaIndustry;
import com.lormerex.beacon.simulator.Games;
import com.lormerex.beacon.simulator.SigmaIndustry;
import com.lormerex.beacon.simulator.Simulator;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExporterTest {

	@Test
	void csvHasARowPerCompanyPerCompletedYear() {
		Simulator simulator = Games.newGame(2, new AlphaIndustry());
		// Before any run only the header exists; closing the year adds no row until the next year
		// is run.
		assertEquals(1, Exporter.exportToCSV(simulator).size());
		simulator.runSimulation();
		assertEquals(1 + 2, Exporter.exportToCSV(simulator).size());
		simulator.closeTheBooks();
		assertEquals(1 + 2, Exporter.exportToCSV(simulator).size());
		simulator.runSimulation();

		StringArray csv = Exporter.exportToCSV(simulator);
		assertEquals(1 + 2 * 2, csv.size());
		assertTrue(csv.get(1).startsWith("Year 1,Company0,"));
		assertTrue(csv.get(2).startsWith("Year 1,Company1,"));
		assertTrue(csv.get(4).startsWith("Year 2,Company1,"));
		// A row has 17 company columns and 8 for the one industry.
		assertEquals(17 + 8, csv.get(4).split(",").length);
	}

	@Test
	void severalIndustriesEachGetTheirEightColumns() {
		Simulator simulator = Games.newGame(2, new AlphaIndustry(), new SigmaIndustry());
		simulator.runSimulation();
		StringArray csv = Exporter.exportToCSV(simulator);
		String[] header = csv.get(0).split(",");
		String[] row = csv.get(1).split(",");
		assertEquals(17 + 8 + 8, header.length);
		assertEquals(header.length, row.length);
		// Each industry's eight columns follow the 17, starting with its price: Alpha at 17 and
		// Sigma at 25.
		assertEquals("Alpha Price", header[17]);
		assertEquals("Sigma Price", header[25]);
		assertEquals("100", row[17]);
		assertEquals("1000000", row[25]);
	}

	@Test
	void writingToAPathThatCannotBeOpenedFails(@TempDir Path dir) {
		Simulator simulator = Games.newGame(2, new AlphaIndustry());
		// A directory cannot be opened as a file, so writing fails, while a file inside it
		// succeeds.
		assertFalse(Exporter.writeToCSV(simulator, dir.toFile()));
		assertTrue(Exporter.writeToCSV(simulator, new File(dir.toFile(), "years.csv")));
	}
}
