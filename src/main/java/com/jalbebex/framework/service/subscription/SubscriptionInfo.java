package com.jalbebex.framework.service.subscription;

public class SubscriptionInfo {

	/**
	 * Each constant carries an int code, which getUpdateSubscriptionType returns. The codes are 0
	 * to 2, in declaration order.
	 */
	public enum UpdateSubscriptionType {
		UPGRADE_PLAN(0),
		CANCEL_PLAN(1),
		RE_NEW_PLAN(2);

		private final int updateSubType;
		private UpdateSubscriptionType(int servicePlanType) {
			this.updateSubType = servicePlanType;
		}

		public int getUpdateSubscriptionType() {
			return updateSubType;
		}
	}

	/**
	 * Service Plan Type
	 *
	 */
	public enum ServicePlan {
		/**
		 * All Service Plans
		 */
		ALL(0),
		/**
		 * Monitoring service plan only
		 */
		MONITORING_SERVICE_PLAN(1);

		/**
		 * getServicePlanType returns the int code 0 or 1.
		 */
		private final int servicePlanType;
		private ServicePlan(int servicePlanType) {
			this.servicePlanType = servicePlanType;
		}

		public int getServicePlanType() {
			return servicePlanType;
		}
	}

	/**
	 * Payment gateway type
	 *
	 */
	public enum PaymentGateway {
		
		/**
		 * NONE is 0 and NORVEREX_PAYMENT is 1; getPaymentMethodType returns this code.
		 */
		NONE(0),
		NORVEREX_PAYMENT(1);

		private final int methodType;
		private PaymentGateway(int methodType) {
			this.methodType = methodType;
		}

		public int getPaymentMethodType() {
			return methodType;
		}
		
	}

}
