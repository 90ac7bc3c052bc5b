/*
 * Keeps one company's yearly books for a labor market where the unit sold is a contract and
 * capacity is counted in contractors and experience points. The constructor sizes a starting
 * workforce and budgets from the retail price, and from then on the contractor count lives in the
 * inherited plan. Supply comes from experience: own contractors not sold to OEM buyers, plus
 * professionals bought from OEM suppliers, give total retail experience, and dividing that by nine
 * points per contract gives the contracts runSimulation offers. Experience carries between years
 * through closeTheBooks, which seeds this year's starting experience from last year's ending
 * figure, so last year's books must also be SigmaBooks.
 */
package com.lormerex.beacon.simulator;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Sigma: This industry's product is professional labor that is available from many sources.  Those
 * who supply this labor are service organizations or independent contractors.  Their capcity
 * to supply labor is measured by their size relative to others and their capacity to scale to
 * meet increased (perhaps sudden) demand.
 *    <br/>Contractors have experience levels that allow them to complete contracts of various sizes.
 * They can train their personell to acheive higher levels of experience.
 *     <br/>Companies in this merket also have the option of buying professional labor from OEM's with whom 
 * they have established relationships.
 */
public class SigmaBooks extends AbstractProductBooks implements Cloneable, Serializable {

	private static final float FIRST_YEAR_TRAINING_REDUCTION = 1.0f;

	private static final float ADMIN_PERCENT_OF_EXPECTED_REVENUE = .03f;
	private static final int STARTING_CAPACITY_IN_CONTRACTS = 30;
	private static final float NET_MARGIN = .1f;
	private static final float GROSS_MARGIN = .2f;
	private static final float MINIMUM_MARKETING_PERCENT_OF_EXPECTED_REVENUE = .06f;
	private static final int INITIAL_IDLE_CONTRACTORS = 4;
	/**
	 * Contractor experience is measured in points.
	 */
	private static final int EXPERIENCE_POINTS_PER_CONTRACT = 9;
	/**
	 * Experience points each contractor gains per year.
	 */
	public static final float CONTRACTOR_YEARLY_EXPERIENCE_INCREASE = .02f;
	private static final int NEW_HIRE_CONTRACTOR_EXPERIENCE_POINTS = 1;
	public static final int CONTRACTOR_SEVERANCE_PAY = 30000;
	private static final float PRICE_PENALTY_MAX = 2.0f; // base price * scale factor defines price where demand shoots to zero
	private static final float PRICE_PENALTY_START = 1.1f; // base price * scale factor defines price where demand starts dropping
	public static final int YEARLY_SALARY_PER_CONTRACTOR = 100000;
	/**
	 * Yearly training budget, which also serves as the development dollars; each 100,000 of it
	 * adds one experience point, shared across the whole workforce at year end.
	 */
	long trainingDollars;
	
	/**
	 * Experience per contractor at the start of this year.
	 */
	float initialExperiencePointsPerContractor;

	/**
	 * Sizes the starting books from the retail price. With a price of 1,000,000, revenue is
	 * 30,000,000 and cost at 80% is 24,000,000, or 800,000 per contract. That is eight salaries
	 * per contract, so each contractor starts at 9/8 = 1.125 points. The 270 points of expected
	 * work need 240 contractors, plus 4 idle, for a plan of 244. Marketing is 1,800,000, and
	 * training is what is left of the 3,000,000 net profit after 900,000 admin and the marketing:
	 * 300,000.
	 */
	public SigmaBooks(AbstractIndustry industry, long startingRetailPrice) {

		super(industry, startingRetailPrice);
		
		long expectedRetailRevenue = getRetailPrice() * STARTING_CAPACITY_IN_CONTRACTS;
		long costOSoldExpenseExpectedValue = (long) (expectedRetailRevenue * (1.0f - GROSS_MARGIN));
		long costPerContractorExpectedValue = costOSoldExpenseExpectedValue / STARTING_CAPACITY_IN_CONTRACTS;
		/*
		 * Contractors needed per contract (whole salaries per contract cost)
		 */
		float projectLengthFactor = (float) costPerContractorExpectedValue / YEARLY_SALARY_PER_CONTRACTOR;
		// Dividing nine points by the factor makes one contract use exactly projectLengthFactor
		// contractors.
		setInitialExperiencePointsPerContractor((float) EXPERIENCE_POINTS_PER_CONTRACT / projectLengthFactor);
		float totalExpectedProjectExperiencePoints = STARTING_CAPACITY_IN_CONTRACTS * EXPERIENCE_POINTS_PER_CONTRACT; 
		long startingCapacityInContractors = (long) (totalExpectedProjectExperiencePoints / initialExperiencePointsPerContractor);
		long totalContractorCount = startingCapacityInContractors + INITIAL_IDLE_CONTRACTORS;
		// The plan is the contractor count that getContractors and setContractors read and write.
		setPlan(totalContractorCount); 
		
		setMinimumMarketingPercent(MINIMUM_MARKETING_PERCENT_OF_EXPECTED_REVENUE);
		setMarketingDollars((long) (getMinimumMarketingPercent() * expectedRetailRevenue));
		long expectedNetProfit = (long) (expectedRetailRevenue * NET_MARGIN);
		setTrainingDollars(expectedNetProfit
				- ((long) (ADMIN_PERCENT_OF_EXPECTED_REVENUE * expectedRetailRevenue))
				- getMarketingDollars());
		setPricePenalizer();
	}
	
