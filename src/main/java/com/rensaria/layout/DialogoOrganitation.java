/*
 * Edits three settings in a modal dialog: an organization text, a tag chosen from a three-item
 * spinner and a checkbox flag. The constructor fills each control from the stored shared
 * preferences, and the spinner listener keeps the tag field in step with the chosen item. The
 * accept button hands the current values to the listener before the dialog closes. Saving them is
 * left to the listener, since the dialog itself only reads preferences.
 */
package com.rensaria.layout;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rensaria.beacons.R;
import com.rensaria.beacons.Utilidades;
import com.rensaria.notifyservice.IBeaconsStaticas;

public class DialogoOrganitation extends Dialog implements View.OnClickListener {

	//Parametros
	private Button botonAceptar;
	private Button botonCancelar;
	private TextView texto1Mostrar;
	private TextView texto2Mostrar;
    /**
     * Tag value passed on accept; it is set from the spinner position, with "" for the first item.
     */
    private String tag = "";
    private EditText editText;
    private CheckBox checkBox;
    private Spinner spinner;
	private DialogoOrganitationListener dialogoListener;

    /**
     * Objeto dialogoOrganitation
     * @param context Contexto
     * @param alBorr Listener del dialogo
     * @param aceptar Texto Boton Aceptar
     * @param organitation organitación seleccionada
     */
	public DialogoOrganitation(Context context, DialogoOrganitationListener alBorr, String aceptar, String organitation){
		super(context);
		dialogoListener = alBorr;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable, so the dialog ends only through a button click.
		setCancelable(false);
		setContentView(R.layout.dialogoorganitation);
        botonAceptar = (Button) findViewById(R.id.dialogoAvisoAceptar);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams((int)Utilidades.dpReal(context, 400), LinearLayout.LayoutParams.WRAP_CONTENT);
		botonAceptar.setOnClickListener(this);
		botonAceptar.setText(aceptar);
        editText = ((EditText)findViewById(R.id.editTextOrganitation));
        editText.setText(Utilidades.getSharedPreffString(context, IBeaconsStaticas.VAR_ORGANITATION));
        spinner = (Spinner)findViewById(R.id.spinner);
        String tagSelected = Utilidades.getSharedPreffString(context,IBeaconsStaticas.VAR_TAG);
        // Maps the stored tag, ignoring case, to a spinner index: "Men" to 1, "Women" to 2, and
        // anything else, null included, to 0.
        if("Men".equalsIgnoreCase(tagSelected)){
            spinner.setSelection(1);
        }
        else if("Women".equalsIgnoreCase(tagSelected)){
            spinner.setSelection(2);
        }
        else{
            spinner.setSelection(0);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v,int position, long id) {
                // Inverse of the mapping above: position 2 sets "Women", 1 sets "Men" and 0 clears
                // the tag, while any other position leaves it unchanged.
                switch(position){
                    case 0:
                        tag = "";
                        break;
                    case 1:
                        tag = "Men";
                        break;
                    case 2:
                        tag = "Women";
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the first item, which stands for no tag.
                spinner.setSelection(0);
            }

        });
        checkBox = (CheckBox)findViewById(R.id.checkboxMagicSignage);
        String valMagicSignage = Utilidades.getSharedPreffString(context,IBeaconsStaticas.VAR_MAGICSIGNAGE);
        // The flag is stored as a string, and only "1" checks the box.
        checkBox.setChecked("1".equals(valMagicSignage));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkBox.setChecked(isChecked);
            }
        });

	}

    /**
     * Mostrar dialogoOrganitation
     */
	public void mostrarDialogoOrganitation(){
		show();
	}

	@Override
	public void onClick(View v) {
		if(v == botonAceptar)
			dialogoListener.onClickGuardar(editText.getText().toString(), tag, checkBox.isChecked());
		if(v == botonCancelar)
			dialogoListener.onClickOrgCancelar();

		dismiss();
	}

	public interface DialogoOrganitationListener {
		/**
		 * Al pulsar en el listener de aceptar
		 */
		public void onClickGuardar(String organitation, String tag, boolean magicSignage);

		/**
		 * Al pulsar en el listener de cancelar
		 */
		public void onClickOrgCancelar();

	}

}
