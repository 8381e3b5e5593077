package com.telnelia.ws;

import android.util.Log;

import com.telnelia.util.archivos;
import com.telnelia.util.funciones;
import com.telnelia.util.objetos;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;

public class wsrpmv25 {

    private static final String URL = System.getProperty("cedix.url.rpmv25", "http://ws.rpm.example/plat25multi/WebService/Service.asmx?WSDL");
    private static final String NAMESPACE = "http://productsandServices.com/"; 
 
    /**
     * Metodo que devuelve los saldos de todas las companias disponibles para el cliente en cuestion
     * @param oCredencialesRPM - Objetos con las credenciales del RPM
     * @returns String[] - Arreglo de cadenas donde primer elemento es la cadena del nombre del saldo cxc,
     * 						el segundo es el monto y el tercero es false si hay error 
     */
    public static String[] wsGetAllBalances(objetos.cCredencialesRPM oCredencialesRPM){
	    String sR[] = new String[]{"","","false"};
		 
		    try 
		    {    
		    	SoapObject request = new SoapObject(NAMESPACE, "GetAllBalances");
	        
		        objetos.CredencialesRPM serverObject = new objetos.CredencialesRPM(oCredencialesRPM);
		        // Propiedades que se envian en la peticion SOAP
		    	
		        PropertyInfo pi=new PropertyInfo();
		        pi.setName("credentials");
		        pi.setValue(serverObject);
		        pi.setType(serverObject.getClass());
		        request.addProperty(pi);

		        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		         
		        envelope.dotNet = true;
		        envelope.setOutputSoapObject(request);
		        envelope.addMapping(NAMESPACE, "Credentials", objetos.CredencialesRPM.class);
		        
		        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		        androidHttpTransport.debug = true;
		        androidHttpTransport.call(NAMESPACE + "GetAllBalances", envelope);
		        if (envelope.getResponse() != null) 
		        {
		            SoapPrimitive response = (SoapPrimitive)  envelope.getResponse();
				
					
		            String sXML=response.toString();
		             
		             
		            //Decodificar el mensaje soap para poder obtener los campos deserealiza        		 
		            XmlPullParser parser = funciones.fDeserealiza(sXML);											
		            sR = funciones.fObtienewsGetAllBalances(parser);//retorna algunos datos del ws
		            if (sR[2]==null){
						sR[2] = "false";
						
					}
		        }
		 
		    }    
		    
		    catch (Exception e) 
		    {
		    	
		    	archivos.escribeLog("Exepcion en wsGetAllBalances: " + e.toString());
		        e.printStackTrace();
		         
		    }
		    return sR;
    } 
    /**
     * Metodo que devuelve los saldos de todas las companias disponibles de acuerdo al CarrierId
     * @param oCredencialesRPM - Objetos con las credenciales del RPM
     * @param  pIdCarrier - Entero con el Id de la compania
     * @returns String[] - Arreglo de cadenas donde primer elemento es la cadena del nombre del saldo cxc,
     * 						el segundo es el monto y el tercero es false si hay error 
     */
    public static String[] wsGetBalancebyCarrierId(objetos.cCredencialesRPM oCredencialesRPM,int pIdCarrier){
    	//?wsdl GetBalancebyCarrierId
    	String sSaldo[] = null;        
		    try 
		    {    
		    	SoapObject request = new SoapObject(NAMESPACE, "GetBalancebyCarrierId");
	        // credenciales a proporcionar para realizar el cobro
		        objetos.CredencialesRPM serverObject = new objetos.CredencialesRPM(oCredencialesRPM);
		         
		        // Propiedades que se envian en la peticion SOAP
		        PropertyInfo pi=new PropertyInfo();
		        pi.setName("credentials");
		        pi.setValue(serverObject);
		        pi.setType(serverObject.getClass());
		        request.addProperty(pi);
		        request.addProperty("CarrierId", pIdCarrier);
		         
		        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		        envelope.dotNet = true;
		        envelope.setOutputSoapObject(request);
		        envelope.addMapping(NAMESPACE, "Credentials", objetos.CredencialesRPM.class);
		         
		        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		        androidHttpTransport.debug = true;
		        androidHttpTransport.call(NAMESPACE + "GetBalancebyCarrierId", envelope);
		        //Como android maneja la respuesta del servicio web
		        if (envelope.getResponse() != null) 
		        {
		            SoapPrimitive response = (SoapPrimitive)  envelope.getResponse();
						
					
		            String sXML=response.toString();
		            
		             
		             
		            //Decodificar el mensaje soap para poder obtener los campos deserealiza        		 
		            XmlPullParser parser = funciones.fDeserealiza(sXML);											
		            sSaldo = funciones.fObtienewsGetAllBalances(parser);//retorna algunos datos del ws
		            
		        }
		 
		    }    
		    catch (Exception e) 
		    {
		    	archivos.escribeLog("Exepcion en wsGetBalancebyCarrierId: " + e.toString());
		        e.printStackTrace();
		         
		    }
		    return sSaldo;
    }
    
