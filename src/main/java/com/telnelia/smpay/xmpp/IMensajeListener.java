/*
 * Called by Servicio for each incoming chat message with a body, passing the sender as a Contacto
 * and the trimmed text.
 */
package com.telnelia.smpay.xmpp;

public interface IMensajeListener {

	public void agregarMensaje(Contacto cont,String msg);
}
