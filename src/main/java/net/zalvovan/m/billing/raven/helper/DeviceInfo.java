/*
 * Holds one snapshot of device identity, telephony and locale strings as a plain value object. Its
 * setters are protected, so only code in this package or a subclass can fill it, and the public
 * getters hand the values out unchanged. DeviceManager builds instances field by field, and any
 * field it never sets stays null. A locale-only instance from DeviceManager.getDeviceLocaleInfo
 * carries just the four locale fields.
 */
package net.zalvovan.m.billing.raven.helper;

public class DeviceInfo {
	/**
	 * Null whenever the MAC address could not be read, because DeviceManager only derives this key
	 * from a non-null MAC.
	 */
	private String deviceKey;
	private String deviceUDID;
	private String macAddress;
	private String simOperatorName;
	private String simContryIso;
	private String networkOperatorName;
	private String networkContryIso;
	private String osVersion;
	private String firmwareVersion;
	private String modelName;
	/**
	 * DeviceManager stores the same Locale.getDefault().toString() value here and in cultureCode,
	 * for example "en_US".
	 */
	private String deviceLocale;
	/**
	 * Country code of the resources configuration locale, for example "US"; it can be an empty
	 * string when that locale has no country.
	 */
	private String deviceContry;
	private String deviceLanguage;
	private String cultureCode;
	
	protected void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	protected void setDeviceKey(String deviceKey) {
		this.deviceKey = deviceKey;
	}

	protected void setDeviceUDID(String deviceUDID) {
		this.deviceUDID = deviceUDID;
	}

	protected void setSimOperatorName(String simOperatorName) {
		this.simOperatorName = simOperatorName;
	}

	protected void setSimContryIso(String simContryIso) {
		this.simContryIso = simContryIso;
	}

	protected void setNetworkOperatorName(String networkOperatorName) {
		this.networkOperatorName = networkOperatorName;
	}

	protected void setNetworkContryIso(String networkContryIso) {
		this.networkContryIso = networkContryIso;
	}

	protected void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	protected void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	protected void setModelName(String modelName) {
		this.modelName = modelName;
	}

	protected void setDeviceLocale(String deviceLocale) {
		this.deviceLocale = deviceLocale;
	}

	protected void setDeviceContry(String deviceContry) {
		this.deviceContry = deviceContry;
	}

	protected void setDeviceLanguage(String deviceLanguage) {
		this.deviceLanguage = deviceLanguage;
	}

	protected void setCultureCode(String cultureCode) {
		this.cultureCode = cultureCode;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getDeviceKey() {
		return deviceKey;
	}

	public String getDeviceUDID() {
		return deviceUDID;
	}
	
	public String getSimOperatorName() {
		return simOperatorName;
	}
	
	public String getSimContryIso() {
		return simContryIso;
	}
	
	public String getNetworkOperatorName() {
		return networkOperatorName;
	}
	
	public String getNetworkContryIso() {
		return networkContryIso;
	}
	
	public String getOsVersion() {
		return osVersion;
	}
	
	public String getFirmwareVersion() {
		return firmwareVersion;
	}
	
	public String getModelName() {
		return modelName;
	}
	
	public String getDeviceLocale() {
		return deviceLocale;
	}
	
	public String getDeviceContry() {
		return deviceContry;
	}
	
	public String getDeviceLanguage() {
		return deviceLanguage;
	}
	
	public String getCultureCode() {
		return cultureCode;
	}
	
}