    /**
     * Metodo que devuelve la cadena con saldo
     * @param  pUs Cadena con el usuario de RPM
     * @param  pPw Cadena con el password de RPM
     * @returns String Cadena con el saldo
     */
    public static String wsSaldo(String pUs,String pPw){
	 String sSaldo = "";
		 
		    try 
		    {    
		    	SoapObject request = new SoapObject(NAMESPACE, "GetBalance");
		         
		        request.addProperty("user", pUs);
		        request.addProperty("password", pPw);
		         
		         
		         
		        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		        envelope.dotNet = true;
		        envelope.setAddAdornments(true);
		        envelope.setOutputSoapObject(request);
		         
		        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		        androidHttpTransport.debug = true;
		        androidHttpTransport.call("http://lomax.org/GetBalance", envelope);
		        //Como android maneja la respuesta del servicio web
		         
		        if (envelope.getResponse() != null) 
		        {
		            SoapPrimitive response = (SoapPrimitive)  envelope.getResponse();
						
					
		            sSaldo=response.toString();
		             
		        }
		 
		    }    
		    catch (Exception e) 
		    {    
		    	archivos.escribeLog("Exepcion en wsSaldo: " + e.toString());
		        e.printStackTrace();
		     
		    }
		    return sSaldo;
    }

    /**
     * Metodo que devuelve transacciones en un periodo de fechas
     * @param  oCredencialesRPM Obteto con las credenciales del RPM
     * @param  pFechaI Cadena con la fecha de inicio del formato agnioMesDia sin guiones
     * @param	pFechaF Cadena con la fecha de fin del formato agnioMesDia sin guiones
     * @return objetos.cTransactionsSales 	Objeto con las transacciones obtenidas
     */
    public static objetos.cTransactionsSales[] wsGetTransactionFromPeriod(objetos.cCredencialesRPM oCredencialesRPM,
    					String pFechaI,String pFechaF)
    {
    	objetos.cTransactionsSales[] oTransactionsSales = null;
    	 
		try 
		{    
		    SoapObject request = new SoapObject(NAMESPACE, "GetTransactionFromPeriod");
		    
		    if (pFechaI.equals("")){
		    	//si viene vacia se pone la fecha actual
		    	String patron = "yyyyMMdd";
		    	SimpleDateFormat formato = new SimpleDateFormat(patron);
		    	pFechaI = formato.format(new Date());
		    	pFechaF = pFechaI;
		    }
			// Propiedades que se envian en la peticion SOAP
	         
	        request.addProperty("dtStartyyyyMMdd", pFechaI);
	        request.addProperty("dtEndyyyyMMdd", pFechaF);
	        request.addProperty("clientId", oCredencialesRPM.ClientId);
	        request.addProperty("storeId", oCredencialesRPM.StoreId);
	        request.addProperty("posid", oCredencialesRPM.PosId);
	        request.addProperty("productcategory", "1");
	         
	         
	        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        envelope.dotNet = true;
	        envelope.setAddAdornments(true);
	        envelope.setOutputSoapObject(request);
	         
	        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
	        androidHttpTransport.debug = true;
	        androidHttpTransport.call(NAMESPACE + "GetTransactionFromPeriod", envelope);
	        //Como android maneja la respuesta del servicio web
	         
	        if (envelope.getResponse() != null) 
	        {
	            SoapObject response = (SoapObject)  envelope.getResponse();
	             
	            oTransactionsSales = funciones.fDecodificaGetTransactionFromPeriod(response);
	            
	        }
	 
	    }    
	    catch (Exception e) 
	    {    
	    	archivos.escribeLog("Exepcion en wsGetTransactionFromPeriod: " + e.toString());
	        e.printStackTrace();
	         
	    }
		
    	return oTransactionsSales;
    }
    
