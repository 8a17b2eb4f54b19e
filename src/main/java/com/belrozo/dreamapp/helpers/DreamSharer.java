/*
 * Uploads a dream as a form POST to the share endpoint and reads the JSON reply. On code "ok", it
 * opens a share chooser whose text links to viewprefix plus the returned tag. The call blocks on
 * the network, which is why DreamShowFragment calls it from a background task, and every failure
 * comes out as an exception.
 */
package com.belrozo.dreamapp.helpers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belrozo.dreamapp.model.Dream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class DreamSharer {
	// A setting: the system property dreamapp.share.endpoint points runs and tests at this machine.
	public static final String endpoint = System.getProperty("dreamapp.share.endpoint", "http://sharehost.example/api/v3/endpoint.php");
	/**
	 * Prefixed to the tag returned by the server to form the link in the shared text.
	 */
	public static final String viewprefix = "http://sharehost.example/?tag=";
	
	/**
	 * It throws IOException with the reason phrase on any non-200 status, and Exception with the
	 * server's message on code "error". It throws JSONException on a body that isn't JSON or lacks
	 * the keys it reads, and it throws on network failures and timeouts. Any other code returns
	 * quietly without sharing.
	 */
	public static void share(Context context, Dream dream) throws ClientProtocolException, IOException, JSONException, Exception {
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT) 
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost request = new HttpPost(endpoint + "?action=put&item=dream");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("color", dream.getColor()));
		// The date is sent in whole seconds: a getTime() of 90,500 ms is sent as "90".
		nameValuePairs.add(new BasicNameValuePair("date", Long.toString(dream.getDate().getTime() / 1000L)));
		nameValuePairs.add(new BasicNameValuePair("feeling", Integer.toString(dream.getFeeling())));
		nameValuePairs.add(new BasicNameValuePair("theme", dream.getTheme()));
		nameValuePairs.add(new BasicNameValuePair("description", dream.getDescription()));
		// UTF-8 keeps non-ASCII descriptions intact in the form body.
		request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

		HttpResponse response = httpclient.execute(request);

		StatusLine statusLine = response.getStatusLine();

		if (statusLine.getStatusCode() == HttpStatus.SC_OK){  
			ByteArrayOutputStream out = new ByteArrayOutputStream();  
			response.getEntity().writeTo(out);        
			out.close();  
			// The buffered body is decoded with the platform's default charset.
			String responseString = out.toString();
			
			JSONObject obj = new JSONObject(responseString);
			if (obj.getString("code").equals("error")) {
				Log.d("dreams", "Got error code from api");
				throw new Exception("Failed to share dream; reason: " + obj.getString("message"));
			}
			
			// Share event
			if (obj.getString("code").equals("ok")) {
				Log.d("dreams", "Got the tag, " + obj.getString("tag") + ", starting share intent");
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "I had a dream " + viewprefix + obj.getString("tag"));
				
				// The chooser is started from the context passed in, which DreamShowFragment
				// supplies as its activity.
				context.startActivity(Intent.createChooser(sharingIntent, "Share Dream via"));
			}
		} else{  
			// Close the connection.  
			response.getEntity().getContent().close();  
			throw new IOException(statusLine.getReasonPhrase());  
		}
	}
}
