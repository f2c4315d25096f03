/*
 * Wraps the Android WifiManager to report on the current Wi-Fi link. When Wi-Fi is enabled at
 * construction, the constructor takes a one-time snapshot of the connection info, the scan results
 * and the connected BSSID. The link getters read that snapshot and return an empty string when no
 * snapshot was taken. getFrequency looks up the connected access point in the saved scan list,
 * while getWiFiInformation queries the manager afresh on each call.
 */
package com.ixtanor.witest.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ixtanor.witest.general.result.WiFiInformation;
import com.ixtanor.witest.utils.Logger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

public class WifiNetworkHelper {
	
	private WifiManager wifiManager = null;
	private WifiInfo wifiInfo = null;
	/**
	 * Filled only in the constructor and never refreshed, so scans made later are not seen.
	 */
	private List<ScanResult>wifiScan = new ArrayList<ScanResult>();
	private String BSSID;

	/**
	 * The index is the 2.4 GHz channel number; the leading 0 fills index 0 so that 2412 maps to
	 * channel 1 and 2484 to channel 14.
	 */
	private  static final ArrayList<Integer> channelsFrequency = new ArrayList<>(Arrays.asList(
			0, 2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447, 2452, 2457, 2462, 2467, 2472, 2484));
	
	public WifiNetworkHelper (Context context) {
	    wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    Logger.info("myLogs", "wifiManager");
	    // When Wi-Fi is off, wifiInfo and BSSID stay null, so getSignalLevel would throw on use.
	    if (wifiManager.isWifiEnabled()) {
	    	wifiInfo = wifiManager.getConnectionInfo();
	      List<ScanResult> scanResults = wifiManager.getScanResults();
	      if (scanResults != null) {
	    	  wifiScan.addAll(scanResults);
	      }
	      BSSID = wifiInfo.getBSSID();
		}
	}
	public WifiManager getWifiManager() {
		return wifiManager;
	}
	

	/**
	 * Returns -1 for any frequency not in the list, such as a 5 GHz value, and 0 for an input of
	 * 0, which is what getFrequency returns when nothing matched.
	 */
	public int getChannelFromFrequency(int frequency){
		return channelsFrequency.indexOf(frequency);
	}

	public boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}

	public int getSignalLevel() {
		return wifiInfo.getRssi();
	}
	
	public int getFrequency() {
		int frequency = 0;
		
		for(ScanResult scanItem : wifiScan){
		    // Without a snapshot, BSSID is null, equals fails for every item and the result stays
		    // 0.
		    if(scanItem.BSSID.equals(BSSID)){
		    	frequency = scanItem.frequency;
		        break;
		    }
		}
		
		return frequency;
	}
	
	public String getWifiIpAddress() {
	    String ipAddressString = "";
	    if(wifiManager != null && wifiInfo != null)  {
	        int ipAddress = wifiInfo.getIpAddress();
	        // The int holds the address lowest byte first, so 0x0100A8C0 prints as 192.168.0.1.
	        ipAddressString = String.format(
	                "%d.%d.%d.%d",
	                (ipAddress & 0xff),
	                (ipAddress >> 8 & 0xff),
	                (ipAddress >> 16 & 0xff),
	                (ipAddress >> 24 & 0xff));
	    }
	    return ipAddressString;
	}

	public String getWiFiMACAddress() {
	    return (wifiManager != null && wifiInfo != null) ? wifiInfo.getMacAddress() : "";
	}

	public String getWiFiSSID() {
	    return (wifiManager != null && wifiInfo != null) ? wifiInfo.getSSID() : "";
	}

	public String getWiFiBSSID() {
	    return (wifiManager != null && wifiInfo != null) ? wifiInfo.getBSSID() : "";
	}

	public String getIPAddress() {
	    String ipaddress = "";
	    try {
			Enumeration<NetworkInterface> enumnet = NetworkInterface.getNetworkInterfaces();
			// The break below leaves only the inner loop, so the result is the first non-loopback
			// address of the last interface that has one, whether IPv4 or IPv6.
			while (enumnet.hasMoreElements()) {
			    NetworkInterface netinterface = enumnet.nextElement();
			    Enumeration<InetAddress> enumip = netinterface.getInetAddresses();
			    while (enumip.hasMoreElements()) {
			        InetAddress inetAddress = enumip.nextElement();
			        if (!inetAddress.isLoopbackAddress()) {
			            ipaddress=inetAddress.getHostAddress();
			            break;
			        }
			    }
			}
		} catch (SocketException e) { e.printStackTrace();}
	    return ipaddress;
	}

	public WiFiInformation getWiFiInformation(){
		// Reads fresh connection info rather than the constructor's snapshot, so the result
		// reflects the link at call time.
		WifiInfo wiFi = wifiManager.getConnectionInfo();
		if(wiFi == null) return null;

		WiFiInformation wiFiInfo = new WiFiInformation();
		wiFiInfo.setSSID(wiFi.getSSID());
		wiFiInfo.setBSSID(wiFi.getBSSID());
		wiFiInfo.setLinkSpeed(wiFi.getLinkSpeed());
		wiFiInfo.setRssi(wiFi.getRssi());
		return wiFiInfo;
	}
	
}
