/*
 * Builds and sends one configured HTTP request per call with the Apache HttpClient, and reports a
 * Result plus the response text to a listener. Construction fixes the URL, method, encoding and
 * thread pool, and adds a set of device, locale and session headers and one Cookie header. Each
 * execute creates a Task, which chooses the request body from the type of the params object and
 * then runs the request on the current thread, a pool thread or a new thread. For the session's
 * log URL, the timeouts adapt: they double on timeouts and are pulled back after successes. After
 * each request that gets a response or times out, a latency record is sent, or stored until a
 * country code is known. A separate AsyncTask path downloads and decodes a bitmap from a given
 * URL.
 */
package net.zalvovan.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.Configuration;
import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.impl.ZalvovanLog;
import net.zalvovan.impl.SessionDataManager;
import net.zalvovan.impl.SessionImpl;
import net.zalvovan.impl.log.LogManager;
import net.zalvovan.util.Utils;
import net.zalvovan.util.crypto.CryptoUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request and latency fields are overwritten by every Task run on an instance, so tasks
 * executed concurrently on one instance share them.
 */
public class HttpAsyncTask
{
	public static final String METHOD_DEFAULT = "POST";
	public static final String ENCODING_DEFAULT = "UTF-8";
	
	/**
	 * HttpClient's own DELETE request cannot carry an entity, so newRequest uses this request type
	 * to send a body with DELETE.
	 */
	@SuppressWarnings("deprecation")
	protected class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase 
	{
	     public static final String METHOD_NAME = "DELETE";
	     public String getMethod() { return METHOD_NAME; }
	 
	     public HttpDeleteWithBody(final String uri) 
	     {
	         super();
	         setURI(URI.create(uri));
	     }
	
	     public HttpDeleteWithBody(final URI uri) 
	     {
	         super();
	         setURI(uri);
	     }
	
	     public HttpDeleteWithBody() 
	     { 
	    	 super(); 
	     }
	 }
	
	/**
	 * For execute(), onReceive runs on the worker thread, not the caller's thread. The text is
	 * null when the task failed before a response body was read.
	 */
	public static interface HttpAsyncTaskListener 
	{
		public void onReceive(Result ret, String str);
	}
	
	/**
	 * The callback comes from AsyncTask.onPostExecute, so it runs on the main thread, with a null
	 * bitmap on any failure.
	 */
	public static interface HttpAsyncTaskBitmapListener 
	{
		public void onReceive(Result ret, Bitmap bitmap);
	}
	
	/**
	 * Holds the request that newRequest built most recently and that the current Task sends.
	 */
	protected HttpUriRequest request = null;
	protected ThreadPoolExecutor threadPool = null;
	
	protected String url;
	protected String method;
	protected Map<String, List<String>> headers;
	protected String encoding;
	/**
	 * Milliseconds taken by the last request, set in doInBackground and read by sendLatencyLog.
	 */
	protected long latency;
	
	private class Task
	{
		/**
		 * A Map, String, JSONObject or ByteArrayEntity selects the body in doInBackground; any
		 * other value, including null, sends no body.
		 */
		private Object params;
		
		private HttpAsyncTaskListener httpAsyncTaskListener;
		/**
		 * Stays null until a response body is read, and is handed to the listener even when the
		 * request failed.
		 */
		private String responseData = null;
		public Task(Object params, HttpAsyncTaskListener httpAsyncTaskListener)
		{
			this.params = params;
			this.httpAsyncTaskListener = httpAsyncTaskListener;
		}
		
		/**
		 * Blocks the caller for the whole network exchange, and the listener has already run when
		 * this returns.
		 */
		public void executeCurrentThread()
		{
			Result result = this.doInBackground();
			this.onPostExecute(result);
		}
		
		public void execute()
		{
			Runnable runnable = new Runnable() 
			{ 
			    public void run() 
			    { 
			    	Result result = doInBackground();
			    	onPostExecute(result);
			    } 
			};
			
			// Without a pool, each call starts its own thread; in both cases the listener runs on
			// that background thread.
			if (null == threadPool)
			{
				Thread thread = new Thread(runnable);
				thread.start();
			}
			else
			{
				threadPool.execute(runnable);
			}
		}
		