	/**
     * Metodo que devuelve todas las compañias que se tienen en el RPM
     * @param   oCredencialesRPM - credenciales a proporcionar para realizar el cobro
     * @return  ArrayList<objetos.cCarrierRPM>  con las 
     *  companias obtenidas del servicio
     */
    public static ArrayList<objetos.cCarrierRPM> wsGetAllProductList(objetos.cCredencialesRPM oCredencialesRPM){
	    ArrayList<objetos.cCarrierRPM> loCarrierRPM = new ArrayList<objetos.cCarrierRPM>();
		 
		 
		    try 
		    {    
		    	SoapObject request = new SoapObject(NAMESPACE, "GetAllProductList");
	        
		        objetos.CredencialesRPM serverObject = new objetos.CredencialesRPM(oCredencialesRPM);
		        // Propiedades que se envian en la peticion SOAP
		    	
		        PropertyInfo pi=new PropertyInfo();
		        pi.setName("credentials");
		        pi.setValue(serverObject);
		        pi.setType(serverObject.getClass());
		        request.addProperty(pi);
 
		        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		         
		        envelope.dotNet = true;
		        envelope.setOutputSoapObject(request);
		        envelope.addMapping(NAMESPACE, "Credentials", objetos.CredencialesRPM.class);
		        
		        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		        androidHttpTransport.debug = true;
		        androidHttpTransport.call(NAMESPACE + "GetAllProductList", envelope);
		        //Como android maneja la respuesta del servicio web
		        if (envelope.getResponse() != null) 
		        {
		            SoapPrimitive response = (SoapPrimitive)  envelope.getResponse();
		            String sXML=response.toString();
		             
		            //Decodificar el mensaje soap para poder obtener los campos deserealiza        		 
		            XmlPullParser parser = funciones.fDeserealiza(sXML);											
		            
		            loCarrierRPM = funciones.fObtieneEmpresasRPM(parser);//retorna algunos datos del ws
		            
		        }
		 
		    }    
		    
		    catch (Exception e) 
		    {
		    	archivos.escribeLog("Exepcion en wsGetAllProductList: " + e.toString());
		        e.printStackTrace();
		         
		    }
		    return loCarrierRPM;
    } 
    
    /**
     * Metodo que devuelve las compañias disponibles en el RPM
     * @return  objetos.cCarrierRPM[]  con las 
     *  companias obtenidas del servicio. Null en otro caso
     */
    public static objetos.cCarrierRPM[] wsGetAvailableCarriers(){
	    //?wsdl GetAvailableCarriers
	    objetos.cCarrierRPM[] oCarrierRPM = null;
			 
			    try 
			    {    
			    	SoapObject request = new SoapObject(NAMESPACE, "GetAvailableCarriers");

			        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			        envelope.dotNet = true;
			        envelope.setOutputSoapObject(request);
			         
			        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			        androidHttpTransport.debug = true;
			        androidHttpTransport.call(NAMESPACE + "GetAvailableCarriers", envelope);
			        //Como android maneja la respuesta del servicio web
			         
			        if (envelope.getResponse() != null) 
			        {
			            SoapObject response = (SoapObject)  envelope.getResponse();
				            
			            oCarrierRPM = funciones.fDecodificaGetAvailableCarriers(response);//retorna algunos datos del ws
			        }
			 
			    }    
			    catch (Exception e) 
			    {
			    	archivos.escribeLog("Exepcion en wsGetAvailableCarriers: " + e.toString());
			        e.printStackTrace();
			         
			    }
			   
			    return oCarrierRPM;
    } 
    
