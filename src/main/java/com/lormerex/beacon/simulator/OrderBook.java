package com.lormerex.beacon.simulator;

import java.io.Serializable;

/**
 * Tracks one supply of stock and how demand is lost to price, to marketing or to running out of
 * stock.
 */
public class OrderBook implements Serializable {

	/**
	 * A penalty of 1 keeps every order, so the defaults turn nobody away.
	 */
	private static final float DEFAULT_PRICE_PENALTY     = 1;
	private static final float DEFAULT_MARKETING_PENALTY = 1;
	private long supply; // current
	private long sold = 0;
	private long shortSupply; // cumulative
	private float pricePenalty;
	private float marketingPenalty;
	/** Total number of orders turned away because of high price. */
	private long overPricedOrders;	
	/** Total number of orders turned away because of low marketing at first.*/
	private long lostOrdersDueToMarketingPenalty;
	private long lostOrdersDueToMarketingPenaltyInPricing;
	/** Number of orders which benefitted from the marketing bonus. */
	private long marketingBonusOrders;
	/** Number of orders which benefitted from the differentiation bonus. */
	private long differentiationBonusOrders;
	/** Amount to adjust extended sat by. */
	private long customerSatAdjustment = 0;

	public OrderBook(long supplyInput) {
		this(supplyInput, DEFAULT_PRICE_PENALTY, 
				 DEFAULT_MARKETING_PENALTY);
	}

	public OrderBook(long supplyInput, float pricePenaltyInput) {
		this(supplyInput, pricePenaltyInput, 
				 DEFAULT_MARKETING_PENALTY);
	}
	
	public OrderBook(long supplyInput, float pricePenaltyInput, float marketingPenaltyInput) {
		setSupply(supplyInput);
		setPricePenalty(pricePenaltyInput);
		setMarketingPenalty(marketingPenaltyInput);
		resetMarketingBonusOrders();
		resetDifferentiationBonusOrders();
	}
	
	public long getSupply() {
		return supply;
	}

	/**
	 * Non-positive input clamps supply to 0. The sold, shortage and lost counters are reset here,
	 * but bonus orders and customerSatAdjustment are not.
	 */
	private void setSupply(long s){
		if(s>0)
			supply = s;
		else
			supply = 0;
		shortSupply = 0;
		sold = 0;
		overPricedOrders = 0;
		lostOrdersDueToMarketingPenalty = 0;
		lostOrdersDueToMarketingPenaltyInPricing = 0;
	}
	
	public long placeOrders(long demand) {

		// Casts truncate. Example: demand 100 with pricePenalty 0.8 gives 80 orders (20
		// overpriced). With marketingPenalty 0.5 that becomes 40 orders (40 lost). With supply 30,
		// 10 are out of stock and 70 are returned.
		long ordersAfterPrice = (long)(demand*pricePenalty);
		long overPriced = demand - ordersAfterPrice;
		overPricedOrders += overPriced;

		long orders = (long)(ordersAfterPrice*marketingPenalty);
		long marketingLoss = ordersAfterPrice - orders;
		lostOrdersDueToMarketingPenalty += marketingLoss;

		long outOfStock = supplyFromStock(orders);

		// This is all demand that was not sold.
		return outOfStock + overPriced + marketingLoss;
	}
	
	/**
	 * @param demand
	 * @return number of price shoppers who are offered our product but decide not to purchase
	 */
	public long placeOrdersForPriceShoppers(long demand){
		long orders;
		long marketingLoss;
		// The cumulative pricing loss is subtracted before the penalty applies. Demand not above
		// it is lost entirely, and the cumulative is left unchanged in that case.
		if(demand<=lostOrdersDueToMarketingPenaltyInPricing) {
			orders = 0;		
			marketingLoss = demand;
		}
		else {
			long reducedOrders = demand - lostOrdersDueToMarketingPenaltyInPricing;
			orders = (long)(reducedOrders * marketingPenalty);
			// The loss includes the subtracted part. Example: cumulative 10, demand 50, penalty
			// 0.5 gives reduced 40, orders 20, loss 30, and the cumulative becomes 40.
			marketingLoss = (demand - orders);
			lostOrdersDueToMarketingPenaltyInPricing += marketingLoss; 
		}

		return supplyFromStock(orders) + marketingLoss;
	}
	
