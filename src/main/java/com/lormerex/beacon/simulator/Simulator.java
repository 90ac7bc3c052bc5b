/*
 * Runs a multi-year business simulation through one static instance, which newSimulation creates
 * and which getInstance and the static log method reach. Each year is a SimulatorYear holding
 * every company's books, a fresh OEM contract set, a property set, a log and a run flag. The last
 * entry of simulatorYearList is always the current year. runSimulation runs every industry for the
 * current year. closeTheBooks makes sure that has happened and then appends a year built from the
 * current one, while reOpenBooks drops the current year back to the previous one.
 */
package com.lormerex.beacon.simulator;

import com.lormerex.util.PropertiesPlus;
import com.lormerex.util.StringArray;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Id;

public class Simulator  implements Serializable {

	@Id
	Long simulationNumber;
	
	public static final float OVERHEAD_RATE = 0.07f;
	public static final float PRIME_RATE = 0.06f;
	public static final int SIMULATION_MAX_DURATION = 20;
	
	public static final float TAX_RATE = .22f;
	
	/**
	 * Shared by all static calls; null until newSimulation or setSimulator assigns it.
	 */
	private static Simulator instance = null;
	List<SimulatorYear> simulatorYearList;
	NumberFormat dollars;
	NumberFormat units;
	NumberFormat percent;
	Labels labels;

	private String[] companyNameArray;

	private AbstractIndustry[] industryArray;

	private String[] productNameArray;

	private StringArray companyNameList;

	
	/**
	 * The instance is assigned before initialize because initialize logs through the static log
	 * method, which reaches the current year via getInstance.
	 */
	public static void newSimulation(String[] companyNameArray, AbstractIndustry[] industryArray) {
		instance = new Simulator(companyNameArray, industryArray);
		instance.initialize();
	}
	
	private Simulator(String[] companyNameArray, AbstractIndustry[] industryArray) {
		this.companyNameArray = companyNameArray;
		this.industryArray = industryArray;
	}
	
	@SuppressWarnings("unused")
	private Simulator() {
		
	}
	
	/**
	 * Order matters here. The first year must exist before the company name list is built, since
	 * the names are read from the current year's books. It must also exist before the final log
	 * and the run flag, which both write to the current year.
	 */
	private void initialize() {
		productNameArray = new String[(int) getIndustries()];
		for (int i = 0; i < productNameArray.length; i++) {
			productNameArray[i] = getIndustry(i).getProductName();
		}
		dollars = NumberFormat.getCurrencyInstance();
		dollars.setMaximumFractionDigits(0);
		units = NumberFormat.getNumberInstance();
		units.setMaximumFractionDigits(2);
		percent = NumberFormat.getPercentInstance();
		labels = new Labels();
		simulatorYearList = new ArrayList<SimulatorYear>();
		simulatorYearList.add(new SimulatorYear());

		companyNameList = new StringArray();
		for (int company = 0; company < getNumberOfCompanies(); company++) {
			companyNameList.add(getCompanyName(company));
		}

		log("Number of companies is " + getNumberOfCompanies());
		setSimulationRun(false);
	}

	/**
	 * Closing runs the simulation if this year has not run, then adds a new current year whose run
	 * flag is cleared. At the last year it only marks the year as run and returns false.
	 */
	public boolean closeTheBooks() {
		if (notEndOfTime()){
			if (!getSimulatorRun()) { // Make sure the simulation has run at least once for this year
				runSimulation();
			}
			simulatorYearList.add(getCurrentSimulatorYear().getNextSimulatorYear());
			setSimulationRun(false);
			return true;
		} else {
			setSimulationRun(true);
			return false;
		}
	}
	
