/*
 * Callbacks that Servicio forwards roster events to: additions, updates and deletions arrive as
 * collections of user ids, and presence changes arrive as a built Contacto.
 */
package com.telnelia.smpay.xmpp;

import java.util.Collection;

public interface IContactosListener {

	public void actualizarContactos(Collection<String> users);    
    public void actualizarEstados(Contacto con);
    public void agregarContactos(Collection<String> users);
    public void borrarContactos(Collection<String> users);
    	                              
}