	/**
	 * Fills orders up to the stock on hand. Any excess is added to shortSupply, and supply never
	 * goes below 0.
	 */
	private long supplyFromStock(long orders) {
		long outOfStock;
		if (orders <= supply) {
			supply -= orders;
			sold += orders;
			outOfStock = 0;
		}
		else {
			outOfStock = orders - supply;
			shortSupply += outOfStock;
			sold += supply;
			supply = 0;
		}
		return outOfStock;
	}
	
	public long getShortSupply() {
		return shortSupply;
	}
	
	public long getSold(){
		return sold;
	}
	
	/**
	 * Clamped to the range 0 to 1.
	 */
	public void setPricePenalty(float penalty){
		if(penalty<0) pricePenalty = 0;
		else if(penalty>1) pricePenalty = 1;
		else pricePenalty = penalty;
	}
	
	public void setMarketingPenalty(float penalty){
		if(penalty<0) marketingPenalty = 0;
		else if(penalty>1) marketingPenalty = 1;
		else marketingPenalty = penalty;
	}
	
	
	public long getOverPricedOrders(){
		return overPricedOrders;
	}

	public float getPricePenalty() {
		return pricePenalty;
	}

	/** 
	 * get total orders that were turned away because of 
	 * low marketing at some point. 
	 * */
	public long getMarketingLostOrders(){
		return (lostOrdersDueToMarketingPenalty + lostOrdersDueToMarketingPenaltyInPricing);
	}
	
	/**
	 * get total orders that came to the company but left
	 * unhappy for any reason excluding ones who left because
	 * of low customer service. 
	 */
	public long getLostOrders(){
		return (getMarketingLostOrders() + getOverPricedOrders() + getShortSupply());
	}
	
	/** Check to see if this OrderBook is forcing a customer sat adjustment. */
	public boolean hasCustomerSatAdjustment(){
		if(getCustomerSatAdjustment()!=0)
			return true;
		else
			return false;
	}

	public float getMarketingPenalty() {
		return marketingPenalty;
	}
	
	/**
	 * Place orders into the order book that are getting a Marketing related bonus
	 * @param offer The number of marketing bonus orders to be placed to this order book
	 * @return The number of unplaced orders
	 */
	public long placeMarketingBonusOrders(long offer) {
		long unPlacedOrders = placeOrders(offer);
		// Only orders actually sold (offer minus unplaced) count as bonus orders.
		marketingBonusOrders += offer - unPlacedOrders;
		return unPlacedOrders;
	}
	
	/**
	 * Place orders into the order book that are getting a Differentiation related bonus
	 * @param offer The number of differentiation bonus orders to be placed to this order book
	 * @return The number of unplaced orders
	 */
	public long placeDifferentiationBonusOrders(long offer) {
		long unPlacedOrders = placeOrders(offer);
		differentiationBonusOrders += offer - unPlacedOrders;
		return unPlacedOrders;
	}
	
	/** 
	 * Set the number of marketing bonus orders to 0.
	 */
	public void resetMarketingBonusOrders() {
		marketingBonusOrders = 0;
	}
	
	/**
	 * Get the number of orders in the order book that were part of the marketing bonus
	 * @return Number of Orders in the Order Book that came from Marketing Bonus
	 */
	public long getMarketingBonusOrders() {
		return marketingBonusOrders;
	}
	
	/** 
	 * Set the number of differentiation bonus orders to 0.
	 */
	public void resetDifferentiationBonusOrders() {
		differentiationBonusOrders = 0;
	}

	/**
	 * Get the number of orders in the order book that were part of the differentiation bonus
	 * @return Number of Orders in the Order Book that came from Differentiation Bonus
	 */
	public long getDifferentiationBonusOrders() {
		return differentiationBonusOrders;
	}

	public void setCustomerSatAdjustment(long adjustment) {
		this.customerSatAdjustment = adjustment;
	}

	public long getCustomerSatAdjustment() {
		return customerSatAdjustment;
	}

}