	/**
	 * Maps price to a demand multiplier at two points; with a base price of 1,000,000 the keys are
	 * 1,100,000 (multiplier 1.0) and 2,000,000 (multiplier 0.0).
	 */
	@Override
	public void setPricePenalizer() {
		getPricePenalizer().put(getMyIndustry().getBasePrice() * PRICE_PENALTY_START, 1.0f);
		getPricePenalizer().put(getMyIndustry().getBasePrice() * PRICE_PENALTY_MAX, 0.0f);
	}

	/**
	 * After the standard close, starting experience is replaced by last year's ending experience,
	 * so growth and training carry forward; the cast throws ClassCastException if last year's
	 * books are another type.
	 */
	@Override
	public void closeTheBooks(AbstractProductBooks lastYearsProductBooks) {
		super.standardCloseTheBooks(lastYearsProductBooks);
		
		setInitialExperiencePointsPerContractor(((SigmaBooks) getLastYearProductBooks()).getEndingExperiencePerContractor());
	}

	private void setInitialExperiencePointsPerContractor(
			float initialExperiencePointsPerContractor) {
		this.initialExperiencePointsPerContractor = initialExperiencePointsPerContractor;
		
	}

	public long getAdministrationDollars() {
		// Three percent of expected retail revenue, e.g. 900,000 on 30,000,000.
		return (long) (getExpectedRetailRevenue() * ADMIN_PERCENT_OF_EXPECTED_REVENUE);
	}

	/**
	 * This is the cost of one contract at the average cost per professional.
	 * 
	 * @return
	 */
	public long getContractCost() {
		return (long) (getProfessionalsPerContract() * getCostPerProfessional());
	}

	/**
	 * This is the average cost of all retail professionals, even if some are idle. 
	 * 
	 * @return
	 */
	public float getCostPerProfessional() {
		if (getRetailProfessionals() > 0) {
			// Both operands are long, so the quotient is truncated to whole dollars before it
			// becomes a float.
			return getTotalProfessionalCost() / getRetailProfessionals();
		} else {
			return 0.0f;
		}
	}

	@Override
	public long getRequiredCash() {
		// Only marketing and training count toward required cash; severance, admin and idle cost
		// are not included.
		return getMarketingDollars() + getDevelopmentDollars();
	}

	/**
	 * With an average of 1.125 points this gives 8 professionals. Zero experience gives zero,
	 * which also zeroes contract cost and employed professionals.
	 */
	public float getProfessionalsPerContract() {
		if (getAverageProfessionalExperience() > 0) {
			return (float) EXPERIENCE_POINTS_PER_CONTRACT / getAverageProfessionalExperience();
		} else {
			return 0.0f;
		}
	}

	@Override
	public long getDevelopmentDollars() {
		return getTrainingDollars();
	}

	/**
	 * Example: 244 contractors starting at 1.125 give 244 × 1.145 = 279.38. Adding 300,000
	 * training gives 3 more points, 282.38 in all, or about 1.157 per contractor.
	 */
	public float getEndingExperiencePerContractor() {
		if (getContractors() == 0) {
			return 0.0f;
		} else {
			float totalContractorExperience = (float) 
					getContractors() * (CONTRACTOR_YEARLY_EXPERIENCE_INCREASE + getInitialExperiencePerContractor());
			// Reads the field directly; one point per yearly salary of training dollars.
			totalContractorExperience += (float) this.trainingDollars * (float) NEW_HIRE_CONTRACTOR_EXPERIENCE_POINTS / (float) YEARLY_SALARY_PER_CONTRACTOR;
			return totalContractorExperience / (float) getContractors();
		}
	}

