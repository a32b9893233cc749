/*
 * Compares each scan against the configured beacons in IBeaconsStaticas.listBeacons and turns the
 * result into store-entry, offer and store-exit events for the listener. Configured and scanned
 * beacons are matched by major and minor number, and a scan counts only when its rssi reaches the
 * beacon's powerThreshold. Each call resets the distances and the per-scan fields. The visit state
 * lives in static fields of IBeaconsStaticas (inTienda, goOut, idBeaconOferta,
 * listaMostrarOferta), so it carries across calls and across instances, which lets entry and exit
 * fire once per visit.
 */
package com.rensaria.rensariaBeacons;

import android.content.Context;
import android.util.Log;

import com.rensaria.Entities.IBeacon;
import com.rensaria.notifyservice.IBeaconsStaticas;
import com.estimote.sdk.Utils;

import java.util.List;

public class ObtainResultListBeacons {

	public static final int ENTRADA_TIENDA = 1;
	public static final int OFERTA_TIENDA = 2;
	public static final int SALIDA_TIENDA = 3;
	
	/**
	 * Index in listBeacons of the closest offer beacon that qualifies in this scan, or -1 when
	 * none does.
	 */
	private int beaconMasProximo = -1;
	
	private static boolean avisoOferta = false;

	private ObtainResultListBeaconsListener obtainResultListBeaconsListener;


	/**
	 * True when a goodbye beacon was heard above its threshold in this scan.
	 */
	private boolean presenteBeaconSalida = false;
	
	public ObtainResultListBeacons(Context context, ObtainResultListBeaconsListener obtainResultListBeaconsListener) {

		this.obtainResultListBeaconsListener=obtainResultListBeaconsListener;

	}

	public interface ObtainResultListBeaconsListener {
		public void onResultListBeacons(int indListBeacon, int accion);
	}

