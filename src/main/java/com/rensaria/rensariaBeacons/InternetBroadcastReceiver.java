/*
 * Watches connectivity changes through a BroadcastReceiver that the caller registers and forwards
 * each connected or disconnected state to EstadoInternetListener, with a toast when offline.
 * regReceiver and unRegReceiver must be called in pairs, since Android throws
 * IllegalArgumentException when unregistering a receiver that is not registered. testConnection
 * checks the state at once, without waiting for a broadcast.
 */
package com.rensaria.rensariaBeacons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.rensaria.notifyservice.IBeaconsStaticas;

public class InternetBroadcastReceiver {

	private Context context;
	
	// Listeners
	private EstadoInternetListener estadoInternetListener;
	
	private BroadcastReceiver myBroadcastReceiver;
	
	/* ---------  Interfaces ---------*/
	public interface EstadoInternetListener {
	    public void onEstadoInternet(boolean conectado);
	}
	
	public InternetBroadcastReceiver(Context context) {
		this.context = context;
		this.myBroadcastReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.i("Broadcast", "BroadCast SIZE "+ IBeaconsStaticas.listBeacons.size());
				
				boolean isConnect = hasNetworkConnection();
				Log.i("broadcast", "CAMBIO ESTADO INTERNET");
				// With no listener set, broadcasts are ignored and no toast is shown.
				if (estadoInternetListener!=null) {
					estadoInternetListener.onEstadoInternet(isConnect);
					if (!isConnect) {
						avisoConexionInternet();
					}
				}
			}
		};
	}
	
	public void regReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(myBroadcastReceiver, filter);
	}
	
	public void unRegReceiver() {

		context.unregisterReceiver(myBroadcastReceiver);
	}
	
	public void setOnEstadoInternetListener(EstadoInternetListener estadoInternetListener) {
		this.estadoInternetListener=estadoInternetListener;
	}
	
	public void testConnection() {
		boolean isConnect = hasNetworkConnection();
		if (!isConnect) {
			avisoConexionInternet();
		}
		// Unlike the receiver, this calls the listener without a null check, so
		// setOnEstadoInternetListener must be called first.
		estadoInternetListener.onEstadoInternet(isConnect);
	}
	
	/**
	 * Comprobacion de la conexion a internet
	 * @return true si existe conexion
	 */
	private boolean hasNetworkConnection() {
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // Null when there is no active network, for example in airplane mode, which gives false.
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected()) {
	        return true;
	    }
	    return false;
	}
	
	private void avisoConexionInternet() {
			Toast.makeText(context, "Internet not connected", Toast.LENGTH_SHORT).show();
	}
}
