/*
 * Lets the user submit a payment notification to a remote payment service. On creation it fills
 * three pick lists (banks, payment methods, carriers), each either from a remote web service or
 * from a catalog kept in the stored configuration, and pre-fills the payment date with today's
 * date. Pressing the button reads the selections and text fields, logs them, and passes them to a
 * background task in a fixed order. The task submits the notification and stores the result
 * message in the application object, and the UI thread then shows it in a dialog, or shows a toast
 * if the task failed.
 */
package com.telnelia.cedix.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.telnelia.cedix.R;
import com.telnelia.util.archivos;
import com.telnelia.util.configuracion;
import com.telnelia.util.funciones;
import com.telnelia.util.objetos.cCarrierRPM;
import com.telnelia.util.objetos.cCredencialesRPM;
import com.telnelia.util.variables;
import com.telnelia.ws.wsrpmv25;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * All three spinners register this class as their selection listener, but both callbacks are
 * empty; the chosen values are read only when the button is clicked, through getSelectedItem.
 */
public class notificacionpagorpm extends Activity implements OnItemSelectedListener {
	
    ProgressDialog progressDialog;
	Spinner spBancos;
	Spinner spCarriers;
	String [] aCarriers;
	Spinner spMetodoPago;
	EditText txtReferenciaPago;
	String [] aMetodoPago;
	EditText txtMontoPago;
	EditText txtFechaHoraPago;
	EditText txtCuentaPago;
	String [] aBancos; 
	EditText txtClerkCode;
	private configuracion conf;
    Button btnNotificacionPagoRPM;

