/*
 * Looks up the status of an earlier operation by its local transaction number. onCreate pre-fills
 * the field from the local transaction counter stored in configuracion, and the button runs
 * ConsultaOperacion, which queries wsrpmv25.wsCheckTransaction off the UI thread. The response is
 * packed into a five-string array and a summary message in the application-wide variables object.
 * onPostExecute reads the array back to fill five labels, or blanks them and shows a toast on
 * failure.
 */
package com.telnelia.cedix.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnelia.cedix.R;
import com.telnelia.util.archivos;
import com.telnelia.util.configuracion;
import com.telnelia.util.funciones;
import com.telnelia.util.objetos;
import com.telnelia.util.variables;
import com.telnelia.ws.wsrpmv25;

public class estatusoperacionrpm extends Activity {
  	Button btnConsulta;
  	TextView tvCodigoRespuesta;
  	TextView tvRespuesta;
  	TextView tvID;
  	TextView tvAutorizacion;
  	TextView tvComentario;
    EditText txtOperacion;
    ProgressDialog progressDialog;
    private configuracion conf;

    @Override
  	public void onCreate(Bundle icicle) {
  	    super.onCreate(icicle);
  	    setContentView(R.layout.estatusoperacionrpm);
  	    btnConsulta = (Button) findViewById(R.id.btnEstatusOperacionRPM);
  	    btnConsulta.setOnClickListener(btnConsultaListener);
  	    txtOperacion=(EditText)findViewById(R.id.txtOperacion);
  	    tvCodigoRespuesta=(TextView)findViewById(R.id.tvCodigoRespuesta);
  	    tvRespuesta=(TextView)findViewById(R.id.tvRespuesta);
  	    tvID=(TextView)findViewById(R.id.tvID);
  	    tvAutorizacion=(TextView)findViewById(R.id.tvAutorizacion);
  	    tvComentario=(TextView)findViewById(R.id.tvComentario);
  	    
		conf = new configuracion(this);
        // A missing counter is first saved as "000001" so the following call always has a value.
        // The field is filled with whatever funciones.fDecrementaTransaccion returns for the
        // stored value, and the stored value itself is not changed here.
        if(conf.getTransaccionLocal()==null)
        	conf.setTransaccionLocal("000001");
        String sTL=funciones.fDecrementaTransaccion(conf.getTransaccionLocal());
  	    txtOperacion.setText(sTL);
  	    
  	}

  	@Override
  	public void onConfigurationChanged(Configuration newConfig) {
  	    super.onConfigurationChanged(newConfig);
  	}

  	private View.OnClickListener btnConsultaListener = new View.OnClickListener() 
  	{
  		public void onClick (View view) 
  		{
  	        // The progress dialog and the disabled button last until onPostExecute re-enables it;
  	        // the field's text is sent as typed, with no validation.
  	        progressDialog = ProgressDialog.show(estatusoperacionrpm.this, "Consulta operacion", "Procesando...", true);
			btnConsulta.setEnabled(false);
			new ConsultaOperacion().execute(txtOperacion.getText().toString());
  		}
  	};
  	
  	

  	public class ConsultaOperacion extends AsyncTask<String, Integer, Boolean> 
  	{
  		protected Boolean doInBackground(String... args) 
  		{
  			 String sTL=args[0];
			 try 
			 {
		  		variables Variables= (variables) getApplicationContext();
		  		
			    archivos.escribeLog("Consulta Operacion:"+sTL);
			    
			    objetos.cCredencialesRPM oCredencialesRPM= new objetos.cCredencialesRPM();
			    oCredencialesRPM.ClientId=Variables.getgClientId();
			    oCredencialesRPM.StoreId=Variables.getgStoreId();
			    oCredencialesRPM.PosId=Variables.getgPosId();
			    oCredencialesRPM.ClerkCode=Variables.getgClerkCode();
			    
			    // Only sTransaccionLocal identifies the operation: on every query the product id
			    // is fixed at 1, carrier and phone are empty, and the amount is "0".
			    objetos.cTransaccionRPM oTransaccionRPM = new objetos.cTransaccionRPM();
			    oTransaccionRPM.iProdId=1;
			    oTransaccionRPM.sCia="";
			    oTransaccionRPM.sCel="";
			    oTransaccionRPM.sAmount="0";
			    oTransaccionRPM.sTransaccionLocal=sTL;
	    		objetos.cTransaccionRPM oTransaccionRPMRespuesta=wsrpmv25.wsCheckTransaction(oCredencialesRPM,oTransaccionRPM);
  	            
  	            // This index order is the contract with onPostExecute: 0 response code, 1 response
  	            // text, 2 transaction id, 3 authorization, 4 comments. Reordering either side
  	            // mislabels the screen.
  	            String[] sRespuesta={oTransaccionRPMRespuesta.sCodigoRespuesta,oTransaccionRPMRespuesta.sRes,oTransaccionRPMRespuesta.sId,oTransaccionRPMRespuesta.sAut,oTransaccionRPMRespuesta.sComments};
  	            // The summary goes only to the log and to gMensaje; the screen is filled from the
  	            // array.
  	            String sMensaje="Resp:["+oTransaccionRPMRespuesta.sCodigoRespuesta+"]"+oTransaccionRPMRespuesta.sRes+" Tran:"+oTransaccionRPMRespuesta.sId+" Aut:"+oTransaccionRPMRespuesta.sAut+" "+oTransaccionRPMRespuesta.sComments;

	  	        Variables.setgArreglo(sRespuesta);
	  	        Variables.setgMensaje(sMensaje);
	  	        archivos.escribeLog(sMensaje);

			 } catch (Exception e) {
				archivos.escribeLog("Exepcion en estatusoperacionrpm: "+e.toString());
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
			btnConsulta.setEnabled(true);
  	        if (result) 
  	        {
	  	  		variables Variables= (variables) getApplicationContext();
	  	        String[] sRespuesta=Variables.getgArreglo();
	  	        tvCodigoRespuesta.setText("Codigo Respuesta:"+sRespuesta[0]);
	  	        tvRespuesta.setText("Respuesta:"+sRespuesta[1]);
	  	        tvID.setText("Transaccion:"+sRespuesta[2]);
	  	        tvAutorizacion.setText("Autorizacion:"+sRespuesta[3]);
	  	        tvComentario.setText("Comentario:"+sRespuesta[4]);
  	        }
  	        else
  	        {
	  	        tvCodigoRespuesta.setText("Codigo Respuesta:");
	  	        tvRespuesta.setText("Respuesta:");
	  	        tvID.setText("Transaccion:");
	  	        tvAutorizacion.setText("Autorizacion:");
	  	        tvComentario.setText("Comentario:");
  	        	Toast t=Toast.makeText(getApplicationContext(), "Falló la consulta de la operacion!!", Toast.LENGTH_LONG);
  	        	t.show();
  	        }
  	    }
  	}
 }
