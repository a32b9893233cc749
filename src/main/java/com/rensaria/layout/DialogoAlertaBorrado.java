/*
 * Shows a modal, untitled confirmation dialog with one message and an accept button. It reports
 * the press to a listener together with the number passed when the dialog was shown, so one
 * listener can tell several uses of the dialog apart.
 */
package com.rensaria.layout;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensaria.beacons.R;
import com.rensaria.beacons.Utilidades;

public class DialogoAlertaBorrado extends Dialog implements View.OnClickListener {
			
	//Parametros
	private Button botonAceptar;
	private Button botonCancelar;
	private TextView texto1Mostrar;
	private DialogoAlertaBorradoListener dialogoListener;
	private int numDialogo;
	
	
	public DialogoAlertaBorrado(Context context, DialogoAlertaBorradoListener alBorr, String mensaje1, String mensaje2, String botonAcptr){
		super(context);
		dialogoListener = alBorr;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The back key and outside taps cannot close it; only a button press ends it.
		setCancelable(false);
		setContentView(R.layout.dialogoavisoborrado);
		texto1Mostrar = (TextView) findViewById(R.id.avisoBorradoText1);
		botonAceptar = (Button) findViewById(R.id.dialogoAvisoAceptar);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams((int)Utilidades.dpReal(context, 400), LinearLayout.LayoutParams.WRAP_CONTENT);
		botonAceptar.setOnClickListener(this);
		botonAceptar.setText(botonAcptr);
		texto1Mostrar.setLayoutParams(ll);
		texto1Mostrar.setTextSize(Utilidades.spReal(context, 50));
		texto1Mostrar.setText(mensaje1);
	}	
	
	public void mostrarAlertaBorrado(int numDial){
		// Stored before show() so that onClick reports the number for the current showing.
		numDialogo = numDial;
		show();
	}
	
	@Override
	public void onClick(View v) {
		if(v == botonAceptar)
			dialogoListener.onClickAceptar(numDialogo);
		if(v == botonCancelar)
			dialogoListener.onClickCancelar(numDialogo);
		
		// Runs after the listener call for any click routed here, so the dialog closes once the
		// listener has been told.
		dismiss(); 
	}
		
}