	public void getResultListBeacons(List<IBeacon> beacons) {
		
		beaconMasProximo=-1;
		presenteBeaconSalida=false;
		
		// Bucle para definir las diferencias entre la lista de los beacons detectados y los ya almacenados
		// Tipo de beacon: -2 bienvenida, -3 despedida, -1 oferta
		for (int i=0; i<IBeaconsStaticas.listBeacons.size(); i++) {				
			// 10000 marks a beacon as not heard, so it loses every distance comparison below.
			IBeaconsStaticas.listBeacons.get(i).setDistance(10000);
			IBeaconsStaticas.listBeacons.get(i).setActualProximity(Utils.Proximity.UNKNOWN);
			
			for (int j=0; j<beacons.size(); j++) {
				if ((IBeaconsStaticas.listBeacons.get(i).getMajorNumber()==beacons.get(j).getMajorNumber()) 
						&& (IBeaconsStaticas.listBeacons.get(i).getMinorNumber()==beacons.get(j).getMinorNumber())) {
					
					// Signal must reach the threshold: with powerThreshold -80, rssi -75 counts
					// and -85 is ignored.
					if (beacons.get(j).getRssi()>=IBeaconsStaticas.listBeacons.get(i).getPowerThreshold()) { 
						
						presenteBeaconSalida=presenteBeaconSalida || IBeaconsStaticas.listBeacons.get(i).getTipoBeacon()==IBeacon.BEACON_DESPEDIDA; //Comprobamos la presencia del beacon de salida
						
						// Comprobamos entrada en el espacio y preparamos el beacon de bienvenida
						if (!IBeaconsStaticas.isInTienda() && IBeaconsStaticas.listBeacons.get(i).getTipoBeacon()!=IBeacon.BEACON_DESPEDIDA) {
							// Entry fires once, for the first qualifying beacon that is not a
							// goodbye beacon while outside; clearing goOut allows a later exit.
							IBeaconsStaticas.setInTienda(true);
							IBeaconsStaticas.setGoOut(false);
							
							Log.i("ObtainResultListBeacons", "Entrada Tienda");
							
							IBeaconsStaticas.setIdBeaconOferta(0);
							
							// idBeaconOferta falls back to 0 and then points at the first welcome
							// beacon, while the listener below receives i, the beacon that
							// triggered entry.
							for (int z=0; z<IBeaconsStaticas.listBeacons.size(); z++) {
								if (IBeaconsStaticas.listBeacons.get(z).getTipoBeacon()==IBeacon.BEACON_BIENVENIDA) {
									IBeaconsStaticas.setIdBeaconOferta(z);
									break;
								}
							}
							obtainResultListBeaconsListener.onResultListBeacons(i, ENTRADA_TIENDA);
						}
						
						// Ranks: IMMEDIATE 1, NEAR 2, FAR 3, anything else 0.
						double proxBeacon = transProximityToInteger(beacons.get(j).getProximity()); // Obtenemos la proximidad de la lista de beacons
						double proxListBeacon = transProximityToInteger(IBeaconsStaticas.listBeacons.get(i).getProximity()); // Obtenemos la proximidad de la lista de beaconsStaticas
	
						
						IBeaconsStaticas.listBeacons.get(i).setDistance(beacons.get(j).getDistance());

						Log.i("BienvenidaTienda", "proxBeacon "+proxBeacon );

						// An unshown offer qualifies when the measured rank is at most the
						// configured one, or the configured rank is 0: configured NEAR (2) accepts
						// IMMEDIATE (1) but not FAR (3).
						if (IBeaconsStaticas.listBeacons.get(i).getTipoBeacon()==IBeacon.BEACON_OFERTA && 
								(proxBeacon<=proxListBeacon || proxListBeacon==0) && !IBeaconsStaticas.listBeacons.get(i).isMostradaOferta()) {
							
							// Strictly smaller distance wins, so on a tie the earlier index stays.
							if ((beaconMasProximo==-1) || (IBeaconsStaticas.listBeacons.get(i).getDistance() < IBeaconsStaticas.listBeacons.get(beaconMasProximo).getDistance())) {
								
								beaconMasProximo=i;
								
							}
						}
					} 
				}
			}
		}
		
		// Aviso de la Oferta 
		if (beaconMasProximo>=0) {
			
			// listaMostrarOferta is a persistent queue of beacon indices that holds each index at
			// most once.
			if (!IBeaconsStaticas.listaMostrarOferta.contains(beaconMasProximo)) {
				
				Log.i("ObtainResultListBeacons", "Oferta");
				IBeaconsStaticas.listaMostrarOferta.add(beaconMasProximo);
			}
		}
		
		if (IBeaconsStaticas.listaMostrarOferta.size()>0) {
			// idBeaconOferta takes the head of the queue, while the index passed on is this scan's
			// closest beacon, which is -1 if none qualified this time.
			IBeaconsStaticas.setIdBeaconOferta(IBeaconsStaticas.listaMostrarOferta.get(0));
			obtainResultListBeaconsListener.onResultListBeacons(beaconMasProximo, OFERTA_TIENDA);
		}
		
		// Mensaje de salida para salir de la tienda
		if ((beacons.size()==1) && IBeaconsStaticas.isInTienda() && presenteBeaconSalida && !IBeaconsStaticas.isGoOut()) {
			// Exit needs a scan of exactly one beacon, a goodbye beacon heard in this scan, and a
			// visit in progress that has not yet exited.
			IBeaconsStaticas.setInTienda(false);
			IBeaconsStaticas.setGoOut(true);
			
			for (int z=0; z<IBeaconsStaticas.listBeacons.size(); z++) {
				if (IBeaconsStaticas.listBeacons.get(z).getTipoBeacon()==IBeacon.BEACON_DESPEDIDA) {
					IBeaconsStaticas.setIdBeaconOferta(z);
					break;
				}
			}
			
			Log.i("ObtainResultListBeacons", "Salida Tienda");
			// 0 is passed as the index; the goodbye beacon's index is in idBeaconOferta.
			obtainResultListBeaconsListener.onResultListBeacons(0, SALIDA_TIENDA);
		}
	}

	private int transProximityToInteger(Utils.Proximity prox) {

		if (prox==Utils.Proximity.FAR) {
			return 3;
		} else if (prox==Utils.Proximity.NEAR) {
			return 2;
		} else if (prox==Utils.Proximity.IMMEDIATE) {
			return 1;
		}
		return 0;
	}

	public static boolean isAvisoOferta() {
		return avisoOferta;
	}

	public static void setAvisoOferta(boolean avisoOferta) {
		ObtainResultListBeacons.avisoOferta = avisoOferta;
	}

}
