/*
 * Requests an HTML report of transactions for a user and date range from a SOAP service and
 * returns it as a string. Fixed service credentials and a database name go in the same request as
 * the caller's credentials and dates. Every failure is logged and yields an empty string instead
 * of an exception.
 */
package com.telnelia.ws;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class wssmartreport {

	private static final String NAMESPACE = "smartreport";
	/**
	 * A system property can override the endpoint, and it is read once, when the class loads.
	 */
	private static final String URL = System.getProperty("cedix.url.smartreport", "http://203.0.113.2/smartreport/ws_smartreport.asmx?");
	private static final String UsWs = "SmartPaySM";
	private static final String PwWs = "YOUR_WS_PASSWORD";
	private static final String BD = "dbsmcelldepot";

	/**
	 * Both dates are passed to the service unchanged, with no check of their format or order.
	 */
	public static String wsTransaccionesHTML(String pUs, String pPw, String pFechaI, String pFechaF) {
		String sSaldo = "";
		try {
			SoapObject oRequest = new SoapObject(NAMESPACE, "TransaccionesHTML");
			oRequest.addProperty("pUsw", UsWs);
			oRequest.addProperty("pPwW", PwWs);
			oRequest.addProperty("pBD", BD);
			oRequest.addProperty("pUs", pUs);
			oRequest.addProperty("pPw", pPw);
			oRequest.addProperty("pFechaYYYYMMddI", pFechaI);
			oRequest.addProperty("pFechaYYYYMMddF", pFechaF);
			SoapSerializationEnvelope oEnveloper = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			oEnveloper.dotNet = true;
			oEnveloper.setAddAdornments(true);
			oEnveloper.setOutputSoapObject(oRequest);
			HttpTransportSE transporte = new HttpTransportSE(URL);
			transporte.debug = true;
			transporte.call(NAMESPACE + "/TransaccionesHTML", oEnveloper);
			// A missing response and a caught exception both return "", so callers cannot tell an
			// empty report from a failure.
			if (oEnveloper.getResponse() != null) {
				SoapPrimitive resultado = (SoapPrimitive) oEnveloper
						.getResponse();
				sSaldo = resultado.toString();
				Log.i("myApp", resultado.toString());
			}
		} catch (Exception err) {
			Log.e("myApp", "Error: " + err.toString());
			err.printStackTrace();
		}
		return sSaldo;
	}

}
