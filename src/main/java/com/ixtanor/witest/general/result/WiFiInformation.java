/*
 * Describes the Wi-Fi link a client used: access point name, its MAC address, link speed and
 * signal strength, all optional and compared by value.
 */
package com.ixtanor.witest.general.result;

public class WiFiInformation {

	private String SSID;//Имя Wi-Fi точки доступа
	private String BSSID;//MAC-адрес Wi-Fi точки доступа
	private Integer linkSpeed;//Скорость Wi-Fi соединения
	private Integer rssi;//Signal strength

	public String getSSID() {
		return SSID;
	}

	public void setSSID(String SSID) {
		this.SSID = SSID;
	}

	public String getBSSID() {
		return BSSID;
	}

	public void setBSSID(String BSSID) {
		this.BSSID = BSSID;
	}

	public Integer getLinkSpeed() {
		return linkSpeed;
	}

	public void setLinkSpeed(Integer linkSpeed) {
		this.linkSpeed = linkSpeed;
	}

	public Integer getRssi() {
		return rssi;
	}

	public void setRssi(Integer rssi) {
		this.rssi = rssi;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// The exact class check means an instance of a subclass never equals an instance of this
		// class, which keeps equals symmetric.
		if (o == null || getClass() != o.getClass()) return false;

		WiFiInformation that = (WiFiInformation) o;

		// Each field must match, with two nulls counting as a match; the first mismatch returns
		// false.
		if (SSID != null ? !SSID.equals(that.SSID) : that.SSID != null) return false;
		if (BSSID != null ? !BSSID.equals(that.BSSID) : that.BSSID != null) return false;
		if (linkSpeed != null ? !linkSpeed.equals(that.linkSpeed) : that.linkSpeed != null) return false;
		return !(rssi != null ? !rssi.equals(that.rssi) : that.rssi != null);
	}

	@Override
	public int hashCode() {
		// Folds the four fields in the same order as equals with multiplier 31, a null adding 0,
		// so equal objects always hash alike; for example, all four null gives 0.
		int result = SSID != null ? SSID.hashCode() : 0;
		result = 31 * result + (BSSID != null ? BSSID.hashCode() : 0);
		result = 31 * result + (linkSpeed != null ? linkSpeed.hashCode() : 0);
		result = 31 * result + (rssi != null ? rssi.hashCode() : 0);
		return result;
	}
}
