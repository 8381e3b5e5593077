/*
 * Client for a SOAP 1.1 service that logs a user in, reads their balance, fetches the catalogue
 * and denomination lists, and processes sales. Every method follows the same sequence: build a
 * request with positional arguments arg0, arg1 and so on, wrap it in a ksoap2 envelope, post it to
 * the fixed endpoint, then read the envelope's response. Each method builds its own request,
 * envelope and transport, so the methods share no state beyond the two constants. Both sale
 * methods chain a second call, wsNotificaTransaccion, using fields taken from the decoded sale
 * reply.
 */
package com.telnelia.ws;

import android.util.Log;

import com.telnelia.util.funciones;
import com.telnelia.util.objetos;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class wscelldepot {

	/**
	 * Endpoint shared by every call; wsEmpresas also compares against this value to decide how to
	 * read its response.
	 */
	private static final String URL = "http://203.0.113.10:8080/portal/txsTiempoAire?wsdl";
	/**
	 * Namespace given to each request object; the service matches operation elements against it.
	 */
	private static final String NAMESPACE = "http://core.system.com/";

	/**
	 * Sends the credentials to ws_obtieneNombre and reads back a vector that fDecodificaArreglo
	 * turns into at least three strings: name, status code and an extra field. Access is granted
	 * only when the second element is exactly "71". The method returns false when the response is
	 * null, when the reply has fewer than three elements (the index error is caught), or on any
	 * network or cast failure.
	 */
	public static boolean wsLogin(String pUs, String pPw )
	{
		SoapObject request; 
		SoapSerializationEnvelope envelope;
		
		
		boolean bAcceso = false;
		try
		{
            request = new SoapObject(NAMESPACE, "ws_obtieneNombre" );

            request.addProperty("arg0", pUs); 
            request.addProperty("arg1", pPw);
            

            
            envelope = new SoapSerializationEnvelope( SoapSerializationEnvelope.VER11 );

            // With adornments on, ksoap2 writes type attributes on the serialized properties.
            envelope.setAddAdornments(true);
            
            
            envelope.setOutputSoapObject(request);
            
            
            HttpTransportSE androidHttpTransport = new HttpTransportSE( URL );
            
            androidHttpTransport.debug = true;
            
            
            // The SOAP action is the service name, a slash, then the operation name; each method
            // in this class uses that same form.
            androidHttpTransport.call( "txsTiempoAireService/ws_obtieneNombre", envelope );
            
            
            if ( envelope.getResponse() != null )
            {
                // The cast assumes this operation returns a list of values; a primitive reply
                // would throw ClassCastException, which the catch below turns into a false result.
                Vector response = ( Vector ) envelope.getResponse();
                Log.e( "myApp",  "Error: " + response );
                
                objetos.cAcceso oAcceso = new objetos.cAcceso();
                
                String[] aElemetos = funciones.fDecodificaArreglo( response );
                
                // The decoded array is read by position, so the server's element order is part of
                // the contract.
                oAcceso.sNombre =  aElemetos[0];
                if( aElemetos[1].equals( "71" ) )
                {
                	oAcceso.bAcceso= true;
                }
                oAcceso.sExtra = aElemetos[2];
                
                // Only the boolean leaves this method; the name and extra field are placed on the
                // local object and go no further.
                bAcceso = oAcceso.bAcceso;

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
	 * Sends the credentials to ws_obtieneSaldo and returns the balance as the text of the
	 * primitive reply. It returns an empty string when the response is null or any exception
	 * occurs, so callers cannot tell a failure apart from an empty balance.
	 */
	public static String wsSaldo(String pUs, String pPw )
	{
		SoapObject request; 
		SoapSerializationEnvelope envelope;
		
		
		String sSaldo = "";
		try
		{
            request = new SoapObject( NAMESPACE, "ws_obtieneSaldo" );

            request.addProperty("arg0", pUs); 
            request.addProperty("arg1", pPw);
            

            
            envelope = new SoapSerializationEnvelope( SoapSerializationEnvelope.VER11 );

            envelope.setAddAdornments(true);
            
            
            envelope.setOutputSoapObject(request);
            
            
            HttpTransportSE androidHttpTransport = new HttpTransportSE( URL );
            
            androidHttpTransport.debug = true;
            
            androidHttpTransport.call("txsTiempoAireService/ws_obtieneSaldo", envelope);
            
            
            if ( envelope.getResponse() != null )
            {
                SoapPrimitive response =(SoapPrimitive)envelope.getResponse();
                sSaldo = response.toString();
                
                Log.i( "myApp",  response.toString() );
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
	 * Asks ws_obtieneCatalogo for the catalogue and returns it as a string array, or null on
	 * failure or when the response is null.
	 */
	public static String[] wsEmpresas( String pUs, String pPw )
	{
		SoapObject request; 
		SoapSerializationEnvelope envelope;
		try
		{
            request = new SoapObject( NAMESPACE, "ws_obtieneCatalogo" );

            request.addProperty("arg0", pUs); 
            request.addProperty("arg1", pPw);
            // Third argument is a fixed literal, so every catalogue request sends the same value.
            request.addProperty("arg2", "01");
            

            
            envelope = new SoapSerializationEnvelope( SoapSerializationEnvelope.VER11 );

            envelope.setAddAdornments(true);
            
            
            envelope.setOutputSoapObject(request);
            
            
            HttpTransportSE androidHttpTransport = new HttpTransportSE( URL );
            
            androidHttpTransport.debug = true;
            
            androidHttpTransport.call("txsTiempoAireService/ws_obtieneCatalogo", envelope);
            
            if ( envelope.getResponse() != null )
            {
	            // Which shape the reply is read as depends on the endpoint held in URL. For the
	            // two listed endpoints the reply is a single primitive, returned wrapped in a
	            // one-element array. For any other endpoint it is a vector decoded element by
	            // element.
	            if( URL.equals( "http://203.0.113.20/portal/txsTiempoAire?wsdl") )
	            {
                    SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
                    
                    String[] aAmbiga = new String[1];
                    
                    aAmbiga[0] = response.toString(); 
                  
                    return aAmbiga;
	            }	
	            else if( URL.equals ( "http://203.0.113.30/alterno/txsTiempoAire?wsdl") )
	            {
                    SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
                    
                    String[] aAmbiga = new String[1];
                    
                    aAmbiga[0] = response.toString(); 
                  
                    return aAmbiga;
	            	
	            }
	            else
	            {
	                // Default path: the vector reply goes through the same decoder the login
	                // method uses.
	                Vector response = ( Vector ) envelope.getResponse();
	
	                String[] aCatalogo = funciones.fDecodificaArreglo( response );
	
	                
	                return aCatalogo;
	            }
 
            }
		}
		catch( Exception e )
		{
		    Log.e( "myApp",  "Error: " + e.toString() );
		    e.printStackTrace();
		}

		

		// Reached when the response is null or any step above threw.
		return null;
	}
	
	/**
	 * Fetches the denominations for a carrier and product from ws_obtieneDenominaciones; unlike
	 * the other calls it sends no credentials. Returns the decoded array, or null on failure or
	 * when the response is null.
	 */
	public static String[] wsDenominaciones( String pTelefonica, String pProducto)
	{
		SoapObject request; 
		SoapSerializationEnvelope envelope;
		try
		{
            request = new SoapObject( NAMESPACE, "ws_obtieneDenominaciones" );

            request.addProperty("arg0", pTelefonica); 
            request.addProperty("arg1", pProducto);
            

            
            envelope = new SoapSerializationEnvelope( SoapSerializationEnvelope.VER11 );

            envelope.setAddAdornments(true);
            
            
            envelope.setOutputSoapObject(request);
            
            
            HttpTransportSE androidHttpTransport = new HttpTransportSE( URL );
            
            androidHttpTransport.debug = true;
            
            androidHttpTransport.call("txsTiempoAireService/ws_obtieneDenominaciones", envelope);
            
            if ( envelope.getResponse() != null )
            {
            	
            	Vector response = (Vector)envelope.getResponse();
            	String[] aDenominaciones = funciones.fDecodificaArreglo( response );
            	
            	
            	return aDenominaciones;
            	
            }
		}
		catch( Exception e )
		{
		    Log.e( "myApp",  "Error: " + e.toString() );
		    e.printStackTrace();
		}

		

		return null;
	}
	
	/**
	 * Submits a sale to ws_procesaVenta with nine positional arguments whose order must match the
	 * service signature. On success it decodes the reply, sends a notification for the
	 * transaction, and returns the decoded array. Any exception is rethrown as IOException
	 * carrying the original message. A null response returns null.
	 */
	public static String[] wsVenta( String pUsuario, String pPassword, String pTelefono, String pMonto, String pTelefonica, String pTipoTransaccion, String pLocalRemota, String pIDTerminal, String pCanal  ) throws IOException
	{
		SoapObject request; 
		SoapSerializationEnvelope envelope;
		

		try
		{
            request = new SoapObject( NAMESPACE, "ws_procesaVenta" );
            
            request.addProperty("arg0", pUsuario); 
            request.addProperty("arg1", pPassword);
            request.addProperty("arg2", pTelefono);
            request.addProperty("arg3", pMonto);
            request.addProperty("arg4", pTelefonica);
            request.addProperty("arg5", pTipoTransaccion);
            request.addProperty("arg6", pLocalRemota);
            request.addProperty("arg7", pIDTerminal);
            request.addProperty("arg8", pCanal);
            

            
            envelope = new SoapSerializationEnvelope( SoapSerializationEnvelope.VER11 );

            envelope.setAddAdornments(true);
            
            
            envelope.setOutputSoapObject(request);
            
            
            
            HttpTransportSE androidHttpTransport = new HttpTransportSE( URL );
            
            androidHttpTransport.debug = true;
            
            androidHttpTransport.call("txsTiempoAireService/ws_procesaVenta", envelope);
            
            if ( envelope.getResponse() != null )
            {
            	Vector response = (Vector)envelope.getResponse();
            	
            	String[] aTransaccion = funciones.fDecodificaArreglo( response );
            	

            	
            	// Elements 1 and 2 of the sale reply are forwarded as the transaction id and
            	// authorization. If the reply has fewer than three elements, the index error
            	// becomes an IOException. The notification's result is ignored, and because
            	// wsNotificaTransaccion catches its own exceptions, a failed notification does not
            	// stop the sale array from being returned.
            	wsNotificaTransaccion( pUsuario,  pPassword,  aTransaccion[ 1 ], aTransaccion[ 2 ] );
            	
            	return aTransaccion;
           
            }
		}
		catch( Exception e )
		{
		    Log.e( "myApp",  "Error: " + e.toString() );
		    e.printStackTrace();
		    // Converts every failure, including cast and index errors, into the method's single
		    // declared checked exception.
		    throw new IOException( e.toString() );
		}

		

		// Only a null response gets here without throwing.
		return null;
	}
	
	/**
	 * Same flow as wsVenta but calls ws_procesaVentaPromo with a tenth argument for the promotion.
	 * It also chains the same notification, and has the same null and exception behaviour.
	 */
	public static String[] wsVentaPromo( String pUsuario, String pPassword, String pTelefono, String pMonto, String pTelefonica, String pTipoTransaccion, String pLocalRemota, String pIDTerminal, String pCanal, String pPromo  ) throws IOException
	{
		SoapObject request; 
		SoapSerializationEnvelope envelope;
		

		try
		{
            request = new SoapObject( NAMESPACE, "ws_procesaVentaPromo" );
            
            request.addProperty("arg0", pUsuario); 
            request.addProperty("arg1", pPassword);
            request.addProperty("arg2", pTelefono);
            request.addProperty("arg3", pMonto);
            request.addProperty("arg4", pTelefonica);
            request.addProperty("arg5", pTipoTransaccion);
            request.addProperty("arg6", pLocalRemota);
            request.addProperty("arg7", pIDTerminal);
            request.addProperty("arg8", pCanal);
            
            // arg9 is the only argument this request adds beyond the regular sale.
            request.addProperty("arg9", pPromo);

            
            envelope = new SoapSerializationEnvelope( SoapSerializationEnvelope.VER11 );

            envelope.setAddAdornments(true);
            
            
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE( URL );
            
            androidHttpTransport.debug = true;
            
            androidHttpTransport.call("txsTiempoAireService/ws_procesaVentaPromo", envelope);
            
            if ( envelope.getResponse() != null )
            {
            	
            	Vector response = (Vector)envelope.getResponse();
            	
            	String[] aTransaccion = funciones.fDecodificaArreglo( response );
            	
            	wsNotificaTransaccion( pUsuario,  pPassword,  aTransaccion[ 1 ], aTransaccion[ 2 ] );
            	
            	return aTransaccion;
            	
            }
		}
		catch( Exception e )
		{
		    Log.e( "myApp",  "Error: " + e.toString() );
		    e.printStackTrace();
		    throw new IOException( e.toString() );
		}

		

		return null;
	}
	
	
	
	/**
	 * Reports a processed transaction to ws_notificaTransaccion and returns the primitive reply
	 * wrapped in a one-element array. Returns null when the response is null or any exception is
	 * caught; it never throws.
	 */
	public static String[] wsNotificaTransaccion( String pUsuario, String pPassword, String pIDTransaccion, String pAutorizacion  )
	{
		SoapObject request; 
		SoapSerializationEnvelope envelope;
		
		String[] sCodigo = null;
		
		try
		{
            request = new SoapObject( NAMESPACE, "ws_notificaTransaccion" );
            
            request.addProperty("arg0", pUsuario); 
            request.addProperty("arg1", pPassword);
            request.addProperty("arg2", pIDTransaccion);
            request.addProperty("arg3", pAutorizacion);
            

            
            envelope = new SoapSerializationEnvelope( SoapSerializationEnvelope.VER11 );

            envelope.setAddAdornments(true);
            
            
            envelope.setOutputSoapObject(request);
 
            
            HttpTransportSE androidHttpTransport = new HttpTransportSE( URL );
            
            androidHttpTransport.debug = true;
            
            androidHttpTransport.call("txsTiempoAireService/ws_notificaTransaccion", envelope);
            
            if ( envelope.getResponse() != null )
            {
            	SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
            	// The array is created only once a reply exists, so null alone marks failure.
            	sCodigo = new String[1];
            	
            	sCodigo[0] = response.toString();
            	
            }
		}
		catch( Exception e )
		{
		    Log.e( "myApp",  "Error: " + e.toString() );
		    e.printStackTrace();
		}

	
		
		return sCodigo;
	}
	
	
	
	

}
