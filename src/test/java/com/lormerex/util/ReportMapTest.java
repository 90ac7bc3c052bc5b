/*
 * Builds report windows for a game through ReportMap and reads their text from Swing documents.
 * ReportMap keys ten JFrames by the title constants, for the current year or a given year index,
 * and titles each with that year. The frames are real windows, so each test disposes them
 * afterwards. Also checks Reporter's HTML for Sigma production, and that hiding a mapped
 * SmartFrame keeps it while hiding a clone disposes the clone.
 */
package com.lormerex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormerex.beacon.frame.Reporter;
import com.lormerex.beacon.simulator.AlphaIndustry;
import com.lormerex.beacon.simulator.CompanyBooks;
import com.lormerex.beacon.simulator.Games;
import com.lormerex.beacon.simulator.Labels;
import com.lormerex.beacon.simulator.SigmaBooks;
import com.lormerex.beacon.simulator.SigmaIndustry;
import com.lormerex.beacon.simulator.Simulator;

import java.awt.Frame;
import java.text.NumberFormat;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ReportMapTest {

	/**
	 * The ten titles ReportMap keys its windows by, checked in this order.
	 */
	private static final String[] TITLES = { ReportMap.COMPETITION, ReportMap.MARKET, ReportMap.PRODUCTION,
			ReportMap.SALES, ReportMap.INCOME_STATEMENT, ReportMap.BALANCE_SHEET, ReportMap.CASH_FLOW,
			ReportMap.MARKET_TREND, ReportMap.COMPANY_TREND, ReportMap.FINANCIAL };

	/**
	 * Frames created by a test stay registered until disposed, so they are disposed before the
	 * next test runs.
	 */
	@AfterEach
	void disposeFrames() {
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			frames[i].dispose();
		}
	}

	/**
	 * Two run years, so the current year is index 1, shown as Year 2.
	 */
	private Simulator twoYearAlphaGame() {
		Simulator simulator = Games.newGame(3, new AlphaIndustry());
		simulator.runSimulation();
		simulator.closeTheBooks();
		simulator.runSimulation();
		return simulator;
	}

	private String text(JEditorPane pane) throws Exception {
		Document document = pane.getDocument();
		return document.getText(0, document.getLength());
	}

	@Test
	void tenWindowsShowTheLastYearAndEveryYearOfTheTrends() throws Exception {
		Simulator simulator = twoYearAlphaGame();
		ReportMap map = new ReportMap(simulator);

		// Year labels are the index plus one.
		assertEquals(10, map.size());
		for (int i = 0; i < TITLES.length; i++) {
			assertEquals(TITLES[i] + " for Year 2", map.get(TITLES[i]).getTitle());
		}

		// The income statement window holds tabs, three in this three-company game, and the first
		// tab shows company 0.
		JTabbedPane tabs = (JTabbedPane) map.get(ReportMap.INCOME_STATEMENT).getContentPane().getComponent(0);
		assertEquals(3, tabs.getTabCount());
		String income = text((JEditorPane) tabs.getComponentAt(0));
		// Amounts are matched in the default-locale currency format with no cents.
		NumberFormat dollars = NumberFormat.getCurrencyInstance();
		dollars.setMaximumFractionDigits(0);
		CompanyBooks books = simulator.getCurrentCompanyBooks(0);
		assertTrue(income.contains("Total Revenue\n" + dollars.format(books.getRevenue())), income);
		assertTrue(income.contains("Net Profit\n" + dollars.format(books.getNetProfit())), income);

		JFrame companyTrend = map.get(ReportMap.COMPANY_TREND);
		String trend = text((JEditorPane) companyTrend.getContentPane().getComponent(0));
		// The company trend has one column per year that has been run, so no Year 3 appears.
		assertTrue(trend.contains("Company\nYear 1\nYear 2\n"), trend);
		assertFalse(trend.contains("Year 3"));
		CompanyBooks firstYear = simulator.getCompanyBooks(2, 0);
		assertTrue(trend.contains(dollars.format(firstYear.getNetProfit()) + "\n" + dollars.format(simulator.getCurrentCompanyBooks(2).getNetProfit())), trend);

		// Passing year index 0 builds the reports for Year 1, which show that year's different net
		// profit.
		ReportMap firstYearMap = new ReportMap(simulator, 0);
		assertEquals(ReportMap.INCOME_STATEMENT + " for Year 1", firstYearMap.get(ReportMap.INCOME_STATEMENT).getTitle());
		tabs = (JTabbedPane) firstYearMap.get(ReportMap.INCOME_STATEMENT).getContentPane().getComponent(0);
		income = text((JEditorPane) tabs.getComponentAt(0));
		books = simulator.getCompanyBooks(0, 0);
		assertTrue(books.getNetProfit() != simulator.getCurrentCompanyBooks(0).getNetProfit());
		assertTrue(income.contains("Net Profit\n" + dollars.format(books.getNetProfit())), income);
	}

	@Test
	void sigmaProductionShowsTheContractors() {
		Simulator simulator = Games.newGame(2, new SigmaIndustry());
		simulator.runSimulation();
		SigmaBooks books = (SigmaBooks) simulator.getCurrentCompanyBooks(0).getProductBooks(0);
		// The HTML report shows the contractor count in a right-aligned cell and a training line,
		// and no capacity line.
		String report = new Reporter("3").productionFor(books);

		Labels labels = new Labels();
		assertTrue(report.contains(labels.getProperty("contractors") + "</font></td><td align=\"right\"><font size=\"3\">" + books.getContractors() + "<"), report);
		assertTrue(report.contains(labels.getProperty("training")));
		assertFalse(report.contains(labels.getProperty("getCapacity")));
	}

	@Test
	void hidingKeepsAMappedFrameAndDisposesAClone() throws Exception {
		ReportMap map = new ReportMap(twoYearAlphaGame());
		ReportMap.SmartFrame frame = (ReportMap.SmartFrame) map.get(ReportMap.COMPETITION);
		frame.setVisible(false);
		// Hiding a frame kept in the map leaves it displayable, so it can be shown again.
		assertTrue(frame.isDisplayable());

		// The clone is a separate window; the original keeps its own content pane.
		ReportMap.SmartFrame clone = frame.clone();
		assertTrue(clone.isDisplayable());
		assertSame(frame, SwingUtilities.getWindowAncestor(frame.getContentPane()));
		assertTrue(text((JEditorPane) clone.getContentPane().getComponent(0)).contains("Competitive Summary"));
		clone.setVisible(false);
		// Hiding the clone disposes it.
		assertFalse(clone.isDisplayable());
	}
}
