/*
 * Downloads an organization's beacon configuration from the CMS in two chained background steps
 * and hands the parsed beacons to a listener. ConexionBeaconOrganization fetches the
 * organization's beacon array and collects each entry's sensorBeaconId. Its onPostExecute then
 * starts ConexionBeaconChanel, which fetches every id one by one and turns each reply into an
 * IBeacon with its ordered content posts. Network work runs on background threads, while parsing,
 * toasts and callbacks run in onPostExecute on the main thread. The listener must be set before
 * obtainListBeacons is called, because both tasks call it without a null check.
 */
package com.rensaria.rensariaBeacons;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.rensaria.Entities.ContentPagePost;
import com.rensaria.Entities.ContentPagePostAttachment;
import com.rensaria.Entities.IBeacon;
import com.rensaria.beacons.Utilidades;
import com.rensaria.notifyservice.IBeaconsStaticas;
import com.estimote.sdk.Utils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IBeaconsJSONList {

	/**
	 * Used for the error toasts and for reading the stored user tags during parsing.
	 */
	private Context context;
	/**
	 * Called from both tasks' onPostExecute with no null check, so it must be set before any fetch
	 * starts.
	 */
	private ListBeaconsRensariaListener listBeaconsBeablloListener;
	
	public interface ListBeaconsRensariaListener {
	    public void onListBeaconsRensaria(ArrayList<IBeacon> listBeacons);
	    public void conectedOK(boolean conectedOK);
	}
	
	public IBeaconsJSONList(Context context) {
		this.context=context;
	}

	public void setOnListBeaconsRensariaListener(ListBeaconsRensariaListener listBeaconsBeablloListener) {
		this.listBeaconsBeablloListener=listBeaconsBeablloListener;
	}
	
	/**
	 * Creates a new task on every call, because an AsyncTask instance can be executed only once.
	 */
	public void obtainListBeacons(String organitationID) {
		ConexionBeaconOrganization conexion= new ConexionBeaconOrganization();
		conexion.execute(organitationID);
	}
	
	/**
	 * Obtener datos jSon de todas las chanels
	 * @param chanelsBeacons
	 */
	private void extractBeaconsChanel(ArrayList<Integer> chanelsBeacons) {
		ConexionBeaconChanel conexion = new ConexionBeaconChanel();
		conexion.execute(chanelsBeacons);
	}

	class ConexionBeaconOrganization extends AsyncTask<String,Void,JSONArray > {	
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
		 * visible on the main thread.
		 */
		private boolean errorConection;
		
        @Override
        protected JSONArray doInBackground(String... params){
        	Log.i("JSON", "ENTRA");
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet del = null;
            HttpResponse respuesta= null;
            JSONArray respJSON = null;
            errorConection=false;
            try {
            	// The id is trimmed before it is appended to the path; characters that are not
            	// legal in a URI raise URISyntaxException, which counts as a connection error.
            	URI website = new URI("http://www.signage-cms.example/engine2/api/beacon/organization/" + params[0].trim() );
                del = new HttpGet( website );
                del.setHeader("content-type", "application/json");
                respuesta = httpClient.execute( del );
     
                // The body is parsed whatever the HTTP status, so an error page that is not a JSON
                // array ends in JSONException and is reported as a connection error.
                String respStr = EntityUtils.toString( respuesta.getEntity() );
     
                respJSON = new JSONArray( respStr );
                Log.i("JSON", "SIZE "+respJSON.length());
            } catch ( URISyntaxException e ) {
            	Log.i("JSON", "URISyntaxException: " + e.getMessage()  );
            	errorConection=true;
            	e.printStackTrace();
			} catch ( ClientProtocolException e ) {
				Log.i("JSON", "ClientProtocolException: " + e.getMessage()  );
				errorConection=true;
				e.printStackTrace();
			} catch ( IOException e ) {
				Log.i("JSON", "IOException: " + e.getMessage()  +"\n"+ e.getCause());
				errorConection=true;
				e.printStackTrace();
			} catch ( JSONException e ) {
				Log.i("JSON", "JSONException: " + e.getMessage()  );
				errorConection=true;
				e.printStackTrace();
			} 
            // Null when any exception was caught, and errorConection is then true.
            return respJSON;
            
        }
        
        
        @Override
        protected void onPostExecute(JSONArray result) {  
        	super.onPostExecute(result);
        	
        	// Stays empty when the download failed.
        	ArrayList<Integer> chanelsBeacons= new ArrayList<Integer>();
        	
        	if (result!=null) {
	        	
        		
	        	for (int i=0; i<result.length();i++) {
	        		try {
	        			// An entry missing beaconData or sensorBeaconId is skipped on its own
	        			// without setting the error flag: three entries with one malformed give
	        			// two ids.
	        			chanelsBeacons.add(result.getJSONObject(i).getJSONObject("beaconData").getInt("sensorBeaconId"));
					} catch (JSONException e) {
						e.printStackTrace();
					} 
	        	}
	        	
        	}
        	// Only failures inside doInBackground count here; on success conectedOK is reported
        	// later by the second task.
        	if (errorConection) {
        		Toast.makeText(context, "Conection Error", Toast.LENGTH_SHORT).show();
        		listBeaconsBeablloListener.conectedOK(false);
        	} else {
        		 // An empty id list still starts the second task, which then delivers an empty
        		 // beacon list with conectedOK(true).
        		 extractBeaconsChanel(chanelsBeacons);
        	}
        }
    }
	
	class ConexionBeaconChanel extends AsyncTask<ArrayList<Integer>,Void,ArrayList<JSONObject> > {	
		private boolean errorConection;
		
		@Override
		protected ArrayList<JSONObject> doInBackground(ArrayList<Integer>... params){
			Log.i("JSON", "ENTRA");
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet del = null;
			HttpResponse respuesta= null;
			ArrayList<JSONObject> listJSONObject=new ArrayList<JSONObject>();
			ArrayList<Integer> listChanels=params[0];
			JSONObject respJSON;
			errorConection=false;
			// One try covers the whole loop, so the first failed request stops the remaining
			// fetches; the objects already fetched are still returned, but the error flag keeps
			// them from being delivered.
			try {
				
				for (int i=0; i<listChanels.size(); i++) {
					// The requests are sent one after another over the same client, one per
					// sensorBeaconId.
					URI website = new URI("http://www.signage-cms.example/engine2/api/beacon/"+ String.valueOf(listChanels.get(i)) );
					del = new HttpGet( website );
					del.setHeader("content-type", "application/json");
					respuesta = httpClient.execute( del);
					String respStr = EntityUtils.toString( respuesta.getEntity() );
					respJSON = new JSONObject( respStr );
					listJSONObject.add(respJSON);
				}
				
			} catch ( URISyntaxException e ) {
				Log.i("JSON", "URISyntaxException: " + e.getMessage()  );
				errorConection=true;
				e.printStackTrace();
			} catch ( ClientProtocolException e ) {
				Log.i("JSON", "ClientProtocolException: " + e.getMessage()  );
				errorConection=true;
				e.printStackTrace();
			} catch ( IOException e ) {
				Log.i("JSON", "IOException: " + e.getMessage()  +"\n"+ e.getCause());
				errorConection=true;
				e.printStackTrace();
			} catch ( JSONException e ) {
				Log.i("JSON", "JSONException: " + e.getMessage()  );
				errorConection=true;
				e.printStackTrace();
			} 
			return listJSONObject;

		}


		@Override
		protected void onPostExecute(ArrayList<JSONObject> result) {  
			super.onPostExecute(result);

			ArrayList<IBeacon> listIBeacon= new ArrayList<IBeacon>();
			JSONObject respJSON;
			JSONObject canel;
			IBeacon iBeaconData;

			Log.i("channelsBeacons", "result.size: "+result.size() );
			
			if (result!=null) {
				
				// Each beacon is parsed in its own try: a missing field marks the whole run as
				// failed, but the loop still goes on to the next beacon.
				for (int i=0; i<result.size();i++) {
					iBeaconData= new IBeacon();
					
					try {
						respJSON = result.get(i);
						canel= respJSON.getJSONObject("beaconData");

						iBeaconData.setHostName(canel.getString("hostname"));
						iBeaconData.setUuid(canel.getString("uuid"));
						iBeaconData.setMacAddress(canel.getString("macaddress"));
						iBeaconData.setContentId(canel.getInt("contentId"));
						
						iBeaconData.setSensorBeaconId(canel.getInt("sensorBeaconId"));
						iBeaconData.setMajorNumber(canel.getInt("majorNumber"));
						iBeaconData.setMinorNumber(canel.getInt("minorNumber"));
						
						// From here on, canel points at the nested sensorConfFormData object, not
						// at beaconData.
						canel= canel.getJSONObject("sensorConfFormData");
						
						iBeaconData.setPowerThreshold(canel.getInt("powerThreshold"));
						iBeaconData.setPowerThresholdImmediate(canel.getInt("powerThresholdImmediate"));
						iBeaconData.setName(canel.getString("name"));
						iBeaconData.setMinUseTime(canel.getInt("minUseTime"));
						
						iBeaconData.setTags(canel.getString("tags"));
						iBeaconData.setVisitTag(canel.getString("visitTag"));
						
						// The match is exact and case-sensitive; only the string "Inmediate" maps
						// to IMMEDIATE, and any unlisted value becomes UNKNOWN.
						String prox= canel.getString("location");
						if (prox.equals("Far")) {
			        		iBeaconData.setProximity(Utils.Proximity.FAR);
			        	} else if (prox.equals("Near")) {
			        		iBeaconData.setProximity(Utils.Proximity.NEAR);
			        	} else if (prox.equals("Inmediate")) {
			        		iBeaconData.setProximity(Utils.Proximity.IMMEDIATE);
			        	} else {
			        		iBeaconData.setProximity(Utils.Proximity.UNKNOWN);
			        	}
						// The type comes from substrings of the channel keywords, checked in
						// order, so keywords containing both "welcome" and "goodbye" give a
						// welcome beacon.
						canel=respJSON.getJSONObject("channel");
						String categoria=canel.getString("keywords");
						// Tipo de beacon: -2 bienvenida, -3 despedida, -1 oferta
						if (categoria.contains("welcome")) {
			    			iBeaconData.setTipoBeacon(IBeacon.BEACON_BIENVENIDA);
			    		} else if (categoria.contains("goodbye")) {
			    			iBeaconData.setTipoBeacon(IBeacon.BEACON_DESPEDIDA);
			    		} else {
			    			iBeaconData.setTipoBeacon(IBeacon.BEACON_OFERTA);
			    		}
						
						int channelId= canel.getInt("contentPageId");
						JSONArray contentPagePostCollection= canel.getJSONArray("contentPagePostCollection");
						
						Log.i("IBeaconJsonList",""+contentPagePostCollection);
						
						List<ContentPagePost> contentPagePostList= new ArrayList<ContentPagePost>();
						JSONObject contentPagePost;
						
						// The user's stored tags, used below to move matching offer posts to the
						// front.
						String tags = Utilidades.getSharedPreffString(context, IBeaconsStaticas.VAR_TAG);
						
						for (int j=0; j<contentPagePostCollection.length(); j++) {
							boolean segmentOffer=false;
							contentPagePost=contentPagePostCollection.getJSONObject(j);
							
							/** Comprobacion de si cumple con el filtrado de la oferta */
							if (iBeaconData.getTipoBeacon()==IBeacon.BEACON_OFERTA && !tags.isEmpty() && !contentPagePost.getString("keywords").isEmpty()) {
								// The whole stored tag string must appear inside the post
								// keywords: tags "sport" matches keywords "sport,shoes", but tags
								// "sport,shoes" does not match "shoes,sport".
								if (contentPagePost.getString("keywords").contains(tags)) {
									segmentOffer=true;
								}
							}
							
							ContentPagePost contentPagePostData= new ContentPagePost();
							contentPagePostData.setChannelId(channelId);
							contentPagePostData.setContentPagePostId(contentPagePost.getInt("contentPagePostId"));
							contentPagePostData.setDescription(contentPagePost.getString("description"));
							// expirationDate is read as milliseconds since the epoch.
							contentPagePostData.setExpirationDate(new Date( contentPagePost.getLong("expirationDate")));
							contentPagePostData.setKeywords(contentPagePost.getString("keywords"));
							contentPagePostData.setOrder(contentPagePost.getInt("order"));
							contentPagePostData.setTitle(contentPagePost.getString("title"));
							
							
							// Overwritten for every post; the final message is taken from the
							// first post after reordering.
							iBeaconData.setMessage(contentPagePost.getString("title"));
							
							List<ContentPagePostAttachment> contentPagePostAttachmentList = new ArrayList<ContentPagePostAttachment>();
							JSONObject contentPagePostAttachmentObject;
							
							Log.i("IBeaconJsonList",""+contentPagePost );
							
							Log.i("IBeaconJsonList",contentPagePost.get("contentPagePostAttachmentId") +"" );
							
							// org.json returns JSONObject.NULL for a JSON null, and
							// NULL.equals(null) is true, so this branch runs only when the field
							// holds a value; a missing key makes get throw JSONException instead.
							if (!contentPagePost.get("contentPagePostAttachmentId").equals(null)) {
								contentPagePostAttachmentObject = contentPagePost.getJSONObject("contentPagePostAttachmentId");
									iBeaconData.setContentPagePostAttachmentId((contentPagePostAttachmentObject.getLong("contentPagePostAttachmentId")+"").trim());
									ContentPagePostAttachment contentPagePostAttachment= new ContentPagePostAttachment();
									
									contentPagePostAttachment.setContentPagePostAttachmentId( contentPagePostAttachmentObject.getLong("contentPagePostAttachmentId"));
									contentPagePostAttachment.setFileType(contentPagePostAttachmentObject.getString("fileTypeId"));
									contentPagePostAttachment.setName(contentPagePostAttachmentObject.getString("name"));
									contentPagePostAttachmentList.add(contentPagePostAttachment);
							} else {
								iBeaconData.setContentPagePostAttachmentId("");
							}
							// Each post gets zero or one attachment, depending on the branch
							// above.
							contentPagePostData.setContentPagePostAttachmentCollection(contentPagePostAttachmentList);
							
							if (segmentOffer) {
								// Matching posts are inserted at the front, so several matches end
								// up in reverse order: A (match), B, C (match) gives [C, A, B].
								contentPagePostList.add(0, contentPagePostData);
							} else {
								contentPagePostList.add(contentPagePostData);
							}
						}
						
						// A channel with no posts has nothing to show, so its beacon is left out of the list.
						if (contentPagePostList.isEmpty()) {
							continue;
						}
						// The first post after reordering decides the beacon's notification
						// message and attachment id.
						ContentPagePost postIBeacon=contentPagePostList.get(0);
						iBeaconData.setMessage(postIBeacon.getTitle());
						if (!postIBeacon.getContentPagePostAttachmentCollection().isEmpty()) {
							iBeaconData.setContentPagePostAttachmentId(postIBeacon.getContentPagePostAttachmentCollection().get(0).getContentPagePostAttachmentId()+"");
						}
						iBeaconData.setContentPagePostCollection(contentPagePostList);
						
						listIBeacon.add(iBeaconData);

					} catch (JSONException e) {
						e.printStackTrace();
						errorConection=true;
					}
				}
				
		}
		// conectedOK is reported on every run, but the list is delivered only when no step failed,
		// so one malformed beacon suppresses the whole list.
		listBeaconsBeablloListener.conectedOK(!errorConection);
		if (errorConection) {
			Toast.makeText(context, "Conection Error", Toast.LENGTH_SHORT).show();
		} else {
			listBeaconsBeablloListener.onListBeaconsRensaria(listIBeacon);
		}
	}
}
}
