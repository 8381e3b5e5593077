/*
 * Client for a second, .NET-style SOAP service offering login, balance, transaction history,
 * product list, recharges with a status lookup, payment notification and a bank list. Each method
 * builds a named-parameter request, sends it through a ksoap2 envelope configured for .NET, and
 * uses the namespace plus the operation name as the SOAP action. Replies come back in three forms:
 * primitives, primitives holding XML text that is parsed with an XmlPullParser, or structured
 * objects decoded by helpers in funciones. wsRecargaCelular depends on wsConsultaRecargaCelular:
 * when a recharge call fails, it asks for that operation's status by its external transaction id.
 * Most methods swallow errors and return an empty or null result; wsVentaRPM instead rethrows as
 * IOException.
 */
package com.telnelia.ws;

import android.util.Log;

import com.telnelia.util.archivos;
import com.telnelia.util.funciones;
import com.telnelia.util.objetos;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;

public class wsrpm {

	/**
	 * Read from the system property once, when the class initializes, with a built-in default.
	 * Changing the property afterwards has no effect on this class.
	 */
	private static final String URL = System.getProperty("cedix.url.rpm", "http://ws.example/portal/Ventas/machine.asmx");
	/**
	 * Used both as the request namespace and as the prefix of every SOAP action below.
	 */
	private static final String NAMESPACE = "http://ns.example/";

	/**
	 * Calls ChkPassword with named parameters and grants access only when the primitive reply's
	 * text is exactly "true". The comparison is case-sensitive, so "True" counts as denied. A null
	 * response or any exception also returns false.
	 */
	public static boolean wsLogin(String pUs, String pPw )
	{
		SoapObject request; 
		SoapSerializationEnvelope envelope;
		
		
		boolean bAcceso = false;
		try
		{
            request = new SoapObject(NAMESPACE, "ChkPassword" );

            request.addProperty("usuario", pUs); 
            request.addProperty("password", pPw);
            

            
            envelope = new SoapSerializationEnvelope( SoapSerializationEnvelope.VER11 );
            // The dotNet flag makes ksoap2 write namespace-qualified elements, as .NET services
            // expect; every method in this class sets it.
            envelope.dotNet = true;

            envelope.setAddAdornments(true);
            
            
            envelope.setOutputSoapObject(request);
            
            
            HttpTransportSE androidHttpTransport = new HttpTransportSE( URL );
            
            androidHttpTransport.debug = true;
            
            
            // The SOAP action is the namespace followed directly by the operation name, with no
            // separator added.
            androidHttpTransport.call( NAMESPACE + "ChkPassword", envelope );            
            
            if ( envelope.getResponse() != null )
            {
                SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
                
                if( response.toString().equals("true") )
                	bAcceso = true;

                Log.i( "myApp", response.toString() );
            }
		}
		catch( Exception e )
		{
		    Log.e( "myApp",  "Error: " + e.toString() );
		    e.printStackTrace();
		}

		

		return bAcceso;
	}
	
