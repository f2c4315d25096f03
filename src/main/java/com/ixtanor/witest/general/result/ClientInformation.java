/*
 * Gathers what is known about the client that ran a test: its IP address, application name and
 * version, network technology and operating system, plus nested provider, geographic address,
 * mobile and Wi-Fi details. It is a mutable bean with a getter and setter per field and no
 * validation, so any field may be null until it is set. Java serialization of an instance requires
 * each non-null nested object to be serializable as well, or it fails with
 * NotSerializableException.
 */
package com.ixtanor.witest.general.result;

import com.ixtanor.witest.general.address.GeoAddress;
import com.ixtanor.witest.general.isp.InternetServiceProvider;
import com.ixtanor.witest.general.result.enums.NetworkTechnologyType;
import com.ixtanor.witest.general.result.enums.OperationSystemType;

import java.io.Serializable;

/**
 * The class is final and does not override equals or hashCode, so two instances are equal only
 * when they are the same object.
 */
public final class ClientInformation implements Serializable {
    private static final long serialVersionUID = 6724032247151077858L;
    /**
     * Stored as the raw string; the setter applies no format check.
     */
    private String ipAddress;
    private String clientName;
    private String clientVersion;
    private NetworkTechnologyType networkTechnologyType;
    private OperationSystemType operationSystemType;
    private InternetServiceProvider internetServiceProvider;
    private GeoAddress geoAddress;
    /**
     * Reached only through the getter and setter; nothing here relates it to networkTechnologyType
     * or to wiFiInformation.
     */
    private MobileInformation mobileInformation;
    private WiFiInformation wiFiInformation;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(final String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(final String clientName) {
        this.clientName = clientName;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(final String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public NetworkTechnologyType getNetworkTechnologyType() {
        return networkTechnologyType;
    }

    public void setNetworkTechnologyType(final NetworkTechnologyType networkTechnologyType) {
        this.networkTechnologyType = networkTechnologyType;
    }

    public OperationSystemType getOperationSystemType() {
        return operationSystemType;
    }

    public void setOperationSystemType(final OperationSystemType operationSystemType) {
        this.operationSystemType = operationSystemType;
    }

    public InternetServiceProvider getInternetServiceProvider() {
        return internetServiceProvider;
    }

    public void setInternetServiceProvider(InternetServiceProvider internetServiceProvider) {
        this.internetServiceProvider = internetServiceProvider;
    }

    public GeoAddress getGeoAddress() {
        return geoAddress;
    }

    public void setGeoAddress(GeoAddress geoAddress) {
        this.geoAddress = geoAddress;
    }

    public MobileInformation getMobileInformation() {
        return mobileInformation;
    }

    public void setMobileInformation(final MobileInformation mobileInformation) {
        this.mobileInformation = mobileInformation;
    }

    public WiFiInformation getWiFiInformation() {
        return wiFiInformation;
    }

    public void setWiFiInformation(final WiFiInformation wiFiInformation) {
        this.wiFiInformation = wiFiInformation;
    }

    /**
     * Nested provider, address and mobile details print through their own toString, with null
     * shown as "null"; wiFiInformation is not part of the output.
     */
    @Override
    public String toString() {
        return "ClientInformation{"
                + "ipAddress='" + ipAddress + '\''
                + ", clientName='" + clientName + '\''
                + ", clientVersion='" + clientVersion + '\''
                + ", networkTechnologyType=" + networkTechnologyType
                + ", operationSystemType=" + operationSystemType
                + ", internetServiceProvider=" + internetServiceProvider
                + ", geoAddress=" + geoAddress
                + ", mobileInformation=" + mobileInformation
                + '}';
    }
}
