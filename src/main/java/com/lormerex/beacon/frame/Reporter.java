/*
 * Turns the simulator's books into HTML report fragments. Each public method fills a buffer with
 * rows from header and row, which both go through cells, and report then wraps that buffer under a
 * bold title at the shared font size. The multi-year summaries pass a small Figure to
 * companyYearTable, which walks the company by year matrix and asks the Figure for each cell's
 * text. The number formats built once in the constructor are shared by every report, so the same
 * kind of figure prints the same way in all of them.
 */
package com.lormerex.beacon.frame;

import com.lormerex.beacon.simulator.AbstractMfgProductBooks;
import com.lormerex.beacon.simulator.AbstractProductBooks;
import com.lormerex.beacon.simulator.CompanyBooks;
import com.lormerex.beacon.simulator.Labels;
import com.lormerex.beacon.simulator.OrderBook;
import com.lormerex.beacon.simulator.SigmaBooks;
import com.lormerex.beacon.simulator.Simulator;

import java.text.NumberFormat;

/**
 * Writes the report windows' contents. Each method returns an HTML fragment, a heading and a
 * table, with no html or body tags, so several fragments can share one pane.
 */
public class Reporter {

	/**
	 * Written into the title's font tag and into every cell's font tag, so one value sets the size
	 * of the whole fragment.
	 */
	private String fontSize;
	/**
	 * Currency in the default locale with no cents, so a value such as 1234.56 prints rounded as
	 * $1,235 in a US locale.
	 */
	private NumberFormat dollars;
	private NumberFormat units;
	/**
	 * Used for the per-contractor ratios, which keep at most two decimal places.
	 */
	private NumberFormat decimals;
	/**
	 * A percent format multiplies by 100, so a share held as 0.25 prints as 25%.
	 */
	private NumberFormat percent;
	/**
	 * Maps property keys to the captions that head rows and columns; the captions without a key
	 * are written inline as literals.
	 */
	private Labels labels;

	/**
	 * @param fontSize the HTML font size every report is written in
	 */
	public Reporter(String fontSize) {
		this.fontSize = fontSize;
		// Each format is built and tuned once here and then reused by every method, so a change to
		// one format affects every report that uses it.
		dollars = NumberFormat.getCurrencyInstance();
		dollars.setMaximumFractionDigits(0);
		units = NumberFormat.getNumberInstance();
		units.setMaximumFractionDigits(0);
		decimals = NumberFormat.getNumberInstance();
		decimals.setMaximumFractionDigits(2);
		percent = NumberFormat.getPercentInstance();
		labels = new Labels();
	}

	/**
	 * One company's figure for one year, formatted for a company by year table.
	 */
	private abstract class Figure {
		/**
		 * Returns the cell text for one company in one year; companyYearTable calls it once for
		 * each cell of the matrix.
		 */
		abstract String format(CompanyBooks books);
	}

	/**
	 * One row per company, in array order, with the captions for revenue and equity taken from
	 * labels.
	 */
	public String createCompetitiveSummary(CompanyBooks[] books) {
		StringBuffer rows = new StringBuffer(header("Company", "Stock Price", labels.getProperty("getRevenue"),
				"Net Profit", labels.getProperty("equity")));
		for (int company = 0; company < books.length; company++) {
			rows.append(row(books[company].getCompanyName(), dollars.format(books[company].getStockPrice()),
					dollars.format(books[company].getRevenue()), dollars.format(books[company].getNetProfit()),
					dollars.format(books[company].getEndingOwnerEquity())));
		}
		return report("Competitive Summary", rows);
	}

