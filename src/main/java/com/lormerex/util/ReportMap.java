/*
 * Builds a set of HTML report windows for one simulated year, each stored under its report name.
 * Competition, market and the three trend reports get single-pane frames. Production, sales,
 * income, balance sheet and cash flow get tabbed frames with one tab per company. The constructor
 * does all the work: it feeds Reporter output into read-only editor panes inside SmartFrames, then
 * sizes, packs and stores each frame under its title constant. A SmartFrame disposes itself when
 * hidden unless the map still holds it, so stored frames can be hidden and shown again while
 * copies made by clone are released.
 */
package com.lormerex.util;

import com.lormerex.beacon.frame.BaseDialog;
import com.lormerex.beacon.frame.Reporter;
import com.lormerex.beacon.simulator.AbstractIndustry;
import com.lormerex.beacon.simulator.AbstractProductBooks;
import com.lormerex.beacon.simulator.CompanyBooks;
import com.lormerex.beacon.simulator.Simulator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.util.HashMap;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class ReportMap extends HashMap<String, JFrame> {

	private static final int NOT_QUITE_LONG = 400;
	private static final int EXTRA_SHORT = 125;
	private static final int WIDE = 600;
	private static final int LONG = 525;

	public class SmartFrame extends JFrame {
		/**
		 * The map checked on hiding to decide whether this frame should be disposed.
		 */
		ReportMap map;

		public SmartFrame(ReportMap myMap) throws HeadlessException {
			map = myMap;
		}

		public void setVisible(boolean state) {
			super.setVisible(state);
			// Hiding a frame that is no longer a value in the map releases its native window
			// resources. Frames the map still holds survive being hidden.
			if (!state) {
				if (!map.containsValue(this)) {
					dispose();
				}
			}
		}

		/**
		 * The clone is tied to the same map but never put into it, so hiding the clone disposes
		 * it. It gets its own copy of this frame's panes, so this frame keeps its content.
		 */
		public SmartFrame clone() throws CloneNotSupportedException {
			SmartFrame clone = new SmartFrame(map);
			// Only the first child of the content pane is copied, and it is rebuilt rather than
			// moved, because a Swing component can have only one parent.
			clone.getContentPane().add(copyOf(getContentPane().getComponent(0)));
			clone.setPreferredSize(getPreferredSize());
			clone.setTitle(getTitle());
			clone.pack();
			return clone;
		}

		/**
		 * Copies a report pane, or a tabbed pane of report panes, from their text.
		 */
		private Component copyOf(Component pane) {
			if (pane instanceof JTabbedPane) {
				JTabbedPane tabs = (JTabbedPane) pane;
				JTabbedPane copy = new JTabbedPane();
				for (int i = 0; i < tabs.getTabCount(); i++) {
					copy.add(tabs.getTitleAt(i), copyOf(tabs.getComponentAt(i)));
				}
				return copy;
			}
			// Anything other than a tabbed pane is cast to JEditorPane. Its HTML text is rebuilt
			// into a fresh pane through editorPanel, so the copy renders the same way.
			return map.editorPanel(((JEditorPane) pane).getText());
		}
	}

	public static final String FINANCIAL = "Financial";
	public static final String COMPANY_TREND = "Company";
	public static final String MARKET_TREND = "Market Trend";

	public static final String MARKET = "Market";

	public static final String BALANCE_SHEET = "Balance Sheet";
	public static final String COMPETITION = "Competition";
	public static final String SALES = "Sales";
	public static final String PRODUCTION = "Production";
	public static final String CASH_FLOW = "Cash Flow";
	public static final String INCOME_STATEMENT = "Income";
	private Reporter reporter;
	private String currentYearString;
	/**
	 * Equals LONG, so standard report frames are 525 wide.
	 */
	private int STANDARD_WIDTH = LONG;
	private int SHORT_HEIGHT = 250;
	private int MEDIUM_HEIGHT = 300;

	public ReportMap(Simulator sim) {
		// Reports on the simulator's current year.
		this(sim, sim.getCurrentYearIndex());
	}

	public ReportMap(Simulator sim, int yearIndex) {
		setCurrentYearString(BaseDialog.getYearString(yearIndex));
		reporter = new Reporter("3");
		AbstractIndustry[] industryArray = sim.getIndustryArray();
		CompanyBooks[] companyBooksArray = new CompanyBooks[Simulator
				.getInstance().getNumberOfCompanies()];
		AbstractProductBooks[] productBooksArray = new AbstractProductBooks[companyBooksArray.length];
		// Collect the company books, and their first industry's product books, for the given year.
		for (int company = 0; company < companyBooksArray.length; company++) {
			companyBooksArray[company] = (Simulator.getInstance()
					.getCompanyBooks(company, yearIndex));
			// Looks up product books by the first industry's product name, so the production and
			// sales tabs cover that product only.
			productBooksArray[company] = companyBooksArray[company]
					.getProductBooks(industryArray[0].getProductName());
		}
		CompanyBooks[][] companyBooksMatrix = Simulator.getInstance()
				.getCompanyBooksMatrix();
		// Competitive summary, market summary.
		putFrame(COMPETITION, reporter.createCompetitiveSummary(companyBooksArray), WIDE,
				EXTRA_SHORT);
		putFrame(MARKET, reporter.industrySummary(productBooksArray, true), WIDE, EXTRA_SHORT);
		String[] names = Simulator.getInstance().getCompanyNameArray();
		// Sized by company names. Index i also reads productBooksArray and companyBooksArray, so
		// both need at least as many entries as there are names.
		String[] reports = new String[names.length];
		// The reports array is reused for each tabbed frame. putTabbedFrame turns the strings into
		// panes at once, so overwriting the array afterwards leaves earlier frames unchanged.
		for (int i = 0; i < reports.length; i++) {
			reports[i] = reporter.productionFor(productBooksArray[i]);
		}
		putTabbedFrame(PRODUCTION, names, reports, STANDARD_WIDTH, LONG);
		for (int i = 0; i < reports.length; i++) {
			reports[i] = reporter.salesFor(productBooksArray[i]);
		}
		putTabbedFrame(SALES, names, reports, STANDARD_WIDTH, SHORT_HEIGHT);
		for (int i = 0; i < reports.length; i++) {
			reports[i] = reporter.incomeStatement(companyBooksArray[i]);
		}
		putTabbedFrame(INCOME_STATEMENT, names, reports, STANDARD_WIDTH, SHORT_HEIGHT);
		for (int i = 0; i < reports.length; i++) {
			reports[i] = reporter.formatEndingBalanceSheet(companyBooksArray[i]);
		}
		putTabbedFrame(BALANCE_SHEET, names, reports, STANDARD_WIDTH, MEDIUM_HEIGHT);
		for (int i = 0; i < reports.length; i++) {
			reports[i] = reporter.cashFlow(companyBooksArray[i]);
		}
		putTabbedFrame(CASH_FLOW, names, reports, STANDARD_WIDTH, MEDIUM_HEIGHT);
		// Each trend frame joins several Reporter HTML fragments into one pane.
		String trend = reporter.stockSummary();
		trend += reporter.revenueSummary(companyBooksMatrix);
		trend += reporter.revenueGrowthSummary(companyBooksMatrix);
		// Market trend
		putFrame(MARKET_TREND, trend, STANDARD_WIDTH, MEDIUM_HEIGHT);
		trend = reporter.ownerEquitySummary(companyBooksMatrix);
		trend += reporter.netProfitSummary(companyBooksMatrix);
		// The operating-profit trend covers only the first product name.
		trend += reporter.productOperatingProfitSummary(Simulator
				.getInstance().getProductNameArray()[0]);
		// Company trend
		putFrame(COMPANY_TREND, trend, STANDARD_WIDTH, MEDIUM_HEIGHT);
		// Financial report
		trend = reporter.grossProfitMarginSummary(companyBooksMatrix);
		trend += reporter
				.operatingProfitMarginSummary(companyBooksMatrix);
		trend += reporter.netProfitMarginSummary(companyBooksMatrix);
		trend += reporter.retrunOnAssetsSummary(companyBooksMatrix);
		trend += reporter.retrunOnEquitySummary(companyBooksMatrix);
		putFrame(FINANCIAL, trend, STANDARD_WIDTH, NOT_QUITE_LONG);
	}

	/**
	 * Tab i takes companyNames[i] and reports[i], so companyNames needs at least as many entries
	 * as reports.
	 */
	private void putTabbedFrame(String title, String[] companyNames,
			String[] reports, int width, int height) {
		JTabbedPane tabbedPane = new JTabbedPane();
		JFrame frame = getFrame();
		frame.add(tabbedPane);
		frame.setTitle(makeReportTitle(title));
		for (int i = 0; i < reports.length; i++) {
			tabbedPane.add(companyNames[i], editorPanel(reports[i]));
		}
		// Setting the preferred size and then packing makes the window width by height, for
		// example 525 by 250 for Sales.
		frame.setPreferredSize(new Dimension(width, height));
		frame.pack();
		// Putting a frame under an existing title replaces the older frame, which then disposes
		// itself the next time it is hidden.
		put(title, frame);
	}

	private SmartFrame getFrame() {
		return new SmartFrame(this);
	}

	void putFrame(String title, String report, int width, int height) {
		// frameReport packs once with the pane alone. The title and size are set here, and pack
		// runs again so the window takes the requested size.
		JFrame frameReport = frameReport(report);
		frameReport.setTitle(makeReportTitle(title));
		frameReport.setPreferredSize(new Dimension(width, height));
		frameReport.pack();
		put(title, frameReport);
	}

	private String makeReportTitle(String title) {
		// Produces, for example, "Sales for " followed by the year string from BaseDialog.
		return title + " for " + getCurrentYearString();
	}

	private JFrame frameReport(String report) {
		JFrame frame = getFrame();
		frame.getContentPane().add(editorPanel(report));
		frame.pack();
		return frame;
	}

	private JEditorPane editorPanel(String report) {
		JEditorPane pane = new JEditorPane();
		pane.setContentType("text/html");
		// Read-only, so report text cannot be edited in the window.
		pane.setEditable(false);
		pane.setText(report);
		return pane;
	}

	public String getCurrentYearString() {
		return currentYearString;
	}

	private void setCurrentYearString(String yearString) {
		this.currentYearString = yearString;
	}
}
