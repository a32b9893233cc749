/*
 * Binds a list of IBeacon objects to rows of a list view: each row is inflated from
 * calibration_list_row, or reused when the view passes a recycled one, and filled with the
 * beacon's name, ids, RSSI and distance. Organization beacons show their sensor id and one icon;
 * others show an empty sensor id and a different icon.
 */
package com.rensaria.Entities;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensaria.beacons.R;

import java.util.List;

public class IBeaconDataAdapter extends BaseAdapter  {

	//Declaramos las variables necesarias
	private Activity activity;
	private List<IBeacon> beaconList;
	/**
	 * Static and reassigned by every constructor call, so all instances share the inflater from
	 * the most recently created adapter's activity.
	 */
	private static LayoutInflater inflater = null;
	
	//Creamos el constructor
	public IBeaconDataAdapter(Activity a, List<IBeacon> b) 
	{
		activity = a;
		beaconList = b;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
	}
	
	//Devolvemos el tamaño de la lista
	public int getCount() 
	{
		// Reads the list's current size on each call; the constructor keeps the caller's list
		// rather than a copy, so its changes show on the next refresh.
		return beaconList.size();
	}

	public Object getItem(int position)
	{
		// Returns the position itself, not the beacon.
		return position;
	}

	public long getItemId(int position) 
	{
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View vi=convertView;
		
		
		if(convertView==null)
			vi = inflater.inflate(R.layout.calibration_list_row, null);
		
		TextView textUUID = (TextView)vi.findViewById(R.id.beacon_uuid);
		TextView textName = (TextView)vi.findViewById(R.id.beacon_name);
		TextView textRSSI = (TextView)vi.findViewById(R.id.beacon_rssi);
		TextView textDistance = (TextView)vi.findViewById(R.id.beacon_distance);
		TextView textMinor = (TextView)vi.findViewById(R.id.beacon_minor);
		TextView textMajor = (TextView)vi.findViewById(R.id.beacon_major);
		TextView textMac = (TextView)vi.findViewById(R.id.beacon_mac);
		TextView textSensorId = (TextView)vi.findViewById(R.id.beacon_sensorId);
		ImageView image = (ImageView)vi.findViewById(R.id.list_image);
		
		IBeacon beacon = beaconList.get(position);
		
		//Modificamos los parametros
		try 
		{						
			textName.setText(beacon.getName());
			
			//Establecemos el UUID
			textUUID.setText("UUID: "+ beacon.getUuid());
			
			//Establecemos el RSSI
			textRSSI.setText("RSSI: " + beacon.getRssi());
			
			//Establecemos la distancia
			textDistance.setText("DISTANCE: " + beacon.getCurrentDistance());
			
			textMinor.setText("MINOR: " + beacon.getMinorNumber());
			
			textMajor.setText("MAJOR: " + beacon.getMajorNumber());
			
			textMac.setText("MAC :" + beacon.getMacAddress());
			if(beacon.isOrganizationBeacon()){
				textSensorId.setText("SENSORID: " + beacon.getSensorBeaconId());
				image.setImageResource(R.drawable.estimote_icon);
			}
			else{
				// Clearing the text matters because rows are recycled: without it a reused row
				// would keep the previous beacon's sensor id.
				textSensorId.setText("");
				image.setImageResource(R.drawable.estimote_icon_not_configured);
			}
			
			
		}
		     
		//Capturamos la excepción y mostramos el mensaje correspondiente
		catch(Exception e)
		{
		     // Any failure while filling fields is only printed, and the row is still returned
		     // with whatever was set before the error.
		     System.out.print(e.getMessage());
		}


		return vi;
	}
	


}
