/*
 * Replica minima de ksoap2 (stubs/): no se sirve en ningun registro. Solo los miembros que llama
 * CEDIX. Sobre de SOAP 1.1: escribe la peticion y lee la respuesta.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public abstract String escribe();

	/** Lee la respuesta; con error (HTTP 500) solo se acepta un Fault. */
	public abstract void lee(InputStream is, boolean error) throws IOException;
}
