/*
 * Robolectric tests of ServicioNotificacion against the SignageCms. Setup stores organisation
 * 38782 and clears the shared list, so the service fetches it on its first scan. One test walks
 * through the shop and checks which notification id shows which text; the other checks the error
 * toast while the CMS is down and a new fetch on the next scan.
 */
package com.rensaria.notifyservice;

import static com.rensaria.Host.beacon;
import static com.rensaria.Host.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.rensaria.Host;
import com.rensaria.beacons.Utilidades;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import signage.SignageCms;

@RunWith(RobolectricTestRunner.class)
public class ServicioNotificacionTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowNotificationManager notifications =
			shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	private SignageCms cms;

	@Before
	public void setUp() throws Exception {
		// null makes the service fetch the organisation's list again.
		IBeaconsStaticas.listBeacons = null;
		Utilidades.setSharedPreffString(app, IBeaconsStaticas.VAR_ORGANITATION, "38782");
		cms = Host.startCms();
	}

	@After
	public void stopCms() {
		cms.stop();
	}

	private String text(int id) {
		Notification notification = notifications.getNotification(id);
		// null for a notification never posted or already cancelled, so assertNull checks removal.
		return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void walkThroughTheShopPostsWelcomeOfferAndGoodbye() throws Exception {
		ServiceController<ServicioNotificacion> service =
				Robolectric.buildService(ServicioNotificacion.class).create().startCommand(0, 1);
		scan(beacon(1, -70));
		// The first scan loads the three beacons and posts nothing.
		assertEquals(3, IBeaconsStaticas.listBeacons.size());
		assertEquals(0, notifications.size());

		// Beacon 2 at -80 brings the welcome on id 1 but no offer; at -62 the offer appears on id
		// 3 and the welcome is removed.
		scan(beacon(1, -70), beacon(2, -80));
		assertEquals("Welcome to the shop!", text(1));
		assertNull(text(3));

		scan(beacon(1, -70), beacon(2, -62));
		assertEquals("Men: 20% off all shirts today", text(3));
		assertNull(text(1));

		// Only beacon 3 in range: goodbye on id 2, the offer is withdrawn and the shop state is
		// reset.
		scan(beacon(3, -70));
		assertEquals("Thank you for your visit, see you soon!", text(2));
		assertNull(text(3));
		assertFalse(IBeaconsStaticas.isInTienda());
		assertEquals(-1, IBeaconsStaticas.getIdBeaconOferta());
		assertEquals(0, IBeaconsStaticas.listaMostrarOferta.size());

		// Destroying the service cancels all of its notifications.
		service.destroy();
		assertEquals(0, notifications.size());
	}

	@Test
	public void cmsDownShowsConectionErrorAndTheNextScanTriesAgain() throws Exception {
		// Stopped before the service starts, so the first fetch fails.
		cms.stop();
		Robolectric.buildService(ServicioNotificacion.class).create().startCommand(0, 1);
		scan(beacon(1, -70));
		assertEquals("Conection Error", ShadowToast.getTextOfLatestToast());
		// A failed fetch leaves an empty list, which does not stop the next scan from fetching
		// again.
		assertEquals(0, IBeaconsStaticas.listBeacons.size());

		cms.start();
		scan(beacon(1, -70));
		assertEquals(3, IBeaconsStaticas.listBeacons.size());
	}
}
