/*
 * Fetches an HTML "about" page from a SOAP web service and returns it as a string, or returns a
 * page built locally if the call throws. wsAcercaHTML sends one request carrying fixed service
 * credentials and fixed product and company identifiers, wrapped in a SOAP 1.1 envelope, and reads
 * back a single primitive result. fHTMLDefault needs no network, and is both the fallback and
 * public for direct use.
 */
package com.telnelia.ws;

import com.telnelia.util.archivos;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class wsryac {

	private static final String NAMESPACE = "ryac";
	/**
	 * A JVM system property can override the endpoint, but it is read only once, when the class
	 * loads, so it must be set before the class is first used.
	 */
	private static final String URL = System.getProperty("cedix.url.ryac", "http://203.0.113.1/wsacerca/ws_acerca.asmx?");
	private static final String UsWs = "usrwsryac";
	private static final String PwWs = "YOUR_WS_PASSWORD";

	public static String wsAcercaHTML() {
		String sHTML = "";
		try {
			SoapObject oRequestHTML = new SoapObject(NAMESPACE, "AcercaHTML");
			oRequestHTML.addProperty("pUs", UsWs);
			oRequestHTML.addProperty("pPw", PwWs);
			oRequestHTML.addProperty("pIDProducto", "06");
			oRequestHTML.addProperty("pIDEmpresa", "M-1011-001");
			SoapSerializationEnvelope oEnveloperHTML = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// Setting dotNet makes ksoap2 serialize parameters in the namespace-qualified form
			// that .NET ASMX services expect.
			oEnveloperHTML.dotNet = true;
			oEnveloperHTML.setAddAdornments(true);
			oEnveloperHTML.setOutputSoapObject(oRequestHTML);
			HttpTransportSE transporteHTML = new HttpTransportSE(URL);
			transporteHTML.debug = true;
			// The SOAP action is the namespace, a slash and the method name, and must match the
			// method named in the request object.
			transporteHTML.call(NAMESPACE + "/AcercaHTML", oEnveloperHTML);
			// When the service returns no response body, the result stays the empty string and the
			// default page is not used; only an exception leads to the fallback.
			if (oEnveloperHTML.getResponse() != null) {
				// The cast expects a simple-typed result; a complex response throws
				// ClassCastException, which the catch below turns into the default page.
				SoapPrimitive resultado = (SoapPrimitive) oEnveloperHTML
						.getResponse();
				sHTML = resultado.toString();
			}
		} catch (Exception err) {
			archivos.escribeLog("Exepcion: " + err.toString());
			// Fall back to the built-in page when the service can't be reached
			sHTML = fHTMLDefault();
		}
		return sHTML;
	}

	/**
	 * Takes no input, so every call returns the same page; it is built by plain string
	 * concatenation.
	 */
	public static String fHTMLDefault() {
		String sHTML = "<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'>";
		sHTML += "<html xmlns='http://www.w3.org/1999/xhtml'>";
		sHTML += "<head>";
		sHTML += "<meta http-equiv='Content-Type' content='text/html; charset=iso-8859-1' />";
		sHTML += "<title>Acerca</title>";
		sHTML += "<style type='text/css'>";
		sHTML += "<!--";
		sHTML += ".style3 {font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 10px; }";
		sHTML += "-->";
		sHTML += "</style>";
		sHTML += "</head>";
		sHTML += "<body>";
		sHTML += "<table width='339' border='0'>";
		sHTML += "<tr>";
		sHTML += "<th width='5' scope='col'>&nbsp;</th>";
		sHTML += "<th width='310' align='center' scope='col'><p class='style3'>Web: <a href='http://despachomodelo.example'>http://despachomodelo.example</a></p>";
		sHTML += "<p><span class='style3'>email: <a href='mailto:info@despachomodelo.example'>info@despachomodelo.example</a></span></p>";
		sHTML += "<p class='style3'>App licenciada a: Servicios Demo S. A. de C.V. </p>";
		sHTML += "<p class='style3'>App: SmartMobilePay</p>";
		sHTML += "<p class='style3'>OS: Android ver 2.2+ </p>";
		sHTML += "<p class='style3'>Despacho Modelo S.C. </p></th>";
		sHTML += "<th width='8' scope='col'>&nbsp;</th>";
		sHTML += "</tr>";
		sHTML += "</table>";
		sHTML += "<p>&nbsp;</p>";
		sHTML += "<p>&nbsp;</p>";
		sHTML += "<p>&nbsp;</p>";
		sHTML += "</body>";
		sHTML += "</html>";
		return sHTML;
	}

}
