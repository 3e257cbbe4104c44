package net.zalvovan;

/**
 * SDK API 결과 (code 0 : 성공)
 */
public class Result
{
	public static final String DOMAIN = "ZALVOVANS_DOMAIN";
	
	private String domain;
	private int code;
	private String message;
	
	public Result(int code, String message)
	{
		this(DOMAIN, code, message);
	}
	
	public Result(String domain, int code, String message)
	{
		this.domain = (domain == null) ? DOMAIN : domain;
		this.code = code;
		this.message = (message == null) ? new String() : message;
	}
	
	public boolean isSuccess()
	{
		return code == 0;
	}
	
	public String getDomain()
	{
		return domain;
	}
	
	public int getCode()
	{
		return code;
	}
	
	public String getMessage()
	{
		return message;
	}
	
	@Override
	public String toString()
	{
		return "Result{domain=" + domain + ", code=" + code + "(0x" + Integer.toHexString(code) + "), message=" + message + "}";
	}
}