	/**
	 * Idle professionals are costed here, while employed ones go to retail cost of goods sold, so
	 * the two split the retail professional cost.
	 */
	@Override
	public long getExpenses() {
		return getMarketingDollars() + getDevelopmentDollars() + getSeverancePayDollars()
				+ getAdministrationDollars() + getIdleProfessionalsCost();
	}
	
	public long getContractorIncreaseThisYear() {
		// Only growth is returned; the decrease method mirrors this, so at most one of the pair is
		// non-zero.
		if (getContractors() > ((SigmaBooks) getLastYearProductBooks()).getContractors()) {
			return getContractors() - ((SigmaBooks) getLastYearProductBooks()).getContractors();
		} else {
			return 0;
		}
	}

	public long getContractorDecreaseThisYear() {
		if (((SigmaBooks) getLastYearProductBooks()).getContractors() > getContractors()) {
			return ((SigmaBooks) getLastYearProductBooks()).getContractors() - getContractors();
		} else {
			return 0;
		}
	}

	public float getIdleRetailProfessionals() {
		return getRetailProfessionals() - getEmployedRetailProfessionals();
	}

	/**
	 * These are the professional that are available for sales in this product area.
	 * 
	 * @return
	 */
	public long getRetailProfessionals() {
		// Contractors sold to OEM buyers are already excluded by getExternalContractors, and
		// purchased OEM professionals are added.
		return getExternalContractors() + getOEMPurchases();
	}

	@Override
	public long getInvestments() {
		return 0;
	}

	/**
	 * When headcount grows, new hires at one point each dilute the average. Example: 244 at 1.125
	 * is 274.5 points; hiring 6 adds 6, and 280.5 / 250 = 1.122.
	 */
	public float getInitialExperiencePerContractor() {
		if (getContractors() <= ((SigmaBooks) getLastYearProductBooks()).getContractors()) {
			return initialExperiencePointsPerContractor;
		} else {
			/*
			 * Each new hire starts with NEW_HIRE_CONTRACTOR_EXPERIENCE_POINTS.
			 */
			float totalExperienceBeforeHire = ((SigmaBooks) getLastYearProductBooks()).getContractors() * initialExperiencePointsPerContractor; 
			totalExperienceBeforeHire += getContractorIncreaseThisYear() * NEW_HIRE_CONTRACTOR_EXPERIENCE_POINTS;
			return totalExperienceBeforeHire / getContractors();
		}
	}

	public long getTrainingDollars() {
		return trainingDollars;
	}

	@Override
	public float getVariableCostPerUnit() {
		return getContractCost();
	}

	public float getEmployedRetailProfessionals() {
		// Contracts sold times professionals per contract, e.g. 30 × 8 = 240.
		return getRetailUnitsSold() * getProfessionalsPerContract();
	}

	@Override
	public long getInternalSupply() {
		return getContractors();
	}

