/*
 * Models a plan-migration response that Gson builds from JSON: a message, an integer status and a
 * data list. Each data entry holds a list of wrappers, and each wrapper holds one detail object
 * with four plan strings. Reaching a detail means calling getPlanMigrationInfoDetails on the outer
 * object, then on each list entry, then on each wrapper. All four types implement Serializable,
 * which Java serialization needs for every object reachable from the outer one.
 */
package base.hubble.subscriptions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserSubscriptionPlanMigrationInfo implements Serializable {

	@SerializedName("message")
	private String message;
	/**
	 * The data key fills this single list. Two getter and setter pairs below read and replace this
	 * same field, so a write through either name is seen by the other.
	 */
	@SerializedName("data")
	private List<UsersSubscriptionPlanInfo> usersSubscriptionPlanInfos;

	public String getMessage() {
		return message;
	}
	public List<UsersSubscriptionPlanInfo> getPlanMigrationInfoDetails() {
		return usersSubscriptionPlanInfos;
	}
	/**
	 * Declared after the getters but still mapped from the status key; an absent key leaves it 0.
	 */
	@SerializedName("status")
	private int status;
	public int getStatus() {
		return status;
	}
	public List<UsersSubscriptionPlanInfo> getUsersSubscriptionPlanInfos() {
		return usersSubscriptionPlanInfos;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	public void setPlanMigrationInfoDetails(List<UsersSubscriptionPlanInfo> planMigrationInfoDetails) {
		this.usersSubscriptionPlanInfos = planMigrationInfoDetails;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUsersSubscriptionPlanInfos(List<UsersSubscriptionPlanInfo> usersSubscriptionPlanInfos) {
		this.usersSubscriptionPlanInfos = usersSubscriptionPlanInfos;
	}
	/**
	 * Leaf of the tree, filled from camelCase JSON keys, unlike the snake_case keys used by the
	 * other classes in this package.
	 */
	public static class PlanMigrationInfoDetail implements Serializable {
		@SerializedName("migrationPlanName")
		private String migrationPlanName;

		@SerializedName("migrationType")
		private String migrationType;

		@SerializedName("packageCode")
		private String packageCode;

		@SerializedName("userPlanName")
		private String userPlanName;
		public String getMigrationPlanName() {
			return migrationPlanName;
		}

		public String getMigrationType() {
			return migrationType;
		}

		public String getPackageCode() {
			return packageCode;
		}

		public String getUserPlanName() {
			return userPlanName;
		}

		public void setMigrationPlanName(String migrationPlanName) {
			this.migrationPlanName = migrationPlanName;
		}

		public void setMigrationType(String migrationType) {
			this.migrationType = migrationType;
		}

		public void setPackageCode(String packageCode) {
			this.packageCode = packageCode;
		}

		public void setUserPlanName(String userPlanName) {
			this.userPlanName = userPlanName;
		}
	}
	/**
	 * Wraps exactly one detail under the planMigrationInfo key; that field is null if the key is
	 * missing.
	 */
	public static class PlanMigrationInfo implements Serializable {
		@SerializedName("planMigrationInfo")
		private PlanMigrationInfoDetail planMigrationInfoDetails;

		public PlanMigrationInfoDetail getPlanMigrationInfoDetails() {
			return planMigrationInfoDetails;
		}

		public void setPlanMigrationInfoDetails(PlanMigrationInfoDetail planMigrationInfoDetails) {
			this.planMigrationInfoDetails = planMigrationInfoDetails;
		}
	}

	/**
	 * Holds the planMigrationInfos list, one level below the outer data list. The field stays null
	 * when that key is absent.
	 */
	public static class UsersSubscriptionPlanInfo implements Serializable{
		@SerializedName("planMigrationInfos")
		private List<PlanMigrationInfo> planMigrationInfoDetails;

		public List<PlanMigrationInfo> getPlanMigrationInfoDetails() {
			return planMigrationInfoDetails;
		}

		public void setPlanMigrationInfoDetails(List<PlanMigrationInfo> planMigrationInfoDetails) {
			this.planMigrationInfoDetails = planMigrationInfoDetails;
		}
	}

}
