/*
 * Shows the offer for the beacon whose index is held in IBeaconsStaticas. On creation it reads
 * that beacon's attachment id and marks its offer as shown. When the signage preference is "1", it
 * also pushes the beacon's content to a screen. It then resets the shared index and asks
 * IBeaconsJSONImage for the image, whose callback displays it and starts the notification service.
 * Lifecycle methods keep the shared activity list and the active-activity reference up to date.
 * Tapping the image downloads a bitmap on a background task and shows it in a borderless dialog.
 */
package com.rensaria.beacons;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rensaria.Entities.ContentPagePost;
import com.rensaria.rensariaBeacons.IBeaconsJSONImage;
import com.rensaria.rensariaBeacons.IBeaconsPushContentToScreen;
import com.rensaria.notifyservice.IBeaconsStaticas;

import java.io.InputStream;
import java.net.URL;

public class OfertaActivity extends Activity implements View.OnClickListener,
		IBeaconsJSONImage.ImageViewRensariaListener {

	private ImageView imageView;
	private IBeaconsJSONImage iBeaconsJSONImage;
	private String attachId = "";
	private IBeaconsPushContentToScreen iBeaconsPushContentToScreen;
	ImageView bmImage;
	private static final float standarTextSize = 15;
	private static final float standar_width = 2.2f;
	private DisplayMetrics dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added here and removed in onDestroy, so the shared list holds this instance only while
		// it exists.
		IBeaconsStaticas.listaActividades.add(this);
		setContentView(R.layout.activity_oferta);

		imageView = (ImageView) findViewById(R.id.ofertaImageView);
		imageView.setOnClickListener(this);

		Display disp = ((WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();

		dm = new DisplayMetrics();

		disp.getMetrics(dm);

		// screen width in inches
		@SuppressWarnings("unused")
		float width = dm.widthPixels / dm.xdpi;

		// The field is null on every new instance; registering the listener is what routes the
		// loaded bitmap to onImageViewRensaria.
		if (iBeaconsJSONImage == null) {
			iBeaconsJSONImage = new IBeaconsJSONImage(OfertaActivity.this);
			iBeaconsJSONImage.setImageViewRensariaListener(OfertaActivity.this);
		}

		// The offer index is used only when it falls within listBeacons; otherwise attachId stays
		// empty, no image is requested and nothing is pushed.
		boolean ofertaValida = IBeaconsStaticas.getIdBeaconOferta() >= 0
				&& IBeaconsStaticas.listBeacons.size() - 1 >= IBeaconsStaticas.getIdBeaconOferta();
		if (ofertaValida) {
			attachId = IBeaconsStaticas.listBeacons.get(IBeaconsStaticas.getIdBeaconOferta())
					.getContentPagePostAttachmentId();
			IBeaconsStaticas.listBeacons.get(IBeaconsStaticas.getIdBeaconOferta()).setMostradaOferta(true);
			Log.i("OfertaActivity", "MOSTRADA OFERTA TRUE " + IBeaconsStaticas.getIdBeaconOferta());
		}

		// An unset preference reads as the empty string, so the push happens only when the stored
		// value is exactly "1".
		if (ofertaValida && Utilidades.getSharedPreffString(this, IBeaconsStaticas.VAR_MAGICSIGNAGE).equals("1")) {

			if (iBeaconsPushContentToScreen == null) {

				iBeaconsPushContentToScreen = new IBeaconsPushContentToScreen(OfertaActivity.this);

			}

			// The organization preference must hold an integer; an empty or non-numeric value
			// makes parseInt throw here.
			int organization = Integer.parseInt(Utilidades.getSharedPreffString(OfertaActivity.this, IBeaconsStaticas.VAR_ORGANITATION));

			int beaconOfertaId = IBeaconsStaticas.listBeacons.get(IBeaconsStaticas.getIdBeaconOferta())
					.getSensorBeaconId();
			// Only the first content post is used, so the collection must not be empty; its
			// channel id is the one pushed along with the sensor id.
			ContentPagePost contentPagePost = IBeaconsStaticas.listBeacons.get(IBeaconsStaticas.getIdBeaconOferta())
					.getContentPagePostCollection().get(0);
			int channelId = contentPagePost.getChannelId();
			Log.i("OfertaActivity", "MOSTRAR OFERTA EN PANTALLA " + IBeaconsStaticas.getIdBeaconOferta());

			iBeaconsPushContentToScreen.pushContentToScreen(organization, beaconOfertaId, channelId);

		}

		// Setting -1 makes the ofertaValida check fail on the next creation, so the same index is
		// not consumed twice.
		IBeaconsStaticas.setIdBeaconOferta(-1);

		// The image arrives asynchronously through onImageViewRensaria.
		if (!attachId.isEmpty()) putPhotoIbeacon(attachId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause compares itself against this reference to decide whether to start the
		// notification service.
		IBeaconsStaticas.setActividadActiva(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// onBackPressed clears the active reference after finishing, before onPause runs, so
		// leaving by back skips starting the service here.
		if (this.equals(IBeaconsStaticas.getActividadActiva())) {
			Log.i("Actividad", "" + this);
			IBeaconsStaticas.startServicioNotificacions(this);
		}
	}

	@Override
	protected void onDestroy() {
		IBeaconsStaticas.listaActividades.remove(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		IBeaconsStaticas.setActividadActiva(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.oferta, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void putPhotoIbeacon(String attach) {

		iBeaconsJSONImage.obtainImageViewBeacons(attach);

	}

	/**
	 * bmImage must already hold a view without a parent; onPostExecute assigns it just before
	 * calling this. The window is sized 275 by 350 before showing, then resized to 1000 by 1000
	 * once shown.
	 */
	public void showImage() {

		Dialog builder = new Dialog(this);
		builder.getWindow().setLayout(200 + 75, 300 + 50);
		// Must come before any content is added, which happens at addContentView below.
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
		builder.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// nothing
			}
		});

		builder.addContentView(bmImage, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		builder.show();
		builder.getWindow().setLayout(1000, 1000);

	}

	@Override
	public void onClick(View v) {
		// A new task is created on each tap because an AsyncTask instance can be executed only
		// once.
		DownloadImageTask dit = new DownloadImageTask();

		dit.execute("http://offers.example/beacon.png");

	}

	public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

		/**
		 * Runs off the main thread; any exception is logged and the method returns null.
		 */
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap mBitmap = null;
			try {
				InputStream in = new URL(urldisplay).openStream();
				mBitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return mBitmap;
		}

		/**
		 * Runs on the main thread; a null result still opens the dialog, with an empty image view.
		 */
		protected void onPostExecute(Bitmap result) {
			bmImage = new ImageView(getApplicationContext());
			bmImage.setImageBitmap(result);
			showImage();
		}
	}

	@Override
	public void onImageViewRensaria(Bitmap imageOfer) {
		imageView.setImageBitmap(imageOfer);
		IBeaconsStaticas.startServicioNotificacions(this);
	}

	@Override
	public void conectedImageOK(boolean resultError) {
	}

}