	/**
	 * Builds one row per company for a single product and, if asked, a closing Industry row of
	 * totals summed across those rows.
	 */
	public String industrySummary(AbstractProductBooks[] books, boolean withTotals) {
		StringBuffer rows = new StringBuffer(header("Company", labels.getProperty("price"), labels.getProperty("getSales"),
				labels.getProperty("getRevenue"), labels.getProperty("marketing"), labels.getProperty("DevelopmentDollars"),
				"Market Share"));
		// Money and unit totals are summed in longs so that many companies' figures do not
		// overflow an int.
		long sold = 0;
		long revenue = 0;
		long marketing = 0;
		long development = 0;
		// The Industry share is the plain sum of the companies' shares, for example 0.30 + 0.25 +
		// 0.45 prints as 100%.
		float share = 0;
		for (int company = 0; company < books.length; company++) {
			rows.append(row(books[company].getCompanyName(), dollars.format(books[company].getRetailPrice()),
					units.format(books[company].getTotalUnitsSold()), dollars.format(books[company].getRevenue()),
					dollars.format(books[company].getMarketingDollars()),
					dollars.format(books[company].getDevelopmentDollars()),
					percent.format(books[company].getEndingMarketShare())));
			sold += books[company].getTotalUnitsSold();
			revenue += books[company].getRevenue();
			marketing += books[company].getMarketingDollars();
			development += books[company].getDevelopmentDollars();
			share += books[company].getEndingMarketShare();
		}
		if (withTotals) {
			// The price cell is left blank because prices are not summed; every other total lines
			// up under its own column.
			rows.append(row("Industry", "", units.format(sold), dollars.format(revenue), dollars.format(marketing),
					dollars.format(development), percent.format(share)));
		}
		// The title is read from the first entry, so the array must hold at least one entry and
		// every entry should be the same product.
		return report(books[0].getProductName() + " Market", rows);
	}

	/**
	 * Picks the rows by the runtime type of the books: contractor figures for SigmaBooks and plant
	 * and inventory figures for everything else.
	 */
	public String productionFor(AbstractProductBooks books) {
		StringBuffer rows = new StringBuffer();
		if (books instanceof SigmaBooks) {
			SigmaBooks sigma = (SigmaBooks) books;
			// The starting head count comes from last year's books, which are cast back to
			// SigmaBooks because the getter returns the base type.
			rows.append(row(labels.getProperty("startingContractors"),
					units.format(((SigmaBooks) sigma.getLastYearProductBooks()).getContractors())));
			rows.append(row(labels.getProperty("hiring"), units.format(sigma.getContractorIncreaseThisYear())));
			rows.append(row(labels.getProperty("layoffs"), units.format(sigma.getContractorDecreaseThisYear())));
			rows.append(row(labels.getProperty("contractors"), units.format(sigma.getContractors())));
			rows.append(row(labels.getProperty("startingExperience"), decimals.format(sigma.getInitialExperiencePerContractor())));
			rows.append(row(labels.getProperty("getExperience"), decimals.format(sigma.getEndingExperiencePerContractor())));
			rows.append(row(labels.getProperty("getContractorsPerContract"), decimals.format(sigma.getProfessionalsPerContract())));
			rows.append(row(labels.getProperty("getAvailableContractors"), units.format(sigma.getRetailProfessionals())));
			rows.append(row(labels.getProperty("getWorkingContractors"), units.format(sigma.getEmployedRetailProfessionals())));
			rows.append(row(labels.getProperty("getIdleContractors"), units.format(sigma.getIdleRetailProfessionals())));
			rows.append(row("Contracts Available", units.format(sigma.getContractSupply())));
			rows.append(row(labels.getProperty("training"), dollars.format(sigma.getTrainingDollars())));
			rows.append(row(labels.getProperty("severance"), dollars.format(sigma.getSeverancePayDollars())));
			rows.append(row(labels.getProperty("getTotalContractorCost"), dollars.format(sigma.getTotalProfessionalCost())));
			rows.append(row(labels.getProperty("getAverageContractCost"), dollars.format(sigma.getContractCost())));
		} else {
			// Any books that are not SigmaBooks are cast here, so a product type that is neither
			// kind fails with a ClassCastException.
			AbstractMfgProductBooks mfg = (AbstractMfgProductBooks) books;
			rows.append(row(labels.getProperty("startingInventoryUnits"), units.format(mfg.getStartingInventoryUnits())));
			rows.append(row(labels.getProperty("plan"), units.format(mfg.getPlan())));
			rows.append(row(labels.getProperty("getCapacity"), units.format(mfg.getStartingPlantCapacity())));
			rows.append(row(labels.getProperty("getNextYearPlantCapacity"), units.format(mfg.getEndingPlantCapacity())));
			rows.append(row(labels.getProperty("getAvailableUnits"), units.format(mfg.getRetailSupply())));
			rows.append(row(labels.getProperty("getVariableCostPerUnit"), dollars.format(mfg.getVariableCostPerUnit())));
			rows.append(row(labels.getProperty("getOverheadPerUnit"), dollars.format(mfg.getOverheadPerUnit())));
			rows.append(row("Depreciation", dollars.format(mfg.getDepreciation())));
			rows.append(row(labels.getProperty("getTotalManufacturingCost"), dollars.format(mfg.getProductionTotalCost())));
			rows.append(row(labels.getProperty("getUnitCost"), dollars.format(mfg.getRetailUnitCost())));
			rows.append(row(labels.getProperty("getCurrentInventory"), units.format(mfg.getEndingInventoryUnits())));
			rows.append(row(labels.getProperty("getEndingInventoryDollars"), dollars.format(mfg.getEndingInventoryDollars())));
			rows.append(row(labels.getProperty("newPlantDollars"), dollars.format(mfg.getNewPlantDollars())));
			rows.append(row(labels.getProperty("getVariableCostNextYear"), dollars.format(mfg.getVariableCostPerUnitNextYear())));
		}
		return report(books.getProductName() + " Production", rows);
	}

