/*
 * Holds the cell and device identifiers reported by a mobile client: MCC and MNC, CI and LAC, a
 * GSM signal strength, IMEI, IMSI, SIM serial and phone type. Values are kept exactly as set, with
 * no parsing or validation. equals and hashCode take in all nine fields, and MobileDataFailRecord
 * relies on them when it compares its nested details.
 */
package com.ixtanor.witest.general.result;

import com.ixtanor.witest.general.result.enums.TelephoneType;

import java.io.Serializable;

public final class MobileInformation implements Serializable {
    private static final long serialVersionUID = -8752666117571990065L;
    /**
     * Kept as a String, so a code such as 01 is not turned into 1, and compared with
     * String.equals.
     */
    private String MCC;
    private String MNC;
    /**
     * CI and LAC are Long objects, so equals compares them by value through Long.equals rather
     * than by reference.
     */
    private Long CI;
    private Long LAC;
    /**
     * Boxed Integer, so an unknown strength is null rather than 0, and equals tells the two apart.
     */
    private Integer gsmSignalStrength;
    private String IMEI;
    private String IMSI;
    private String simSerial;
    private TelephoneType phoneType;

    public String getMCC() {
        return MCC;
    }

    public void setMCC(final String MCC) {
        this.MCC = MCC;
    }

    public String getMNC() {
        return MNC;
    }

    public void setMNC(final String MNC) {
        this.MNC = MNC;
    }

    public Long getCI() {
        return CI;
    }

    public void setCI(final Long CI) {
        this.CI = CI;
    }

    public Long getLAC() {
        return LAC;
    }

    public void setLAC(final Long LAC) {
        this.LAC = LAC;
    }

    public Integer getGsmSignalStrength() {
        return gsmSignalStrength;
    }

    public void setGsmSignalStrength(Integer gsmSignalStrength) {
        this.gsmSignalStrength = gsmSignalStrength;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(final String IMEI) {
        this.IMEI = IMEI;
    }

    public String getIMSI() {
        return IMSI;
    }

    public void setIMSI(final String IMSI) {
        this.IMSI = IMSI;
    }

    public String getSimSerial() {
        return simSerial;
    }

    public void setSimSerial(String simSerial) {
        this.simSerial = simSerial;
    }

    public TelephoneType getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(final TelephoneType phoneType) {
        this.phoneType = phoneType;
    }

    /**
     * phoneType is compared by reference with ==, so two nulls match; every other field uses
     * null-safe equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MobileInformation that = (MobileInformation) o;

        if (MCC != null ? !MCC.equals(that.MCC) : that.MCC != null) return false;
        if (MNC != null ? !MNC.equals(that.MNC) : that.MNC != null) return false;
        if (CI != null ? !CI.equals(that.CI) : that.CI != null) return false;
        if (LAC != null ? !LAC.equals(that.LAC) : that.LAC != null) return false;
        if (gsmSignalStrength != null ? !gsmSignalStrength.equals(that.gsmSignalStrength) : that.gsmSignalStrength != null)
            return false;
        if (IMEI != null ? !IMEI.equals(that.IMEI) : that.IMEI != null) return false;
        if (IMSI != null ? !IMSI.equals(that.IMSI) : that.IMSI != null) return false;
        if (simSerial != null ? !simSerial.equals(that.simSerial) : that.simSerial != null) return false;
        return phoneType == that.phoneType;
    }

    /**
     * Mixes all nine fields in the same order as equals with multiplier 31, so equal objects hash
     * alike.
     */
    @Override
    public int hashCode() {
        int result = MCC != null ? MCC.hashCode() : 0;
        result = 31 * result + (MNC != null ? MNC.hashCode() : 0);
        result = 31 * result + (CI != null ? CI.hashCode() : 0);
        result = 31 * result + (LAC != null ? LAC.hashCode() : 0);
        result = 31 * result + (gsmSignalStrength != null ? gsmSignalStrength.hashCode() : 0);
        result = 31 * result + (IMEI != null ? IMEI.hashCode() : 0);
        result = 31 * result + (IMSI != null ? IMSI.hashCode() : 0);
        result = 31 * result + (simSerial != null ? simSerial.hashCode() : 0);
        result = 31 * result + (phoneType != null ? phoneType.hashCode() : 0);
        return result;
    }

    /**
     * Leaves out gsmSignalStrength and simSerial; IMEI and IMSI appear in full.
     */
    @Override
    public String toString() {
        return "MobileInformation{" +
                "MCC='" + MCC + '\'' +
                ", MNC='" + MNC + '\'' +
                ", CI=" + CI +
                ", LAC=" + LAC +
                ", IMEI='" + IMEI + '\'' +
                ", IMSI='" + IMSI + '\'' +
                ", phoneType=" + phoneType +
                '}';
    }
}
