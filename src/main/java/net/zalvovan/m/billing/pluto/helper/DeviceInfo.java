/*
 * Holds one snapshot of device details as plain strings: network hardware address, a derived
 * device key, OS and firmware versions, model, SIM operator, phone number and locale parts.
 * Setters are protected, so only this package or subclasses can fill an instance, which
 * DeviceManager.getDeviceInfo does field by field; other code only reads through the public
 * getters.
 */
package net.zalvovan.m.billing.pluto.helper;

/**
 * 단말 정보 클래스
 */
public class DeviceInfo
{
	private String simOperatorName;
	private String macAddress;
	/**
	 * Hex key from DeviceManager.generateDeviceKey; stays null when no MAC address could be read.
	 */
	private String deviceKey;
	private String deviceId;
	private String osVersion;
	private String firmwareVersion;
	private String modelName;
	private String phoneNumber;
	/**
	 * Full Locale.getDefault() string, which can differ from the resource-configuration country
	 * and language kept in the next two fields.
	 */
	private String deviceLocale;
	private String deviceContry;
	private String deviceLanguage;
	
	protected void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	protected void setDeviceKey(String deviceKey) {
		this.deviceKey = deviceKey;
	}

	protected void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	protected void setSimOperatorName(String simOperatorName) {
		this.simOperatorName = simOperatorName;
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

	protected void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	protected void setDeviceLocale(String deviceLocale) {
		this.deviceLocale = deviceLocale;
	}

	protected void setDeviceContry(String deviceContry) {
		this.deviceContry = deviceContry;
	}
	
	protected void setDeviceLanguage(String value) {
		this.deviceLanguage = value;
	}
	
	public String getMacAddress() {
		return macAddress;
	}

	public String getDeviceKey() {
		return deviceKey;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getSimOperatorName() {
		return simOperatorName;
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

	public String getPhoneNumber() {
		return phoneNumber;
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
		// Joins language and country with a hyphen, e.g. "ko" and "KR" give "ko-KR"; an unset
		// field appears as the text "null" because Java string concatenation renders null that
		// way.
		return deviceLanguage + "-" + deviceContry;
	}
}
