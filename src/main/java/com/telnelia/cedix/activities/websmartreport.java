/*
 * Lets the user enter how many recent transactions to show and renders them as an HTML table in a
 * WebView. onCreate builds a dialog from the transacciones layout and shows it. Its button checks
 * the count and starts traeTxs, which reads the transactions from Catalogos off the UI thread.
 * onPostExecute wraps the rows made by reporte.filasHTML between the header and footer assets and
 * loads the page. The listener and the task share the dialog fields, and the task dismisses them.
 */
package com.telnelia.cedix.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telnelia.cedix.R;
import com.telnelia.smpay.dao.Catalogos;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class websmartreport extends Activity {
	EditText confirmTxs;
	WebView webReport;
	ProgressDialog dialog;
	Button btnConfirmTxs;
	AlertDialog confirmDialog;
	
	View.OnClickListener confirmListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			int numero;
			try {
				numero = Integer.parseInt(confirmTxs.getText().toString());
			} catch (NumberFormatException e) {
				numero = 0;
			}
			// Non-numeric text was turned into 0, so it is rejected here together with negative
			// counts, and the dialog stays open.
			if (numero <= 0) {
				Toast.makeText(websmartreport.this, "El numero de transacciones no es valido", Toast.LENGTH_LONG).show();
			}
			else {
				// Set before execute because onPostExecute dismisses it in both outcomes.
				dialog = ProgressDialog.show(websmartreport.this, "Conectando", "Consultando transacciónes espere...", true);
				(new traeTxs()).execute(numero);				
			}
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.websmartreport);
        webReport=(WebView) findViewById(R.id.websmartreport);
        WebSettings webSettings = webReport.getSettings();
        webSettings.setJavaScriptEnabled(true);        

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.transacciones, (ViewGroup) findViewById(R.id.layout_txs));
        btnConfirmTxs = (Button)layout.findViewById(R.id.btnConfirmTxs);
        btnConfirmTxs.setOnClickListener(confirmListener);
        confirmTxs = (EditText)layout.findViewById(R.id.confirmTxs);
        
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setView(layout);
		confirmDialog = alertBuilder.create();
		confirmDialog.setTitle("No. Transacciones");
		confirmDialog.setCancelable(true);
		// Id 0 maps to confirmDialog in onCreateDialog; other ids give null.
		showDialog(0);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        switch(id) {
        case(0):
    		return confirmDialog;
        }
        
        return null;
    }	
	
	/**
	 * Same as reporte.getContent: lines are joined without separators, and an IOException gives
	 * "". A failed open leaves reader null, so the close error is swallowed.
	 */
	public static String getContent(AssetManager asset,String file){
	    BufferedReader reader=null;
	    try{    
	        reader = new BufferedReader(new InputStreamReader(asset.open(file)));
	        StringBuilder sb=new StringBuilder();
	        String line = null;
	        while((line = reader.readLine()) != null){
	        	sb.append(line);
	        }
	        return sb.toString();
	    }
	    catch(IOException e){
	        e.printStackTrace();
	    } finally{
	    	try {
	    		reader.close();
	    	}
	    	catch (Exception ex)
	    	{
	    		
	    	}
	    }
	    return "";    
	}	
	
	public class traeTxs extends AsyncTask<Integer,Integer,String[]> {

		@Override
		protected String[] doInBackground(Integer... args) {
			String res[] = null;
			
			try {
				// args[0] is the count entered in the dialog; an IOException leaves res null.
				res = Catalogos.getInstance().obtieneUltimasTransacciones(args[0]);
			} catch (IOException e) {
			}

			return res;
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			// On failure only the progress dialog is dismissed, so the count dialog remains for a
			// retry.
			if (result != null) {
				dialog.dismiss();
				confirmDialog.dismiss();
				
				String data = getContent(getApplication().getAssets(), "tablaReporte.html");
				
				data += reporte.filasHTML(result);
				data += getContent(getApplication().getAssets(), "tablaReporteFin.html");
		
				System.out.println(data);
				webReport.loadData(data, "text/html", "ISO 8859-1");
				return;
			}
			
			dialog.dismiss();
			Toast.makeText(websmartreport.this, "Error al recuperar transacciones", Toast.LENGTH_LONG).show();
		}
		
	}    
}