	@Override
	public boolean runSimulation() {
		
		// Offers the experience-based contract supply at the demand multiplier looked up for this
		// company's retail price.
		createOrderBook(getContractSupply(), getPricePenalizer().mapValue(getRetailPrice()));
		if (getOrderBook().getPricePenalty() < 1.0f) {
			// Logs the lost share as 1 minus the penalty; a penalty of 0.75 logs 25%. True means
			// the price cut demand.
			log("Price penalty for " + getCompanyName() + " is " + percent.format(1.0f - getOrderBook().getPricePenalty()));
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void setDevelopmentDollars(long developmentDollars) {
		setTrainingDollars(developmentDollars);
	}

	public void setTrainingDollars(long trainingDollars) {
		this.trainingDollars = trainingDollars;
	}
	
	public long getSeverancePayDollars() {
		// Example: falling from 250 to 240 contractors costs 10 × 30,000 = 300,000.
		return getContractorDecreaseThisYear() * CONTRACTOR_SEVERANCE_PAY;
	}

	@Override
	public void setPlan(long plan) {
		setInternalPlan(plan);
	}

	@Override
	public long getInternalTotalCost() {
		// Every contractor costs a full yearly salary, whether sold to OEM buyers or not.
		return getInternalSupply() * YEARLY_SALARY_PER_CONTRACTOR;
	}

	public long getContractSupply() {
		// Truncated to whole contracts: 278 points give 30.
		return (long) (getTotalRetailExperience() / EXPERIENCE_POINTS_PER_CONTRACT);
	}

	@Override
	public long getRetailSupply() {
		return getContractSupply();
	}

	public float getTotalExternalContractorExperience() {
		// Uses this year's blended starting experience, so new hires pull it down.
		return getInitialExperiencePerContractor() * getExternalContractors();
	}

	public long getIdleProfessionalsCost() {
		return (long) (getIdleRetailProfessionals() * getCostPerProfessional());
	}

	public float getAverageProfessionalExperience() {
		if (getRetailProfessionals() > 0) {
			return getTotalRetailExperience() / getRetailProfessionals();
		} else {
			return 0.0f;
		}
	}

	public float getTotalRetailExperience() {
		return getTotalExternalContractorExperience() + getTotalOEMPurchasedExperience();
	}

	public float getOEMPurchaseExperiencePerProfessional() {
		if (hasOEMPurchases()) {
			return getTotalOEMPurchasedExperience() / getOEMPurchases();
		} else {
			return 0.0f;
		}
	}

	public float getTotalOEMPurchasedExperience() {
		if (hasOEMPurchases()) {
			float experiencePoints = 0.0f;
			// Sums quantity times each supplier's starting experience per contractor, over the
			// contracts where these books are the buyer.
			for (Iterator<OEMContract> iterator = myContractSet.getBuyerContractSet(this).iterator(); iterator.hasNext();) {
				OEMContract oemContract = iterator.next();
				experiencePoints += oemContract.getQuantity()
						* ((SigmaBooks) oemContract.getSupplierProductBooks()).getInitialExperiencePerContractor();
			}
			return experiencePoints;
		} else {
			return 0.0f;
		}
	}

	@Override
	public long getRetailCostOfGoodsSold() {

		// Only employed professionals are charged here; idle ones go to expenses.
		if (getEmployedRetailProfessionals() > 0) {
			return (long) (getEmployedRetailProfessionals() * getCostPerProfessional());
		} else {
			return 0;
		}
	}

	public long getExternalContractors() {
		// Contractors sold to OEM buyers do not serve this company's retail contracts.
		return getContractors() - getOEMSales();
	}

	@Override
	public long getOEMCostOfGoodsSold() {
		return getOEMSales() * YEARLY_SALARY_PER_CONTRACTOR;
	}

	public long getContractors() {
		return getPlan();
	}
	
	public void setContractors(long contractors) {
		setPlan(contractors);
	}

	@Override
	public float getRetailUnitCost() {
		return getContractCost();
	}

	@Override
	public long getOEMSalesTotalCost() {
		return YEARLY_SALARY_PER_CONTRACTOR * getOEMSales();
	}

	public long getTotalProfessionalCost() {
		return getRetailTotalCost();
	}

	public float getPercentEmployed() {
		if (getRetailProfessionals() > 0) {
			// Example: 150 employed of 200 retail professionals gives 0.75.
			return getEmployedRetailProfessionals() / (float) getRetailProfessionals();
		} else {
			return 0.0f;
		}
	}

	public float getEmployedRetailContractors() {
		if (getExternalContractors() > 0) {
			// Splits employment in proportion, so 180 own contractors at 0.75 employ 135.
			return getPercentEmployed() * (float) getExternalContractors();
		} else {
			return 0.0f;
		}
	}

	public float getIdleRetailContractors() {
		return (float) getExternalContractors() - getEmployedRetailContractors();
	}

	public float getEmployedOEMPurchases() {
		// OEM purchases get the same share employed as own contractors.
		return getPercentEmployed() * (float) getOEMPurchases();
	}

	public float getIdleOEMPurchases() {
		return (float) getOEMPurchases() - getEmployedOEMPurchases();
	}
	
	/**
	 * Contractors sold to OEMs are counted as fully employed.
	 * 
	 * @return
	 */
	public float getEmployedContractors() {
		return getEmployedRetailContractors() + (float) getOEMSales();
	}

	public float getIdleContractors() {
		// Includes only the idle retail contractors, since contractors sold to OEM buyers count as
		// employed.
		return (float) getContractors() - getEmployedContractors();
	}

	public Object getRetailContractors() {
		return getExternalContractors() + getOEMPurchases();
	}

}