	/**
	 * Price, supply, sales, marketing and revenue come from the product books, while the counts of
	 * lost and bonus orders come from the order book fetched once at the top.
	 */
	public String salesFor(AbstractProductBooks books) {
		OrderBook orderBook = books.getOrderBook();
		StringBuffer rows = new StringBuffer();
		rows.append(row(labels.getProperty("price"), dollars.format(books.getRetailPrice())));
		rows.append(row("Retail Supply", units.format(books.getRetailSupply())));
		rows.append(row(labels.getProperty("getSales"), units.format(books.getRetailUnitsSold())));
		rows.append(row("Orders Lost for High Price", units.format(orderBook.getOverPricedOrders())));
		rows.append(row("Orders Lost for Short Supply", units.format(orderBook.getShortSupply())));
		rows.append(row("Orders Lost for Low Marketing", units.format(orderBook.getMarketingLostOrders())));
		rows.append(row(labels.getProperty("getMarketingDollars"), dollars.format(books.getMarketingDollars())));
		rows.append(row(labels.getProperty("getMarketingOrders"), units.format(orderBook.getMarketingBonusOrders())));
		rows.append(row(labels.getProperty("getRevenue"), dollars.format(books.getRevenue())));
		rows.append(row("Starting Market Share", percent.format(books.getStartingMarketShare())));
		rows.append(row("Ending Market Share", percent.format(books.getEndingMarketShare())));
		return report(books.getProductName() + " Sales", rows);
	}

	/**
	 * Lists the income statement from revenue down to net profit. Every figure is read from
	 * CompanyBooks, and this method computes none of them.
	 */
	public String incomeStatement(CompanyBooks books) {
		StringBuffer rows = new StringBuffer();
		rows.append(row(labels.getProperty("getRevenue"), dollars.format(books.getRevenue())));
		rows.append(row(labels.getProperty("getCostOfGoodsSold"), dollars.format(books.getCostOfGoodsSold())));
		rows.append(row(labels.getProperty("getGrossMargin"), dollars.format(books.getGrossProfit())));
		rows.append(row(labels.getProperty("getExpenses"), dollars.format(books.getExpenses())));
		rows.append(row(labels.getProperty("getNetMargin"), dollars.format(books.getOperatingProfit())));
		rows.append(row("Interest", dollars.format(books.getInterestExpense())));
		rows.append(row("Loan Origination Fee", dollars.format(books.getLoanOriginationFee())));
		rows.append(row("Asset Write-off", dollars.format(books.getAssetWriteoff())));
		rows.append(row("Pre-tax Profit", dollars.format(books.getPreTaxProfit())));
		rows.append(row("Taxes", dollars.format(books.getTaxes())));
		rows.append(row("Net Profit", dollars.format(books.getNetProfit())));
		return report("Income Statement", rows);
	}