    /**
     * Metodo que devuelve todas los montos de la compania Id
     * @param   oCredencialesRPM - credenciales a proporcionar para realizar el cobro
     * @param  pId Entero con el Id 
     * @return  ArrayList<objetos.cMontosRPM>  con los montos
     */
    public static 		ArrayList<objetos.cMontosRPM> wsGetProductsbyCarrier(objetos.cCredencialesRPM oCredencialesRPM,int pId){
	    //?wsdl GetProductsByCarrier
		ArrayList<objetos.cMontosRPM> lMontosRPM = new ArrayList<objetos.cMontosRPM>();
	 	    try 
		    {    
		    	SoapObject request = new SoapObject(NAMESPACE, "GetProductsByCarrier");
		    	objetos.CredencialesRPM serverObject = new objetos.CredencialesRPM(oCredencialesRPM);
		    	//Crea la peticion Soap para el metodo ws GetProductsbyCarrier
		    	PropertyInfo pi=new PropertyInfo();
		        pi.setName("credentials");
		        pi.setValue(serverObject);
		        pi.setType(serverObject.getClass());
		        request.addProperty(pi);  
		        request.addProperty("CarrierId", pId);
		        
		        
		        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		       
		        envelope.dotNet = true;
		        envelope.setOutputSoapObject(request);
		        envelope.addMapping(NAMESPACE, "Credentials", objetos.CredencialesRPM.class);
		        
		        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		        androidHttpTransport.debug = true;
		        androidHttpTransport.call(NAMESPACE + "GetProductsByCarrier", envelope);
		        //Como android maneja la respuesta del servicio web
		         
		        if (envelope.getResponse() != null) 
		        {
		           SoapPrimitive response = (SoapPrimitive)  envelope.getResponse();
		             
		            String sXML=response.toString();
		             
		            
		            XmlPullParser parser = funciones.fDeserealiza(sXML);//deserealiza el XML
			             
		            lMontosRPM = funciones.fObtieneGetProductsByCarrier(parser);//retorna algunos datos del ws
		        }
		 
		    }    
		    catch (Exception e) 
		    {
		    	archivos.escribeLog("Exepcion en wsGetProductsbyCarrier: " + e.toString());
		        e.printStackTrace();
		    }
		    
		    return lMontosRPM;
    } 
    /**
     * Metodo que realiza el envio de la recarga
     * @param oCredencialesRPM - Objetos con las credenciales del RPM
	 * @param oTransaccionRPM - Objetos con la informacion de la transaccion
     * @returns cTransaccionRPM - Objetos de la respuesta de la transaccion
     */
	public static objetos.cTransaccionRPM wsDoTransaction(objetos.cCredencialesRPM oCredencialesRPM,
													objetos.cTransaccionRPM oTransaccionRPM) throws IOException
	{
	    objetos.cTransaccionRPM oTransaccionRPMRespuesta = new objetos.cTransaccionRPM();
		 
		 
		    try 
		    {    
		    	SoapObject request = new SoapObject(NAMESPACE, "DoTransaction");
		         
		        objetos.TransactionRequest serverObject = new objetos.TransactionRequest(oCredencialesRPM,oTransaccionRPM);
		         
		        // Propiedades que se envian en la peticion SOAP
		    	
		        PropertyInfo pi=new PropertyInfo();
		        pi.setName("transactionRequest");
		        pi.setValue(serverObject);
		        pi.setType(serverObject.getClass());
		        request.addProperty(pi);
		         
		        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		        envelope.dotNet = true;
		        envelope.setOutputSoapObject(request);
		        envelope.addMapping(NAMESPACE, "TransactionRequest", objetos.TransactionRequest.class);
		        
		         
		        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		        
		        androidHttpTransport.debug = true;
		        androidHttpTransport.call(NAMESPACE + "DoTransaction", envelope);
		        //Como android maneja la respuesta del servicio web
		         
		        if (envelope.getResponse() != null) 
		        {
		            SoapObject response = (SoapObject)  envelope.getResponse();
		            
		            oTransaccionRPMRespuesta = funciones.fDecodificaTransaccionRespuestaRPM(response);
		            
		        }
		 
		    }    
		    catch (Exception e) 
		    {    
		    	archivos.escribeLog("Time Out se consulta operacion: " + oTransaccionRPM.sTransaccionLocal);
		    	
		    	// ante cualquier falla se consulta el estatus de la operacion
		    	oTransaccionRPMRespuesta = wsCheckTransaction(oCredencialesRPM,oTransaccionRPM);
		     
		    }
		    return oTransaccionRPMRespuesta;
    }
	
