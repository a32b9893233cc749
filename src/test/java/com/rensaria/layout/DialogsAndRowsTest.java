/*
 * Robolectric tests of the list rows and the two dialogs. A bare Activity serves as context, and
 * listener calls are collected as strings in heard so each test checks the exact calls in order.
 * Rows must show sensor id, name and the configured icon for organisation beacons and clear them
 * when reused for other beacons. The organisation dialog must prefill from stored settings and
 * hand on the edited values, and the alert must hand back the number it was shown with.
 */
package com.rensaria.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rensaria.Entities.IBeacon;
import com.rensaria.Entities.IBeaconDataAdapter;
import com.rensaria.beacons.R;
import com.rensaria.beacons.Utilidades;
import com.rensaria.notifyservice.IBeaconsStaticas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsAndRowsTest {

	/**
	 * JUnit makes a new instance for each test, so every test gets its own activity and an empty
	 * heard list.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> heard = new ArrayList<String>();

	@Test
	public void rowsTellOrganisationBeaconsFromOthers() {
		IBeacon organisation = new IBeacon();
		organisation.setOrganizationBeacon(true);
		organisation.setSensorBeaconId(102);
		organisation.setName("Fashion");
		// A default IBeacon is not an organisation beacon, so it supplies the second row.
		IBeaconDataAdapter adapter = new IBeaconDataAdapter(activity, Arrays.asList(organisation, new IBeacon()));

		View row = adapter.getView(0, null, null);
		assertEquals("SENSORID: 102", ((TextView) row.findViewById(R.id.beacon_sensorId)).getText().toString());
		assertEquals("Fashion", ((TextView) row.findViewById(R.id.beacon_name)).getText().toString());
		assertEquals(R.drawable.estimote_icon,
				shadowOf(((ImageView) row.findViewById(R.id.list_image)).getDrawable()).getCreatedFromResId());

		// Reusing row 0 checks that the adapter clears the sensor id and swaps the icon instead of
		// keeping them.
		row = adapter.getView(1, row, null);  // the list hands the row back for reuse
		assertEquals("", ((TextView) row.findViewById(R.id.beacon_sensorId)).getText().toString());
		assertEquals(R.drawable.estimote_icon_not_configured,
				shadowOf(((ImageView) row.findViewById(R.id.list_image)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void organisationDialogPrefillsAndHandsOnTheEditedValues() {
		Utilidades.setSharedPreffString(activity, IBeaconsStaticas.VAR_ORGANITATION, "38782");
		Utilidades.setSharedPreffString(activity, IBeaconsStaticas.VAR_TAG, "Women");
		Utilidades.setSharedPreffString(activity, IBeaconsStaticas.VAR_MAGICSIGNAGE, "1");
		// Records a save as organisation/tag/flag, so one save of 4242, Men and unchecked reads
		// "4242/Men/false".
		DialogoOrganitation dialog = new DialogoOrganitation(activity, new DialogoOrganitation.DialogoOrganitationListener() {
			public void onClickGuardar(String organitation, String tag, boolean magicSignage) {
				heard.add(organitation + "/" + tag + "/" + magicSignage);
			}
			public void onClickOrgCancelar() {
				heard.add("cancel");
			}
		}, "Save", "38782");
		dialog.mostrarDialogoOrganitation();
		// Runs posted work, such as the spinner's selection, before the views are read.
		shadowOf(Looper.getMainLooper()).idle();

		EditText organisation = (EditText) dialog.findViewById(R.id.editTextOrganitation);
		Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner);
		CheckBox magicSignage = (CheckBox) dialog.findViewById(R.id.checkboxMagicSignage);
		assertEquals("38782", organisation.getText().toString());
		// Stored tag Women preselects position 2; position 1 below gives Men.
		assertEquals(2, spinner.getSelectedItemPosition());
		assertTrue(magicSignage.isChecked());

		organisation.setText("4242");
		spinner.setSelection(1);
		// Prefilled checked from "1", so this click unchecks it.
		magicSignage.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		dialog.findViewById(R.id.dialogoAvisoAceptar).performClick();
		assertEquals("[4242/Men/false]", heard.toString());
		// Saving also closes the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void alertDialogHandsItsNumberOnAccept() {
		DialogoAlertaBorrado dialog = new DialogoAlertaBorrado(activity, new DialogoAlertaBorradoListener() {
			public void onClickAceptar(int numDialogo) {
				heard.add("accept " + numDialogo);
			}
			public void onClickCancelar(int numDialogo) {
				heard.add("cancel " + numDialogo);
			}
		}, "Offers need an Internet connection.", "", "Accept");
		// The number passed here must come back unchanged in onClickAceptar.
		dialog.mostrarAlertaBorrado(7);
		// The first text view holds the message.
		TextView text = (TextView) dialog.findViewById(R.id.avisoBorradoText1);
		assertEquals("Offers need an Internet connection.", text.getText().toString());

		dialog.findViewById(R.id.dialogoAvisoAceptar).performClick();
		assertEquals("[accept 7]", heard.toString());
		assertFalse(dialog.isShowing());
	}
}
