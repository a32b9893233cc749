package com.rensaria.rensariaBeacons;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one attachment image in the background and reports the result through the listener.
 */
public class IBeaconsJSONImage {



	private Context context = null;

	// CALLBACK LISTENER
	private ImageViewRensariaListener imageViewBeablloListener;

	private ProgressDialog pDialog;



	// LISTENER GENERICO PARA COMUNICACION
	public interface ImageViewRensariaListener {
		public void onImageViewRensaria(Bitmap b);
		/**
		 * Despite its name, the flag passed here is true when the download failed.
		 */
		public void conectedImageOK(boolean error);
	}	
	


	// CONSTRUCTOR
	public IBeaconsJSONImage(Context context) {

		super();
		this.context = context;

		//Si es la primera vez que se muestra el progress lo inicializamos
		if(pDialog==null){
			pDialog=new ProgressDialog(context);
		}
		//Configuramos la barra indefinida
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		//Mensaje que se muestra mientras procesa la informacion
		pDialog.setMessage("Procesando...");  

		//Especificamos que no se pueda cancelar el progress con el boton back/menu
		pDialog.setCancelable(false);
	}

	// SETTER LISTENER
	public void setImageViewRensariaListener(
			ImageViewRensariaListener imageViewBeablloListener) {
		this.imageViewBeablloListener = imageViewBeablloListener;
	}

	
	/**
	 * A null link throws here. The trimmed link is appended to a fixed attachment base path.
	 */
	public void obtainImageViewBeacons(String linkImage) {

		linkImage="https://www.signage-host.example/engine2/attachment/"+linkImage.trim();
		// The listener must be set before this call, because both callbacks call it without a null
		// check.
		new DownloadImageTask().execute(linkImage);
	}

	
	//GETIMAGE URL - ASYNCTASK 
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

		boolean conectionError=false;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			Log.i("AsyncTask","ENTRA");
			// Runs on the UI thread, so the modal dialog is visible before the download starts.
			pDialog.show();
		}
		
		@Override
		protected Bitmap doInBackground(String ... urls) {
			String urldisplay = urls[0];
			Bitmap mBitmap = null;

			try {
				URL url = new URL(urldisplay);
				URLConnection conexion = url.openConnection();

				//Le asignamos 5 segundos como tiempo de espera de conexion
				conexion.setConnectTimeout(5000);
				// The connect timeout is 5000 ms and the read timeout 10000 ms; a timeout ends up
				// in the catch blocks below.
				conexion.setReadTimeout(10000);
				//Conectamos con ese tiempo de espera
				InputStream inputStream = conexion.getInputStream();
				
				
				//Transformamos la inputstream en un bitmap
				mBitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();

				
				// Content that is not an image decodes to null without any exception, so the
				// listener gets null with no error flag.
				if(mBitmap!=null){
					// The pictures are made for 2x screens.
					mBitmap.setDensity(2 * DisplayMetrics.DENSITY_DEFAULT);
				}

			}
			//capturamos la excepcion 
			//no contesta el servidor

			catch (SocketTimeoutException e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
				conectionError=true;
			} catch (IOException e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
				conectionError=true;


			} 
			return mBitmap;
		}

		@Override
		protected void onCancelled() {
			Log.i("DESCARGA IMAGE","CANCELLED");
			super.onCancelled();
			// A cancelled task reports false and does not close the dialog.
			imageViewBeablloListener.conectedImageOK(false);
			
		}

		@Override
		protected void onPostExecute(Bitmap result) 
		{
			Log.i("DESCARGA IMAGE","POSTEXECUTE");

			//COMPROVACION DE ERRORES DE CONEXION
			if(!conectionError){
				//LLAMADA A LISTENER PARA COMUNICACION ACTIVITY
				imageViewBeablloListener.onImageViewRensaria(result);
			}
			else {
				Toast.makeText(context, "Conection Error", Toast.LENGTH_SHORT).show();
			}
			//LLAMADA A LISTENER PARA COMUNICACION ACTIVITY
			imageViewBeablloListener.conectedImageOK(conectionError);
			Log.i("DIALOG",""+pDialog);
			pDialog.cancel();
			
		}

	}


}
