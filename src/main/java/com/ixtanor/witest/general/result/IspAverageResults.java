/*
 * Stores one provider's averaged download speed, upload speed and contentment for the period
 * marked by monthYear, along with a calculation plan, as an entity with an inherited id. The
 * five-argument constructor builds it from an id-only provider reference and fixes the plan to
 * FOR_MONTH. indicatorTypeValue lets callers pick one of the three averages by indicator type
 * instead of calling the matching getter.
 */
package com.ixtanor.witest.general.result;

import com.ixtanor.witest.general.AbstractEntity;
import com.ixtanor.witest.general.isp.InternetServiceProvider;
import com.ixtanor.witest.general.result.enums.CalculatePlan;
import com.ixtanor.witest.general.result.enums.IndicatorType;

import java.util.Date;

public class IspAverageResults extends AbstractEntity {

    private static final long serialVersionUID = 5640795126729896249L;

    private Date monthYear;

    private Double avgDownloadSpeed;

    private Double avgUploadSpeed;

    private Double avgContentment;

    private InternetServiceProvider isp;

    private CalculatePlan plan;

    /**
     * Leaves every field, including plan and isp, null.
     */
    public IspAverageResults() {
    }

    /**
     * Creates an InternetServiceProvider holding only the given id, whose other fields keep their
     * defaults. The plan is always set to FOR_MONTH by this constructor.
     */
    public IspAverageResults(Date monthYear, Double avgDownloadSpeed, Double avgUploadSpeed, Double avgContentment,
                             Long ispId) {
        this.monthYear = monthYear;
        this.avgDownloadSpeed = avgDownloadSpeed;
        this.avgUploadSpeed = avgUploadSpeed;
        this.avgContentment = avgContentment;
        isp = new InternetServiceProvider();
        isp.setId(ispId);
        plan = CalculatePlan.FOR_MONTH;
    }

    /**
     * Writes the id field inherited from AbstractEntity directly.
     */
    public void setId(Long id) {
        super.id = id;
    }

    public Date getMonthYear() {
        return monthYear;
    }

    public void setMonthYear(Date monthYear) {
        this.monthYear = monthYear;
    }

    public Double getAvgDownloadSpeed() {
        return avgDownloadSpeed;
    }

    public void setAvgDownloadSpeed(Double avgDownloadSpeed) {
        this.avgDownloadSpeed = avgDownloadSpeed;
    }

    public Double getAvgUploadSpeed() {
        return avgUploadSpeed;
    }

    public void setAvgUploadSpeed(Double avgUploadSpeed) {
        this.avgUploadSpeed = avgUploadSpeed;
    }

    public Double getAvgContentment() {
        return avgContentment;
    }

    public void setAvgContentment(Double avgContentment) {
        this.avgContentment = avgContentment;
    }

    public InternetServiceProvider getIsp() {
        return isp;
    }

    public void setIsp(InternetServiceProvider isp) {
        this.isp = isp;
    }

    public CalculatePlan getPlan() {
        return plan;
    }

    public void setPlan(CalculatePlan plan) {
        this.plan = plan;
    }

    /**
     * Maps DOWNLOAD_SPEED, UPLOAD_SPEED and COMPLIANCE to their stored averages, which may be
     * null; any other constant yields 0.0. For example, UPLOAD_SPEED with avgUploadSpeed 12.5
     * returns 12.5. A null type throws NullPointerException at the switch.
     */
    public Double indicatorTypeValue(final IndicatorType type) {
        Double value;
        switch (type) {
            case DOWNLOAD_SPEED:
                value = getAvgDownloadSpeed();
                break;
            case UPLOAD_SPEED:
                value = getAvgUploadSpeed();
                break;
            case COMPLIANCE:
                value = getAvgContentment();
                break;
            default:
                value = 0.0;
                break;
        }
        return value;
    }

    /**
     * Output starts with AvgResult and does not include plan.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb
                .append("AvgResult{")
                .append("id=").append(id)
                .append(", monthYear=").append(monthYear)
                .append(", avgDownloadSpeed=").append(avgDownloadSpeed)
                .append(", avgUploadSpeed=").append(avgUploadSpeed)
                .append(", avgContentment=").append(avgContentment)
                .append(", isp=").append(isp)
                .append('}');
        return sb.toString();
    }
}
