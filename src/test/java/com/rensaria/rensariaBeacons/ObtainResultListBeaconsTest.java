/*
 * Tests the shop rules of ObtainResultListBeacons by feeding getResultListBeacons hand-built
 * sightings against a six-beacon shop list held in the static IBeaconsStaticas. The callback
 * appends "index:action" to results, so each assertion on results.toString() sees every report in
 * order. The assertions also read the shop flag and offer id that the rules leave in
 * IBeaconsStaticas.
 */
package com.rensaria.rensariaBeacons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.estimote.sdk.Utils.Proximity;
import com.rensaria.Entities.IBeacon;
import com.rensaria.notifyservice.IBeaconsStaticas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObtainResultListBeaconsTest {

	/**
	 * JUnit builds a new instance for each test, so every test starts with an empty list.
	 */
	private final List<String> results = new ArrayList<String>();
	/**
	 * Each callback becomes one "index:action" string, so "[]" means the rules reported nothing.
	 */
	private final ObtainResultListBeacons rules = new ObtainResultListBeacons(null,
			(indice, accion) -> results.add(indice + ":" + accion));

	// Indices in the shop's list: 0 offer, 1 welcome, 2 goodbye, 3 offer, 4 offer, 5 offer.
	@Before
	public void shopList() {
		// IBeaconsStaticas is static and outlives a test, so it is cleared and rebuilt before each
		// one.
		IBeaconsStaticas.reiniciarVariablesTienda();
		IBeaconsStaticas.setGoOut(false);
		int[] tipos = { IBeacon.BEACON_OFERTA, IBeacon.BEACON_BIENVENIDA, IBeacon.BEACON_DESPEDIDA,
				IBeacon.BEACON_OFERTA, IBeacon.BEACON_OFERTA, IBeacon.BEACON_OFERTA };
		for (int minor = 0; minor < tipos.length; minor++) {
			// Every stored beacon is configured as NEAR. The offer test relies on this: the FAR
			// sighting of beacon 0 falls short of it.
			IBeacon beacon = seen(minor, -90, Proximity.NEAR, 0);
			beacon.setTipoBeacon(tipos[minor]);
			// With a -90 threshold, the -91 and -95 sightings used below are too weak to count.
			beacon.setPowerThreshold(-90);
			IBeaconsStaticas.listBeacons.add(beacon);
		}
	}

	/**
	 * Builds a sighting with major 100 and a minor equal to its index in the shop list.
	 */
	private static IBeacon seen(int minor, int rssi, Proximity proximity, double distance) {
		IBeacon beacon = new IBeacon();
		beacon.setMajorNumber(100);
		beacon.setMinorNumber(minor);
		beacon.setRssi(rssi);
		beacon.setProximity(proximity);
		beacon.setDistance(distance);
		return beacon;
	}

	@Test
	public void entryPicksTheWelcomeBeaconAndWeakSightingsCountForNothing() {
		rules.getResultListBeacons(Arrays.asList(seen(1, -91, Proximity.FAR, 20)));
		assertEquals("[]", results.toString());
		assertFalse(IBeaconsStaticas.isInTienda());

		rules.getResultListBeacons(Arrays.asList(seen(1, -70, Proximity.FAR, 20)));
		assertEquals("[1:" + ObtainResultListBeacons.ENTRADA_TIENDA + "]", results.toString());
		assertEquals(1, IBeaconsStaticas.getIdBeaconOferta());
		assertTrue(IBeaconsStaticas.isInTienda());
	}

	@Test
	public void offerGoesToTheNearestUnshownBeaconCloseEnough() {
		IBeaconsStaticas.setInTienda(true);
		IBeaconsStaticas.listBeacons.get(4).setMostradaOferta(true);
		rules.getResultListBeacons(Arrays.asList(
				seen(0, -50, Proximity.FAR, 0.3),        // nearest, but farther than its configured NEAR
				seen(3, -65, Proximity.NEAR, 2.0),
				seen(4, -55, Proximity.IMMEDIATE, 0.4),  // already shown
				seen(5, -60, Proximity.NEAR, 1.5),
				seen(1, -95, Proximity.FAR, 0.1)));      // under its power threshold
		assertEquals("[5:" + ObtainResultListBeacons.OFERTA_TIENDA + "]", results.toString());
		assertEquals(5, IBeaconsStaticas.getIdBeaconOferta());
	}

	@Test
	public void exitOnlyWhenTheGoodbyeBeaconIsTheSingleOneSeen() {
		IBeaconsStaticas.setInTienda(true);
		// The weak welcome sighting still makes the goodbye beacon not the only one seen, so no
		// exit is reported.
		rules.getResultListBeacons(Arrays.asList(seen(2, -70, Proximity.FAR, 5), seen(1, -95, Proximity.FAR, 5)));
		assertEquals("[]", results.toString());

		rules.getResultListBeacons(Arrays.asList(seen(2, -70, Proximity.FAR, 5)));
		// The exit is reported with index 0, while the stored offer id becomes 2, the goodbye
		// beacon's index.
		assertEquals("[0:" + ObtainResultListBeacons.SALIDA_TIENDA + "]", results.toString());
		assertEquals(2, IBeaconsStaticas.getIdBeaconOferta());
		assertFalse(IBeaconsStaticas.isInTienda());
	}
}