	/**
	 * Calls GetBalance and returns the reply text, or an empty string on a null response or any
	 * failure.
	 */
	public static String wsSaldo(String pUs, String pPw )
	{
		SoapObject request; 
		SoapSerializationEnvelope envelope;
		
		String sSaldo = "";
		
		
		try
		{
            request = new SoapObject(NAMESPACE, "GetBalance" );

            // This operation takes "user", while the login and recharge calls take "usuario".
            // Parameter names must match each operation's own signature.
            request.addProperty("user", pUs); 
            request.addProperty("password", pPw);
            

            
            envelope = new SoapSerializationEnvelope( SoapSerializationEnvelope.VER11 );
            envelope.dotNet = true;

            envelope.setAddAdornments(true);
            
            
            envelope.setOutputSoapObject(request);
            
            
            HttpTransportSE androidHttpTransport = new HttpTransportSE( URL );
            
            androidHttpTransport.debug = true;
            
            
            androidHttpTransport.call( NAMESPACE + "GetBalance", envelope );            
            
            if ( envelope.getResponse() != null )
            {
                SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
                
                sSaldo = response.toString();
                
                Log.i( "myApp", response.toString() );
            }
		}
		catch( Exception e )
		{
		    Log.e( "myApp",  "Error: " + e.toString() );
		    e.printStackTrace();
		}

		

		return sSaldo;
	}
	/**
	 * Fetches the transactions for one day from GetTransactions. The reply is a primitive whose
	 * text is XML, which is parsed into a list of transaction objects. An empty list, never null,
	 * comes back on failure, so callers can iterate without a null check. A null pFecha throws
	 * inside the try and also yields the empty list.
	 */
	public static ArrayList<objetos.cTransaccionRPM> wsTransacciones(String pUs, String pPw, String pFecha )
	{
		SoapObject request; 
		SoapSerializationEnvelope envelope;
		
		ArrayList<objetos.cTransaccionRPM> loTransaccionRPM = new ArrayList<objetos.cTransaccionRPM>();
		
		try
		{
            request = new SoapObject(NAMESPACE, "GetTransactions" );
            
            // An empty date means today. It is formatted as two-digit day, two-digit month and
            // four-digit year with no separators, eight characters in all, using the device's
            // default time zone.
            if( pFecha.equals("") )
            {
            	String patron = "ddMMyyyy";
            	SimpleDateFormat formato = new SimpleDateFormat(patron);

            	pFecha = formato.format( new Date() );
            }

            request.addProperty("user", pUs); 
            request.addProperty("password", pPw);
            request.addProperty("ddMMyyyy", pFecha);           
            

            
            envelope = new SoapSerializationEnvelope( SoapSerializationEnvelope.VER11 );
            envelope.dotNet = true;

            envelope.setAddAdornments(true);
            
            
            envelope.setOutputSoapObject(request);
            
            
            HttpTransportSE androidHttpTransport = new HttpTransportSE( URL );
            
            androidHttpTransport.debug = true;
            
            
            androidHttpTransport.call( NAMESPACE + "GetTransactions", envelope );            
            
            if ( envelope.getResponse() != null )
            {
                SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
 
                // The reply text is parsed as an XML document, and the resulting parser is handed
                // to the helper that builds the list.
                XmlPullParser parser = funciones.fDeserealiza( response.toString() );
                
                loTransaccionRPM = funciones.fObtieneTransaccionesRPM( parser );
                
                Log.i( "myApp", response.toString() );
            }
		}
		catch( Exception e )
		{
		    Log.e( "myApp",  "Error: " + e.toString() );
		    e.printStackTrace();
		}

		

		// This is either the list built from the reply or the empty list created at the start, if
		// anything failed before the assignment.
		return loTransaccionRPM;
	}
	/**
	 * Fetches the carrier and product list from GetProductList, which takes no parameters. It
	 * parses the XML text of the primitive reply the same way as wsTransacciones, and returns an
	 * empty list on failure.
	 */
	public static ArrayList<objetos.cCarrierRPM> wsProductos()
	{
		SoapObject request; 
		SoapSerializationEnvelope envelope;
		
		ArrayList<objetos.cCarrierRPM> loCarrierRPM = new ArrayList<objetos.cCarrierRPM>();
		
		try
		{
            request = new SoapObject(NAMESPACE, "GetProductList" );


            
            envelope = new SoapSerializationEnvelope( SoapSerializationEnvelope.VER11 );
            envelope.dotNet = true;

            envelope.setAddAdornments(true);
            
            
            envelope.setOutputSoapObject(request);
            
            
            HttpTransportSE androidHttpTransport = new HttpTransportSE( URL );
            
            androidHttpTransport.debug = true;
            
            
            androidHttpTransport.call( NAMESPACE + "GetProductList", envelope );            
            
            if ( envelope.getResponse() != null )
            {
                SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
                
                XmlPullParser parser = funciones.fDeserealiza( response.toString() );
                
                loCarrierRPM = funciones.fObtieneEmpresasRPM( parser );
 
                Log.i( "myApp", response.toString() );
            }
		}
		catch( Exception e )
		{
		    Log.e( "myApp",  "Error: " + e.toString() );
		    e.printStackTrace();
		}

		

		return loCarrierRPM;
	}
	
