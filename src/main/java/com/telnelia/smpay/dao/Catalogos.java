/*
 * Holds the catalog of carriers, amounts and product ids in one process-wide instance, fills it
 * from web-service calls, and forwards sales and transaction queries to a SmartMobile stub.
 * obtieneNombre must run first, because it stores the user and password that later calls send. One
 * of the llenaCatalogos methods then rebuilds cat, cpny and den in the same loop, and the RPM
 * variants also rebuild idprod. As a result, index i in getCpny matches getDeno(i) and
 * getIdProd(i). The last time id is cached in memory and also kept in SharedPreferences.
 */
package com.telnelia.smpay.dao;

import android.content.SharedPreferences;
import android.util.Log;

import com.telnelia.cedix.activities.recargasmasivas;
import com.telnelia.smpay.stub.SmartMobile;
import com.telnelia.util.objetos;
import com.telnelia.ws.wscelldepot;
import com.telnelia.ws.wsrpmv25;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Catalogos {
	
	private String usuario,password;	
	private String tiempo;
	/**
	 * Carrier lines as "id name", one per carrier, in the same order as cpny.
	 */
	private String cat[];
	/**
	 * den[i] holds the amounts offered by carrier i; rows can differ in length and are null when a
	 * carrier had no montos.
	 */
	private String den[][];
	/**
	 * idprod[i][j] is the product id for amount den[i][j]; only the RPM loaders fill it.
	 */
	private int idprod[][];
	public static String recargaRest = System.getProperty("cedix.url.recargasrest", "http://recargas-server.example:8080/dahedi/RecargasMasivasService");//Rest url!
	private String promo="3";
	private String sCarriers="";
	
	/**
	 * Key/value pair for lists of carriers and packages. toString returns value, so code that
	 * renders an Entry as a string shows the name, not the key. extra is set only by the
	 * three-argument constructor.
	 */
	public class Entry{
        public String key;
        public String value;
        public String extra;
        
        public Entry(String k,String v){
                key=k;
                value=v;
        }
        
        public Entry(String k,String v,String e){
            key=k;
            value=v;
            extra=e;
    }
        
        @Override
        public String toString() {
                return value;
        }
        
}
	/**
	 * Created when the class loads, so every getInstance caller shares the same credentials and
	 * catalogs.
	 */
	private static Catalogos instance= new Catalogos();
	
	public SmartMobile mob;
	private List<Entry> cpny;
	private List<Entry> data;
		
	private Catalogos(){
		mob = new SmartMobile();
		cpny=new LinkedList<Entry>();
		data = new LinkedList<Entry>();
	}
	
	public static Catalogos getInstance() {
		return instance;
	}
	
	/**
	 * The first element of the array carries the stored credentials and fixed seller and terminal
	 * values, followed by one object per phone with the same company and amount; two phones yield
	 * an array of three objects.
	 */
	public String getJSONTelefonos(List<String> telefonos, String deno, String cpny) throws JSONException{
		JSONArray arreglo = new JSONArray();		
	   
		
		JSONObject config = new JSONObject();
	    config.put("usuario", usuario);
	    config.put("password", password);
	    config.put("seller", "11");
	    config.put("terminal", "");
	    arreglo.put(config);
		
		for (String string : telefonos) {
		    JSONObject obj = new JSONObject();
		    obj.put("idCompany", cpny);
		    obj.put("monto", deno);
		    obj.put("telefono", string);		    
		    arreglo.put(obj);
		}
	    
		return arreglo.toString();
	}
	 
	
	/**
	 * The credentials are stored before the remote call, so they stay set even if the call throws.
	 */
	public String[] obtieneNombre(String pUsuario, String pPassword) throws IOException
	{
		usuario=pUsuario;
		password=pPassword;
		return mob.ws_obtieneNombre(pUsuario, pPassword);
	}
	public void llenaCatalogos(objetos.cCredencialesRPM oCredencialesRPM)throws IOException
	{
		// Clearing cpny keeps a reload from appending duplicates, while cat and den are replaced
		// outright.
		cpny.clear();
		cat=wscelldepot.wsEmpresas(usuario, password);		
		den = new String[cat.length][];
		
		
		for(int i=0;i<cat.length;i++)
			{
				String t=cat[i];
				// Each entry must contain a space: the text before it is the key, and the rest,
				// leading space included, is the name; "01 Acme" gives key "01" and name " Acme".
				String l=t.substring(0, t.indexOf(" "));
				String p=t.substring(t.indexOf(" "));
				cpny.add(new Entry(l, p));
				// One remote call per carrier, so loading time grows with the carrier count.
				den[i]=wscelldepot.wsDenominaciones(l, "01");
				
				if(l.equals("1")||l.equals("01"))
				{
					Log.i("ryac.smpay", "Buscando catalogos paquetes");
				}
				Log.i("ryac.smpay", "Llave "+l);
				
			}	
	}
	
	public void llenaCatalogosRPM(objetos.cCarrierRPM oCarrierRPM[])throws IOException
	{
		cpny.clear();
		cat = new String[oCarrierRPM.length];				
		den = new String[cat.length][];
		idprod =  new int[cat.length][];
		
		for(int i=0;i<oCarrierRPM.length;i++)
			{
				cat[i]=oCarrierRPM[i].id + " " + oCarrierRPM[i].name;
								
				cpny.add(new Entry(oCarrierRPM[i].id + "", oCarrierRPM[i].name));
				// Carriers without montos keep null rows in den and idprod, so getDeno and
				// getIdProd return null for them.
				if (oCarrierRPM[i].montos != null)
				{
					String sMontos[] = new String[oCarrierRPM[i].montos.length];
					int sProd[] = new int[oCarrierRPM[i].montos.length];
					for (int j=0; j<oCarrierRPM[i].montos.length; j++)
					{
						sMontos[j] = oCarrierRPM[i].montos[j].monto;
						sProd[j] = oCarrierRPM[i].montos[j].prodId;
					}
					den[i]=sMontos;
					idprod[i]=sProd;
				}
			}						
	}
	
	public void llenaCatalogosRPM(objetos.cCredencialesRPM oCredencialesRPM, objetos.cCarrierRPM oCarrierRPM[])throws IOException
	{
		cpny.clear();
		cat = new String[oCarrierRPM.length];				
		den = new String[cat.length][];
		idprod =  new int[cat.length][];
		
		ArrayList<objetos.cMontosRPM> loMontosRPM;
		Iterator ioMontosRPM;
		objetos.cMontosRPM oMontosRPM;
		
		for(int i=0; i<oCarrierRPM.length; i++)
		{
			cat[i]=oCarrierRPM[i].id + " " + oCarrierRPM[i].name;			
			cpny.add(new Entry(oCarrierRPM[i].id + "", oCarrierRPM[i].name));
			
			// Products are fetched from the service for each carrier rather than taken from the
			// passed array; an empty list gives empty, not null, rows.
			loMontosRPM =  wsrpmv25.wsGetProductsbyCarrier(oCredencialesRPM, oCarrierRPM[i].id);
			ioMontosRPM = loMontosRPM.listIterator();
			
			String sMontos[] = new String[loMontosRPM.size()];
			int sProd[] = new int[loMontosRPM.size()];
			
			oMontosRPM = new objetos.cMontosRPM();			
			// i1 advances with the iterator, so the arrays, sized from the list, get exactly one
			// slot per product.
			for (int i1=0; ioMontosRPM.hasNext(); i1++)
			{
				oMontosRPM = (objetos.cMontosRPM)ioMontosRPM.next();
				sMontos[i1] = oMontosRPM.monto;
				sProd[i1] = oMontosRPM.prodId;								
			}
			
			den[i]=sMontos;
			idprod[i]=sProd;
		}						
	}
	
	public void llenaCatalogosRPM(objetos.cCredencialesRPM oCredencialesRPM)throws IOException
	{
		cpny.clear();
		// Reset so the string describes only this load.
		sCarriers = "";
		
		objetos.cCarrierRPM oCarrierRPM[] = wsrpmv25.wsGetAvailableCarriers();
		
		cat = new String[oCarrierRPM.length];
		den = new String[cat.length][];
		idprod =  new int[cat.length][];
		
		ArrayList<objetos.cMontosRPM> loMontosRPM;
		Iterator ioMontosRPM;
		objetos.cMontosRPM oMontosRPM;
		
		for(int i=0; i<oCarrierRPM.length; i++)
		{
			cat[i]=oCarrierRPM[i].id + " " + oCarrierRPM[i].name;
			// For each carrier, sCarriers gets "id name,", then "prodId monto," for each product,
			// then "|"; carrier 5 "Acme" with product 10 at "100" adds "5 Acme,10 100,|".
			sCarriers = sCarriers + oCarrierRPM[i].id + " " + oCarrierRPM[i].name +",";
			cpny.add(new Entry(oCarrierRPM[i].id + "", oCarrierRPM[i].name));			
			
			loMontosRPM =  wsrpmv25.wsGetProductsbyCarrier(oCredencialesRPM, oCarrierRPM[i].id);
			ioMontosRPM = loMontosRPM.listIterator();
			
			String sMontos[] = new String[loMontosRPM.size()];
			int sProd[] = new int[loMontosRPM.size()];
			
			oMontosRPM = new objetos.cMontosRPM();			
			for (int i1=0; ioMontosRPM.hasNext(); i1++)
			{
				oMontosRPM = (objetos.cMontosRPM)ioMontosRPM.next();
				sMontos[i1] = oMontosRPM.monto;
				sProd[i1] = oMontosRPM.prodId;
				sCarriers = sCarriers + oMontosRPM.prodId + " " + oMontosRPM.monto +",";
			}
			sCarriers = sCarriers + "|";
			den[i]=sMontos;
			idprod[i]=sProd;
			
		}						
	}
	
	/**
	 * Posts form fields op and cpny, then rebuilds data from a JSON array of objects with id,
	 * descripcion and monto. data is cleared only once the reply parses as an array, so an HTTP
	 * error or unparsable reply keeps the previous list. A missing key partway through leaves the
	 * list partly filled. Errors are printed, not thrown.
	 */
	private void obtienePaquetes()throws IOException
	{
		List<NameValuePair> nameValuePairs;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://recargas-server.example:8080/dahedi/RecargasMasivasService");

		// Add your data
		nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("op", "4"));
		nameValuePairs.add(new BasicNameValuePair("cpny", "1"));
		
				
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request

			HttpResponse response = httpclient.execute(httppost);

			
			try {
				String resp=recargasmasivas.request(response);				
				Log.i("ryac.smpay", "Resp: "+resp);
				System.out.println("Resp "+resp);
				JSONArray oo=new JSONArray(resp);
				JSONObject d;
				data.clear();
				for (int i = 0; i < oo.length(); i++) {
					d=((JSONObject) oo.get(i));
					data.add(new Entry(d.getString("id"), d.getString("descripcion"), d.getString("monto")));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public String[] obtieneUltimasTransacciones(int num) throws IOException 
	{
		return mob.ws_obtieneUltimasTransaccionesString(usuario,password,num);
	}
	
	public String[] procesaTransaccion(String mobile, String amo,String cpny,String paquete) throws IOException
	{
		String[] resp;
		// A non-empty paquete selects the promo sale, which also sends the promo field; paquete
		// must not be null.
		if(!paquete.equals(""))
			resp=mob.ws_procesaVentaPromo(usuario, password, mobile, amo, cpny, "0200", "R", "", "10",promo,paquete);
		else
		{
			resp= mob.ws_procesaVenta(usuario, password, mobile, amo, cpny, "0200", "R", "", "10");
		}
		// The notification reads resp[1] and resp[2], so either sale call must return at least
		// three elements.
		mob.ws_notificaTransaccion(usuario, password, resp[1], resp[2]);		
			return resp;
	}

	public List<Entry> getCpny() {
		return cpny;
	}
	
	public List<Entry> getPaquetes() {
		return data;
	}
	
	/**
	 * cpny is a position in getCpny, not a carrier id.
	 */
	public String[] getDeno(int cpny)
	{
		String[] d=den[cpny];
		return d;
	}
	
	public int[] getIdProd(int cpny)
	{
		int[] d=idprod[cpny];
		return d;
	}
	
	public String getCarriers()
	{
		return sCarriers;
	}
	
	/**
	 * commit writes synchronously before the cache is updated, so a later getUltimoTiempoId
	 * returns si without reading preferences.
	 */
	public void setUltimoTiempoId(String si,SharedPreferences preferences)
	{
		SharedPreferences.Editor edit =preferences.edit();
		edit.putString("ultimoTiempo", si);
		edit.commit();
		tiempo=si;
	}
	public String getUltimoTiempoId(SharedPreferences preferences)
	{
		// Preferences are read only while tiempo is null; an absent key yields "", which is
		// cached, so later changes made outside setUltimoTiempoId are not seen.
		if(tiempo==null)
			tiempo=preferences.getString("ultimoTiempo", "");
		
		return tiempo;
	}
}
