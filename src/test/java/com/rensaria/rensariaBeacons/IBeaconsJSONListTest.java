/*
 * Robolectric tests of IBeaconsJSONList against a SignageCms started before each test. fetch runs
 * the fetch for the default organisation and returns the first list handed to the listener;
 * OfertaActivityTest reuses it. The tests check that a stored tag reorders an offer's posts and
 * picks its message and attachment, that a post without attachment leaves an empty attachment id,
 * and that a beacon whose channel has no posts is left out.
 */
package com.rensaria.rensariaBeacons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rensaria.Entities.ContentPagePost;
import com.rensaria.Entities.IBeacon;
import com.rensaria.Host;
import com.rensaria.beacons.Utilidades;
import com.rensaria.notifyservice.IBeaconsStaticas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import signage.SignageCms;

@RunWith(RobolectricTestRunner.class)
public class IBeaconsJSONListTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private SignageCms cms;

	@Before
	public void startCms() throws Exception {
		cms = Host.startCms();
	}

	@After
	public void stopCms() {
		cms.stop();
	}

	/** Fetches organisation 38782's list through both steps of IBeaconsJSONList, as the service does. */
	public static ArrayList<IBeacon> fetch(Application app) throws InterruptedException {
		// A list, so the anonymous listener can add to it; get(0) fails the caller when no list
		// was delivered.
		final List<ArrayList<IBeacon>> received = new ArrayList<ArrayList<IBeacon>>();
		IBeaconsJSONList list = new IBeaconsJSONList(app);
		list.setOnListBeaconsRensariaListener(new IBeaconsJSONList.ListBeaconsRensariaListener() {
			public void onListBeaconsRensaria(ArrayList<IBeacon> listBeacons) {
				received.add(listBeacons);
			}
			public void conectedOK(boolean conectedOK) {
			}
		});
		list.obtainListBeacons(IBeaconsStaticas.DEFAULT_ORGANIZATION);
		// Both steps run as background tasks, so the result exists only after settle.
		Host.settle();
		return received.get(0);
	}

	/**
	 * Joins each post's keywords in list order, which shows the order of the posts.
	 */
	private static String keywords(IBeacon beacon) {
		String keywords = "";
		for (ContentPagePost post : beacon.getContentPagePostCollection()) {
			keywords += post.getKeywords() + " ";
		}
		return keywords.trim();
	}

	@Test
	public void storedTagPutsItsOfferFirstAndNoTagKeepsTheCmsOrder() throws Exception {
		// Tag Women puts the Women post first, so it supplies the message and attachment 556; with
		// no tag the CMS order, Men first, gives attachment 555.
		Utilidades.setSharedPreffString(app, IBeaconsStaticas.VAR_TAG, "Women");
		IBeacon offer = fetch(app).get(1);
		assertEquals(IBeacon.BEACON_OFERTA, offer.getTipoBeacon());
		assertEquals("Women Men", keywords(offer));
		assertEquals("Women: 30% off all dresses today", offer.getMessage());
		assertEquals("556", offer.getContentPagePostAttachmentId());
		// The first post's parsed expiration date must equal these epoch milliseconds.
		assertEquals(1798761600000L, offer.getContentPagePostCollection().get(0).getExpirationDate().getTime());

		Utilidades.setSharedPreffString(app, IBeaconsStaticas.VAR_TAG, "");
		offer = fetch(app).get(1);
		assertEquals("Men Women", keywords(offer));
		assertEquals("Men: 20% off all shirts today", offer.getMessage());
		assertEquals("555", offer.getContentPagePostAttachmentId());
	}

	@Test
	public void postWithoutAttachmentLeavesTheBeaconWithoutPicture() throws Exception {
		IBeacon welcome = fetch(app).get(0);
		assertEquals(IBeacon.BEACON_BIENVENIDA, welcome.getTipoBeacon());
		assertEquals("Welcome to the shop!", welcome.getMessage());
		// No attachment gives an empty id, not null.
		assertEquals("", welcome.getContentPagePostAttachmentId());
		assertTrue(welcome.getContentPagePostCollection().get(0).getContentPagePostAttachmentCollection().isEmpty());
	}

	@Test
	public void channelWithoutPostsLeavesItsBeaconOut() throws Exception {
		ArrayList<IBeacon> beacons = fetch(app);  // beacon 104's channel has no posts
		assertEquals(3, beacons.size());
		// The third beacon is 103, so beacon 104 with no posts is dropped rather than kept without
		// a message.
		assertEquals(103, beacons.get(2).getSensorBeaconId());
	}
}