	/**
	 * Metodo que verifica el estatus de la operacion de acuerdo a la transaccion local
	 * @param  oCredencialesRPM Objetos con las credenciales del RPM
	 * @param oTransaccionRPM   Obheto transaccion con el numero de transaccion local para realizar la consulta
	 * @return objetos.cTransaccionRPM  Objeto con la respuesta de la transaccion realizada
	 */
	public static objetos.cTransaccionRPM wsCheckTransaction(objetos.cCredencialesRPM oCredencialesRPM,
														  objetos.cTransaccionRPM oTransaccionRPM) throws IOException
	{
		objetos.cTransaccionRPM oTransaccionRPMRespuesta = new objetos.cTransaccionRPM();
	 
		    try 
		    {    
		    	SoapObject request = new SoapObject(NAMESPACE, "CheckTransaction");
		         
		        objetos.TransactionRequest serverObject = new objetos.TransactionRequest(oCredencialesRPM,oTransaccionRPM);
		         
		        // Propiedades que se envian en la peticion SOAP
		    	
		        PropertyInfo pi=new PropertyInfo();
		        pi.setName("transactionRequest");
		        pi.setValue(serverObject);
		        pi.setType(serverObject.getClass());
		        request.addProperty(pi);

			    
		        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		        envelope.dotNet = true;
		        envelope.setOutputSoapObject(request);
		        envelope.addMapping(NAMESPACE, "TransactionRequest", objetos.TransactionRequest.class);
		        
		         
		        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		        androidHttpTransport.debug = true;
		        androidHttpTransport.call(NAMESPACE + "CheckTransaction", envelope);
		        //Como android maneja la respuesta del servicio web
		         
		        if (envelope.getResponse() != null) 
		        {
		            SoapObject response = (SoapObject)  envelope.getResponse();
		             
		            oTransaccionRPMRespuesta = funciones.fDecodificaTransaccionRespuestaRPM(response);
		            
		        }
		 
		    }    
		    catch (Exception e) 
		    {
		        archivos.escribeLog("Exepcion en wsCheckTransaction: " + e.toString());
		        e.printStackTrace();
		        throw new IOException(e.toString());
		    }
		    return oTransaccionRPMRespuesta;
	}
    
