package net.zalvovan.m.billing.neptune.helper;

/** @file DeviceInfo.java
 * @brief 디바이스의 정보를 담는 클래스
 */

public class DeviceInfo {

	private String deviceId;		// 휴대폰 등록 장치 IMEI
	private String deviceKey;		// MAC Address 기반 고유키
	private String firmwareVersion;	// 펌웨어 버전
	private String macAddress;		// MAC address
	private String modelName;		// 단말기 모델명
	private String osVersion;		// OS Version
	private String simOperatorName;	// 단말기 통신사
	private String phoneNumber;	// 전화번호

	/*
	 * wifi mac address 설정
	 * 
	 * @param macAddress : mac address
	 */
	protected void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	/*
	 * device를 구분할 고유 key값 설정
	 * 
	 * @param deviceKey : 고유 key
	 */
	protected void setDeviceKey(String deviceKey) {
		this.deviceKey = deviceKey;
	}

	/*
	 * device id 설정
	 *  
	 * @param deviceId : 단말 id
	 */
	protected void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/*
	 * sim operator name Setter
	 * 
	 * @param simOperatorName : 단말의 통신사
	 */
	protected void setSimOperatorName(String simOperatorName) {
		this.simOperatorName = simOperatorName;
	}

	/*
	 * OS의 버전 설정
	 * 
	 * @param osVersion : os 버전
	 */
	protected void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	/*
	 * Firmware 버전 설정
	 * 
	 * @param firmwareVersion : firmware 버전
	 */
	protected void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	/*
	 * model명 설정
	 *  
	 * @param modelName : 단말 model명
	 */
	protected void setModelName(String modelName) {
		this.modelName = modelName;
	}
	
	/*
	 * 전화번호 설정
	 *  
	 * @param phoneNumber : 전화번호
	 */
	protected void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/*
	 * mac address getter
	 * 
	 * @return macAddress
	 */
	public String getMacAddress() {
		return macAddress;
	}

	/*
	 * 고유 key 가져오기
	 * 
	 * @return deviceKey
	 */
	public String getDeviceKey() {
		return deviceKey;
	}

	/*
	 * 휴대폰 등록 장치 IMEI 가져오기
	 * 
	 * @return deviceId : 단말 IMEI
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/*
	 * 해당 단말기 통신사 정보 가져오기
	 * 
	 * @return simOperatorName : 통신사명  
	 */
	public String getSimOperatorName() {
		return simOperatorName;
	}

	/*
	 * 해당 단말의 OS 버전 가져오기.
	 * 
	 * @return osVersion : OS 버전
	 */
	public String getOsVersion() {
		return osVersion;
	}

	/*
	 * Firmware의 버전 가져오기.
	 * 
	 * @return firmwareVersion : firmware version
	 */
	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	/*
	 * Device 의 model명 가져오기.
	 * 
	 * @return  modelName : 단말 model명
	 */
	public String getModelName() {
		return modelName;
	}
	
	/*
	 * 단말 전화번호 가져오기.
	 * 
	 * @return  phoneNumber : 전화번호
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}
	
}
