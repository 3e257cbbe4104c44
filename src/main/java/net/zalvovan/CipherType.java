package net.zalvovan;

public enum CipherType
{
	RC4_40("RC4_40"),
	AES_128_CBC("AES_128_CBC");
	
	private final String value;
	
	CipherType(String value)
	{
		this.value = value;
	}
	
	public String getValue()
	{
		return value;
	}
}
