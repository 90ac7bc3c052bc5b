/*
 * Sigma books extended with subcontractors, who add to retail headcount, experience and cost but
 * never to severance. Their experience carries from year to year. closeTheBooks copies last year's
 * ending experience per subcontractor into this year. Retained subcontractors start from that
 * figure, new ones start at a fixed level, and each year adds a fixed increase. Average
 * professional experience maps to one of four satisfaction levels, and after each simulation run
 * that level sets an order adjustment on the order book.
 */
package com.lormerex.beacon.simulator;

public class GlobalSigmaBooks extends SigmaBooks {
	public static final int	VERY_SATISFIED = 3;
	public static final int	SATISFIED = 2;
	public static final int	DISSATISFIED = 1;
	public static final int VERY_DISSATISFIED = 0;
	private static final String DISSATISFIED_STRING = "Dissatisfied";
	private static final String VERY_SATISFIED_STRING = "Very Satisfied";
	private static final String VERY_DISSATISFIED_STRING = "Very Dissatisfied";
	private static final String SATISFIED_STRING = "Satisfied";
	/**
	 * Each threshold is a lower bound tested with >=, so an average of exactly 1.0 counts as
	 * SATISFIED.
	 */
	public static final float DISSATISFIED_EXPERIENCE_THRESHOLD = 0.90f;
	public static final float SATISFIED_EXPERIENCE_THRESHOLD = 1.0f;
	public static final float VERY_SATISFIED_EXPERIENCE_THRESHOLD = 1.3f;
	/**
	 * SATISFIED has no constant here; it falls to the default case and gets 0.
	 */
	private static final int VERY_DISSATISFIED_ORDER_ADJUSTMENT = -4;
	private static final int DISSATISFIED_ORDER_ADJUSTMENT = -2;
	private static final int VERY_SATISFIED_ORDER_ADJUSTMENT = 2;
	public static final float EXPERIENCE_INCREASE_PER_RETAINED_SUBCONTRACTOR = 0.08f;
	public static final float EXPERIENCE_FOR_NEW_SUBCONTRACTORS = 0.70f;
	public static final long	YEARLY_SALARY_PER_SUBCONTRACTOR = 70000;
	private long subContractors;
	private float experiencePerRetainedSubContractor = 0;

	
	@Override
	public boolean runSimulation() {
		// The adjustment is computed after the run, from the experience figures as they stand
		// then.
		boolean answer = super.runSimulation();
		this.getOrderBook().setCustomerSatAdjustment(this.getCustomerSatAdjustment());
		return answer;
	}
	
	private long getCustomerSatAdjustment() {
		switch (this.getCustomerSatisfaction()) {
			case VERY_DISSATISFIED: return VERY_DISSATISFIED_ORDER_ADJUSTMENT;
			case DISSATISFIED: return DISSATISFIED_ORDER_ADJUSTMENT;
			case VERY_SATISFIED: return VERY_SATISFIED_ORDER_ADJUSTMENT;
			default: return 0;
		}
	}

	@Override
	public void closeTheBooks(AbstractProductBooks	lastYear)	{
		super.closeTheBooks(lastYear);
		// Last year's ending experience per subcontractor becomes this year's experience for the
		// retained ones. The cast requires last year's books to be GlobalSigmaBooks.
		this.setExperiencePerRetainedSubContractors(((GlobalSigmaBooks)lastYear).getEndingExperiencePerSubContractor());
	}
	
	/**
	 * Adds the yearly increase to the starting average. With no subcontractors this is 0, so the
	 * next year's retained experience is also 0.
	 */
	public float getEndingExperiencePerSubContractor() {
		if (this.getSubContractors() > 0)	{
			return GlobalSigmaBooks.EXPERIENCE_INCREASE_PER_RETAINED_SUBCONTRACTOR + this.getStartingExperinecePerSubContractor();
		} else {
			return 0;
		}
	}
	public GlobalSigmaBooks(AbstractIndustry ind, long startingPrice) {
		super(ind, startingPrice);
	}

	public long getSubContractors() {
		return subContractors;
	}

	public void setSubContractors(long subs) {
		this.subContractors = subs;
	}
	
