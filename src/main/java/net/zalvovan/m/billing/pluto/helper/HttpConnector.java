package net.zalvovan.m.billing.pluto.helper;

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
	public static final String      METHOD_DEFAULT = "POST";
	public static final String      ENCODING_DEFAULT = "UTF-8";
	public static final int			SO_TIMEOUT_DEFAULT = 10000;
	public static final int			CONNECTION_TIMEOUT_DEFAULT = 10000;

	protected String url;
	protected String method;
	protected String encoding;
	protected int	 soTimeout;
	protected int	 connectionTimeout;
	protected Map<String, List<String> > headers;
	protected HttpUriRequest request = null;

	/**
	 * constructor
	 *
	 * @param url url
	 */
	public HttpConnector(String url){
		this.url = url;
		this.method = METHOD_DEFAULT;
		this.encoding = ENCODING_DEFAULT;
		this.soTimeout = SO_TIMEOUT_DEFAULT;
		this.connectionTimeout = CONNECTION_TIMEOUT_DEFAULT;
		headers = new HashMap<String, List<String> >();
	}
	
	public HttpConnector(String url, String method){
		this.url = url;
		this.method = method;
		this.encoding = ENCODING_DEFAULT;
		this.soTimeout = SO_TIMEOUT_DEFAULT;
		this.connectionTimeout = CONNECTION_TIMEOUT_DEFAULT;
		headers = new HashMap<String, List<String> >();
	}

	public HttpConnector(String url, String method, String encoding){
		this.url = url;
		this.method = method;
		this.encoding = encoding;
		this.soTimeout = SO_TIMEOUT_DEFAULT;
		this.connectionTimeout = CONNECTION_TIMEOUT_DEFAULT;
		headers = new HashMap<String, List<String> >();
	}
	
	/**
	 * set url
	 *
	 * @param url url
	 */
	public void setUrl(String url){
		this.url = url;
	}
	
	/**
	 * get url
	 *
	 */
	public String getUrl(){
		return url;
	}
	
	/**
	 * set method
	 *
	 * @param method method
	 */
	public void setMethod(String method){
		this.method = method;
	}
	
	/**
	 * get method
	 *
	 */
	public String getMethod(){
		return method;
	}
	
	/**
	 * set encoding
	 *
	 * @param encoding encoding
	 */
	public void setEncoding(String encoding){
		this.encoding = encoding;
	}
	
	/**
	 * get encoding
	 *
	 */
	public String getEncoding(){
		return encoding;
	}
	
	/**
	 * set so timeout
	 *
	 * @param timeout timeout
	 */
	public void setSoTimeout(int timeout){
		this.soTimeout = timeout;
	}

	/**
	 * get so timeout
	 *
	 */
	public int getSoTimeout(){
		return soTimeout;
	}
	
	/**
	 * set Connection Timeout
	 *
	 * @param timeout timeout
	 */
	public void setconnectionTimeout(int timeout){
		this.connectionTimeout = timeout;
	}
	
	/**
	 * get Connection Timeout
	 *
	 */
	public int getconnectionTimeout(){
		return connectionTimeout;
	}
	
	
	/**
	 * add Header
	 *
	 */
	public void addHeader(String name, String value) {
		List<String> list = headers.get(name);
		if (list == null) {
			list = new ArrayList<String>();
		}
		list.add(value);
		headers.put(name, list);
	}
	
	/**
	 * remove Header
	 *
	 */
	public void removeHeaders(String name) {
		headers.remove(name);
	}
	
	/**
	 * get Headers
	 *
	 */
	public String[] getHeaders(String name) {
		List<String> values = headers.get(name);
		if (values == null) {
			return new String[0];
		}
		String[] valArray = values.toArray(new String[values.size()]);
		
		return valArray;
	}

	/**
	 * send request with form parameters
	 *
	 * @param entity request parameters
	 * @return response body
	 */
	public String execute(Map<String, String> entity, ResponseHandler<String> responseHandler) throws ClientProtocolException,
    IOException{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams         params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, this.connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, this.soTimeout);

		// set http request
		if (method.equals("POST")) {
			request = makeHttpPostRequest(entity);
		}
		else if (method.equals("GET")) {
			request = makeHttpGetRequest(entity);
		}
		else if (method.equals("PUT")) {
			request = new HttpPut(url);
			UrlEncodedFormEntity http_entity = new UrlEncodedFormEntity(makeEntity(entity), encoding);
			((HttpPut)request).setEntity(http_entity);
		}
		else if (method.equals("DELETE")) {
			request = new HttpDeleteWithBody(url);
			UrlEncodedFormEntity http_entity = new UrlEncodedFormEntity(makeEntity(entity), encoding);
			((HttpDeleteWithBody)request).setEntity(http_entity);

		}
		else if (method.equals("HEAD")) {
			request = new HttpHead(url);
		}
		else if (method.equals("OPTIONS")) {
			request = new HttpOptions(url);
		}
		else if (method.equals("TRACE")) {
			request = new HttpTrace(url);
		}
		else {
			request = makeHttpGetRequest(entity);
		}

		// set header
		if ( !(method.equals("POST") || method.equals("GET"))) {
			Set<String> keys = headers.keySet();
			for (String key : keys )
			{
				List<String> values = headers.get(key);
				for (String value : values) {
					request.addHeader(key, value);
				}
			}
		}
		
		String result = httpClient.execute(request, responseHandler);
		
		return result;
	}
	
	/**
	 * send request with form parameters
	 *
	 * @param entity request parameters
	 * @return response
	 */
	public HttpResponse execute(Map<String, String> entity) throws ClientProtocolException,
    IOException{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams         params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, this.connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, this.soTimeout);

		// set http request
		if (method.equals("POST")) {
			request = makeHttpPostRequest(entity);
		}
		else if (method.equals("GET")) {
			request = makeHttpGetRequest(entity);
		}
		else if (method.equals("PUT")) {
			request = new HttpPut(url);
			UrlEncodedFormEntity http_entity = new UrlEncodedFormEntity(makeEntity(entity), encoding);
			((HttpPut)request).setEntity(http_entity);
		}
		else if (method.equals("DELETE")) {
			request = new HttpDeleteWithBody(url);
			UrlEncodedFormEntity http_entity = new UrlEncodedFormEntity(makeEntity(entity), encoding);
			((HttpDeleteWithBody)request).setEntity(http_entity);

		}
		else if (method.equals("HEAD")) {
			request = new HttpHead(url);
		}
		else if (method.equals("OPTIONS")) {
			request = new HttpOptions(url);
		}
		else if (method.equals("TRACE")) {
			request = new HttpTrace(url);
		}
		else {
			request = makeHttpGetRequest(entity);
		}

		// set header
		if ( !(method.equals("POST") || method.equals("GET"))) {
			Set<String> keys = headers.keySet();
			for (String key : keys )
			{
				List<String> values = headers.get(key);
				for (String value : values) {
					request.addHeader(key, value);
				}
			}
		}
		
		HttpResponse response = httpClient.execute(request);
		
		return response;
	}
	
	/**
	 * send request with json body
	 *
	 * @param jsonObject request body
	 * @return response body
	 */
	public String execute(JSONObject jsonObject, ResponseHandler<String> responseHandler) throws ClientProtocolException,
    IOException{
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams         params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, soTimeout);

		StringEntity se = new StringEntity(jsonObject.toString(), encoding);
		
		// set http request
		if (method.equals("POST")) {
			request = new HttpPost(url);
			((HttpPost)request).setEntity(se);
		}
		else if (method.equals("GET")) {
			request = new HttpGet(url);
		}
		else if (method.equals("PUT")) {
			request = new HttpPut(url);
			((HttpPut)request).setEntity(se);
		}
		else if (method.equals("DELETE")) {
			request = new HttpDeleteWithBody(url);
			((HttpDeleteWithBody)request).setEntity(se);

		}
		else if (method.equals("HEAD")) {
			request = new HttpHead(url);
		}
		else if (method.equals("OPTIONS")) {
			request = new HttpOptions(url);
		}
		else if (method.equals("TRACE")) {
			request = new HttpTrace(url);
		}
		else {
			request = new HttpGet(url);
		}

		// set header
		Set<String> keys = headers.keySet();
		for (String key : keys )
		{
			List<String> values = headers.get(key);
			for (String value : values) {
				request.addHeader(key, value);
			}
		}
		
		// set data
		request.setHeader("Content-type", "application/json");
		String result = httpClient.execute(request, responseHandler);

		return result;
	}
	
	/**
	 * send request with json body
	 *
	 * @param jsonObject request body
	 * @return response
	 */
	public HttpResponse execute(JSONObject jsonObject) throws ClientProtocolException,
    IOException{
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams         params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, soTimeout);

		StringEntity se = new StringEntity(jsonObject.toString(), encoding);
		
		// set http request
		if (method.equals("POST")) {
			request = new HttpPost(url);
			((HttpPost)request).setEntity(se);
		}
		else if (method.equals("GET")) {
			request = new HttpGet(url);
		}
		else if (method.equals("PUT")) {
			request = new HttpPut(url);
			((HttpPut)request).setEntity(se);
		}
		else if (method.equals("DELETE")) {
			request = new HttpDeleteWithBody(url);
			((HttpDeleteWithBody)request).setEntity(se);

		}
		else if (method.equals("HEAD")) {
			request = new HttpHead(url);
		}
		else if (method.equals("OPTIONS")) {
			request = new HttpOptions(url);
		}
		else if (method.equals("TRACE")) {
			request = new HttpTrace(url);
		}
		else {
			request = new HttpGet(url);
		}

		// set header
		Set<String> keys = headers.keySet();
		for (String key : keys )
		{
			List<String> values = headers.get(key);
			for (String value : values) {
				request.addHeader(key, value);
			}
		}
		
		// set data
		request.setHeader("Content-type", "application/json");
		HttpResponse response = httpClient.execute(request);

		return response;
	}
	
	/**
	 * make Post Method Request
	 *
	 * @param params request parameters
	 * @return post request
	 */
	protected HttpPost makeHttpPostRequest(Map<String, String> params) throws UnsupportedEncodingException{
		HttpPost httpRequest = new HttpPost(url);
		// set header
		Set<String> keys = headers.keySet();
		for (String key : keys )
		{
			List<String> values = headers.get(key);
			for (String value : values) {
				httpRequest.addHeader(key, value);
			}
		}
		
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(makeEntity(params), encoding);
		httpRequest.setEntity(entity);
		
		return httpRequest;
	}

	/**
	 * make Get Method Request
	 *
	 * @param params request parameters
	 * @return get request
	 */
	protected HttpGet makeHttpGetRequest(Map<String, String> params) throws MalformedURLException{
		String urlString = appendQueryToUrl(makeEntity(params));
		HttpGet httpRequest = new HttpGet(urlString);
		
		// set header
		Set<String> keys = headers.keySet();
		for (String key : keys )
		{
			List<String> values = headers.get(key);
			for (String value : values) {
				httpRequest.addHeader(key, value);
			}
		}
		
		return httpRequest;
	}
	
	protected List<BasicNameValuePair> makeEntity(Map<String, String> params) {
		List<BasicNameValuePair> entity = new ArrayList<BasicNameValuePair>();

		if (params != null) {
			Set<String> keys = params.keySet();
			for (String key : keys) {
				entity.add(new BasicNameValuePair(key, params.get(key)));
			}
		}
		return entity;
	}
	
    /**
	 * append query to url
	 *
	 * @param params request entity
	 * @return query applied url
	 */
	private String appendQueryToUrl(List<BasicNameValuePair> params) throws MalformedURLException{
		String urlString = url;
		if (params != null) {
			final URL mUrl = new URL(url);
			final String query = mUrl.getQuery();
			
			if (query != null) { // already has a query string
				urlString = url.concat("&").concat(URLEncodedUtils.format (params, encoding));
			} else {
				urlString = url.concat("?").concat(URLEncodedUtils.format (params, encoding) );
			}
		}
		return urlString;
	}
	
	class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
        public final static String METHOD_NAME = "DELETE";

        @Override
        public String getMethod() { return METHOD_NAME; }

        public HttpDeleteWithBody(final String uri) {
            super();
            setURI(URI.create(uri));
        }
        public HttpDeleteWithBody(final URI uri) {
            super();
            setURI(uri);
        }
        public HttpDeleteWithBody() { super(); }
   }
}
