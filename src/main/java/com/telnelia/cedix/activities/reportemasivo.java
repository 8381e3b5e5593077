/*
 * Shows the status of bulk top-up transactions in a WebView. onCreate opens a progress dialog and
 * starts obtieneReporte, which posts to the top-up REST endpoint off the UI thread. When the reply
 * is a JSON array of objects, the task turns it into an HTML table between two asset templates.
 * onPostExecute chooses how to show the result by its text: empty means error, a leading "<html"
 * means a page to load, anything else becomes a toast. Every branch then dismisses the progress
 * dialog.
 */
package com.telnelia.cedix.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.telnelia.cedix.R;
import com.telnelia.smpay.dao.Catalogos;

import java.io.IOException;
import java.util.ArrayList;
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

public class reportemasivo extends Activity{
	WebView webReport;
	ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reporte);
		webReport=(WebView) findViewById(R.id.webReport);
		WebSettings webSettings = webReport.getSettings();
		webSettings.setJavaScriptEnabled(true);   
		// dialog is set before the task starts because onPostExecute dismisses it.
		dialog = ProgressDialog.show(this, "Conectando", "Consultando Estatus...", true);
		(new obtieneReporte()).execute("");
	}
	public class obtieneReporte extends AsyncTask<String, Integer,String> {


		@Override
		protected String doInBackground(String... args) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(Catalogos.recargaRest);
			 
	        // Capacity 2 matches the two form fields added below.
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

	        nameValuePairs.add(new BasicNameValuePair("op","2"));
	        // tiempo carries the last time id that Catalogos reads from the private "ryac.smpay"
	        // preferences.
	        nameValuePairs.add(new BasicNameValuePair("tiempo",Catalogos.getInstance().getUltimoTiempoId(getApplication().getSharedPreferences("ryac.smpay", MODE_PRIVATE))));

	        try {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		    	// Execute HTTP Post Request
		    	HttpResponse response = httpclient.execute(httppost);
		    	String r=recargasmasivas.request(response);

		    	Log.i("ryac.smpay", r);
		    	
		    	// Only a reply starting with "[{" is parsed; any other reply is returned
		    	// unchanged. Each object must hold the six keys read below: a missing key throws
		    	// JSONException, and r is then returned as the partly built table without its
		    	// footer. If the array itself cannot be parsed, r still holds the raw reply.
		    	if(r.startsWith("[{")){
		    	 	  try{
		    	 		  JSONArray arreglo = new JSONArray(r);
		    	 		  r=reporte.getContent(getApplication().getAssets(), "tablaReporteMasivo.html");
		    	 		  for(int i=0;i<arreglo.length();i++){
		    	 			r+= "<tr>";
		    	 			   JSONObject obj = (JSONObject)arreglo.get(i);
		    	 			  // String.valueOf lets numbers and strings alike be escaped and
		    	 			  // placed in a cell.
		    	 			  r=r+"<td>"+TextUtils.htmlEncode(String.valueOf(obj.get("idTxs")))+"</td>";
		    	 			  r=r+"<td>"+TextUtils.htmlEncode(String.valueOf(obj.get("idAut")))+"</td>";
		    	 			  r=r+"<td>"+TextUtils.htmlEncode(String.valueOf(obj.get("tiempo")))+"</td>";
		    	 			  r=r+"<td>"+TextUtils.htmlEncode(String.valueOf(obj.get("telefono")))+"</td>";
		    	 			  r=r+"<td>"+TextUtils.htmlEncode(String.valueOf(obj.get("monto")))+"</td>";
		    	 			  r=r+"<td>"+TextUtils.htmlEncode(String.valueOf(obj.get("msg")))+"</td>";
		    	 			r+="</tr>"; 
		    	 		  }
		    	 		  r+= reporte.getContent(getApplication().getAssets(), "tablaReporteFin.html");
		    	 	  }catch(JSONException e){
		    	 		  Log.e("ryac.smpay", "Error",e);
		    	 		  e.printStackTrace();
		    	 	  }
		    	}
		    	return r;
		    } catch (ClientProtocolException e) {
				Log.e("ryac.smpay", "Error",e);
			} catch (IOException e) {
				Log.e("ryac.smpay", "Error",e);
			}
	    	// Network or protocol failures end here with "", which onPostExecute treats as an
	    	// error.
	    	return "";
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("ryac.smpay","Result " +result);
			if(result.equals("")){
				Toast t = Toast.makeText(getApplicationContext(),"Error al obtener los datos", Toast.LENGTH_LONG);
	    		t.show();
			}else if(result.startsWith("<html")){
				webReport.loadData(result, "text/html", "ISO 8859-1");
			}else{
				Toast t = Toast.makeText(getApplicationContext(),"Procesando Transaccion " +result, Toast.LENGTH_LONG);
	    		t.show();
			}
			dialog.dismiss();
		}
	}
}
