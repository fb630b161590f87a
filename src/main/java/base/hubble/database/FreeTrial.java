/*
 * Persists a subscription free trial (plan ID, status, length in days, and created and updated
 * strings), copied from base.hubble.subscriptions.FreeTrial. Reading either timestamp replaces a
 * null with "expired" and keeps that value. isActive decides from the status string alone.
 */
package base.hubble.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "FreeTrial")
public class FreeTrial extends Model {
    @Column(name = "createdAt")
    public String createdAt;
    @Column(name = "planId")
    public String planId;
    @Column(name = "status")
    public String status;
    @Column(name = "trialPeriodDays")
    public int trialPeriodDays;
    @Column(name = "updatedAt")
    public String updatedAt;

    public FreeTrial() {
    }

    /**
     * A null source leaves the strings null and the trial length at 0, so both date getters will
     * then report "expired".
     */
    public FreeTrial(base.hubble.subscriptions.FreeTrial freeTrial) {
        if (freeTrial != null) {
            this.planId = freeTrial.getPlanId();
            this.status = freeTrial.getStatus();
            this.trialPeriodDays = freeTrial.getTrialPeriodDays();
            this.createdAt = freeTrial.getCreatedAt();
            this.updatedAt = freeTrial.getUpdatedAt();
        }
    }

    /**
     * "expired" is written into the field, not only returned, so a later save stores it in the
     * createdAt column.
     */
    public String getCreatedAt() {
        if (this.createdAt == null) {
            this.createdAt = "expired";
        }
        return this.createdAt;
    }

    public String getPlanId() {
        return this.planId;
    }

    public String getStatus() {
        return this.status;
    }

    public int getTrialPeriodDays() {
        return this.trialPeriodDays;
    }

    /**
     * Works like getCreatedAt: a null becomes "expired" in the field itself.
     */
    public String getUpdatedAt() {
        if (this.updatedAt == null) {
            this.updatedAt = "expired";
        }
        return this.updatedAt;
    }

    /**
     * The match is exact and case-sensitive, so "Active" and a null status both give false.
     * trialPeriodDays and the dates are not consulted.
     */
    public boolean isActive() {
        return this.status != null && this.status.equals("active");
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTrialPeriodDays(int trialPeriodDays) {
        this.trialPeriodDays = trialPeriodDays;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