	/**
	 * Performs a recharge through Reload using the carrier, phone number and amount from the given
	 * transaction. It returns the decoded structured reply, or an empty transaction object when
	 * the response is null. Any exception, including a non-numeric amount, is rethrown as
	 * IOException.
	 */
	public static objetos.cTransaccionRPM wsVentaRPM( String pUs, String pPw, objetos.cTransaccionRPM oTransaccionRPM  ) throws IOException
	{
		SoapObject request; 
		SoapSerializationEnvelope envelope;
		
		objetos.cTransaccionRPM oTransaccionRPMRespuesta = new objetos.cTransaccionRPM();
		try
		{
            request = new SoapObject( NAMESPACE, "Reload" );
            
            request.addProperty("usuario", pUs); 
            request.addProperty("password", pPw);
            request.addProperty("carrier", oTransaccionRPM.sCia );
            request.addProperty("celular", oTransaccionRPM.sCel);
            // The amount is sent as an int. A value such as "50" becomes 50, but "50.00" throws
            // NumberFormatException before any network call.
            request.addProperty("monto", Integer.parseInt( oTransaccionRPM.sAmount ));

            
            envelope = new SoapSerializationEnvelope( SoapSerializationEnvelope.VER11 );
            envelope.dotNet = true;

            envelope.setAddAdornments(true);
            
            
            envelope.setOutputSoapObject(request);
            
            
            HttpTransportSE androidHttpTransport = new HttpTransportSE( URL );
            
            androidHttpTransport.debug = true;
            
            
            androidHttpTransport.call( NAMESPACE + "Reload", envelope );            
            
            if ( envelope.getResponse() != null )
            {
                SoapObject response = (SoapObject)envelope.getResponse();
                String   sXML = response.toString();
                
                // The structured reply is decoded straight into a transaction object; its string
                // form is only passed to fDeserealiza and logged.
                oTransaccionRPMRespuesta = funciones.fDecodificaTransaccionRespuestaRPM( response );
                
                funciones.fDeserealiza( sXML );

                
                Log.i( "myApp", response.toString() );
            }
		}
		catch( Exception e )
		{
		    Log.e( "myApp",  "Error: " + e.toString() );
		    e.printStackTrace();
		    throw new IOException( e.toString() );
		}

		

		// A new, unfilled object is returned when the service gave no response.
		return oTransaccionRPMRespuesta;
	}
	
