package com.rensaria.layout;

/**
 * Both callbacks receive the number passed to mostrarAlertaBorrado, which identifies the dialog
 * that was answered.
 */
public interface DialogoAlertaBorradoListener {
	/**
	 * Al pulsar en el listener de aceptar
	 */
	public void onClickAceptar(int numDialogo);

	/**
	 * Al pulsar en el listener de cancelar
	 */
	public void onClickCancelar(int numDialogo);

}