    public static objetos.cTransaccionRPM wsRecargaCelular(String pUs,String pPw,objetos.cTransaccionRPM oTransaccionRPM) throws IOException{
	objetos.cTransaccionRPM oTransaccionRPMRespuesta = new objetos.cTransaccionRPM();
		 
		    try 
		    {    
		    	SoapObject request = new SoapObject(NAMESPACE, "DoCellularRecharge");
		         
		        request.addProperty("usuario", pUs);
		        request.addProperty("password", pPw);
		        request.addProperty("carrier", oTransaccionRPM.sCia);
		        request.addProperty("celular", oTransaccionRPM.sCel);
		        request.addProperty("monto", Integer.parseInt(oTransaccionRPM.sAmount));
		        request.addProperty("externaltransactionid", oTransaccionRPM.sTransaccionLocal);
		         
		        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		        envelope.dotNet = true;
		        envelope.setAddAdornments(true);
		        envelope.setOutputSoapObject(request);
		         
		        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		        androidHttpTransport.debug = true;
		        androidHttpTransport.call("http://lomax.org/DoCellularRecharge", envelope);
		        //Como android maneja la respuesta del servicio web
		         
		        if (envelope.getResponse() != null) 
		        {
		            SoapObject response = (SoapObject)  envelope.getResponse();
		            String sXML=response.toString();
		            
		            oTransaccionRPMRespuesta = funciones.fDecodificaTransaccionRespuestaRPM(response);
		            
		            XmlPullParser parser = funciones.fDeserealiza(sXML);//deserealiza el XML
		            
		        }
		 
		    }    
		    catch (Exception e) 
		    {    
		    	
		    	archivos.escribeLog("Ocurrio time out solicta estatus de operacion:" + oTransaccionRPM.sTransaccionLocal + " Exepcion " + e.toString() );
		       
		    	try{
		    		oTransaccionRPMRespuesta = wsrpm.wsConsultaRecargaCelular(pUs, pPw, oTransaccionRPM.sTransaccionLocal);
		    		
		    	}catch(Exception ex){
		    		
		    		
		    		archivos.escribeLog("Exepcion en wsRecargaCelular: " + ex.toString());
			        ex.printStackTrace();
		    		
		    	}
		        e.printStackTrace();
		         
		    }
		    return oTransaccionRPMRespuesta;
    }
    