	public boolean notEndOfTime() {
		// True for year indexes 0 through 18; at index 19, the twentieth year, no further year can
		// be added.
		if (getThisYearIndex() + 1 < SIMULATION_MAX_DURATION) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The first year is never removed. After removal the previous year becomes current, and its
	 * run flag is cleared so it must be run again.
	 */
	public boolean reOpenBooks() {
		if (getThisYearIndex() > 0){
			simulatorYearList.remove(getCurrentSimulatorYear());
			setSimulationRun(false); 
			return true;
		} else {
			return false;
		}
	}
	
	public void runSimulation() {
		// Clearing the log first keeps reruns of the same year from piling up output.
		getCurrentSimulatorYear().resetLog();
		log(">>> Simulation started for on " + DateFormat.getDateInstance().format(new Date()) + " at " + DateFormat.getTimeInstance().format(new Date()) + " <<<");
		log("**** " + VERSION + " ****");
		log(getJavaVersion());

		// Industries run in array order.
		for (int i = 0; i < getIndustries(); i++) {
			getIndustryArray()[i].runSimulation();
		}
		logSkip(">>> Simulation complete. <<<");
		setSimulationRun(true);
	}

	private void logSkip(String message) {
		log(" ");
		log(message);
	}
	
	public int getCurrentYearIndex() {
		return simulatorYearList.size() - 1;
	}
	
	SimulatorYear getCurrentSimulatorYear() {
		return getSimulatorYear(getCurrentYearIndex());
	}

	private SimulatorYear getSimulatorYear(int yearIndex) {
		return simulatorYearList.get(yearIndex);
	}
	
	public static void log(String message) {
		getInstance().getCurrentSimulatorYear().log(message);
	}
	
	/**
	 * Returns null when no simulation has been created.
	 */
	public static String[] getCurrentLogArray() {
		if (getInstance() == null) {
			return null;
		} else {
			return getInstance().getCurrentSimulatorYear().getLogArray();
		}
	}
	
	public static String getCurrentLogString() {
		if (getInstance() == null) {
			return null;
		} else {
			return getInstance().getCurrentSimulatorYear().getLogString();
		}
	}
	
	public int getNumberOfCompanies() {
		return  getCompanyNameArray().length;
	}
	
	public String[] getCompanyNameArray() {
		return companyNameArray;
	}

	public long getIndustries() {
		return getIndustryArray().length;
	}

	public int getThisYearIndex() {
		return simulatorYearList.size() - 1;
	}

	public String[] getProductNameArray() {
		return productNameArray;
	}

	public CompanyBooks getCurrentCompanyBooks(int company) {
		return getCurrentSimulatorYear().getCompanyBooks(company);
	}
	
	public ProductBooksIterator getCurrentProductBooksIterator(int company) {
		return getCurrentCompanyBooks(company).getProductBooksIterator();
	}
	
	public CompanyBooks[] getCurrentCompanyBooksArray() {
		return getCurrentSimulatorYear().getCompanyBooksArray();
	}
	
	/**
	 * An inner class, so its constructors read company names and counts from the enclosing
	 * simulator.
	 */
	class SimulatorYear implements Serializable{
		private int myYearIndex;
		CompanyBooks[] companyBooksArray;
		private StringArray logList;
		private OEMContractSet contractSet;
		private PropertiesPlus thisYearsProperties;
		private boolean simulationRunStatus;
				
		/**
		 * Builds year index 0 with new books for each company, in the order of the company name
		 * array; the run flag starts false by default.
		 */
		public SimulatorYear() { // For year 1
			setMyYearIndex(0);
			resetLog();
			setContractSet(new OEMContractSet());
			setThisYearsProperties(new PropertiesPlus());
			setCompanyBooksArray(new CompanyBooks[getNumberOfCompanies()]);
			for (int i = 0; i < companyBooksArray.length; i++) {
				companyBooksArray[i]  = new CompanyBooks(getCompanyNameArray()[i], this);
			}
		}

		private void setCompanyBooksArray(CompanyBooks[] companyBooksArray) {
			this.companyBooksArray = companyBooksArray;
		}

		public void resetLog() {
			setLogList(new StringArray());
		}

		private SimulatorYear(SimulatorYear lastYear) {
			// For all years following Year 1
			resetLog();
			setContractSet(new OEMContractSet());
			// This year's properties are built from last year's, while the OEM contract set starts
			// empty each year.
			setThisYearsProperties(new PropertiesPlus(lastYear.getProperties()));
			setMyYearIndex(lastYear.getMyYearIndex() + 1);
			
			CompanyBooks[] lastYearCompanyBooksArray = lastYear.getCompanyBooksArray();
			companyBooksArray = new CompanyBooks[lastYearCompanyBooksArray.length];
			for (int i = 0; i < lastYearCompanyBooksArray.length; i++) {
				// Each company's books are rolled forward from last year's, keeping the same
				// company order.
				companyBooksArray[i] = lastYearCompanyBooksArray[i].getNextYearBooks(this);
			}
		}

		PropertiesPlus getProperties() {
			return getThisYearsProperties();
		}

		void log(String entry) {
			getLogList().add(entry);
		}

		String getLogString() {
			return getLogList().toPrintString();
		}

		String[] getLogArray() {
			return getLogList().stringArray();
		}

		public AbstractProductBooks[] getProductBooksArray(String productName) {
			// One entry per company, at the same index as the company books.
			AbstractProductBooks[] productBooksArray = new AbstractProductBooks[companyBooksArray.length];
			for (int i = 0; i < companyBooksArray.length; i++) {
				productBooksArray[i] = companyBooksArray[i].getProductBooks(productName);
			}
			return productBooksArray;
		}

		public CompanyBooks getCompanyBooks(int company) {
			return companyBooksArray[company];
		}
		
		/**
		 * Linear search by exact name match; returns null when no company matches.
		 */
		public CompanyBooks getCompanybooks(String companyName) {
			for (int i = 0; i < companyBooksArray.length; i++) {
				if (companyName.equals(companyBooksArray[i].getCompanyName())) {
					return companyBooksArray[i];
				}
			}
			return null;
		}

		public ProductBooksIterator getProductBooksIterator(int i) {
			return companyBooksArray[i].getProductBooksIterator(); 
		}
		
		public CompanyBooks[] getCompanyBooksArray() {
			return companyBooksArray;
		}

		public SimulatorYear getNextSimulatorYear() {
			return new SimulatorYear(this);
		}

		public OEMContractSet getOEMContractSet() {
			return getContractSet();
		}


		public void setSimulationRunStatus(boolean status) {
			this.simulationRunStatus = status;
		}

		public boolean getSimulationRunStatus() {
			return simulationRunStatus;
		}

		void setLogList(StringArray arrayList) {
			this.logList = arrayList;
		}

		StringArray getLogList() {
			return logList;
		}

		void setContractSet(OEMContractSet contractSet) {
			this.contractSet = contractSet;
		}

		OEMContractSet getContractSet() {
			return contractSet;
		}

		void setThisYearsProperties(PropertiesPlus thisYearsProperties) {
			this.thisYearsProperties = thisYearsProperties;
		}

		PropertiesPlus getThisYearsProperties() {
			return thisYearsProperties;
		}

		void setMyYearIndex(int myYearIndex) {
			this.myYearIndex = myYearIndex;
		}

		public int getMyYearIndex() {
			return myYearIndex;
		}

	}

	public String getCompanyName(int i) {
		return getCurrentCompanyBooks(i).getCompanyName();
	}

	public boolean getSimulatorRun() {
		return getCurrentSimulatorYear().getSimulationRunStatus();
	}

	public void setSimulationRun(boolean simulationRun) {
		getCurrentSimulatorYear().setSimulationRunStatus(simulationRun);
	}

	public static Simulator getInstance() {
		return instance;
	}

	public AbstractIndustry[] getIndustryArray() {
		return industryArray;
	}

	private AbstractIndustry getIndustry(int index) {
		return getIndustryArray()[index];
	}

	public static void setSimulator(Simulator newRun) {
		instance = newRun;
	}

	public OEMContractSet getCurrentOEMContractSet() {
		return getCurrentSimulatorYear().getOEMContractSet();
	}

	public CompanyBooks getCompanyBooks(int company, int year) {
		return getSimulatorYear(year).getCompanyBooks(company);
	}

	public AbstractProductBooks getProductBooks(int year, int company, int product) {
		return getCompanyBooks(company, year).getProductBooks(product);
		
	}

	public  PropertiesPlus getCurrentYearProperties() {
		return getCurrentSimulatorYear().getProperties();
	}

	/**
	 * If no company has a forecast, it is ready. Otherwise every company needs one: with three
	 * companies and only one forecast, it returns false.
	 */
	public boolean readyToRun() {
		if (thereAreForecasts(getCurrentCompanyBooksArray())) {
			return forecastsAreComplete(getCurrentCompanyBooksArray());
		} else {
			return true;
		}
	}

	private boolean forecastsAreComplete(
			CompanyBooks[] currentCompanyBooksArray) {
		boolean answer = true;
		for (int i = 0; i < currentCompanyBooksArray.length; i++) {
			if (!currentCompanyBooksArray[i].hasAForecast()) {
				answer = false;
			}
		}
		return answer;
	}

	private boolean thereAreForecasts(CompanyBooks[] companyBooksArray) {
		boolean answer = false;
		for (int company = 0; company < companyBooksArray.length; company++) {
			if (companyBooksArray[company].hasAForecast()) {
				answer = true;
			}
		}
		return answer;
	}

	public StringArray getMissingForecasts(CompanyBooks[] companyBooksArray) {
		StringArray answer = new StringArray();
		for (int company = 0; company < companyBooksArray.length; company++) {
			// Every company adds its own gaps to one shared list.
			companyBooksArray[company].reportMissingForecasts(answer);
		}
		return answer;
	}

	public static float getLoanOriginationFeeRate() {
		return .10f;
	}

	public CompanyBooks[][] getCompanyBooksMatrix() {
		// Rows are companies and columns are years 0 through the current year.
		int rows = getNumberOfCompanies();
		int columns = getCurrentYearIndex() + 1;
		CompanyBooks[][] booksMatrix = new CompanyBooks[rows][columns];
		for (int company = 0; company < booksMatrix.length; company++) {
			for (int year = 0; year < booksMatrix[company].length; year++) {
				booksMatrix[company][year] = getCompanyBooks(company, year);
			}
		}
		return booksMatrix;
	}
	
	public static final float DEFAULT_DEPRECIATION_RATE = 0.03f;
	public static final float PERCENT_RECOVER_SALE_OF_ASSETS = 0.8f;

	public static final String VERSION = "Beacon Global: April 15, 2011";

	public StringArray getCompanyNameList() {
		return companyNameList;
	}

	/**
	 * Builds three lines, each ending in a newline: version, vendor and install location.
	 */
	public static String getJavaVersion() {
		String javaVersion;
		String retString = "";
		javaVersion = "Java Version: " + System.getProperty("java.version") + "\n";
		retString = retString + javaVersion;
		javaVersion = "Java Vendor: " + System.getProperty("java.vendor") + "\n";
		retString = retString + javaVersion;
		javaVersion = "Java location: " + System.getProperty("java.home") + "\n";
		retString = retString + javaVersion;
		return retString;
	}

}