	/**
	 * Asset rows come first and end at Total Assets; loans, payables, treasury stock, retained
	 * earnings and equity follow.
	 */
	public String formatEndingBalanceSheet(CompanyBooks books) {
		StringBuffer rows = new StringBuffer();
		rows.append(row(labels.getProperty("getCashOnHand"), dollars.format(books.getEndingCashBalance())));
		rows.append(row("Receivables", dollars.format(books.getReceivables())));
		rows.append(row(labels.getProperty("getEndingInventoryDollars"), dollars.format(books.getEndingInventoryDollars())));
		rows.append(row("Net Plant", dollars.format(books.getEndingNetDepreciableAssetDollars())));
		rows.append(row("Total Assets", dollars.format(books.getEndingTotalAssets())));
		rows.append(row(labels.getProperty("loans"), dollars.format(books.getEndingLoan())));
		rows.append(row("Payables", dollars.format(books.getPayables())));
		rows.append(row("Treasury Stock", dollars.format(books.getTreasuryStock())));
		rows.append(row("Retained Earnings", dollars.format(books.getEndingRetainedEarnings())));
		rows.append(row(labels.getProperty("equity"), dollars.format(books.getEndingOwnerEquity())));
		return report("Ending Balance Sheet", rows);
	}

	/**
	 * Money paid out shows as a negative figure, so the column adds up to the ending cash.
	 */
	public String cashFlow(CompanyBooks books) {
		StringBuffer rows = new StringBuffer();
		rows.append(row("Starting Cash", dollars.format(books.getStartingCashBalance())));
		rows.append(row("Net Profit", dollars.format(books.getNetProfit())));
		rows.append(row("Depreciation", dollars.format(books.getPlantYearlyDepreciation())));
		// An inventory build-up is cash spent, so the increase is subtracted: an increase of 5,000
		// with no decrease shows as -$5,000.
		rows.append(row("Inventory Change", dollars.format(books.getInventoryDollarDecrease() - books.getInventoryDollarIncrease())));
		rows.append(row("Receivables Change", dollars.format(books.getReceivablesDecrease() - books.getReceivablesIncrease())));
		// Payables work the other way, because a rise in payables is cash not yet paid out and so
		// adds to the column.
		rows.append(row("Payables Change", dollars.format(books.getpPayablesIncrease() - books.getPayablesDecrease())));
		rows.append(row("Cash from Selling Plant", dollars.format(books.getCashFromSellingPAndE())));
		rows.append(row(labels.getProperty("newLoans"), dollars.format(books.getNewLoan())));
		// Repayments and investments are negated here so that they read as outflows in the column.
		rows.append(row(labels.getProperty("loanPayments"), dollars.format(-books.getLoanRepayment())));
		rows.append(row("Investments", dollars.format(-books.getInvestments())));
		rows.append(row("Ending Cash", dollars.format(books.getEndingCashBalance())));
		return report("Cash Flow", rows);
	}

	/**
	 * Unlike most of the other summaries, this one takes no matrix and reads the full matrix from
	 * the Simulator singleton.
	 */
	public String stockSummary() {
		return companyYearTable("Stock Price", Simulator.getInstance().getCompanyBooksMatrix(), new Figure() {
			String format(CompanyBooks books) {
				return dollars.format(books.getStockPrice());
			}
		});
	}

	/**
	 * Each summary below differs only in its title and in the getter and format its anonymous
	 * Figure applies to one company's books for one year.
	 */
	public String revenueSummary(CompanyBooks[][] matrix) {
		return companyYearTable(labels.getProperty("getRevenue"), matrix, new Figure() {
			String format(CompanyBooks books) {
				return dollars.format(books.getRevenue());
			}
		});
	}

	public String revenueGrowthSummary(CompanyBooks[][] matrix) {
		return companyYearTable("Revenue Growth", matrix, new Figure() {
			String format(CompanyBooks books) {
				return percent.format(books.getRevenueGrowth());
			}
		});
	}

	public String ownerEquitySummary(CompanyBooks[][] matrix) {
		return companyYearTable(labels.getProperty("equity"), matrix, new Figure() {
			String format(CompanyBooks books) {
				return dollars.format(books.getEndingOwnerEquity());
			}
		});
	}

	public String netProfitSummary(CompanyBooks[][] matrix) {
		return companyYearTable("Net Profit", matrix, new Figure() {
			String format(CompanyBooks books) {
				return dollars.format(books.getNetProfit());
			}
		});
	}

