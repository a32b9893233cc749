/*
 * Robolectric tests of OfertaActivity against the running SignageCms. Setup stores organisation
 * 38782 and tag Women, fetches the list through IBeaconsJSONListTest.fetch and points the offer
 * index at beacon 1, the offer beacon; open builds the screen and waits for its downloads. The
 * tests cover the picture shown and pushed to the shop screen, a reopen with no pending offer, the
 * enlarged picture opened by a tap, and an attachment that cannot be fetched.
 */
package com.rensaria.beacons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.rensaria.Host;
import com.rensaria.notifyservice.IBeaconsStaticas;
import com.rensaria.rensariaBeacons.IBeaconsJSONListTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import signage.SignageCms;

@RunWith(RobolectricTestRunner.class)
public class OfertaActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private SignageCms cms;

	@Before
	public void loadTheShop() throws Exception {
		cms = Host.startCms();
		Utilidades.setSharedPreffString(app, IBeaconsStaticas.VAR_ORGANITATION, "38782");
		// Tag Women puts the Women post first, so beacon 1 carries attachment 556.
		Utilidades.setSharedPreffString(app, IBeaconsStaticas.VAR_TAG, "Women");
		IBeaconsStaticas.listBeacons = IBeaconsJSONListTest.fetch(app);
		IBeaconsStaticas.setIdBeaconOferta(1);
	}

	@After
	public void stopCms() {
		cms.stop();
	}

	private OfertaActivity open() throws InterruptedException {
		OfertaActivity activity = Robolectric.buildActivity(OfertaActivity.class).setup().get();
		// The picture arrives through background tasks, so the looper runs until they finish.
		Host.settle();
		return activity;
	}

	private static int width(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void showsTheOfferPictureAndPushesItToTheShopScreen() throws Exception {
		Utilidades.setSharedPreffString(app, IBeaconsStaticas.VAR_MAGICSIGNAGE, "1");
		OfertaActivity activity = open();

		// Showing the offer marks it shown and sets the index to -1, so the launch screen does not
		// open it again.
		assertTrue(IBeaconsStaticas.listBeacons.get(1).isMostradaOferta());
		assertEquals(-1, IBeaconsStaticas.getIdBeaconOferta());
		ImageView picture = (ImageView) activity.findViewById(R.id.ofertaImageView);
		assertEquals(300, width(picture));  // attachment 556
		assertEquals(150, picture.getDrawable().getIntrinsicWidth());  // drawn as a 2x picture on a 1x screen

		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		day.setTimeZone(TimeZone.getTimeZone("UTC"));
		// The expected token is the MD5 of sensor id, organisation, "802" and the UTC day as
		// yyyy-MM-dd, formatted as 32 lowercase hex digits padded with leading zeros.
		byte[] md5 = MessageDigest.getInstance("MD5").digest(("102" + "38782" + "802" + day.format(new Date())).getBytes());
		assertEquals(1, cms.pushes.size());
		assertEquals("102", cms.pushes.get(0).beaconId);
		assertEquals(String.format("%032x", new BigInteger(1, md5)), cms.pushes.get(0).token);
		assertEquals("Women", cms.pushes.get(0).tags);
	}

	@Test
	public void reopenedWithoutAnOfferShowsAndPushesNothing() throws Exception {
		Utilidades.setSharedPreffString(app, IBeaconsStaticas.VAR_MAGICSIGNAGE, "1");
		// -1 means no pending offer, so nothing is shown or pushed even with the flag on.
		IBeaconsStaticas.setIdBeaconOferta(-1);
		OfertaActivity activity = open();
		assertNull(((ImageView) activity.findViewById(R.id.ofertaImageView)).getDrawable());
		assertEquals(0, cms.pushes.size());
	}

	@Test
	public void tappingThePictureOpensTheEnlargedOffer() throws Exception {
		// Magic signage is not stored in this test, so no push is expected.
		OfertaActivity activity = open();
		assertEquals(0, cms.pushes.size());

		activity.findViewById(R.id.ofertaImageView).performClick();
		Host.settle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// bmImage holds the larger picture shown in the dialog.
		assertEquals(400, width(activity.bmImage));  // beacon.png
	}

	@Test
	public void unreachablePictureShowsConectionError() throws Exception {
		// The CMS cannot serve attachment 999, so the screen shows the error toast and no picture.
		IBeaconsStaticas.listBeacons.get(1).setContentPagePostAttachmentId("999");
		OfertaActivity activity = open();
		assertEquals("Conection Error", ShadowToast.getTextOfLatestToast());
		assertNull(((ImageView) activity.findViewById(R.id.ofertaImageView)).getDrawable());
	}
}
