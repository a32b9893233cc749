/*
 * Runs as a started background service that ranges every nearby Estimote beacon and turns store
 * entry, offer and exit events into system notifications. Each ranging result is converted to
 * IBeacon objects. Once the organization's beacon list sits in the shared
 * IBeaconsStaticas.listBeacons, the readings go to ObtainResultListBeacons, which calls back
 * onResultListBeacons with an action. Until that list is loaded, a non-empty sighting asks
 * IBeaconsJSONList for it using the stored organization, and onListBeaconsRensaria stores the
 * reply. Exit clears the shared store state, so the next visit fetches the list again.
 */
package com.rensaria.notifyservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.rensaria.Entities.IBeacon;
import com.rensaria.rensariaBeacons.IBeaconsJSONList;
import com.rensaria.rensariaBeacons.ObtainResultListBeacons;
import com.rensaria.beacons.R;
import com.rensaria.beacons.Utilidades;
import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.estimote.sdk.Utils;

import java.util.ArrayList;
import java.util.List;

public class ServicioNotificacion extends Service implements IBeaconsJSONList.ListBeaconsRensariaListener, ObtainResultListBeacons.ObtainResultListBeaconsListener{

    private NotificationManager notificationManager;
    private BeaconManager beaconManager;
    private ObtainResultListBeacons obtainResultListBeacons;
    //Servicio JSON
    private IBeaconsJSONList iBeaconsJSONList;
    private Context context;
    // estimote
    private static final Region ALL_ESTIMOTE_BEACONS_REGION = new Region("rid", null, null, null);

    /**
     * True once an offer notification is posted in the current visit; it is cleared on exit, so an
     * offer appears at most once per visit.
     */
    private boolean isMostrandoOferta;
    /**
     * Blocks a second list request while one is pending; it is set before requesting and updated
     * by conectedOK and by exit.
     */
    private boolean isConecting = false;

