package net.zalvovan.util.crypto;

import java.io.ByteArrayOutputStream;
import java.util.zip.Inflater;

public class CryptoUtil
{
	/** Content-Encoding: deflate 응답 본문을 푼다 */
	public static String decompress(byte[] data)
	{
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		
		try
		{
			while (!inflater.finished())
			{
				int len = inflater.inflate(buf);
				
				if (len == 0 && (inflater.needsInput() || inflater.needsDictionary()))
					break;
				
				out.write(buf, 0, len);
			}
			
			return out.toString("UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			inflater.end();
		}
	}
}
