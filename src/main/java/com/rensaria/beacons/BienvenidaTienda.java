/*
 * Launch screen that makes sure an organisation is stored, the shared beacon list exists and the
 * notification service runs. On every resume it registers the connectivity receiver, tests the
 * connection at once, and forwards to OfertaActivity when the stored offer index points at an
 * offer beacon whose offer was not shown yet. The menu opens the organisation dialog or the
 * calibration screen; saving the dialog stores its three settings, empties the shared list and
 * restarts the service. A lost connection shows an alert whose Accept tests the connection again.
 */
package com.rensaria.beacons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.rensaria.Entities.IBeacon;
import com.rensaria.layout.DialogoAlertaBorrado;
import com.rensaria.layout.DialogoAlertaBorradoListener;
import com.rensaria.layout.DialogoOrganitation;
import com.rensaria.notifyservice.IBeaconsStaticas;
import com.rensaria.rensariaBeacons.InternetBroadcastReceiver;

/**
 * Launcher screen and target of the service's notifications. It keeps the service running, warns
 * when there is no Internet connection and opens the offer screen for an offer not shown yet.
 */
public class BienvenidaTienda extends Activity implements DialogoOrganitation.DialogoOrganitationListener,
		DialogoAlertaBorradoListener, InternetBroadcastReceiver.EstadoInternetListener {

	/**
	 * Number handed to the alert and returned in onClickAceptar, telling the Internet alert apart
	 * from other dialogs that report to this listener.
	 */
	private static final int DIALOGO_INTERNET = 1;
	private InternetBroadcastReceiver internetBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bienvenida_tienda);

		// When nothing is stored yet the getter gives an empty string and the default is written,
		// so the dialog and the service always find an organisation; a value saved later from the
		// dialog is kept on later launches.
		if (Utilidades.getSharedPreffString(this, IBeaconsStaticas.VAR_ORGANITATION).isEmpty()) {
			Utilidades.setSharedPreffString(this, IBeaconsStaticas.VAR_ORGANITATION, IBeaconsStaticas.DEFAULT_ORGANIZATION);
		}
		// The service does the same; the Internet receiver reads the list.
		if (IBeaconsStaticas.listBeacons == null) {
			IBeaconsStaticas.reiniciarVariablesTienda();
		}
		// The receiver reports through onEstadoInternet and is registered only between onResume
		// and onPause.
		internetBroadcastReceiver = new InternetBroadcastReceiver(this);
		internetBroadcastReceiver.setOnEstadoInternetListener(this);

		// Starting a service that already runs only hands it another start command; it does not
		// create a second instance.
		IBeaconsStaticas.startServicioNotificacions(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause restarts the service only while this screen is still the active one, and
		// onBackPressed clears it.
		IBeaconsStaticas.setActividadActiva(this);
		internetBroadcastReceiver.regReceiver();
		// Checks the state now instead of waiting for a connectivity broadcast, so the alert
		// appears right at launch when offline.
		internetBroadcastReceiver.testConnection();

		// The offer notification opens this screen; an offer not shown yet goes on to its own screen.
		int idBeaconOferta = IBeaconsStaticas.getIdBeaconOferta();
		// The bounds check makes the -1 that means no pending offer open nothing. Example: index 0
		// holding an offer beacon not shown yet starts OfertaActivity; the same beacon marked
		// shown starts nothing.
		if (idBeaconOferta >= 0 && idBeaconOferta < IBeaconsStaticas.listBeacons.size()) {
			IBeacon beaconOferta = IBeaconsStaticas.listBeacons.get(idBeaconOferta);
			if (beaconOferta.getTipoBeacon() == IBeacon.BEACON_OFERTA && !beaconOferta.isMostradaOferta()) {
				startActivity(new Intent(this, OfertaActivity.class));
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		internetBroadcastReceiver.unRegReceiver();

		// Back clears the active screen before the pause that follows it, so leaving that way does
		// not start the service again.
		if (this.equals(IBeaconsStaticas.getActividadActiva())) {
			IBeaconsStaticas.startServicioNotificacions(this);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish runs inside super, but onPause comes afterwards, so clearing here is already in
		// place when onPause compares.
		IBeaconsStaticas.setActividadActiva(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.bienvenida_tienda, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_organitation) {
			// The dialog is prefilled with the stored organisation and answers through
			// onClickGuardar or onClickOrgCancelar.
			new DialogoOrganitation(this, this, "Save",
					Utilidades.getSharedPreffString(this, IBeaconsStaticas.VAR_ORGANITATION)).mostrarDialogoOrganitation();
			return true;
		}
		if (id == R.id.action_calibration) {
			startActivity(new Intent(this, Calibration.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClickGuardar(String organitation, String tag, boolean magicSignage) {
		Utilidades.setSharedPreffString(this, IBeaconsStaticas.VAR_ORGANITATION, organitation);
		Utilidades.setSharedPreffString(this, IBeaconsStaticas.VAR_TAG, tag);
		// Settings are kept as strings, so the flag is stored as "1" or "0"; the dialog reads "1"
		// back as checked.
		Utilidades.setSharedPreffString(this, IBeaconsStaticas.VAR_MAGICSIGNAGE, magicSignage ? "1" : "0");
		// The old organisation's list is dropped, so the restarted service fetches the new one.
		IBeaconsStaticas.reiniciarVariablesTienda();
		// Stopping before starting makes the service come up anew with the new settings, instead
		// of only getting another start command.
		IBeaconsStaticas.stopServicioNotificacions(this);
		IBeaconsStaticas.startServicioNotificacions(this);
	}

	@Override
	public void onClickOrgCancelar() {
	}

	@Override
	public void onEstadoInternet(boolean conectado) {
		// Only a lost connection is reported; a connection that returns needs nothing here.
		if (!conectado) {
			new DialogoAlertaBorrado(this, this, "Offers need an Internet connection.", "", "Accept")
					.mostrarAlertaBorrado(DIALOGO_INTERNET);
		}
	}

	@Override
	public void onClickAceptar(int numDialogo) {
		// Accept tests the connection again, so while still offline onEstadoInternet shows a new
		// alert.
		if (numDialogo == DIALOGO_INTERNET) {
			internetBroadcastReceiver.testConnection();
		}
	}

	@Override
	public void onClickCancelar(int numDialogo) {
	}

}