    /** Called when the activity is first created. */
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.notificacionpagorpm);
        spBancos = (Spinner) findViewById(R.id.cbxBancos);
        spBancos.setOnItemSelectedListener(this);
        spCarriers = (Spinner) findViewById(R.id.cbxCarrierPago);
        spCarriers.setOnItemSelectedListener(this);
        spMetodoPago = (Spinner) findViewById(R.id.cbxMetodoPago);
        spMetodoPago.setOnItemSelectedListener(this);
        txtReferenciaPago =	(EditText) findViewById(R.id.txtReferenciaPago);
        txtMontoPago        = (EditText) findViewById(R.id.txtMontoPago);
        txtCuentaPago       = (EditText) findViewById(R.id.txtCuentaPago);
        txtFechaHoraPago    = (EditText) findViewById(R.id.txtFechaHoraPago);
        txtClerkCode    = (EditText) findViewById(R.id.txtClerkCode);
        // The pattern gives eight digits (four-digit year, two-digit month, two-digit day) with no
        // time part, even though the field is named for date and time.
        SimpleDateFormat formato = new SimpleDateFormat("yyyyMMdd");
        String sFechaHora = formato.format(new Date());
        txtFechaHoraPago.setText(sFechaHora);
        this.conf = new configuracion(this);

        try {          
           // The value "ND" in configuration marks a catalog that has not been stored yet: that
           // run fetches it remotely and writes it back, and later runs parse the stored string
           // instead.
           if (conf.getXmlBancos().equals("ND")){
               aBancos = wsrpmv25.wsGetAvailableBanks();
               String sBancos = "";
               // Each entry is followed by a comma, so banks A and B are stored as "A,B," with a
               // trailing comma; funciones.fCatalogo turns that stored form back into an array on
               // later runs.
               for (int i=0; i<aBancos.length;i++){
                   sBancos = sBancos + aBancos[i] + ",";
               }
               conf.setXmlBancos(sBancos);
               archivos.escribeLog("Obtiene catalogo bancos remotos");                 
           } else{
               archivos.escribeLog("Obtiene catalogo bancos almacenados");
               aBancos = funciones.fCatalogo(conf.getXmlBancos());
           }
        }
        catch (IOException ex) {
               // On IOException the bank list is left empty.
               aBancos = new String[0];
        }
       ArrayAdapter<String> adBancos = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,aBancos);
       adBancos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
       spBancos.setAdapter(adBancos);

       try { 
           // Payment methods use the same "ND" check and comma-joined storage as the banks; on
           // IOException the list is left empty.
           if (conf.getXmlMetodosPago().equals("ND")){
               aMetodoPago = wsrpmv25.wsGetAvailablePaymentMethods();
               String sMetodoPago = "";
               for (int i=0; i<aMetodoPago.length;i++){
                   sMetodoPago = sMetodoPago + aMetodoPago[i] + ",";
               }
               conf.setXmlMetodosPago(sMetodoPago);
               archivos.escribeLog("Obtiene catalogo metodos de pago remotos");
           } else{
               archivos.escribeLog("Obtiene catalogo metodos de pago almacenados");
               aMetodoPago = funciones.fCatalogo(conf.getXmlMetodosPago());
           }
       }
       catch (IOException ex) {
              aMetodoPago = new String[0];
        }
               
       ArrayAdapter<String> adMetodoPago = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,aMetodoPago);
       adMetodoPago.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
       spMetodoPago.setAdapter(adMetodoPago);
        
       cCarrierRPM [] oCarrierRPM; 
       // Carriers use the same "ND" check, but the remote list is not written back to
       // configuration here, and the stored form is parsed by
       // funciones.fObtieneCarriersPersistencia.
       if (conf.getXmlCarriers().equals("ND")) {
           oCarrierRPM = wsrpmv25.wsGetAvailableCarriers();
           archivos.escribeLog("Obtiene catalogo carriers remotos");
       } else {
           oCarrierRPM = funciones.fObtieneCarriersPersistencia(conf.getXmlCarriers());
           archivos.escribeLog("Obtiene catalogo carriers almacenados");
       }
       // Only each carrier's name is kept for display, and only that name string is later sent on
       // submit.
       aCarriers = new String[oCarrierRPM.length] ;
       for (int j =0;j<oCarrierRPM.length;j++){
           aCarriers[j] = oCarrierRPM[j].name;
       }
       ArrayAdapter<String> adCarriers = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,aCarriers);
       adCarriers.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
       spCarriers.setAdapter(adCarriers);
       
       btnNotificacionPagoRPM = (Button)findViewById(R.id.btnNotificacionPagoRPM);
       btnNotificacionPagoRPM.setOnClickListener(btnNotificacionPagoRPMListener);
    }
    
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
    
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);  
    }
    
    private OnClickListener btnNotificacionPagoRPMListener = new OnClickListener() {
        public void onClick(View v) {
           // The indeterminate progress dialog is shown and the button disabled before the task
           // starts, and onPostExecute reverses both, so a second press cannot start a parallel
           // submission.
           progressDialog = ProgressDialog.show(notificacionpagorpm.this, "Notificacion pago", "Procesando...", true);  
           btnNotificacionPagoRPM.setEnabled(false);
           // String.valueOf turns a null selection, as from an empty spinner, into the text "null"
           // rather than throwing.
           String sBanco = String.valueOf(spBancos.getSelectedItem());
           String sCarrier = String.valueOf(spCarriers.getSelectedItem());
           String sMetodoPago =  String.valueOf(spMetodoPago.getSelectedItem());
           String sMontoPago =  txtMontoPago.getText().toString();
           String sReferenciaPago = txtReferenciaPago.getText().toString();
           String sCuentaPago = txtCuentaPago.getText().toString();
           String sFechaHora =  txtFechaHoraPago.getText().toString();
           String sCajero =  txtClerkCode.getText().toString();
           archivos.escribeLog("Notificacion pago Monto="+sMontoPago+" Referencia="+sReferenciaPago +
        		               " cuenta="+sCuentaPago+
        		               " bank="+ sBanco+" carrier="+
        		               sCarrier+" MethodPayment="+sMetodoPago); 
           // The argument order is the contract with doInBackground: 0 date, 1 bank, 2 reference,
           // 3 amount, 4 carrier, 5 account, 6 method, 7 clerk code; indexes 0 to 6 go to the
           // service in that same order, and 7 goes into the credentials.
           new NotificaPago().execute(new String[]{sFechaHora, sBanco, sReferenciaPago, sMontoPago, sCarrier, sCuentaPago, sMetodoPago, sCajero});
        }
    };

    /**
     * The result is true when the service call returned, whatever its response code, and false on
     * any exception; progress updates are not used.
     */
    private class NotificaPago extends AsyncTask<String, Integer, Boolean> {
        protected Boolean doInBackground(String... args) {
           String sMensaje="";
           // The application object supplies the client, store and POS ids and also carries the
           // result message to onPostExecute.
           variables Variables =(variables) getApplicationContext();
           
           try  {
        	   cCredencialesRPM oCredencialesRPM = new cCredencialesRPM();
        	   oCredencialesRPM.ClientId  = Variables.getgClientId();
        	   oCredencialesRPM.StoreId   = Variables.getgStoreId();
        	   oCredencialesRPM.PosId     = Variables.getgPosId();
        	   oCredencialesRPM.ClerkCode = args[7];
           String [] sNotificacionPagoRPM = wsrpmv25.wsSubmitPayNotification(oCredencialesRPM,args[0],
                                                                                    args[1], 
	                                                                                args[2],
	                                                                                args[3],
	                                                                                args[4],
	                                                                                args[5],                                                           
	                                                                                args[6]);
           // Element 0 of the response is a code, and "000" means success, with element 1 as the
           // folio; for example ["000","123"] gives "Notificacion exitosa Folio:123", while any
           // other code is shown in brackets before the text in element 1.
           if (sNotificacionPagoRPM[0].equals("000")){
               sMensaje = "Notificacion exitosa Folio:" + sNotificacionPagoRPM[1];
           } else {
               sMensaje = "Notificacion no exitosa, ["+ sNotificacionPagoRPM[0] +"] " + sNotificacionPagoRPM[1];
           } 
           archivos.escribeLog(sMensaje);
           
           // The message travels through the application object rather than through the task
           // result, and onPostExecute reads it back with getgMensaje.
           Variables.setgMensaje(sMensaje);           
           } catch(Exception e)  {
              // Any exception, from the service call or from reading the response, is logged and
              // makes the task return false, so no new message is stored.
              archivos.escribeLog("Exepcion " + e.toString());
              return false;
           }
           return true;
        }

        protected void onProgressUpdate(Integer... progress) { 
        }

        /**
         * This runs on the UI thread after doInBackground, so it can dismiss the dialog and
         * re-enable the button.
         */
        protected void onPostExecute(Boolean result) {
           progressDialog.dismiss();
           btnNotificacionPagoRPM.setEnabled(true);
           // A true result shows the stored message even when the service rejected the
           // notification; only a false result shows the generic failure toast.
           if (result) {	          	
              variables Variables =(variables) getApplicationContext();
              AlertDialog.Builder builder = new AlertDialog.Builder(notificacionpagorpm.this);
              builder.setMessage(Variables.getgMensaje());
              builder.setTitle("Notificacion pago");
              builder.setCancelable(true);
              AlertDialog alert = builder.create();
              alert.show();             
           }
           else{  
              Toast t=Toast.makeText(getApplicationContext(), 
                         "Falló la notificacion de pago", Toast.LENGTH_LONG);
		      t.show();  
           }
        } 
    }
}