    /**
     * Devuelve el binder
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.i("ServicioNotificacion", "onBind");
        // Binding is not supported, so the service is only started and stopped.
        return null;
    }

    /**
     * Crear servicio
     */
    @Override
    public void onCreate() {
        super.onCreate();
        isMostrandoOferta = false;
        // The shared state lives in static fields beyond this service instance, so it is reset
        // only when it was never set up.
        if(IBeaconsStaticas.listBeacons == null){
            Log.i("ServicioNotificacion", "INICIA VARIABLES");
            IBeaconsStaticas.reiniciarVariablesTienda();
        }
        if(iBeaconsJSONList == null){
            iBeaconsJSONList  = new IBeaconsJSONList(this);
            iBeaconsJSONList.setOnListBeaconsRensariaListener(this);
        }
        Log.d("Arranca","si");
        context = getApplicationContext();
        obtainResultListBeacons = new ObtainResultListBeacons(context, this);
        // Notification manager
        notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        // Beacon Manager
        beaconManager = new BeaconManager(context);
        beaconManager.setRangingListener(new BeaconManager.RangingListener() {
            @Override
            public void onBeaconsDiscovered(Region region, List<Beacon> list) {
                Log.i("ServicioNotificacion", "beacon size: " + list.size());
                ArrayList<IBeacon> lIBeacon = new ArrayList<IBeacon>();

                for (int i = 0; i < list.size() ; i++) {
                    Beacon estimoteBeacon = list.get(i);
                    IBeacon iBeacon = new IBeacon();
                    // Distance and proximity come from the Estimote SDK helpers.
                    iBeacon.setDistance(Utils.computeAccuracy((estimoteBeacon)));
                    iBeacon.setMacAddress(estimoteBeacon.getMacAddress());
                    iBeacon.setMajorNumber(estimoteBeacon.getMajor());
                    iBeacon.setMinorNumber(estimoteBeacon.getMinor());
                    iBeacon.setProximity(Utils.computeProximity(estimoteBeacon));
                    iBeacon.setUuid(estimoteBeacon.getProximityUUID());
                    iBeacon.setMeasuredPower(estimoteBeacon.getMeasuredPower());
                    iBeacon.setRssi(estimoteBeacon.getRssi());
                    lIBeacon.add(iBeacon);
                }
                // Readings are evaluated only after the organization's beacon list is loaded, and
                // an empty ranging result is passed on too.
                if(IBeaconsStaticas.listBeacons.size() > 0)
                {
                    obtainResultListBeacons.getResultListBeacons(lIBeacon);
                }
                Log.i("obtainLstBeacons","obtener lista SIZE"+IBeaconsStaticas.listBeacons.size());
                // Fetches the list only when something is in range, nothing is loaded yet and no
                // request is pending; for example, three sightings in a row with an empty list
                // send one request.
                if(list.size()!=0 && IBeaconsStaticas.listBeacons.size() == 0 && !isConecting) {
                    Log.i("obtainLstBeacons", "obtener lista organizacion");
                    isConecting = true;
                    iBeaconsJSONList.obtainListBeacons(Utilidades.getSharedPreffString(context, IBeaconsStaticas.VAR_ORGANITATION));
                }
            }
        });
        beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
            @Override
            public void onServiceReady() {
                try {
                    // Ranging can start only after the SDK service is ready, which is why it sits
                    // in this callback.
                    beaconManager.startRanging(ALL_ESTIMOTE_BEACONS_REGION);
                } catch (RemoteException e) {
                    Toast.makeText(context, "Cannot start ranging, something terrible happened", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Scans in the foreground for 200 ms, then waits 1000 ms, so results arrive roughly every
        // 1.2 s.
        beaconManager.setForegroundScanPeriod(200, 1000);
    }

    /**
     * Detener servicio
     */
    @Override
    public void onDestroy() {
        Log.i("ServicioNotificacion", "Stop");
        // Removes this app's notifications and releases the beacon service connection when the
        // service stops.
        notificationManager.cancelAll();
        beaconManager.disconnect();
        super.onDestroy();
    }

    /**
     * Publicar notificacion
     * @param title titulo de la notificacion
     * @param msg texto de la notificacion
     * @param idNotificacion id de notificacion, para una notificacion
     * de cada tipo
     */
    private void postNotification(String title, String msg, int idNotificacion) {
        Intent notifyIntent = new Intent();
        notifyIntent.setClassName(context, "com.rensaria.beacons.BienvenidaTienda");
        Log.i("ServicioNotificacion", "AttachId "+notifyIntent.getStringExtra("attachId"));
        // If BienvenidaTienda is already in the task, the activities above it are closed and that
        // instance is reused.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one pending
        // intent, which is updated in place.
        PendingIntent pendingIntent = PendingIntent.getActivities(this, 0, new Intent[] { notifyIntent },PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher) // Notification icon here
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent).build();

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // Posting with an id already in use replaces that notification; ids are 1 for the
        // greeting, 3 for the offer and 2 for the farewell.
        notificationManager.notify(idNotificacion, notification);
    }

    /**
     * Confirmacion conexion abierta
     * @param conexionOK estado de la conexion
     */
    @Override
    public void conectedOK(boolean conexionOK) {
        // A failed connection reports false, which allows a new list request on the next sighting.
        isConecting = conexionOK;
    }

    /**
     * recibir lista de los beacons
     * @param listIBeacons lista de beacons recibida
     */
    @Override
    public void onListBeaconsRensaria(ArrayList<IBeacon> listIBeacons) {
        // Replaces the shared list, so from the next ranging cycle readings go to the evaluator
        // instead of triggering fetches.
        IBeaconsStaticas.listBeacons = listIBeacons;
        Log.i("JSONBeacons", "Beacons JSON Encontrados");
    }

    /**
     * Recibir resultado del beacon actual
     * @param indListBeacon indice del beacon en la lista
     * @param accion accion a realizar (1 saludo, 2 oferta, 3 despedida)
     */
    @Override
    public void onResultListBeacons(int indListBeacon, int accion) {
        String saludo;
        switch(accion){
            case ObtainResultListBeacons.ENTRADA_TIENDA:
                //Mostrar Saludo
                notificationManager.cancelAll();
                IBeaconsStaticas.setInTienda(true);
                // The message is taken at the shared IBeaconsStaticas offer index rather than at
                // indListBeacon.
                saludo = Html.fromHtml(IBeaconsStaticas.listBeacons.get(IBeaconsStaticas.getIdBeaconOferta()).getMessage()).toString();
                postNotification("Rensaria Beacons Demo", saludo, 1);
                break;
            case ObtainResultListBeacons.OFERTA_TIENDA:
                // Later offer actions are ignored until an exit resets the flag.
                if(!isMostrandoOferta){
                    // Removes the greeting and any farewell before the offer is shown.
                    notificationManager.cancel(1);
                    notificationManager.cancel(2);
                    isMostrandoOferta = true;
                    //Mostrar Oferta
                    saludo = Html.fromHtml(IBeaconsStaticas.listBeacons.get(IBeaconsStaticas.getIdBeaconOferta()).getMessage()).toString();
                    postNotification("Rensaria Beacons Demo", saludo, 3);
                }
                break;
            case ObtainResultListBeacons.SALIDA_TIENDA:
                //Mostrar Despida
                notificationManager.cancel(1);
                notificationManager.cancel(3);
                saludo = "Esperamos volver a verte el próximo año!";
                // Falls back to the fixed farewell text when no beacon list is loaded.
                if(IBeaconsStaticas.listBeacons.size()>0){
                    saludo = Html.fromHtml(IBeaconsStaticas.listBeacons.get(IBeaconsStaticas.getIdBeaconOferta()).getMessage()).toString();
                }
                isConecting = false;
                isMostrandoOferta = false;
                // The reset comes after the message is read, because it replaces listBeacons with
                // an empty list and sets the offer index to -1.
                IBeaconsStaticas.reiniciarVariablesTienda();
                postNotification("Rensaria Beacons Demo", saludo, 2);
                break;
            default: break;
        }
    }

}
