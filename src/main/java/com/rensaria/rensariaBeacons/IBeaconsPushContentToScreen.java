/*
 * Asks the CMS to publish content on the screen linked to a beacon by sending one form POST from a
 * background task. pushContentToScreen starts PushContentToScreenCMS and keeps it so that
 * cancelTask can cancel it. The request carries an MD5 token built from the beacon, organization
 * and channel ids plus the current UTC date, and optionally the user's stored tags. The response
 * is only logged, and nothing is returned to the caller.
 */
package com.rensaria.rensariaBeacons;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.rensaria.beacons.Utilidades;
import com.rensaria.notifyservice.IBeaconsStaticas;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class IBeaconsPushContentToScreen {

	private Context context;
	/**
	 * Holds only the task from the most recent call; earlier tasks can no longer be reached by
	 * cancelTask.
	 */
	private PushContentToScreenCMS pushContentToScreenCMS;
	
	public IBeaconsPushContentToScreen(Context context) {
		this.context=context;
	}
	
	public void pushContentToScreen(int organization, int beaconId, int channelId) {
		pushContentToScreenCMS= new PushContentToScreenCMS();
		// The argument order here must match the params indexes read in doInBackground:
		// organization, then beaconId, then channelId.
		pushContentToScreenCMS.execute(organization, beaconId, channelId);
	}
	
	public void cancelTask() {
		if (pushContentToScreenCMS!=null) {
			// cancel(true) requests interruption of the background thread; doInBackground never
			// checks isCancelled, so a request already sent is not undone.
			pushContentToScreenCMS.cancel(true);
		}
	}
	
	private static String generateToken(int beaconId, int organizationId, int contentId) {
		StringBuffer sb = null;
	    try {
	    	//obtenermos la fecha del sistema
	    	DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    	// Formatting the date in UTC keeps the token the same in every device time zone; it
	    	// changes at UTC midnight.
	    	sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
	    	String date = sdf.format(new Date());
	    	
	    	//generamos el token con el patron beaconId+organizationId+contentId+fecha
	    	String original = "" + beaconId + organizationId + contentId + date;
	    	
	    	// Create MD5 Hash
	    	MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
	    	// The ids are joined with no separator, so ids (12, 3, 45) and (1, 23, 45) both give
	    	// "12345" before the date; the input is only digits and hyphens, so the default
	    	// charset does not change the bytes.
	    	digest.update(original.getBytes());
	    	byte messageDigest[] = digest.digest();
	            
	    	// Create Hex String
	    	sb = new StringBuffer();
	    	for (byte b : messageDigest) {
	    	  // b & 0xff stops sign extension of negative bytes, and %02x pads to two digits, so
	    	  // the 16 digest bytes give 32 hex characters.
	    	  sb.append(String.format("%02x", b & 0xff));
	    	}

	    	System.out.println("original:" + original);
	    	System.out.println("digested(hex):" + sb.toString());
	    		
	    } catch (NoSuchAlgorithmException e) {
	    }
		
	    return sb.toString();
	}
	
	
	/**
	 * Clase para enviar las ofertas al CMS
	 *
	 */
	private class PushContentToScreenCMS extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			int organization=params[0];
			int beaconId=params[1];
			int channelId=params[2];
			
			// The tags are read on the background thread just before the request.
			String tags= Utilidades.getSharedPreffString(context, IBeaconsStaticas.VAR_TAG);
			
			HttpClient httpclient = new DefaultHttpClient();
			// Se genera el hash
			String token = generateToken(beaconId, organization, channelId);
			
			//Se crea el objeto conexion
			HttpPost httppost = new HttpPost("http://www.signage-cms.example/engine2/sensorBeacon/"+beaconId+"/publishContent");
			try {
				 // Add your data
		        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		        nameValuePairs.add(new BasicNameValuePair("token", token));
		        // The tags field is sent only when the user has stored tags; the token is always
		        // sent.
		        if (!tags.isEmpty()) {
		        	nameValuePairs.add(new BasicNameValuePair("tags", tags));
		        }
		        
		        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				 // Execute HTTP Post Request
		        HttpResponse response = httpclient.execute(httppost);
				
				HttpEntity responseEntity = response.getEntity();
				// The response is read whatever its status and only logged; failures are logged
				// too, and the task returns null either way.
				String responseString = EntityUtils.toString(responseEntity, "UTF-8");
				Log.i("TESTING ", responseString);
				Log.v("Notification : ",  "Sending HTTP to CMS"); 
				Log.d("Sending call to ", token);
			} catch (ClientProtocolException e) {
				Log.e("Sending call to CMS", "Push failed", e);
			} catch (IOException e) {
				Log.e("Sending call to CMS", "Push failed", e);
			} finally {
				// Runs on success and on failure, so the client's connections are always released.
				httpclient.getConnectionManager().shutdown();
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) { 

		}
		
		protected void onPostExecute(Double result) {
			Log.d("Response from CMS ", result.toString()); 
		}
	}
}
