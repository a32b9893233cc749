/*
 * Restarts the notification service whenever any broadcast reaches this receiver.
 */
package com.rensaria.notifyservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StartServicioNotificacion extends BroadcastReceiver {

    /**
     * Comienza el servicio
     */
    @Override
    public void onReceive(Context context, Intent arg1) {
        reiniciarServicioNotificacion(context);
    }
    
    /**
     * Reiniciar el servicio de notificaciones
     * @param ctx contexto
     */
    private void reiniciarServicioNotificacion(Context ctx){
        Log.d("Arranca","si");
        // Stopping first ends a running instance, so the start call creates a fresh one that
        // rebuilds its beacon manager and flags.
        IBeaconsStaticas.stopServicioNotificacions(ctx);
        IBeaconsStaticas.startServicioNotificacions(ctx);
    }

}