    public static objetos.cTransaccionRPM wsConsultaRecargaCelular(String pUs,String pPw,String pTransaccionLocal) throws IOException{
	objetos.cTransaccionRPM oTransaccionRPMRespuesta = new objetos.cTransaccionRPM();
		 
		    try 
		    {    
		    	SoapObject request = new SoapObject(NAMESPACE, "CheckCellularRecharge");

		         request.addProperty("usuario", pUs);
		         request.addProperty("password", pPw);
		         request.addProperty("externaltransactionid", pTransaccionLocal);
		         
		        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		        envelope.dotNet = true;
		        envelope.setAddAdornments(true);
		        envelope.setOutputSoapObject(request);
		         
		        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		        androidHttpTransport.debug = true;
		        androidHttpTransport.call("http://lomax.org/CheckCellularRecharge", envelope);
		        //Como android maneja la respuesta del servicio web
		         
		        if (envelope.getResponse() != null) 
		        {
		            SoapObject response = (SoapObject)  envelope.getResponse();
		            String sXML=response.toString();
		            
		            oTransaccionRPMRespuesta = funciones.fDecodificaTransaccionRespuestaRPM(response);
		            
		            XmlPullParser parser = funciones.fDeserealiza(sXML);//deserealiza el XML
		        }
		 
		    }    
		    catch (Exception e) 
		    {    
		        
		    	Log.e("myApp","Error: "+e.toString());
		    	archivos.escribeLog("Consulta solicitud venta: Operacion:" + pTransaccionLocal + " Exepcion " + e.toString() );
		        e.printStackTrace();
		     
		    }
		    return oTransaccionRPMRespuesta;
    }
	/**
	 * Metodo que envia la notificacion de pago 
	 */
	public static String[] wsSubmitPayNotification(objetos.cCredencialesRPM oCredencialesRPM,String pyyyyMMdd,String pbank,
										String preference,String pamount,String pcarrier,
										String pLast4DigitsAccount,String pMethodPayment)throws IOException
	{
		String sNotificacionPagoRPM[] = null;
	  
		try 
		{    
			SoapObject request = new SoapObject(NAMESPACE, "SubmitPayNotification");
			  
			request.addProperty("clientId",""+oCredencialesRPM.ClientId );
			request.addProperty("storeId",""+ oCredencialesRPM.StoreId);
			request.addProperty("clerkCode",""+ oCredencialesRPM.ClerkCode);
			request.addProperty("amount",Integer.parseInt(pamount));
			request.addProperty("bank",pbank);
			request.addProperty("documentNumber",preference);
			request.addProperty("documentDateyyyyMMdd",pyyyyMMdd);
			request.addProperty("originAccountNumber",pLast4DigitsAccount);
			request.addProperty("paymentMethod",pMethodPayment);
			request.addProperty("carriername",pcarrier);
			  
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setAddAdornments(true);
			envelope.setOutputSoapObject(request);
			  
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.debug = true;
			androidHttpTransport.call(NAMESPACE + "SubmitPayNotification", envelope);
			//Como android maneja la respuesta del servicio web
			  
			if (envelope.getResponse() != null) 
			{
				SoapObject response = (SoapObject)  envelope.getResponse();
				sNotificacionPagoRPM = funciones.fObtieneArreglo(response);
			}
			 
		}    
		catch (Exception e) 
		{
			archivos.escribeLog("Exepcion en wsSubmitPayNotification: " + e.toString());
			e.printStackTrace();
		     
		}
		return sNotificacionPagoRPM;

	}
	/**
	 * Metodo que obtiene los bancos disponibles para la notificacion de pago 
	 */
    public static String[] wsGetAvailableBanks()throws IOException
    {

	//bancos disponibles
	String sBancos[] = null;
		 
		    try 
		    {    
		    	SoapObject request = new SoapObject(NAMESPACE, "GetAvailableBanks");
		 
		        
		        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		        envelope.dotNet = true;
		        envelope.setAddAdornments(true);
		        envelope.setOutputSoapObject(request);
		         
		        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		        androidHttpTransport.debug = true;
		        androidHttpTransport.call(NAMESPACE + "GetAvailableBanks", envelope);
		        //Como android maneja la respuesta del servicio web
		         
		        if (envelope.getResponse() != null) 
		        {
		            SoapObject response = (SoapObject)  envelope.getResponse();
		            sBancos = funciones.fObtieneArreglo(response);
		            
		        }
		 
		    }    
		    catch (Exception e) 
		    {
		    	archivos.escribeLog("Exepcion en wsGetAvailableBanks: " + e.toString());
		        e.printStackTrace();
		        throw new IOException(e.toString());
		    }
		    return sBancos;
    }
    
    
    public static String[] wsGetAvailablePaymentMethods()throws IOException
    {

	//metodos de pago
	String aMetodoPago[] = null;
		 
		    try 
		    {    
		    	SoapObject request = new SoapObject(NAMESPACE, "GetAvailablePaymentMethods");
		 
		        
		        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		        envelope.dotNet = true;
		        envelope.setAddAdornments(true);
		        envelope.setOutputSoapObject(request);
		         
		        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		        androidHttpTransport.debug = true;
		        androidHttpTransport.call(NAMESPACE + "GetAvailablePaymentMethods", envelope);
		        //Como android maneja la respuesta del servicio web
		         
		        if (envelope.getResponse() != null) 
		        {
		            SoapObject response = (SoapObject)  envelope.getResponse();
		            
		            aMetodoPago = funciones.fObtieneArreglo(response);
		            
		        }
		 
		    }    
		    catch (Exception e) 
		    {
		    	archivos.escribeLog("Exepcion en wsGetAvailablePaymentMethods: " + e.toString());
		        e.printStackTrace();
		        throw new IOException(e.toString());
		    }
		    return aMetodoPago;
    }
    
    
}
