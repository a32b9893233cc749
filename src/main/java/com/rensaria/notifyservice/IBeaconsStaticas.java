package com.rensaria.notifyservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rensaria.Entities.IBeacon;

import java.util.ArrayList;

/**
 * Process-wide static state shared between the service and the activities. It lives only as long
 * as the process.
 */
public class IBeaconsStaticas {
    public static ArrayList<IBeacon> listBeacons;
    private static Activity actividadActiva = null;
    private static boolean isInTienda = false;
    private static boolean isGoOut = false;
    private static boolean organizationConfigured = false;
    /**
     * -1 means no beacon is selected; reiniciarVariablesTienda restores it to this value.
     */
    private static int idBeaconOferta = -1;
    public static ArrayList<Activity> listaActividades = new ArrayList<Activity>();
    public static ArrayList<Integer> listaMostrarOferta = new ArrayList<Integer>();
    /**
     * Shared-preference keys. Renaming one makes previously stored values unreachable.
     */
    public static final String VAR_ORGANITATION = "organizacion";
    public static final String VAR_TAG = "tag";
    public static final String VAR_MAGICSIGNAGE = "magicSignage";
    public static final String VAR_DENTRO_TIENDA = "dentroTienda";
    public static final String DEFAULT_ORGANIZATION ="38782";
    public static String tag;

    public static String tags = "Male";

    /**
     * Getter for actividadActiva
     * @return the actividadActiva
     */
    public static Activity getActividadActiva() {
        return actividadActiva;
    }

    /**
     * Setter for actividadActiva.
     * @param actividadActiva the actividadActiva to set
     */
    public static void setActividadActiva(Activity actividadActiva) {
        IBeaconsStaticas.actividadActiva = actividadActiva;
    }

    /**
     * Start ServicioNotificacion service
     * @param ctx Context
     */
    public static void startServicioNotificacions(Context ctx){
        Intent serviceIntent = new Intent();
        // Targets the service by its action within this app's package. It resolves only if a
        // service declares this action in its intent filter.
        serviceIntent.setAction("com.rensaria.notifyservice.ServicioNotificacion");
        serviceIntent.setPackage(ctx.getPackageName());
        ctx.startService(serviceIntent);
    }

    /**
     * Stop ServicioNotificacion service
     * @param ctx Context
     */
    public static void stopServicioNotificacions(Context ctx){
        Intent serviceIntent = new Intent();
        serviceIntent.setAction("com.rensaria.notifyservice.ServicioNotificacion");
        serviceIntent.setPackage(ctx.getPackageName());
        ctx.stopService(serviceIntent);
    }

    /**
     * Getter for isInTienda
     * @return the isInTienda
     */
    public static boolean isInTienda() {
        return isInTienda;
    }

    /**
     * Setter for isInTienda.
     * @param isInTienda the isInTienda to set
     */
    public static void setInTienda(boolean isInTienda) {
        IBeaconsStaticas.isInTienda = isInTienda;
    }

    /**
     * Getter for idBeaconOferta
     * @return the idBeaconOferta
     */
    public static int getIdBeaconOferta() {
        return idBeaconOferta;
    }

    /**
     * Setter for idBeaconOferta.
     * @param idBeaconOferta the idBeaconOferta to set
     */
    public static void setIdBeaconOferta(int idBeaconOferta) {
        IBeaconsStaticas.idBeaconOferta = idBeaconOferta;
    }

    /**
     * Getter for isGoOut
     * @return the isGoOut
     */
    public static boolean isGoOut() {
        return isGoOut;
    }

    /**
     * Setter for isGoOut.
     * @param isGoOut the isGoOut to set
     */
    public static void setGoOut(boolean isGoOut) {
        IBeaconsStaticas.isGoOut = isGoOut;
    }

    /**
     * Reiniciar las variables staticas
     */
    public static void reiniciarVariablesTienda(){
        // Assigns new empty lists rather than clearing the old ones, so any reference held
        // elsewhere keeps the old contents. isGoOut and organizationConfigured are left unchanged.
        listBeacons = new ArrayList<IBeacon>();
        listaMostrarOferta = new ArrayList<Integer>();
        isInTienda = false;
        idBeaconOferta = -1;
    }

    public static boolean isOrganizationConfigured() {
        return organizationConfigured;
    }

    public static void setOrganizationConfigured(boolean organizationConfigured) {
        IBeaconsStaticas.organizationConfigured = organizationConfigured;
    }
}