	/**
	 * productName is final so the anonymous Figure can capture it, and each cell looks up that
	 * product's books by name for that company and year.
	 */
	public String productOperatingProfitSummary(final String productName) {
		return companyYearTable(productName + " Operating Profit", Simulator.getInstance().getCompanyBooksMatrix(), new Figure() {
			String format(CompanyBooks books) {
				return dollars.format(books.getProductBooks(productName).getOperatingProfit());
			}
		});
	}

	public String grossProfitMarginSummary(CompanyBooks[][] matrix) {
		return companyYearTable("Gross Profit Margin", matrix, new Figure() {
			String format(CompanyBooks books) {
				return percent.format(books.getGrossProfitMargin());
			}
		});
	}

	public String operatingProfitMarginSummary(CompanyBooks[][] matrix) {
		return companyYearTable("Operating Profit Margin", matrix, new Figure() {
			String format(CompanyBooks books) {
				return percent.format(books.getOperatingProfitMargin());
			}
		});
	}

	public String netProfitMarginSummary(CompanyBooks[][] matrix) {
		return companyYearTable("Net Profit Margin", matrix, new Figure() {
			String format(CompanyBooks books) {
				return percent.format(books.getNetProfitMargin());
			}
		});
	}

	/**
	 * Same pattern as the other summaries, printing each year's return on assets as a percent.
	 */
	public String retrunOnAssetsSummary(CompanyBooks[][] matrix) {
		return companyYearTable("Return on Assets", matrix, new Figure() {
			String format(CompanyBooks books) {
				return percent.format(books.getReturnOnAssets());
			}
		});
	}

	/**
	 * Same pattern, printing each year's return on equity as a percent.
	 */
	public String retrunOnEquitySummary(CompanyBooks[][] matrix) {
		return companyYearTable("Return on Equity", matrix, new Figure() {
			String format(CompanyBooks books) {
				return percent.format(books.getReturnOnEquity());
			}
		});
	}

	/**
	 * Rows are companies and columns are years, as in the simulator's books matrix.
	 */
	private String companyYearTable(String title, CompanyBooks[][] matrix, Figure figure) {
		// The column count comes from the first company's years, so an empty matrix throws here.
		// For example, 3 companies over 2 years give the header Company, Year 1, Year 2 and three
		// data rows.
		String[] cells = new String[matrix[0].length + 1];
		cells[0] = "Company";
		for (int year = 0; year < matrix[0].length; year++) {
			cells[year + 1] = BaseDialog.getYearString(year);
		}
		// The header row is rendered to a string before the array is refilled with company data.
		StringBuffer rows = new StringBuffer(cells("th", cells));
		// The one array is reused for every company, which works because cells copies the values
		// into a string before the next refill.
		for (int company = 0; company < matrix.length; company++) {
			// The company name is taken from the company's first-year books.
			cells[0] = matrix[company][0].getCompanyName();
			for (int year = 0; year < matrix[company].length; year++) {
				cells[year + 1] = figure.format(matrix[company][year]);
			}
			rows.append(cells("td", cells));
		}
		return report(title, rows);
	}

	/**
	 * Produces a bold title followed by a table with no cell spacing, and no html or body wrapper,
	 * so fragments can be joined in one pane.
	 */
	private String report(String title, StringBuffer rows) {
		return "<font size=\"" + fontSize + "\"><b>" + title + "</b></font><table cellspacing=\"0\" cellpadding=\"1\">" + rows + "</table>";
	}

	/**
	 * Heading cells use th and data cells use td; both are laid out by cells.
	 */
	private String header(String... cells) {
		return cells("th", cells);
	}

	private String row(String... cells) {
		return cells("td", cells);
	}

	/**
	 * The first cell is a caption; the figures after it are aligned right.
	 */
	private String cells(String tag, String[] cells) {
		StringBuffer row = new StringBuffer("<tr>");
		for (int i = 0; i < cells.length; i++) {
			// Only cells after the first get right alignment, so the caption stays left and the
			// figures line up on their digits.
			row.append("<").append(tag).append(i > 0 ? " align=\"right\">" : ">");
			row.append("<font size=\"").append(fontSize).append("\">").append(cells[i]).append("</font>");
			row.append("</").append(tag).append(">");
		}
		return row.append("</tr>").toString();
	}
}
