/*
 * Connection factory for RestTemplate that can put its own SSL context on HTTPS connections and
 * acts as their hostname verifier.
 */
package com.jalvivio.rest;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.springframework.http.client.SimpleClientHttpRequestFactory;

public class RequestFactory extends SimpleClientHttpRequestFactory implements HostnameVerifier
{
	private static final String TAG = "RequestFactory";
	
	Context context;
	
	private SSLContext mSslContext;

	
	@Override
	protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws IOException
	{
		super.prepareConnection(connection, httpMethod);
		// Plain HTTP connections, and any connection made while no SSL context is held, keep the
		// superclass's settings.
		if (mSslContext != null && connection instanceof HttpsURLConnection)
		{
			HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
			httpsConnection.setHostnameVerifier(this);
			httpsConnection.setSSLSocketFactory(mSslContext.getSocketFactory());
		}
	}

	@Override
	public boolean verify(String hostname, SSLSession session)
	{
		// When an SSL context is present, the decision is passed to the platform's default
		// hostname verifier.
		if (mSslContext != null)
		{
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
		else
			return true;
	}
}