	/**
	 * Recharge through DoCellularRecharge, tagged with the caller's local transaction id. If
	 * anything fails, including a timeout or a bad amount, it logs to file and asks
	 * CheckCellularRecharge for the status of that same id. Failures are not rethrown: the caller
	 * receives the decoded reply, the status query's result, or an empty object.
	 */
	public static objetos.cTransaccionRPM wsRecargaCelular( String pUs, String pPw, objetos.cTransaccionRPM oTransaccionRPM  ) throws IOException
	{
		SoapObject request; 
		SoapSerializationEnvelope envelope;
		
		objetos.cTransaccionRPM oTransaccionRPMRespuesta = new objetos.cTransaccionRPM();
		try
		{
            request = new SoapObject( NAMESPACE, "DoCellularRecharge" );
            
            request.addProperty("usuario", pUs); 
            request.addProperty("password", pPw);
            request.addProperty("carrier", oTransaccionRPM.sCia );
            request.addProperty("celular", oTransaccionRPM.sCel);
            request.addProperty("monto", Integer.parseInt( oTransaccionRPM.sAmount ));
            // This external id is the key the status query later uses to find this operation after
            // a failure.
            request.addProperty("externaltransactionid", oTransaccionRPM.sTransaccionLocal );

            
            envelope = new SoapSerializationEnvelope( SoapSerializationEnvelope.VER11 );
            envelope.dotNet = true;

            envelope.setAddAdornments(true);
            
            
            envelope.setOutputSoapObject(request);
            
            
            HttpTransportSE androidHttpTransport = new HttpTransportSE( URL );
            
            androidHttpTransport.debug = true;
            
            
            androidHttpTransport.call( NAMESPACE + "DoCellularRecharge", envelope );            
            
            if ( envelope.getResponse() != null )
            {
                SoapObject response = (SoapObject)envelope.getResponse();
                String   sXML = response.toString();
                
                oTransaccionRPMRespuesta = funciones.fDecodificaTransaccionRespuestaRPM( response );
                
                funciones.fDeserealiza( sXML );

                
                Log.i( "myApp", response.toString() );
            }
		}
		catch( Exception e )
		{
			// The log line records the local transaction id, so the follow-up status query can be
			// matched with the failed attempt.
			archivos.escribeLog( "Ocurrio time out solicta estatus de operacion:" + oTransaccionRPM.sTransaccionLocal +" Exepcion "+ e.toString() );
			
			// on failure, ask the service for the status of the operation
			try
			{
				// Reuses the same credentials and local id. Because wsConsultaRecargaCelular
				// catches its own exceptions, this call normally returns even when the lookup
				// fails.
				oTransaccionRPMRespuesta = wsConsultaRecargaCelular( pUs,  pPw, oTransaccionRPM.sTransaccionLocal );
			}
			catch(Exception ex)
			{
				archivos.escribeLog( "Solicitud venta: Operacion:" + oTransaccionRPM.sTransaccionLocal +" Exepcion "+ ex.toString() );
				ex.printStackTrace();
			}
			
		    
		    e.printStackTrace();
		}

		

		// Reached in every case, whether by success, a null response, or recovery through the
		// status query.
		return oTransaccionRPMRespuesta;
	}
	
	

