/*
 * Serializable value describing one roster contact: user id, display name, group type and presence
 * state. Static helpers convert between roster group names or Smack presence types and the int
 * codes. Servicio builds these objects from roster entries, presence packets and chat participants
 * and hands them to its listeners. Two contacts are equal when their usuario values match.
 */
package com.telnelia.smpay.xmpp;

import java.io.Serializable;

import org.jivesoftware.smack.packet.Presence;

public class Contacto implements Serializable{

	
	
	/**
	 * Group codes pair with the group name strings: getGrupoRoster maps names to codes and
	 * getGrupoStringRoster maps codes back.
	 */
	public static final int USUARIO=1;
	public static final String USUARIO_NOMBRE="Usuarios";
	
	
	public static final int OPERADOR=0;
	public static final String OPERADOR_NOMBRE="Operadores";
	
	
	public static final int NO_DISPONIBLE=-1;
	public static final int DESCONECTADO=0;
	public static final int DISPONIBLE=1;
	
	
	private String usuario;
	private String nombre;
	private int tipo;
	private int estado;
	

    /**
     * Only the exact name "Operadores" yields OPERADOR; every other name, including case variants,
     * yields USUARIO. A null group name throws NullPointerException.
     */
    public static int getGrupoRoster(String grupo) {
        return grupo.equals(Contacto.OPERADOR_NOMBRE)? Contacto.OPERADOR:Contacto.USUARIO;
    }

    /**
     * Only available maps to DISPONIBLE. Every other presence type, including unavailable, maps to
     * DESCONECTADO.
     */
    public static int getEstadoRoster(Presence.Type tipo) {
        int r=DESCONECTADO;
        if(tipo.compareTo(Presence.Type.available)==0)r=DISPONIBLE;              
        else if(tipo.compareTo(Presence.Type.unavailable)==0);//Se quedo desconectado                                
        

        return r;
    }

    /**
     * Any code other than OPERADOR, including unknown ones, yields "Usuarios".
     */
    public static String getGrupoStringRoster(int tipo) {
        return tipo==Contacto.OPERADOR?Contacto.OPERADOR_NOMBRE:Contacto.USUARIO_NOMBRE;
    }




	
	public Contacto(String usuario, String nombre, int tipo, int estado) {
	
		this.usuario = usuario;
		this.nombre = nombre;
		this.tipo = tipo;
		this.estado = estado;
                System.out.println(usuario+" "+nombre+" "+tipo+" "+estado);
	}
	
	public String getUsuario() {
		return usuario;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	
	
	public int getTipo() {
		return tipo;
	}
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public int getEstado() {
		return estado;
	}
	public void setEstado(int estado) {
		this.estado = estado;
	}
	
	public String toString() {
		return nombre;
	}
	/**
	 * Name, type and state are ignored in the comparison. The argument is cast without a check, so
	 * a non-Contacto throws ClassCastException, and a null usuario throws NullPointerException.
	 */
	public boolean equals(Object o) {
		Contacto co=(Contacto)o;
		return getUsuario().equals(co.getUsuario());
	}
	
	
	
}