	/**
	 * At most one of this method and the decrease method is nonzero in a given year.
	 */
	public long getSubContractorIncreaseThisYear() {
		if (this.getSubContractorsLastYear() < this.getSubContractors()) {
			return (this.getSubContractors() - this.getSubContractorsLastYear());
		}
		else 
			return 0;
	}
	public long getSubContractorDecreaseThisYear() {
		if (this.getSubContractorsLastYear() > this.getSubContractors()) {
			return this.getSubContractorsLastYear() - this.getSubContractors();
		}
		else return 0;
	}
	/**
	 * Weighted average of retained and new experience. Example: 10 subcontractors last year at 1.0
	 * and 12 this year gives (10 × 1.0 + 2 × 0.7) / 12 = 0.95. Cutting to 8 instead gives 8 × 1.0
	 * / 8 = 1.0.
	 */
	public float getStartingExperinecePerSubContractor() {
		if (this.getSubContractors() == 0)
			return 0;
		return this.getTotalStartingSubContractorExperience() / this.getSubContractors();
	}
	private float getTotalStartingSubContractorExperience() {
		return this.getExperiencePerRetainedSubContractors()*(this.retainedSubContractors())
			+ (GlobalSigmaBooks.EXPERIENCE_FOR_NEW_SUBCONTRACTORS*this.getSubContractorIncreaseThisYear());
	}
	private long retainedSubContractors() {
		return this.getSubContractorsLastYear() - this.getSubContractorDecreaseThisYear();
	}
	/**
	 * In the first year there is no previous count, so every subcontractor counts as new.
	 */
	private long getSubContractorsLastYear() {
		if (this.isFirstYear()) return 0;
		else
			return ((GlobalSigmaBooks)this.getLastYearProductBooks()).getSubContractors();
	}
	public float getExperiencePerRetainedSubContractors() {
		return experiencePerRetainedSubContractor;
	}

	public void setExperiencePerRetainedSubContractors(float experiencePerSub) {
		this.experiencePerRetainedSubContractor = experiencePerSub;
	}
	@Override
	public float getTotalRetailExperience() {
		// Adds subcontractor experience so that it enters the total alongside that of the base
		// class.
		return super.getTotalRetailExperience() + this.getStartingExperinecePerSubContractor()*this.getSubContractors();
	}
	@Override
	public long getRetailProfessionals() {
		return super.getRetailProfessionals() + this.getSubContractors();
	}

	@Override
	public long getSeverancePayDollars() {
		return super.getSeverancePayDollars() + this.getSubContractorSeverancePayDollars();
	}
	// Subcontractors are released without severance pay.
	private long getSubContractorSeverancePayDollars() {
		return 0;
	}
	@Override
	public long getRetailTotalCost() {
		return super.getRetailTotalCost() + this.getSubContractorTotalCost();
	}
	
	public long getSubContractorTotalCost()	{
		return this.getSubContractors() * GlobalSigmaBooks.YEARLY_SALARY_PER_SUBCONTRACTOR;
	}
	
	/**
	 * Uses the same employed fraction as the base professionals; the result is fractional.
	 */
	public float getEmployedSubcontractors() {
		return this.getPercentEmployed() * this.getSubContractors();
	}
	
	public float getIdleSubcontractors() {
		return this.getSubContractors() - this.getEmployedSubcontractors();
	}
	  public String getCustomerSatisfactionString() {
	    switch (this.getCustomerSatisfaction()) {
	      case GlobalSigmaBooks.VERY_DISSATISFIED: return GlobalSigmaBooks.VERY_DISSATISFIED_STRING;
	      case GlobalSigmaBooks.DISSATISFIED: return GlobalSigmaBooks.DISSATISFIED_STRING;
	      case GlobalSigmaBooks.VERY_SATISFIED: return GlobalSigmaBooks.VERY_SATISFIED_STRING;
	      case GlobalSigmaBooks.SATISFIED: return GlobalSigmaBooks.SATISFIED_STRING;
	      default: return "";
	    }
	  }
	/**
	 * Checks the highest threshold first. An average of 0.95, for example, yields DISSATISFIED,
	 * which gives an order adjustment of -2.
	 */
	public int getCustomerSatisfaction()	{
		if (this.getAverageProfessionalExperience() >= GlobalSigmaBooks.VERY_SATISFIED_EXPERIENCE_THRESHOLD) {
			return GlobalSigmaBooks.VERY_SATISFIED;
		}
		if (this.getAverageProfessionalExperience() >= GlobalSigmaBooks.SATISFIED_EXPERIENCE_THRESHOLD) {
			return GlobalSigmaBooks.SATISFIED;
		}
		if (this.getAverageProfessionalExperience() >= GlobalSigmaBooks.DISSATISFIED_EXPERIENCE_THRESHOLD) {
			return GlobalSigmaBooks.DISSATISFIED;
		}
		return GlobalSigmaBooks.VERY_DISSATISFIED;
	}
}
