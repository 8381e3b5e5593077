/*
 * Replica minima de ksoap2 (stubs/): envia el sobre por HTTP POST (text/xml, cabecera SOAPAction)
 * y deja la respuesta en el sobre.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;

public class HttpTransportSE {

	private String url;
	/** Con debug se imprimen la peticion y el codigo de respuesta. */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		byte[] peticion = envelope.escribe().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try {
			OutputStream os = conn.getOutputStream();
			os.write(peticion);
			os.close();
			int codigo = conn.getResponseCode();
			if (debug)
				System.out.println("SOAP " + soapAction + " -> " + url + " HTTP " + codigo);
			// SOAP 1.1 responde un Fault con HTTP 500
			InputStream is = codigo == 200 ? conn.getInputStream() : conn.getErrorStream();
			if ((codigo != 200 && codigo != 500) || is == null)
				throw new IOException("HTTP " + codigo + " " + conn.getResponseMessage());
			try {
				envelope.lee(is, codigo == 500);
			} finally {
				is.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
