/*
 * Keeps session values in memory on an Application subclass through plain getter and setter pairs.
 * When the app uses this class as its Application, the one instance is shared by every component
 * of the process, so values set in one screen are visible in another. Nothing is persisted, so
 * every value returns to null or 0 when the process ends, unlike the settings kept by
 * configuracion. Access is unsynchronized.
 */
package com.telnelia.util;

import android.app.Application;

public class variables extends Application {
	
	private String gUsuario;
	private String gPassword;
	/**
	 * The int fields start at 0 and the reference fields at null until they are set.
	 */
	private int gReporte;
	private String gURLWS;
	private String gMensaje;
	private int gClientId;
	private int gStoreId;
	private int gPosId;
	private String gClerkCode;
	private String gLoged;
	/**
	 * The setter stores the caller's array reference, so later changes the caller makes to that
	 * array show through the getter.
	 */
	private String[] gArreglo;
	
	public String getgUsuario() {
		return gUsuario;
	}
	public void setgUsuario(String sValor) {
		this.gUsuario = sValor;
	}
	public String getgPassword() {
		return gPassword;
	}
	public void setgPassword(String sValor) {
		this.gPassword = sValor;
	}
	public int getgReporte() {
		return gReporte;
	}
	public void setgReporte(int sValor) {
		this.gReporte = sValor;
	}
	public String getgURLWS() {
		return gURLWS;
	}
	public void setgURLWS(String sValor) {
		this.gURLWS = sValor;
	}
	public String getgMensaje() {
		return gMensaje;
	}
	public void setgMensaje(String sValor) {
		this.gMensaje = sValor;
	}
	public int getgClientId() {
		return gClientId;
	}
	public void setgClientId(int sValor) {
		this.gClientId = sValor;
	}
	public int getgStoreId() {
		return gStoreId;
	}
	public void setgStoreId(int sValor) {
		this.gStoreId = sValor;
	}
	public int getgPosId() {
		return gPosId;
	}
	public void setgPosId(int sValor) {
		this.gPosId = sValor;
	}
	public String getgClerkCode() {
		return gClerkCode;
	}
	public void setgClerkCode(String sValor) {
		this.gClerkCode = sValor;
	}
	public String getgLoged() {
		return gLoged;
	}
	public void setgLoged(String sValor) {
		this.gLoged = sValor;
	}
	public String[] getgArreglo() {
		return gArreglo;
	}
	public void setgArreglo(String[] sValor) {
		this.gArreglo = sValor;
	}

}