		protected void onPostExecute(Result result) 
		{
			// Requests to the log URL are not traced through Log, which matches the check at the
			// start of doInBackground.
			if (false == isGameLogUrl())
			{
				if (result.isSuccess())
				{
					Log.HttpEndSuccess(this.hashCode(), method, url, this.responseData);
				}
				else
				{
					Log.HttpEndFail(this.hashCode(), method, url, result.getMessage());
				}
			}
			
			// The listener is called after logging, and it gets the body for non-2xx statuses too.
			this.httpAsyncTaskListener.onReceive(result, this.responseData);
		}
		
		@SuppressWarnings("deprecation")
		@SuppressLint("SimpleDateFormat")
		protected Result doInBackground() 
		{
			if (false == isGameLogUrl())
			{
				Log.HttpStart(this.hashCode(), method, url, headers, params);
			}
			
			DefaultHttpClient client = null;
			try 
			{
	    		String executeUrl = url;
	    		
				if (params instanceof Map<?, ?>)
				{
					if (method.equals("GET"))
					{
						executeUrl = appendQueryToUrl((Map<String, Object>)params);
					}
					
					@SuppressWarnings("unchecked")
					Map<String, Object> prameters = (Map<String, Object>) params; 
					UrlEncodedFormEntity entity = getUrlEncodedFormEntity(prameters);
					request = newRequest(executeUrl, entity);
				}
				else if (params instanceof String)
				{
					// String and JSONObject bodies are sent as text in the configured encoding, to
					// the URL without any added query.
					StringEntity entity = getStringEntity((String) params);
					request = newRequest(url, entity);
				}
				else if (params instanceof JSONObject)
				{
					StringEntity entity = getStringEntity((JSONObject) params);
					request = newRequest(url, entity);
				}
				else if (params instanceof ByteArrayEntity)
				{
					request = newRequest(url, (HttpEntity) params);
				}
				else
				{
					// A null params also lands here, because instanceof is false for null.
					request = newRequest(url, null);
				}
				
				// A new client is made for every task, and its connection manager is shut down in
				// finally, so connections are not reused between tasks.
				client = new NMHttpClient();
				HttpParams httpParams = client.getParams();
				
				// The timeouts must be set on the client's params before execute; log URLs use the
				// shared, adaptive value.
				setTimeOut(httpParams);
				
				// The measured time covers sending the request and reading the whole body,
				// including decompression.
				final long startTime = System.nanoTime ();
				HttpResponse response = client.execute(request);
				
				// If any Content-Encoding value contains "deflate", the raw bytes go through
				// CryptoUtil.decompress, and the first matching header ends the loop.
				Header[] headers = response.getHeaders("Content-Encoding");
				
				if (0 < headers.length)
				{
					for (int i = 0; i < headers.length; i++)
					{
						String headerValue = headers[i].getValue();
						
						if (headerValue.contains("deflate"))
						{
							BufferedInputStream in = new BufferedInputStream(response.getEntity().getContent());
							ByteArrayOutputStream bout = new ByteArrayOutputStream();
							byte[] buf = new byte[1024];
							int len = 0;
							// Reads 1024-byte chunks until read returns -1 at the end of the
							// stream.
							while(true)
							{
								len = in.read(buf);
								
								if (len == -1)
								{
									break;
								}
								
								bout.write(buf, 0, len);
							}
							bout.flush();
							
							responseData = CryptoUtil.decompress(bout.toByteArray());
							break;
						}
					}
				}
				
				// Falls back to decoding the entity as text in the configured encoding whenever
				// the deflate branch left responseData null.
				if (null == responseData)
				{
					HttpEntity httpEntity = response.getEntity();
					responseData = EntityUtils.toString(httpEntity, encoding);
				}
				
				final long endTime = System.nanoTime ();
				// Converts nanoseconds to milliseconds with truncation, e.g. 250,400,000 ns gives
				// 250 ms.
				latency = (endTime - startTime) / 1000000;
				final int httpStatusCode = response.getStatusLine().getStatusCode();
				
				Result ret = null;
				
				// Any 2xx status gives code 0 and may shrink the log timeout. Status 405 has its
				// own code, and every other status gets 65539; the message carries the status and
				// the body, e.g. "httpStatusCode : 404, response : ...".
				if (200 <= httpStatusCode && 300 > httpStatusCode)
				{
					ret = new Result(0, "Success");
					checkLogTimeOutDecrease();
				}
				else if (405 == httpStatusCode)
				{
					ret = new Result(196609, "httpStatusCode : " + httpStatusCode + ", response : " + responseData);
				}
				else
				{
					ret = new Result(65539, "httpStatusCode : " + httpStatusCode + ", response : " + responseData);
				}
				
				// A latency record is sent for every status that got a response, not only for
				// successes.
				sendLatencyLog(latency, false, responseData);
				
				return ret;
			} 
			catch (MalformedURLException e) 
			{
				e.printStackTrace();
				return new Result(65539, "MalformedUrl exception");
			} 
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				return new Result(65539, "Unsupported encoding exception");
			} 
			catch (UnknownHostException e) 
			{
				e.printStackTrace();
				return new Result(65539, "Unknown host exception");
			} 
			catch (ConnectTimeoutException e)
			{
				e.printStackTrace();
				
				Result ret = new Result(65540, "Time out");
				checkLogTimeOutIncrease();
				
				sendLatencyLog(0, true, responseData);
				
				return ret;
			} 
			catch (SocketTimeoutException e) 
			{
				e.printStackTrace();
				
				Result ret = new Result(65540, "Time out");
				checkLogTimeOutIncrease();
				
				sendLatencyLog(0, true, responseData);
				
				return ret;
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				return new Result(65539, "IO exception");
			}
			finally 
			{
				// The client is null here only when an exception was thrown before it was
				// constructed.
				if (null != client)
				{
					client.getConnectionManager().shutdown();
				}
			}
		}
	};
	
	private static final String TAG = HttpAsyncTask.class.getName();
	
	/**
	 * Uses a plain DefaultHttpClient with its default timeouts, and without the headers or cookies
	 * set up by initialize.
	 */
	private class ImageDownloadAyncTask extends AsyncTask<Void, Void, Bitmap>
	{
		private String url;
		private HttpAsyncTaskBitmapListener httpAsyncTaskBitmapListener;
		
		public ImageDownloadAyncTask(String url, HttpAsyncTaskBitmapListener httpAsyncTaskBitmapListener)
		{
			this.url = url;
			this.httpAsyncTaskBitmapListener = httpAsyncTaskBitmapListener;
		}
		
		protected Bitmap doInBackground(Void... param)
		{
			return this.downloadBitmap();
		}
		
		protected void onPostExecute(Bitmap bitmap)
		{
			Result ret = null;
			
			// A null bitmap covers a non-200 status, a missing entity, an IOException and data
			// that BitmapFactory cannot decode, all reported as 65539.
			if (null == bitmap)
			{
				ret = new Result(65539, "Network error");
				this.httpAsyncTaskBitmapListener.onReceive(ret, bitmap);
			}
			else
			{
				ret = new Result(0, "Success");
				this.httpAsyncTaskBitmapListener.onReceive(ret, bitmap);
			}
		}
		
		private Bitmap downloadBitmap()
		{
			DefaultHttpClient client = new DefaultHttpClient();
		    final HttpGet getRequest = new HttpGet(url);
		    
		    try 
		 	{
		        HttpResponse response = client.execute(getRequest);
		        final int statusCode = response.getStatusLine().getStatusCode();
		        
		        // Only exactly 200 is accepted, so other 2xx statuses also yield null.
		        if (HttpStatus.SC_OK != statusCode)
		        { 
		            return null;
		        }
		        
		        final HttpEntity entity = response.getEntity();
		        if (entity != null)
		        {
		        	InputStream inputStream = null;
		        	
		            try
		            {
		                inputStream = entity.getContent(); 
		                final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		                
		                return bitmap;
		            }
		            finally
		            {
		                if (inputStream != null) 
		                {
		                    inputStream.close();  
		                }
		                
		                entity.consumeContent();
		            }
		        }
		    } 
		    catch (IOException e) 
		    {
		        // On an IOException the request is aborted and the method falls through to return
		        // null.
		        getRequest.abort();
		    }
		    
		    return null;
		}
	}
	
	/**
	 * Appends the caller's cookies as "key=value". Empty keys are skipped, and so are NS_Lang and
	 * NS_Region in any case, because initialize has already put those two first. A null value
	 * gives "key=" and a null map adds nothing.
	 */
	private void setCookies(Map<String, String> cookies, List<String> cookieList)
	{
		if (null!= cookies)
		{
			Set<String> keySet = cookies.keySet();
			
			for (String key : keySet)
			{
				if (TextUtils.isEmpty(key))
				{
					Log.w(TAG, "key is null or empty");
					continue;
				}
				
				if(key.equalsIgnoreCase("NS_Lang"))
				{
					Log.v(TAG, "already contains : NS_Lang");
					continue;
				}
				
				if(key.equalsIgnoreCase("NS_Region"))
				{
					Log.v(TAG, "already contains : NS_Region");
					continue;
				}
				
				String value = cookies.get(key);
				
				if (null == value)
				{
					value = new String();
				}
				
				cookieList.add(key + "=" + value);	
			}
		}
	}
	
	private void initialize(String url, String method, String encoding, ThreadPoolExecutor threadPool, Map<String, String> cookies)
	{
		this.url = url;
		this.method = method;
		this.encoding = encoding;
		this.threadPool = threadPool;
		// The headers map must exist before the first addHeader call below.
		this.headers = new HashMap<String, List<String>>();
		SessionImpl session = SessionImpl.getInstance();
		
		Context context = session.getApplicationContext();
		
		String countryCode = session.getCountryCode();
		
		// With a country code, both countryCode and GeoLocation carry it; without one, only
		// GeoLocation is sent, as an empty string.
		if (null != countryCode)
		{
			addHeader("countryCode", countryCode);
			addHeader("GeoLocation", countryCode);
		}
		else
		{
			addHeader("GeoLocation", new String());
		}
		
		addHeader("DeviceModel", Utils.getDeviceModelName());
		addHeader("TimeZone", Utils.getTimeZoneOnLog());

		// Without an application context, the network status and screen size cannot be read, so
		// fixed fallback values are sent.
		if (null == context)
		{
			Log.w(TAG, "context is null. header \"NetworkStatus\",\"ScreenSize\" can't be set.");
			addHeader("NetworkStatus", "NONE");
			addHeader("ScreenSize", new String());
		}
		else
		{
			addHeader("NetworkStatus", getNetwork(context));
			addHeader("ScreenSize", Utils.getScreenSize(context));
		}
		
		// Locale.toString gives a form such as "en_US", which is sent as the locale header, the
		// NS_Lang header and the NS_Lang cookie.
		String locale = Locale.getDefault().toString();
		addHeader("locale", locale);
		addHeader("NS_Lang", locale);
		addHeader("platform", "android");
		addHeader("version", Configuration.getSDKVersion());
		addHeader("module", "sdk");
		String region = session.getRegion();
		
		if (null != region)
		{
			addHeader("NS_Region", region);
		}
		else
		{
			addHeader("NS_Region", new String());
		}
		
		addHeader("NMPlayerID", session.getPlayerID());
		addHeader("NMOSVersion", Build.VERSION.RELEASE);
		addHeader("NMSDKVersion", Configuration.getSDKVersion());
		
		List<String> cookieList = new ArrayList<String>();
		
		// NS_Lang and NS_Region always lead the cookie list, and NS_Region is left empty when the
		// session has no region.
		String NS_Lang = "NS_Lang=" + locale;
		cookieList.add(NS_Lang);
		
		if (null != region)
		{
			String NS_Region = "NS_Region=" + region;
			cookieList.add(NS_Region);
		}
		else
		{
			String NS_Region = "NS_Region=";
			cookieList.add(NS_Region);
		}
		
		// All cookies are merged into one Cookie header, after the caller's cookies have been
		// filtered by setCookies.
		setCookies(cookies, cookieList);
		addCookie(cookieList);
	}
	
	/**
	 * These defaults give POST and UTF-8 on the session's thread pool; only the method-and-cookies
	 * form passes caller cookies.
	 */
	public HttpAsyncTask(String url)
	{
		initialize(url, METHOD_DEFAULT, ENCODING_DEFAULT, SessionImpl.getInstance().getThreadPool(), null);
	}
	
	public HttpAsyncTask(String url, String method)
	{
		initialize(url, method, ENCODING_DEFAULT, SessionImpl.getInstance().getThreadPool(), null);
	}
	
	public HttpAsyncTask(String url, String method, String encoding)
	{
		initialize(url, method, encoding, SessionImpl.getInstance().getThreadPool(), null);
	}
	
	public HttpAsyncTask(String url, String method, Map<String, String> cookies)
	{
		initialize(url, method, ENCODING_DEFAULT, SessionImpl.getInstance().getThreadPool(), cookies);
	}
	
	/**
	 * A null pool passed here is kept, so Task.execute starts a new thread per call; setThreadPool
	 * instead replaces null with the session pool.
	 */
	public HttpAsyncTask(String url, String method, String encoding, ThreadPoolExecutor threadPool)
	{
		initialize(url, method, encoding, threadPool, null);
	}
	
	/**
	 * Values for a key accumulate, and newRequest sends each one as a separate header line with
	 * the same name. Header order follows the HashMap, not the order of insertion.
	 */
	public void addHeader(String key, String value)
	{
		List<String> v = headers.get(key);
		
		if (null == v)
			v = new ArrayList<String>();
		
		v.add(value);
		headers.put(key, v);
	}
	
	/**
	 * Every pair is followed by "; ", including the last one, e.g. ["NS_Lang=en_US", "NS_Region="]
	 * gives "NS_Lang=en_US; NS_Region=; ".
	 */
	private void addCookie(List<String> cookie)
	{
		if (null !=cookie)
		{
			StringBuilder cookieStr = new StringBuilder();
			
			for (String nameValue : cookie)
			{
				cookieStr.append(nameValue.concat("; "));
			}
			
			addHeader("Cookie", cookieStr.toString());
		}
	}
	
	public void setThreadPool(ThreadPoolExecutor threadPool)
	{
		if (null == threadPool)
		{
			// null이면 default로 사용. 
			threadPool = SessionImpl.getInstance().getThreadPool();
		}
		
		this.threadPool = threadPool;
	}
	
	/**
	 * An unknown encoding name throws UnsupportedEncodingException, which doInBackground maps to
	 * 65539.
	 */
	private UrlEncodedFormEntity getUrlEncodedFormEntity(Map<String, Object> params) throws UnsupportedEncodingException
	{
		List<BasicNameValuePair> pairList = mapToPairList(params);
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairList, this.encoding);
		
		return entity;
	}
	
	/**
	 * Values that are not Strings go through String.valueOf, so 5 becomes "5" and null becomes
	 * "null". The pair order follows the map's key set.
	 */
	private List<BasicNameValuePair> mapToPairList(Map<String, Object> params)
	{
		List<BasicNameValuePair> pairList = new ArrayList<BasicNameValuePair>();
		
		if (null != params)
		{
			Set<String> keys = params.keySet();
			
			for (String k : keys)
			{
				Object v = params.get(k);
				
				if (false == v instanceof String)
				{
					v = String.valueOf(v);
				}
				
				pairList.add(new BasicNameValuePair(k, (String) v));
			}
		}
		
		return pairList;
	}
	
	/**
	 * Joins with "&" when the URL already has a query and with "?" otherwise. Constructing the URL
	 * also validates it and throws MalformedURLException on bad input.
	 */
	private String appendQueryToUrl(Map<String, Object> params) throws MalformedURLException
	{
		String urlString = this.url;
		
		if (null != params)
		{
			URL mUrl = new URL(this.url);
			String query = mUrl.getQuery();
			
			List<BasicNameValuePair> pairList = mapToPairList(params);
			
			if (null != query)
			{
				urlString = this.url.concat("&").concat(URLEncodedUtils.format(pairList, this.encoding));
			}
			else
			{
				urlString = this.url.concat("?").concat(URLEncodedUtils.format(pairList, this.encoding));
			}
		}
		
		return urlString;
	}
	
	/**
	 * The method name must match exactly, including case, and unknown names fall back to GET. Only
	 * POST, PUT and DELETE receive the entity. Every stored header is then copied onto the
	 * request, which is also kept in the request field.
	 */
	private HttpUriRequest newRequest(String url, HttpEntity entity)
	{
		if (this.method.equals("POST"))
		{
			this.request = new HttpPost(url);
			((HttpPost) this.request).setEntity(entity);
		}
		else if(this.method.equals("GET"))
		{
			this.request = new HttpGet(url);
		}
		else if(this.method.equals("PUT"))
		{
			this.request = new HttpPut(url);
			((HttpPut) this.request).setEntity(entity);
		}
		else if(this.method.equals("DELETE"))
		{
			this.request = new HttpDeleteWithBody(url);
			((HttpDeleteWithBody) this.request).setEntity(entity);
		}
		else if (this.method.equals("HEAD"))
		{
			this.request = new HttpHead(url);
		}
		else if (this.method.equals("OPTIONS"))
		{
			this.request = new HttpOptions(url);
		}
		else if(this.method.equals("TRACE"))
		{
			this.request = new HttpTrace(url);
		}
		else
		{
			this.request = new HttpGet(url);
		}

		Set<String> keys = this.headers.keySet();
		
		for (String k : keys)
		{
			List<String> v = this.headers.get(k);
			
			for (String s : v)
			{
				this.request.addHeader(k, s);
			}
		}
		
		return this.request;
	}
	
	/**
	 * For the log URL, the shared LogManager value is used, where 0 means not yet set. It then
	 * starts at twice the configured timeout, e.g. 10 s gives 20000 ms, and it is capped at
	 * LogManager.MAX_LOG_TIMEOUT_MILLISECONDS. The connect and socket timeouts get the same value.
	 */
	private void setTimeOut(HttpParams httpParamas)
	{
		if(null == httpParamas)
		{
			Log.e(TAG, "httpParams is null");
		}
		else
		{
			if(isGameLogUrl())
			{
				//game log 일경우 
				int logTimeoutMilliseconds = LogManager.logTimeoutMilliseconds;
				
				if(0 == logTimeoutMilliseconds)
				{
					logTimeoutMilliseconds = Configuration.getHttpTimeOutSec() * 1000 * 2;
					LogManager.logTimeoutMilliseconds = logTimeoutMilliseconds;
				}
				
				if(LogManager.MAX_LOG_TIMEOUT_MILLISECONDS < logTimeoutMilliseconds)
				{
					Log.w(TAG, "log timeout too long " + logTimeoutMilliseconds); 
					logTimeoutMilliseconds = LogManager.MAX_LOG_TIMEOUT_MILLISECONDS;
					LogManager.logTimeoutMilliseconds = logTimeoutMilliseconds; 
				}
				
				Log.v(TAG, "gameLog timeout " + logTimeoutMilliseconds);
				HttpConnectionParams.setConnectionTimeout(httpParamas, logTimeoutMilliseconds);
		 		HttpConnectionParams.setSoTimeout(httpParamas, logTimeoutMilliseconds);
			}
			else
			{
				// 로그아닌 일반적인 상황일경우...
				int httpTimeOutMilliSec = Configuration.getHttpTimeOutSec() * 1000;
				// Other URLs use the configured seconds times 1000, e.g. 10 gives 10000 ms, for
				// both timeouts.
				HttpConnectionParams.setConnectionTimeout(httpParamas, httpTimeOutMilliSec);
		 		HttpConnectionParams.setSoTimeout(httpParamas, httpTimeOutMilliSec);
			}
		}
	}

	/**
	 * After a successful log request, a timeout that has grown past twice the configured value is
	 * pulled back to it, e.g. with 10 s configured, 40000 ms becomes 20000 ms, while smaller
	 * values stay as they are.
	 */
	private void checkLogTimeOutDecrease()
	{
		if(isGameLogUrl())
		{
			//game log 일경우 logTimeout 체크
			int logTimeoutMilliseconds = LogManager.logTimeoutMilliseconds;
			int maxLogTimeoutMilliseconds = Configuration.getHttpTimeOutSec() * 1000 * 2;
			
			if(maxLogTimeoutMilliseconds < logTimeoutMilliseconds)
			{
				logTimeoutMilliseconds = maxLogTimeoutMilliseconds;
				LogManager.logTimeoutMilliseconds = logTimeoutMilliseconds;
				
			}
		}
	}
	
	/**
	 * After a log request times out, the shared timeout doubles while it is below the maximum, and
	 * the result is then clamped, e.g. 20000 becomes 40000 and is lowered to the maximum if the
	 * maximum is smaller.
	 */
	private void checkLogTimeOutIncrease()
	{
		if(isGameLogUrl())
		{
			//game log 일경우 
			int logTimeoutMilliseconds = LogManager.logTimeoutMilliseconds;
			
			if(LogManager.MAX_LOG_TIMEOUT_MILLISECONDS > logTimeoutMilliseconds)
			{
				logTimeoutMilliseconds = logTimeoutMilliseconds * 2; 
				
				LogManager.logTimeoutMilliseconds =  logTimeoutMilliseconds;
			}
			
			if(LogManager.MAX_LOG_TIMEOUT_MILLISECONDS < logTimeoutMilliseconds)
			{
				LogManager.logTimeoutMilliseconds = LogManager.MAX_LOG_TIMEOUT_MILLISECONDS;
			}
		}
	}
	
	public void executeCurrentThread(Object params, HttpAsyncTaskListener httpAsyncTaskListener)
	{
		Task task = new Task(params, httpAsyncTaskListener);
		task.executeCurrentThread();
		
	}
	
	/**
	 * Returns at once, and the listener is later called from the pool thread or the new thread.
	 */
	public void execute(Object params, HttpAsyncTaskListener listener)
	{
		Task task = new Task(params, listener);
		task.execute();
	}
	
	/**
	 * Uses the given URL, not this instance's URL, headers or thread pool.
	 */
	public void executeBitmap(String url, HttpAsyncTaskBitmapListener bitmapListener)
	{
		ImageDownloadAyncTask imageDownloadAyncTask = new ImageDownloadAyncTask(url, bitmapListener);
		imageDownloadAyncTask.execute();
	}
	
	/**
	 * A null JSONObject is sent as an empty body; otherwise its toString text is sent in the
	 * configured encoding.
	 */
	private StringEntity getStringEntity(JSONObject json) throws UnsupportedEncodingException
	{
		StringEntity entity = null;
		
		if(null == json)
		{
			//null일경우 빈 문자열을 전송한다 
			entity = new StringEntity("", encoding);
		}
		else
		{
			entity = new StringEntity(json.toString(), encoding);
		}
		
		return entity;
	}
	
	/**
	 * The string is sent unchanged, and a null string becomes an empty body.
	 */
	private StringEntity getStringEntity(String json) throws UnsupportedEncodingException
	{
		StringEntity entity = null;
		
		if(null == json)
		{
			//null일경우 빈 문자열을 전송한다 
			entity = new StringEntity("", encoding);
		}
		else
		{
			entity = new StringEntity(json, this.encoding);
		}
		
		return entity;
	}
	
	/**
	 * Only the Wi-Fi state is checked: CONNECTED or CONNECTING gives "WIFI", and anything else,
	 * including missing Wi-Fi info, gives "WWAN" even when there is no connection at all.
	 */
	private String getNetwork(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		String network = "";
		
		if (null == info)
		{
			network = "WWAN";
		}
		else 
		{
			NetworkInfo.State wifi = info.getState();
			
			if (android.net.NetworkInfo.State.CONNECTED == wifi || android.net.NetworkInfo.State.CONNECTING == wifi)
			{
				network = "WIFI";
			}
			else
			{
				network = "WWAN";
			}
		}
		
		return network;
	}
	
	private String getDomain()
	{
		String domain = null;
		
		if(false == TextUtils.isEmpty(this.url))
		{
			int protocolIndex = this.url.indexOf("://");
			
			if(-1 != protocolIndex)
			{
				domain = this.url.substring(protocolIndex + 3);
				int findSlash = domain.indexOf("/");
				
				if(-1 == findSlash)
				{
					int findQuestion = domain.indexOf("?");
					
					if(-1 != findQuestion)
					{
						domain = domain.substring(0, findQuestion);
					}
				}
				else
				{
					domain = domain.substring(0, findSlash);	
				}
			}
		}
		
		return domain;
	}
	
	private boolean isGameLogUrl()
	{
		boolean isGamelog = false;
		String domain = getDomain();
		
		if(false == TextUtils.isEmpty(domain))
		{
			SessionImpl session = SessionImpl.getInstance();
			String logUrl = session.getUrl("logUrl");
			
			if(null!= logUrl && logUrl.contains(domain))
			{
				isGamelog = true;
			}
		}
		
		return isGamelog;
	}
	
	private String getUri()
	{
		String uri = null;
		
		if(false == TextUtils.isEmpty(this.url))
		{
			int protocolIndex = this.url.indexOf("://");
			
			if(-1 != protocolIndex)
			{
				uri = this.url.substring(protocolIndex + 3);
				int findSlash = uri.indexOf("/");
				
				if(-1 == findSlash)
				{
					uri = "";
				}
				else if(findSlash >= uri.length())
				{
					uri = "";
				}
				else
				{
					int findQuestion  = uri.indexOf("?");
					
					if(-1 == findQuestion)
					{
						uri = uri.substring(findSlash);
					}
					else
					{
						uri = uri.substring(findSlash, findQuestion);
					}
				}
			}
		}
		
		return uri;
	}
	
	private String getProtocol()
	{
		String protocol = null;
		int protocolIndex = this.url.indexOf("://");
		
		if(-1 != protocolIndex)
		{
			protocol = this.url.substring(0, protocolIndex);
		}
		
		return protocol;
	}
	
	/**
	 * Requests to the log URL, and calls made when there is no current activity, send nothing. A
	 * domain that appears in latencyUrl builds a "global" record of type 3; any other domain
	 * builds a per-request record of type 1, or type 2 on a timeout. Without a country code, the
	 * record is also stored through SessionDataManager. With a country code, a stored record is
	 * sent and cleared first. The current record is sent last in every case that reaches the end.
	 */
	@SuppressLint("SimpleDateFormat")
	private void sendLatencyLog(long latency, boolean isTimeOut, String responseData)
	{
		String domain = this.getDomain();
		SessionImpl sessionImpl = SessionImpl.getInstance();
		String logUrl = sessionImpl.getUrl("logUrl");
		String latencyUrl = sessionImpl.getUrl("latencyUrl");
		boolean isGlobalLatency = false;
		
		if(null != logUrl && logUrl.contains(domain))
		{
			Log.v(TAG, "Url is logUrl. don't send. latency : " + latency);
			return;
		}
		
		Activity activity = sessionImpl.getActivity();
		
		if(null == activity)
		{
			Log.v(TAG, "Activity is null. don't send");
			return;
		}
		
		String countryCode = SessionDataManager.getCountryCode(activity.getApplicationContext());
		Map<String, Object> logDes = new HashMap<String, Object>();
		
		if (null != latencyUrl && latencyUrl.contains(domain))
		{
			long timeStamp = System.currentTimeMillis();
			
			String clientip = SessionDataManager.getClientIP(activity.getApplicationContext());
			
			if(TextUtils.isEmpty(clientip))
			{
				clientip = "0";
			}
			
			String serverip = null;
			
			// serverIp is taken from the response JSON when that key is present. A body that fails
			// to parse gives "0", and valid JSON without the key leaves the value null.
			if(false == isTimeOut)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(responseData);
					
					if(jsonObject.has("serverIp"))
					{
						serverip = jsonObject.optString("serverIp", "0");	
					}
				}
				catch(JSONException e)
				{
					serverip = "0";
				}
			}
			else
			{
				serverip = "0";
			}
			
			logDes.put("decimalTimestamp", timeStamp);
			logDes.put("clientIp", clientip);
			logDes.put("serverIp", serverip);
			
			if(isTimeOut)
			{
				// A timeout is recorded as latency -1; otherwise the latency field measured in
				// doInBackground is used.
				logDes.put("latency", -1);
				isTimeOut = false;
			}
			else
			{
				logDes.put("latency", this.latency);
			}
			
			String operator = Utils.getNetworkOperater(activity);
			if (!TextUtils.isEmpty(operator))
				logDes.put("carrier", operator);
			else
				logDes.put("carrier", "NONE");
			logDes.put("networkKind", Utils.getNetwork(activity));
			if (null != logDes.get("Latency"))
			{
				logDes.remove("Latency");
			}
			
			isGlobalLatency = true;	
		}
		if(isGlobalLatency == false)
		{
			// A latency of 0 means a timeout call or a request under 1 ms, and in either case the
			// key is left out.
			if(0 != latency)
			{
				logDes.put("Latency", latency);
			}
			
			logDes.put("GameCode", Configuration.getGameCode());
			logDes.put("Network", getNetwork(activity.getApplicationContext()));
			logDes.put("Protocol", getProtocol());
			logDes.put("Domain", getDomain());
			logDes.put("Uri", getUri());
			logDes.put("Method", method);
		}
		if(TextUtils.isEmpty(countryCode))
		{
			Log.d(TAG, "countryCode is null save log...");
			
			int type = isTimeOut ? 2 : 1;
			
			if(isGlobalLatency == true)
			{
				type = 3;
			}
			
			// The type is stored in the record so that it can be sent with the right type when it
			// is read back later.
			logDes.put("Type", type);	
			JSONObject jsonObject = (JSONObject) Utils.toJSON(logDes);
			
			SessionDataManager.saveLatencyLog(activity.getApplicationContext(), jsonObject.toString());
		}
		else
		{
			String savedLog = SessionDataManager.getLatencyLog(activity.getApplicationContext());
			
			if(TextUtils.isEmpty(savedLog) == false)
			{
				Log.d(TAG, "savedLog exist. send Log");
				
				try
				{
					JSONObject jsonObject = new JSONObject(savedLog);
					Map<String, Object> sendLogDes = Utils.toMap(jsonObject);
					// If the stored Type is not read back as an Integer, the cast throws into the
					// catch, and the stored record is then not cleared, because clearing comes
					// after the send.
					int sendType = (Integer) sendLogDes.get("Type");
					ZalvovanLog.sendLatency(sendType, sendLogDes);
					SessionDataManager.saveLatencyLog(activity.getApplicationContext(), null);	
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}	
		}
		
		// A global record still ends up as type 3 here, so resetting the timeout flag earlier does
		// not change its type.
		int type = isTimeOut ? 2 : 1;
		
		if(isGlobalLatency == true)
		{
			type = 3;
		}
		
		ZalvovanLog.sendLatency(type, logDes);
	}
}
