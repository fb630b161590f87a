package com.jalbebex.framework.service.subscription;

/**
 * Details of a subscription plan
 */
public class PlanDetails {

	//	Auth key for the plan request
	private String mAuthKey;

//	Id of a plan
	private String mPlanID;

	//Coupon offered
	private String mCoupon;
	
	/**
	 * Stays null until setCurrencyUnit is called; the constructor sets only authKey and planID.
	 */
	private String mCurrencyUnit;
	
	public PlanDetails(String authKey, String planID) {
		mAuthKey = authKey;
		mPlanID = planID;
	}
	
	/**
	 * Private and unused in this class, so authKey can only be set through the constructor.
	 */
	private void setAuthKey(String mAuthKey) {
		this.mAuthKey = mAuthKey;
	}

	public String getAuthKey() {
		return mAuthKey;
	}

	public String getCoupon() {
		return mCoupon;
	}

	public String getCurrencyUnit() {
		return mCurrencyUnit;
	}

	public String getPlanID() {
		return mPlanID;
	}

	public void setCoupon(String mCoupon) {
		this.mCoupon = mCoupon;
	}

	public void setCurrencyUnit(String mCurrencyUnit) {
		this.mCurrencyUnit = mCurrencyUnit;
	}

	public void setPlanID(String mPlanID) {
		this.mPlanID = mPlanID;
	}



}
