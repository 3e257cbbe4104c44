/*
 * Sends one HTTP request per call through Apache HttpClient, built from a configurable URL, method
 * name, character encoding, two timeouts and a multi-valued header map. The four execute overloads
 * differ in the body they send and the result they give back. Two send form parameters from a map
 * and two send a JSON object as application/json. Two return a String made by a ResponseHandler
 * and two return the raw HttpResponse. Each call creates its own DefaultHttpClient, applies the
 * timeouts, picks a request class by the exact method string, attaches the stored headers and
 * keeps the built request in the request field before sending it.
 */
package net.zalvovan.m.billing.raven.helper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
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
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class HttpConnector {
	
	protected String url;
	protected String method;
	protected String encoding;
	protected int soTimeout;
	protected int connectionTimeout;
	/**
	 * Maps each header name to every value added for it, in insertion order, so one name can carry
	 * several values and each becomes a separate request header.
	 */
	protected Map<String, List<String>> headers;
	/**
	 * Holds the last request built by any execute call; each call overwrites it.
	 */
	protected HttpUriRequest request = null;
	
	public static final String ENCODING_DEFAULT = "UTF-8";
	public static final String METHOD_DEFAULT = "POST";
	/**
	 * Read timeout while waiting for data, 10 * 1000 = 10000 ms (10 seconds); the connection
	 * timeout below uses the same value.
	 */
	public static final int SO_TIMEOUT_DEFAULT = 10 * 1000; // ms
	public static final int CONNECTION_TIMEOUT_DEFAULT = 10 * 1000; // ms
	
	/**
	 * Uses POST, UTF-8 and the 10-second timeouts. The URL is not checked here, so a malformed one
	 * fails only when a request is built.
	 */
	public HttpConnector(String url) {
		this.url = url;
		this.method = METHOD_DEFAULT;
		this.encoding = ENCODING_DEFAULT;
		this.soTimeout = SO_TIMEOUT_DEFAULT;
		this.connectionTimeout = CONNECTION_TIMEOUT_DEFAULT;
		this.headers = new HashMap<String, List<String>>();
	}
	
	/**
	 * The method string is matched case-sensitively later, so "post" would not select POST.
	 */
	public HttpConnector(String url, String method) {
		this.url = url;
		this.method = method;
		this.encoding = ENCODING_DEFAULT;
		this.soTimeout = SO_TIMEOUT_DEFAULT;
		this.connectionTimeout = CONNECTION_TIMEOUT_DEFAULT;
		this.headers = new HashMap<String, List<String>>();
	}
	
	public HttpConnector(String url, String method, String encoding) {
		this.url = url;
		this.method = method;
		this.encoding = encoding;
		this.soTimeout = SO_TIMEOUT_DEFAULT;
		this.connectionTimeout = CONNECTION_TIMEOUT_DEFAULT;
		this.headers = new HashMap<String, List<String>>();
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getUrl() {
		return this.url;
	}
	
	public void setMethod(String method) {
		this.method = method;
	}
	
	public String getMethod() {
		return this.method;
	}
	
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	public String getEncoding() {
		return this.encoding;
	}
	
	public void setSoTimeout(int millisecoond) {
		this.soTimeout = millisecoond;
	}
	
	public int getSoTimeout() {
		return this.soTimeout;
	}
	
	public void setconnectionTimeout(int millisecoond) {
		this.connectionTimeout = millisecoond;
	}
	
	public int getconnectionTimeout() {
		return this.connectionTimeout;
	}
	
	/**
	 * Appends rather than replaces, so adding "Accept" twice yields two Accept headers on the
	 * request; removeHeaders drops all values of a name.
	 */
	public void addHeader(String key, String value) {
		List<String> values = headers.get(key);
        if (values == null) {
            values = new ArrayList<String>();
        }
        values.add(value);
        headers.put(key, values);;
	}
	
	public void removeHeaders(String key) {
		headers.remove(key);
	}

	/**
	 * Returns a new array of the values for the name, or an empty array rather than null when none
	 * were added.
	 */
	public String[] getHeaders(String key) {
		List<String> values = headers.get(key);
		if (values == null) {
			return new String[0];
		}
		String[] result = new String[values.size()];
		result = values.toArray(result);
		return result;
	}
	
	/**
	 * Sends the form parameters as a URL-encoded body for POST, PUT and DELETE and as a query
	 * string for GET, and drops them for HEAD, OPTIONS and TRACE. The handler turns the response
	 * into the returned String.
	 */
	public String execute(Map<String, String> params, ResponseHandler<String> responseHandler) throws ClientProtocolException, IOException {
		
		String responseBody = null;
		
		// A new client per call means connections are not reused between calls; the timeouts are
		// set on its parameters before anything is sent.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParameters = httpClient.getParams();

		HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, soTimeout);
		
		
		// Matching is exact: an unlisted method string, including lowercase "post", builds a GET
		// with the parameters in the query.
		if (method.equals("POST")) {
			request = makeHttpPostRequest(params);
		} else if (method.equals("GET")) {
			request = makeHttpGetRequest(params);
		} else if (method.equals("PUT")) {
			request = new HttpPut(url);
			UrlEncodedFormEntity entityForPut = new UrlEncodedFormEntity(makeEntity(params), encoding);
			((HttpPut)request).setEntity(entityForPut);
		} else if (method.equals("DELETE")) {
			request = new HttpDeleteWithBody(url);
			UrlEncodedFormEntity entityForDelete = new UrlEncodedFormEntity(makeEntity(params), encoding);
			((HttpDeleteWithBody)request).setEntity(entityForDelete);
		} else if (method.equals("HEAD")) {
			request = new HttpHead(url);
		} else if (method.equals("OPTIONS")) {
			request = new HttpOptions(url);
		} else if (method.equals("TRACE")) {
			request = new HttpTrace(url);
		} else {
			request = makeHttpGetRequest(params);
		}
		
		// The POST and GET builders already copied the stored headers, so those two method names
		// skip this loop.
		if (!method.equals("POST") && !method.equals("GET")) {
			Set<String> keys = headers.keySet();
	        for (String key: keys) {
	            List<String> values = headers.get(key);
	            for (String value: values) {
	            	request.addHeader(key, value);
	            }
	        }
		}
        
		responseBody = httpClient.execute(request, responseHandler);
		
		return responseBody;
	}
	
	/**
	 * Builds the request the same way as the handler variant but returns the raw response, so the
	 * caller must read or release its entity.
	 */
	public HttpResponse execute(Map<String, String> params) throws ClientProtocolException, IOException {
		
		HttpResponse response;
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParameters = httpClient.getParams();

		HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, soTimeout);
		
		
		if (method.equals("POST")) {
			request = makeHttpPostRequest(params);
		} else if (method.equals("GET")) {
			request = makeHttpGetRequest(params);
		} else if (method.equals("PUT")) {
			request = new HttpPut(url);
			UrlEncodedFormEntity entityForPut = new UrlEncodedFormEntity(makeEntity(params), encoding);
			((HttpPut)request).setEntity(entityForPut);
		} else if (method.equals("DELETE")) {
			request = new HttpDeleteWithBody(url);
			UrlEncodedFormEntity entityForDelete = new UrlEncodedFormEntity(makeEntity(params), encoding);
			((HttpDeleteWithBody)request).setEntity(entityForDelete);
		} else if (method.equals("HEAD")) {
			request = new HttpHead(url);
		} else if (method.equals("OPTIONS")) {
			request = new HttpOptions(url);
		} else if (method.equals("TRACE")) {
			request = new HttpTrace(url);
		} else {
			request = makeHttpGetRequest(params);
		}
		
		if (!method.equals("POST") && !method.equals("GET")) {
			Set<String> keys = headers.keySet();
	        for (String key: keys) {
	            List<String> values = headers.get(key);
	            for (String value: values) {
	            	request.addHeader(key, value);
	            }
	        }
		}
        
		response = httpClient.execute(request);
		
		return response;
	}
	
	/**
	 * Serialises the JSON with toString and encodes it in the configured charset. The body is
	 * attached only for POST, PUT and DELETE, while GET, HEAD, OPTIONS, TRACE and unknown methods
	 * send none.
	 */
	public String execute(JSONObject jsonForRequest, ResponseHandler<String> responseHandler) throws ClientProtocolException, IOException {
		
		String responseBody = null;
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParameters = httpClient.getParams();

		HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, soTimeout);
		
		StringEntity stringEntity = null;
		
		stringEntity = new StringEntity(jsonForRequest.toString(), encoding);
		
		if (method.equals("POST")) {
			request = new HttpPost(url);
			((HttpPost)request).setEntity(stringEntity);
		} else if (method.equals("GET")) {
			request = new HttpGet(url);
		} else if (method.equals("PUT")) {
			request = new HttpPut(url);
			((HttpPut)request).setEntity(stringEntity);
		} else if (method.equals("DELETE")) {
			request = new HttpDeleteWithBody(url);
			((HttpDeleteWithBody)request).setEntity(stringEntity);
		} else if (method.equals("HEAD")) {
			request = new HttpHead(url);
		} else if (method.equals("OPTIONS")) {
			request = new HttpOptions(url);
		} else if (method.equals("TRACE")) {
			request = new HttpTrace(url);
		} else {
			request = new HttpGet(url);
		}
		
		// Unlike the form variants, every method gets the stored headers here, because no builder
		// method copies them.
		if (!headers.isEmpty()) {
			Set<String> keys = headers.keySet();
	        for (String key: keys) {
	            List<String> values = headers.get(key);
	            for (String value: values) {
	            	request.addHeader(key, value);
	            }
	        }
		}
        // setHeader replaces a Content-type value added through addHeader, so the JSON type is
        // what gets sent.
        request.setHeader("Content-type", "application/json");
		responseBody = httpClient.execute(request, responseHandler);
		
		return responseBody;
	}
	
	/**
	 * JSON variant that returns the raw HttpResponse, leaving the caller to consume its entity.
	 */
	public HttpResponse execute(JSONObject jsonForRequest) throws ClientProtocolException, IOException {
		
		HttpResponse response;
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParameters = httpClient.getParams();

		HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, soTimeout);
		
		StringEntity stringEntity = null;
		
		stringEntity = new StringEntity(jsonForRequest.toString(), encoding);
		
		if (method.equals("POST")) {
			request = new HttpPost(url);
			((HttpPost)request).setEntity(stringEntity);
		} else if (method.equals("GET")) {
			request = new HttpGet(url);
		} else if (method.equals("PUT")) {
			request = new HttpPut(url);
			((HttpPut)request).setEntity(stringEntity);
		} else if (method.equals("DELETE")) {
			request = new HttpDeleteWithBody(url);
			((HttpDeleteWithBody)request).setEntity(stringEntity);
		} else if (method.equals("HEAD")) {
			request = new HttpHead(url);
		} else if (method.equals("OPTIONS")) {
			request = new HttpOptions(url);
		} else if (method.equals("TRACE")) {
			request = new HttpTrace(url);
		} else {
			request = new HttpGet(url);
		}
		
		if (!headers.isEmpty()) {
			Set<String> keys = headers.keySet();
	        for (String key: keys) {
	            List<String> values = headers.get(key);
	            for (String value: values) {
	            	request.addHeader(key, value);
	            }
	        }
		}
        request.setHeader("Content-type", "application/json");
		response = httpClient.execute(request);
		
		return response;
	}
	
	/**
	 * DELETE request that can carry a body: extending the entity-enclosing base gives it
	 * setEntity, which HttpClient's own HttpDelete lacks.
	 */
	class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
		public static final String METHOD_NAME = "DELETE";
	    public String getMethod() { return METHOD_NAME; }

	    /**
	     * URI.create throws IllegalArgumentException for a string that is not a valid URI.
	     */
	    public HttpDeleteWithBody(final String uri) {
	        super();
	        setURI(URI.create(uri));
	    }
	    public HttpDeleteWithBody(final URI uri) {
	        super();
	        setURI(uri);
	    }
	    public HttpDeleteWithBody() { 
	    	super(); 
	    }
	}
	
	/**
	 * Copies every stored header value onto the POST and encodes the parameters as an
	 * application/x-www-form-urlencoded body in the configured encoding; an unknown encoding
	 * throws UnsupportedEncodingException.
	 */
	protected HttpPost makeHttpPostRequest(Map<String, String> params) throws UnsupportedEncodingException {
		
		HttpPost httpRequest = new HttpPost(url);
		
		Set<String> keys = headers.keySet();
        for (String key: keys) {
            List<String> values = headers.get(key);
            for (String value: values) {
                httpRequest.addHeader(key, value);
            }
        }
		
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(makeEntity(params), encoding);
		httpRequest.setEntity(entity);
		
		return httpRequest;
		
	}
	
	/**
	 * Puts the parameters into the URL instead of a body, then copies the stored headers onto the
	 * request.
	 */
	protected HttpGet makeHttpGetRequest(Map<String, String> params) throws MalformedURLException {
		
		String urlString = appendQueryToUrl(makeEntity(params));
		HttpGet httpRequest = new HttpGet(urlString);
		
		Set<String> keys = headers.keySet();
        for (String key: keys) {
            List<String> values = headers.get(key);
            for (String value: values) {
                httpRequest.addHeader(key, value);
            }
        }
        
		return httpRequest;
	}
	
	/**
	 * Turns the map into name/value pairs in the map's iteration order. A null map gives an empty
	 * list, so callers never receive null.
	 */
	protected List<BasicNameValuePair> makeEntity(Map<String, String> params) {
		
		List<BasicNameValuePair> entity = new ArrayList<BasicNameValuePair>();
		
		if (params != null) {
			Set<String> keys = params.keySet();
			
			for (String key: keys ) {
				entity.add(new BasicNameValuePair(key, params.get(key)));
			}
		}
		
		return entity;
	}
	
	private String appendQueryToUrl(List<BasicNameValuePair> paramList) throws MalformedURLException {
		String urlString = url;
		if (paramList != null) {
			// java.net.URL is used here only to detect an existing query; it throws
			// MalformedURLException for an unparsable URL or an unknown protocol.
			URL mUrl = new URL(url);
			String query = mUrl.getQuery();
			
			if (query != null) {
				urlString = url.concat("&").concat(URLEncodedUtils.format(paramList, encoding));
			} else {
				urlString = url.concat("?").concat(URLEncodedUtils.format(paramList, encoding));
			}
		}
		return urlString;
	}
	
}
