/*
 * Robolectric tests of the launch screen and the calibration screen. Every test first resets the
 * shared beacon list and the offer index, so no earlier test's IBeaconsStaticas state leaks in;
 * launch builds BienvenidaTienda through resume, so onCreate and onResume both run. The tests
 * check the stored default organisation and the service start, the forward to the offer screen,
 * the settings saved from the organisation dialog with the service stopped and started again, the
 * offline alert, and calibration rows built from one scan.
 */
package com.rensaria.beacons;

import static com.rensaria.Host.beacon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.rensaria.Entities.IBeacon;
import com.rensaria.Host;
import com.rensaria.layout.DialogoAlertaBorrado;
import com.rensaria.notifyservice.IBeaconsStaticas;
import com.rensaria.notifyservice.ServicioNotificacion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BienvenidaTiendaTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void freshProcess() {
		// null makes onCreate build a new list; -1 means no pending offer.
		IBeaconsStaticas.listBeacons = null;
		IBeaconsStaticas.setIdBeaconOferta(-1);
	}

	/**
	 * Matches major 100 and minor 2, like Host.beacon(2, ...), with sensor id 102; shown marks
	 * whether its offer was already displayed.
	 */
	private static IBeacon offerBeacon(boolean shown) {
		IBeacon offer = new IBeacon();
		offer.setTipoBeacon(IBeacon.BEACON_OFERTA);
		offer.setMostradaOferta(shown);
		offer.setMajorNumber(100);
		offer.setMinorNumber(2);
		offer.setName("Fashion");
		offer.setSensorBeaconId(102);
		return offer;
	}

	private BienvenidaTienda launch() {
		return Robolectric.buildActivity(BienvenidaTienda.class).setup().get();
	}

	private String startedService() {
		// Takes the next started-service intent and resolves it to the class that would handle it.
		return app.getPackageManager().resolveService(shadowOf(app).getNextStartedService(), 0).serviceInfo.name;
	}

	@Test
	public void launchStoresTheDefaultOrganisationAndStartsTheService() {
		launch();
		assertEquals(IBeaconsStaticas.DEFAULT_ORGANIZATION,
				Utilidades.getSharedPreffString(app, IBeaconsStaticas.VAR_ORGANITATION));
		assertEquals(ServicioNotificacion.class.getName(), startedService());
	}

	@Test
	public void resumingWithAnUnshownOfferOpensTheOfferScreen() {
		// The list is created first so onCreate keeps it, then the offer not yet shown goes in at
		// index 0.
		IBeaconsStaticas.reiniciarVariablesTienda();
		IBeaconsStaticas.listBeacons.add(offerBeacon(false));
		IBeaconsStaticas.setIdBeaconOferta(0);
		Intent next = shadowOf(launch()).getNextStartedActivity();
		assertEquals(OfertaActivity.class.getName(), next.getComponent().getClassName());

		// Same index with the offer marked shown, so a second launch starts no activity.
		IBeaconsStaticas.listBeacons.set(0, offerBeacon(true));
		assertNull(shadowOf(launch()).getNextStartedActivity());
	}

	@Test
	public void savingTheOrganisationDialogStoresTheSettingsAndRestartsTheService() {
		BienvenidaTienda activity = launch();
		// Drops the start made during launch, so the next started service is the one that follows
		// the save.
		shadowOf(app).clearStartedServices();
		shadowOf(activity).clickMenuItem(R.id.action_organitation);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.editTextOrganitation)).setText("4242");
		// The box starts unchecked here, so one click stores "1"; the spinner is left untouched
		// and the stored tag comes back empty.
		dialog.findViewById(R.id.checkboxMagicSignage).performClick();
		dialog.findViewById(R.id.dialogoAvisoAceptar).performClick();

		assertEquals("4242", Utilidades.getSharedPreffString(app, IBeaconsStaticas.VAR_ORGANITATION));
		assertEquals("", Utilidades.getSharedPreffString(app, IBeaconsStaticas.VAR_TAG));
		assertEquals("1", Utilidades.getSharedPreffString(app, IBeaconsStaticas.VAR_MAGICSIGNAGE));
		// The stop is read before the start, matching the order in onClickGuardar.
		assertEquals(ServicioNotificacion.class.getName(),
				app.getPackageManager().resolveService(shadowOf(app).getNextStoppedService(), 0).serviceInfo.name);
		assertEquals(ServicioNotificacion.class.getName(), startedService());
	}

	@Test
	public void lostConnectionShowsTheAlertAndAcceptChecksAgain() {
		// With no active network, the test in onResume reports offline during launch.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		launch();
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert instanceof DialogoAlertaBorrado && alert.isShowing());

		alert.findViewById(R.id.dialogoAvisoAceptar).performClick();
		// Accept tests again and, still offline, a new alert is created and shown.
		assertNotSame(alert, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void calibrationShowsARowPerBeaconInRange() throws Exception {
		IBeaconsStaticas.reiniciarVariablesTienda();
		IBeaconsStaticas.listBeacons.add(offerBeacon(false));
		Calibration calibration = Robolectric.buildActivity(Calibration.class).setup().get();
		// The scan sees the organisation's minor 2 and an unknown minor 9.
		Host.scan(beacon(2, -62), beacon(9, -80));

		ListView list = (ListView) calibration.findViewById(R.id.beaconslist);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is minor 2 and shows the organisation's sensor id; row 1 has no match, so its MAC
		// address is read.
		TextView sensorId = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.beacon_sensorId);
		assertEquals("SENSORID: 102", sensorId.getText().toString());
		TextView name = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.beacon_mac);
		assertEquals("MAC :C7:6A:00:10:0A:09", name.getText().toString());
	}
}
