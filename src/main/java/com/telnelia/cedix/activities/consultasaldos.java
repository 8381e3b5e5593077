/*
 * Lets the user pick a carrier and query its balance. onCreate loads the carrier list from
 * wsrpmv25.wsGetAvailableCarriers() into two parallel arrays: the names feed the spinner and the
 * ids feed the query. Selecting a row records that row's id. The button starts ConsultaSaldo,
 * which calls the balance service off the UI thread and stores the resulting text in the
 * application-wide variables object. onPostExecute reads that text back to show it in the text
 * field and in a dialog.
 */
package com.telnelia.cedix.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.telnelia.cedix.R;
import com.telnelia.util.archivos;
import com.telnelia.util.objetos;
import com.telnelia.util.variables;
import com.telnelia.ws.wsrpmv25;

public class consultasaldos extends Activity implements AdapterView.OnItemSelectedListener {
    Spinner spCarriers;
    String[] aCarriers;
    int[] iCarriers;
    int iCarrier=0;
    EditText txtSaldoCarrier;
    ProgressDialog progressDialog;
    Button btnObtieneSaldoCarrier;
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.consultasaldos);
        spCarriers = (Spinner) findViewById(R.id.cbxCarrierSaldo);
		spCarriers.setOnItemSelectedListener(this);
		txtSaldoCarrier = (EditText) findViewById(R.id.txtSaldoCarrier);
		objetos.cCarrierRPM[] oCarrierRPM = wsrpmv25.wsGetAvailableCarriers();
		// aCarriers and iCarriers share indexes, and the adapter shows aCarriers in order, so
		// spinner position i maps to iCarriers[i].
		aCarriers = new String[oCarrierRPM.length];
		iCarriers = new int[oCarrierRPM.length];
		for (int i=0; i<oCarrierRPM.length; i++){
			aCarriers[i]=oCarrierRPM[i].name;
			iCarriers[i]=oCarrierRPM[i].id;
		}
		
	    ArrayAdapter adCarriers = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,aCarriers);
	    adCarriers.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spCarriers.setAdapter(adCarriers);
	    
	    btnObtieneSaldoCarrier=(Button)findViewById(R.id.btnObtieneSaldoCarrier);
        btnObtieneSaldoCarrier.setOnClickListener(btnObtieneSaldoCarrierListener);
        
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

  //Seleccion de Carrier
  	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
  		txtSaldoCarrier.setText("");
  		// Clearing the field keeps a balance for the previously chosen carrier from staying
  		// visible. For example, picking position 2 sets iCarrier to the id of the third carrier
  		// returned.
  		iCarrier=iCarriers[position];
  	}
  	public void onNothingSelected(AdapterView<?> parent) {
  	}

  	private View.OnClickListener btnObtieneSaldoCarrierListener = new View.OnClickListener() 
  	{
  		public void onClick (View view) 
  		{
  	        // The progress dialog and the disabled button stay until onPostExecute, so a second
  	        // query cannot be started from this button while one runs.
  	        progressDialog = ProgressDialog.show(consultasaldos.this, "Consulta saldo", "Procesando...", true);
			btnObtieneSaldoCarrier.setEnabled(false);
  			String sCarrier=String.valueOf(spCarriers.getSelectedItem());
			
			archivos.escribeLog("Obtiene saldo Telefonica="+sCarrier);
			
			// The id travels as a string and is parsed back with Integer.parseInt in
			// doInBackground; the spinner name is passed only to build the message.
			new ConsultaSaldo().execute(String.valueOf(iCarrier),sCarrier);
  		}
  	};
  	

  	private class ConsultaSaldo extends AsyncTask<String, Integer, Boolean> 
  	{
  		protected Boolean doInBackground(String... args) 
  		{
  	        String sMensaje="";
	  		variables Variables= (variables) getApplicationContext();
  	        try 
  	        {
			    objetos.cCredencialesRPM oCredencialesRPM= new objetos.cCredencialesRPM();
			    oCredencialesRPM.ClientId=Variables.getgClientId();
			    oCredencialesRPM.StoreId=Variables.getgStoreId();
			    oCredencialesRPM.PosId=Variables.getgPosId();
			    oCredencialesRPM.ClerkCode=Variables.getgClerkCode();
			    
  	        	// Only index 1 of the returned array is shown: with carrier name N and sSaldo[1]
  	        	// of 150.00 the message reads "N saldo $150.00". A null result gives the failure
  	        	// text but still returns true, so it is displayed the same way a balance is.
  	        	String[] sSaldo=wsrpmv25.wsGetBalancebyCarrierId(oCredencialesRPM,Integer.parseInt(args[0]));
  	        	if (sSaldo!=null)
  	        		sMensaje=args[1]+" saldo $"+sSaldo[1];
  	        	else
  	        		sMensaje="Solicitud no exitosa:";
	    		archivos.escribeLog(sMensaje);
  	        	
  	        	Variables.setgMensaje(sMensaje);
  			
  	        } catch (Exception e) {
  	        	archivos.escribeLog("Exepcion "+e.toString());
  	            return false;
  	        }
  	        return true;
  		}
  		
  	    protected void onProgressUpdate(Integer... values) 
  	    {
  	    }

  	    protected void onPostExecute(Boolean result) 
  	    {
  	        progressDialog.dismiss();
			btnObtieneSaldoCarrier.setEnabled(true);
  	        if (result) 
  	        {
  	  	  		variables Variables= (variables) getApplicationContext();
  	        	txtSaldoCarrier.setText(Variables.getgMensaje());
  	        	AlertDialog.Builder builder = new AlertDialog.Builder(consultasaldos.this);
  	        	builder.setMessage(Variables.getgMensaje());
  	        	builder.setTitle("Consulta saldo");
  	        	builder.setCancelable(true);
  	        	AlertDialog alert = builder.create();
  	        	alert.show();

  	        	
  	        }
  	        else
  	        {
  	        	Toast t=Toast.makeText(getApplicationContext(), "Falló la notificacion de pago", Toast.LENGTH_LONG);
  	        	t.show();
  	        }
  	    }
  	}
}
