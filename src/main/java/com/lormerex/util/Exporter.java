/*
 * Flattens a simulator's history into CSV lines: one header row, then one row per company for each
 * completed year. Each row has seventeen company columns followed by eight columns per product
 * book. makeHeader names the product columns from the industry array, while the rows walk each
 * company's product-books array, so the columns line up only when those arrays match in length and
 * order. writeToCSV prints the lines to a file, one per line.
 */
package com.lormerex.util;

import com.lormerex.beacon.frame.BaseDialog;
import com.lormerex.beacon.simulator.AbstractIndustry;
import com.lormerex.beacon.simulator.AbstractProductBooks;
import com.lormerex.beacon.simulator.CompanyBooks;
import com.lormerex.beacon.simulator.Simulator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class Exporter {

	public static StringArray exportToCSV(Simulator sim) {
		StringArray result = new StringArray();
		StringArray line = new StringArray();
		result.add(makeHeader(sim.getIndustryArray()));

		int completedYearCount;

		// A set run flag counts the current year as finished too. For example, with current index
		// 2, years 0 to 2 are exported when the flag is set, and only years 0 to 1 when it is not.
		if (sim.getSimulatorRun()) {
			completedYearCount = sim.getCurrentYearIndex() + 1;
		} else {
			completedYearCount = sim.getCurrentYearIndex();
		}

		for (int yearIndex = 0; yearIndex < completedYearCount; yearIndex++) {
			for (int companyIndex = 0; companyIndex < sim
					.getNumberOfCompanies(); companyIndex++) {
				// One StringArray is reused for every row. Clearing it keeps the previous
				// company's fields out, and toCSVString copies the row into a String before the
				// next clear.
				line.clear();
				line.add(BaseDialog.getYearString(yearIndex));
				CompanyBooks companyBooks = sim.getCompanyBooks(companyIndex,
						yearIndex);
				line.add(companyBooks.getCompanyName());
				line.add(companyBooks.getStockPrice());
				line.add(companyBooks.getRevenue());
				line.add(companyBooks.getCostOfGoodsSold());
				line.add(companyBooks.getGrossProfit());
				line.add(companyBooks.getExpenses());
				line.add(companyBooks.getOperatingProfit());
				line.add(companyBooks.getInterestExpense());
				line.add(companyBooks.getTaxes());
				line.add(companyBooks.getNetProfit());
				line.add(companyBooks.getEndingTotalAssets());
				line.add(companyBooks.getEndingCashBalance());
				line.add(companyBooks.getEndingInventoryDollars());
				line.add(companyBooks.getEndingNetDepreciableAssetDollars());
				line.add(companyBooks.getEndingLoan());
				line.add(companyBooks.getEndingOwnerEquity());

				AbstractProductBooks[] productBooksArray = companyBooks
						.getProductBooksArray();
				// Eight fields per product book, in the same order as the eight per-product
				// headings in makeHeader.
				for (int booksIndex = 0; booksIndex < productBooksArray.length; booksIndex++) {
					AbstractProductBooks books = productBooksArray[booksIndex];
					line.add(books.getRetailPrice());
					line.add(books.getTotalUnitsSold());
					line.add(books.getRevenue());
					line.add(books.getCostOfGoodsSold());
					line.add(books.getGrossProfit());
					line.add(books.getMarketingDollars());
					line.add(books.getDevelopmentDollars());
					line.add(books.getOperatingProfit());
				}
				result.add(line.toCSVString());
			}
		}
		return result;
	}

	/**
	 * The seventeen company headings come first. Then each industry adds eight headings prefixed
	 * with its product name, such as the name followed by " Price", then " Sold".
	 */
	private static String makeHeader(AbstractIndustry[] industries) {
		StringArray header = new StringArray();
		header.add("Year");
		header.add("Team");
		header.add("Stock Price");
		header.add("Revenue");
		header.add("COGS");
		header.add("Gross Profit");
		header.add("Expenses");
		header.add("Operating Profit");
		header.add("Interest");
		header.add("Taxes");
		header.add("Net Profit");
		header.add("Assets");
		header.add("Cash");
		header.add("Inventory");
		header.add("Net Plant");
		header.add("Loans");
		header.add("Owner Equity");
		for (int industryIndex = 0; industryIndex < industries.length; industryIndex++) {
			String productName = industries[industryIndex].getProductName();
			header.add(productName + " Price");
			header.add(productName + " Sold");
			header.add(productName + " Revenue");
			header.add(productName + " COGS");
			header.add(productName + " Gross Profit");
			header.add(productName + " Marketing");
			header.add(productName + " Development");
			header.add(productName + " Operating Profit");
		}
		return header.toCSVString();
	}

	/**
	 * @return True on success
	 */
	public static boolean writeToCSV(Simulator instance, File file) {
		try {
			// StringArray.write closes this stream after printing every line. A file that cannot
			// be opened or created is reported by the stack trace and a false result.
			PrintStream stream = new PrintStream(new FileOutputStream(file));
			StringArray array = exportToCSV(instance);
			array.write(stream);
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
}