	/**
	 * Queries CheckCellularRecharge for the operation carrying the given external transaction id
	 * and decodes the structured reply. On a null response or any exception it logs the failure to
	 * file and returns an empty transaction object, so callers cannot tell "not found" from a
	 * network failure.
	 */
	public static objetos.cTransaccionRPM wsConsultaRecargaCelular( String pUs, String pPw, String pTransaccionLocal  ) throws IOException
	{
		SoapObject request; 
		SoapSerializationEnvelope envelope;
		
		objetos.cTransaccionRPM oTransaccionRPMRespuesta = new objetos.cTransaccionRPM();
		
		try
		{
            request = new SoapObject( NAMESPACE, "CheckCellularRecharge" );
            
            request.addProperty("usuario", pUs); 
            request.addProperty("password", pPw);
            request.addProperty("externaltransactionid", pTransaccionLocal );

            
            envelope = new SoapSerializationEnvelope( SoapSerializationEnvelope.VER11 );
            envelope.dotNet = true;

            envelope.setAddAdornments(true);
            
            
            envelope.setOutputSoapObject(request);
            
            
            HttpTransportSE androidHttpTransport = new HttpTransportSE( URL );
            
            androidHttpTransport.debug = true;
            
            
            androidHttpTransport.call( NAMESPACE + "CheckCellularRecharge", envelope );            
            
            if ( envelope.getResponse() != null )
            {
                SoapObject response = (SoapObject)envelope.getResponse();
                String   sXML = response.toString();
                
                // Uses the same decoder as the recharge calls, so a status reply and a recharge
                // reply produce the same object shape.
                oTransaccionRPMRespuesta = funciones.fDecodificaTransaccionRespuestaRPM( response );
                
                funciones.fDeserealiza( sXML );

            }
		}
		catch( Exception e )
		{
		    Log.e( "myApp",  "Error: " + e.toString() );
		    
		    archivos.escribeLog( "Consulta solicitud venta: Operacion:" + pTransaccionLocal +" Exepcion "+ e.toString() );
		    
		    e.printStackTrace();
		}

		

		return oTransaccionRPMRespuesta;
	}
	
	
	/**
	 * Reports a payment through PayNotificationNew and returns the structured reply converted to a
	 * string array. It returns null on a null response or any failure, including a non-numeric
	 * amount; the declared IOException is never thrown, because every exception is caught here.
	 */
	public static String[] wsNotificacionPagoRPM(String pUs, String pPw, String pddMMyyyyHHmmss, String pbank, String preference, String pamount, String pcarrier, String pLast4DigitsAccount, String pMethodPayment  ) throws IOException
	{
		SoapObject request; 
		SoapSerializationEnvelope envelope;
		
		String sNotificacionPagoRPM[] = null;
		try
		{
            request = new SoapObject(NAMESPACE, "PayNotificationNew" );

            request.addProperty("user", pUs); 
            request.addProperty("password", pPw);
            request.addProperty("ddMMyyyyHHmmss", pddMMyyyyHHmmss);
            request.addProperty("bank", pbank);
            request.addProperty("reference", preference);
            // Amount is parsed to int, like the recharge amount; fractional or empty text fails
            // before the call.
            request.addProperty("amount", Integer.parseInt( pamount ));
            request.addProperty("carrier", pcarrier);
            request.addProperty("Last4DigitsAccount", pLast4DigitsAccount);
            request.addProperty("MethodPayment", pMethodPayment);
            

            
            envelope = new SoapSerializationEnvelope( SoapSerializationEnvelope.VER11 );
            envelope.dotNet = true;

            envelope.setAddAdornments(true);
            
            
            envelope.setOutputSoapObject(request);
            
            
            HttpTransportSE androidHttpTransport = new HttpTransportSE( URL );
            
            androidHttpTransport.debug = true;
            
            
            androidHttpTransport.call( NAMESPACE + "PayNotificationNew", envelope );            
            
            if ( envelope.getResponse() != null )
            {
                SoapObject response = (SoapObject)envelope.getResponse();

                // The reply is a structured object, converted to an array by fObtieneArreglo;
                // wsBancos reads its reply the same way.
                sNotificacionPagoRPM = funciones.fObtieneArreglo( response );
                Log.i( "myApp", response.toString() );
            }
		}
		catch( Exception e )
		{
		    Log.e( "myApp",  "Error: " + e.toString() );
		    e.printStackTrace();
		}

		

		return sNotificacionPagoRPM;
	}

	
	/**
	 * Fetches the available banks from GetAvailableBanks, which takes no parameters. Returns them
	 * as a string array, or null on a null response or any caught exception.
	 */
	public static String[] wsBancos() throws IOException
	{
		SoapObject request; 
		SoapSerializationEnvelope envelope;
		
		String[] sBancos = null;
		try
		{
            request = new SoapObject(NAMESPACE, "GetAvailableBanks" );
            
            envelope = new SoapSerializationEnvelope( SoapSerializationEnvelope.VER11 );
            envelope.dotNet = true;

            envelope.setAddAdornments(true);
            
            
            envelope.setOutputSoapObject(request);
            
            
            HttpTransportSE androidHttpTransport = new HttpTransportSE( URL );
            
            androidHttpTransport.debug = true;
            
            
            androidHttpTransport.call( NAMESPACE + "GetAvailableBanks", envelope );
            
            if ( envelope.getResponse() != null )
            {
            	SoapObject response = (SoapObject)envelope.getResponse();
                
                // Same conversion as the payment notification, so each element of the returned
                // array is one entry from the reply.
                sBancos = funciones.fObtieneArreglo(response);
                
                Log.i( "myApp", response.toString() );
            }
		}
		catch( Exception e )
		{
		    Log.e( "myApp",  "Error: " + e.toString() );
		    e.printStackTrace();
		}

		

		return sBancos;
	}
}
