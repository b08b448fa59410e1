/*
 * Provides one process-wide Apache HttpClient for plain HTTP GET requests. A static block builds
 * it once with a thread-safe pooled connection manager, an http scheme on port 80 and timeouts.
 * getContent runs a GET and returns the response entity, throwing for status 400 and above, and
 * getContentAsInputStream returns that entity's body stream. Both lock the shared client, so
 * requests made through them run one at a time.
 */
package com.minetia.aquapets.utilities;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class MineTiaHTTPClient
{
	// Our class instance
	private final static MineTiaHTTPClient me = new MineTiaHTTPClient();
	
	// Our static and final HTTP_CLIENT reference
	private final static DefaultHttpClient HTTP_CLIENT;
	
	/**
	 * Milliseconds: 15000 limits opening a connection to 15 s and 25000 limits waiting for data on
	 * the socket to 25 s.
	 */
	private final static int HTTP_TIMEOUT_MILI = 15000;
	private final static int SOCKET_TIMEOUT_MILI = 25000;
	
	static
	{
		final HttpParams params = new BasicHttpParams();
		ConnManagerParams.setMaxTotalConnections(params, 10);		
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(10));
		
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUserAgent(params, null);
		
		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Only http on port 80 is registered, so an https URL makes execute throw.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		
		final ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
		HTTP_CLIENT = new DefaultHttpClient(cm, params);
		
		HttpParams conMgrParams = HTTP_CLIENT.getParams();
		HttpConnectionParams.setConnectionTimeout(conMgrParams, HTTP_TIMEOUT_MILI);
		HttpConnectionParams.setSoTimeout(conMgrParams, SOCKET_TIMEOUT_MILI);
	}
	
	private MineTiaHTTPClient()
	{
	}
	
	public final static MineTiaHTTPClient getInstance()
	{
		return me;
		
	}
	
	public InputStream getContentAsInputStream(String url) throws IOException 
	{
		// The lock is re-entered by getContent on the same thread; the stream is read by the
		// caller after it is released.
		synchronized( HTTP_CLIENT )
		{
		    final HttpGet get = new HttpGet(url);
		    get.setHeader("Content-Type", "text/html; charset=ISO-8859-1");
		    final HttpEntity entity = getContent(url);
		    
		    // A response that carries no body gives a null entity, reported here as IOException.
		    if( entity == null )
		    	throw new IOException("Response of http request is empty");
		    
		    final long contentLength = entity.getContentLength();
		    
		    final InputStream instream = entity.getContent();
		    
		    return instream;
		}
	}
	
	public HttpEntity getContent(String url) throws IOException 
	{
		synchronized( HTTP_CLIENT )
		{
		    final HttpGet get = new HttpGet(url);
		    get.setHeader("Content-Type", "text/html; charset=ISO-8859-1");
		    final HttpResponse response = HTTP_CLIENT.execute(get);
		    final int status = response.getStatusLine().getStatusCode();
		    // For example 404 or 500 throws here, while 200 returns its entity.
		    if( status >= 400 )
		    {
		    	final HttpEntity errorEntity = response.getEntity();
		    	// Consuming the error body releases the connection back to the pool before
		    	// throwing.
		    	if( errorEntity != null )
		    		errorEntity.consumeContent();
		    	throw new IOException("HTTP request failed with status " + status);
		    }
		    final HttpEntity entity = response.getEntity();
		    
		    return entity;
		}
	}


	/**
	 * Requests sent directly through this client skip the lock and status check above.
	 */
	public final DefaultHttpClient getHttpClient()
	{
		return HTTP_CLIENT;
	}
	
}
