/*
 * Runs a single prepaid top-up sale, either a plain amount or a data package, from the form to a
 * result dialog. Choosing a carrier fills the denomination spinner and the parallel product-id
 * array gIdProd. The data toggle appears only for the carrier whose key is "-1". The button checks
 * the phone, the confirm dialog checks the clerk code and a repeated phone, and then procesaTxs
 * calls the sale web service off the UI thread. It advances the local transaction counter kept in
 * conf and fills the result dialog, or shows an error toast when no response is returned.
 */
package com.telnelia.cedix.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.telnelia.cedix.R;
import com.telnelia.smpay.dao.Catalogos;
import com.telnelia.util.archivos;
import com.telnelia.util.configuracion;
import com.telnelia.util.funciones;
import com.telnelia.util.objetos;
import com.telnelia.util.variables;
import com.telnelia.ws.wsrpm;
import com.telnelia.ws.wsrpmv25;

import java.io.IOException;
import java.util.LinkedList;

public class recargas extends Activity {
	TextView txtOperacion;
	TextView txtTelefonica;
	TextView txtTelefono;
	TextView txs;
	TextView aut;
	TextView resp;
	TextView tDeno;
	TextView tPaquete;
	TextView txtSaldo;
	EditText phone;
	EditText confirmPhone;
	EditText txtcClerkCode;
	Button btnRecargar;
	Button btnConfirm;
	Spinner spCpnyR;
	Spinner sPaquete;
	Spinner spDenoR;
	ToggleButton tData;
    ArrayAdapter<Catalogos.Entry> adaptador;
    ArrayAdapter<Catalogos.Entry> adaptadorData;
    ArrayAdapter<String> adaptadorD;
    AlertDialog alertDialog;
    AlertDialog respDialog;
    ProgressDialog dialog;
    /**
     * Product ids for the selected carrier, set in onItemSelected; the confirm step reads it at
     * the denomination spinner position, so it relies on getIdProd(pos) being in the same order as
     * getDeno(pos).
     */
    int[] gIdProd;
    private configuracion conf;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recargas);
        // Persistent settings used here for the cached carriers catalogue and for the local
        // transaction counter that procesaTxs reads and advances.
        conf= new configuracion(this);

        spCpnyR = (Spinner) findViewById(R.id.spCpnyR);        
        /* Creamos el adaptador */
        adaptador = new ArrayAdapter<Catalogos.Entry>(this,android.R.layout.simple_spinner_item, Catalogos.getInstance().getCpny());
		adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCpnyR.setAdapter(adaptador);
		// Android fires onItemSelected for the initial selection once the spinner is laid out, so
		// the denomination list and gIdProd get filled without the user touching the spinner.
		spCpnyR.setOnItemSelectedListener( selectedChange );
		
		spDenoR = (Spinner) findViewById(R.id.spDenoR);        
		adaptadorD = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,new LinkedList<String>());
		adaptadorD.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spDenoR.setAdapter(adaptadorD);
		
		btnRecargar = (Button) findViewById(R.id.btnRecargar);
		btnRecargar.setOnClickListener( clickListener );
		phone = (EditText) findViewById( R.id.phone );
		
		//Obtenemos y actualizamos los catalogos
        if(conf.getXmlCarriers().equals("ND")){
        	String sCarriers=Catalogos.getInstance().getCarriers();
        	conf.setXmlCarriers(sCarriers);
        }
        
        //Inicializamos el primer Dialogo que solicita confirmar el telefono y el ClerkCode
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		// The confirm dialog is built once here and then handed out by onCreateDialog(0); its
		// fields keep their text between shows until a successful sale clears them.
		View layout = inflater.inflate(R.layout.confirm,(ViewGroup) findViewById(R.id.layout_root));
		btnConfirm= (Button) layout.findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener( confirmListener );
		confirmPhone= (EditText) layout.findViewById(R.id.confirmPhone);
		txtcClerkCode= (EditText) layout.findViewById(R.id.txtcClerkCode);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		alertDialog = builder.create();
		alertDialog.setTitle("Confirmar");
		alertDialog.setCancelable(true);
        
		//Creamos el dialogo que desplegara el resultado de la transaccion
		layout = inflater.inflate(R.layout.resultado,(ViewGroup) findViewById(R.id.layout_root_confirm));
		txtOperacion=(TextView) layout.findViewById(R.id.txtOperacion);
		txtTelefonica=(TextView) layout.findViewById(R.id.txtTelefonica);
		txtTelefono=(TextView) layout.findViewById(R.id.txtTelefono);
		txs=(TextView) layout.findViewById(R.id.txs);
		aut=(TextView) layout.findViewById(R.id.aut);
		resp=(TextView) layout.findViewById(R.id.resp);
		txtSaldo=(TextView) layout.findViewById(R.id.txtSaldo);
		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
		builder2.setView(layout);
		respDialog = builder2.create();
		respDialog.setTitle("Respuesta");
		respDialog.setCancelable(true);
		
		//Vamos por los paquetes de Internet
		tData= (ToggleButton) findViewById(R.id.tData);
		tData.setOnCheckedChangeListener(changeToggle);

		sPaquete = (Spinner) findViewById(R.id.sPaquete);        
        adaptadorData = new ArrayAdapter<Catalogos.Entry>(this,android.R.layout.simple_spinner_item, Catalogos.getInstance().getPaquetes());
        adaptadorData.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sPaquete.setAdapter(adaptadorData);

		tDeno=(TextView) findViewById(R.id.tDeno);
		tPaquete=(TextView) findViewById(R.id.tPaquete);
    }
    /**
     * Keeps exactly one picker visible: checked shows the package spinner, unchecked shows the
     * denomination spinner.
     */
    CompoundButton.OnCheckedChangeListener changeToggle = new CompoundButton.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	   		if ( tData.isChecked() ) {
	   			sPaquete.setVisibility(View.VISIBLE);
	   			tPaquete.setVisibility(View.VISIBLE);
	   			tDeno.setVisibility(View.GONE);
	   			spDenoR.setVisibility(View.GONE);
		    }
			else
			{
				tDeno.setVisibility(View.VISIBLE);
	   			spDenoR.setVisibility(View.VISIBLE);
	   			sPaquete.setVisibility(View.GONE);
	   			tPaquete.setVisibility(View.GONE);
			}
		}
    };
    
    View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// The clerk code is checked first, then the typed phone must equal the confirmation
        	// copy exactly as a string.
        	if (!txtcClerkCode.getText().toString().equals("")){
        		if ( phone.getText().toString().equals(confirmPhone.getText().toString()) ) {
        			alertDialog.dismiss();
        			dialog=ProgressDialog.show(recargas.this, "Conectando", "Realizando transacción...", true);
        			String key="";
        			// By default the amount text and product id come from the denomination spinner
        			// at the same position; the data toggle overrides both below.
        			String deno = adaptadorD.getItem( spDenoR.getSelectedItemPosition() );
        			int Idprod=gIdProd[spDenoR.getSelectedItemPosition()];
        		    if (tData.isChecked()){
        		    	// For a data package, the entry key is parsed as the product id and its
        		    	// extra field becomes the amount sent.
        		    	key= adaptadorData.getItem( sPaquete.getSelectedItemPosition() ).key;
        		    	Idprod=Integer.parseInt(key);
        		    	deno= adaptadorData.getItem( sPaquete.getSelectedItemPosition() ).extra;
        		    }
        		    	
        			// Argument order is fixed for doInBackground: 0 phone, 1 amount, 2 carrier
        			// value, 3 product id as text, 4 clerk code.
        			new procesaTxs().execute(phone.getText().toString(), deno, adaptador.getItem( spCpnyR.getSelectedItemPosition() ).value, Integer.toString(Idprod),txtcClerkCode.getText().toString());
        		} else{
        			Toast.makeText(getApplicationContext(), "Los telefonos no coinciden", Toast.LENGTH_LONG).show();
        		}
        	}
        	else{
        		Toast.makeText(getApplicationContext(), "Capture el ClerkCode", Toast.LENGTH_LONG).show();
        	}
        }
    };
    
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Only the length is checked here: exactly ten characters opens the confirm dialog,
        	// anything else shows a toast.
        	if(phone.getText().length() == 10){
        		showDialog(0);
        	} else {
        		Toast toastTelTipo = Toast.makeText(getApplicationContext(),"No es un telefono valido", Toast.LENGTH_LONG);
        		toastTelTipo.show();
        	}
        }
    };
    
    AdapterView.OnItemSelectedListener selectedChange = new AdapterView.OnItemSelectedListener() {
    	
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        			// Each denomination keeps only the part before the first "|", so "50|ABC" is
        			// listed as "50", while an entry without "|" is added unchanged.
        			adaptadorD.clear();
        			String[] d = Catalogos.getInstance().getDeno(pos);
        			gIdProd=Catalogos.getInstance().getIdProd(pos);
        			for(int i=0;i<d.length;i++)
        				if ( d[i].indexOf("|")!=-1 )
        				{
        					String dd=d[i].substring(0,d[i].indexOf("|"));
        					adaptadorD.add(dd);
        				}
        				else
        					adaptadorD.add(d[i]);
        			
        			// The data toggle is shown only for the carrier keyed "-1", and it is reset to
        			// unchecked on every carrier change either way.
        			if ( adaptador.getItem( spCpnyR.getSelectedItemPosition() ).key.equals("-1") ) {
        				tData.setVisibility(View.VISIBLE);
        				tData.setChecked(false);
        			}    
        			else {
        				tData.setVisibility(View.GONE);
        				tData.setChecked(false);
        			}
        			// The denomination picker is forced back to visible because the toggle was
        			// just unchecked, matching the unchecked branch of changeToggle.
        			tDeno.setVisibility(View.VISIBLE);
    	   			spDenoR.setVisibility(View.VISIBLE);
    	   			sPaquete.setVisibility(View.GONE);
    	   			tPaquete.setVisibility(View.GONE);
        }
        	
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        	adaptadorD.clear();
        }
      };
    @Override
    protected Dialog onCreateDialog(int id) {
      // Id 0 is the confirm dialog and 1 the result dialog; the activity caches the returned
      // instances, so both are the ones built in onCreate.
      if(id == 0){
        return alertDialog;
      } else if (id == 1){
    	return respDialog;  
      }
      else
    	return null;
    }
    
	public class procesaTxs extends AsyncTask<String, Integer, String[]> {
		@Override
		protected String[] doInBackground (String... args) {
			String[] ss;
			String sTL = "";
			try {
				variables Variables = (variables)getApplicationContext();
				objetos.cCredencialesRPM oCredencialesRPM = new objetos.cCredencialesRPM();
				oCredencialesRPM.ClientId = Variables.getgClientId();
				oCredencialesRPM.StoreId = Variables.getgStoreId();
				oCredencialesRPM.PosId = Variables.getgPosId();
				// The clerk code is stored in the application-wide variables before being copied
				// into the credentials, so it stays set after this sale.
				Variables.setgClerkCode(args[4]);
				oCredencialesRPM.ClerkCode = Variables.getgClerkCode();
				// The counter is seeded with "000001" the first time, when nothing is stored yet.
				if (conf.getTransaccionLocal()==null)
					conf.setTransaccionLocal("000001");
				sTL=conf.getTransaccionLocal();
				objetos.cTransaccionRPM oTransaccionRPM = new objetos.cTransaccionRPM();

		    	oTransaccionRPM.iProdId = Integer.parseInt(args[3]);
				oTransaccionRPM.sCia = args[2];  
				oTransaccionRPM.sCel = args[0];
				oTransaccionRPM.sAmount = args[1];
				oTransaccionRPM.sTransaccionLocal = sTL; 
				archivos.escribeLog("Solicitud venta: Operacion:"+oTransaccionRPM.sTransaccionLocal + " Cia="+args[2]+" Cel="+args[0]+" Monto="+args[1]);
				
				ss = null;
				// A null response leaves ss null, and onPostExecute then shows the error toast.
				objetos.cTransaccionRPM oTransaccionRPMRespuesta = wsrpmv25.wsDoTransaction(oCredencialesRPM,oTransaccionRPM);
				if(oTransaccionRPMRespuesta!=null){
					// Result layout: 0 fixed code, 1 transaction id, 2 authorization, 3 balance, 4
					// "[code] message", 5 "carrier $amount", 6 phone, 7 local operation number.
					ss = new String[8];
					ss[0] = "0210";
					ss[1] = oTransaccionRPMRespuesta.sId;
					ss[2] = oTransaccionRPMRespuesta.sAut;
					//Obtenemos el saldo
					ss[3] = funciones.fObtieneValorTagXML(wsrpm.wsSaldo(Variables.getgUsuario(),Variables.getgPassword()),"root","global");
					ss[4] = "["+oTransaccionRPMRespuesta.sCodigoRespuesta+"] "+oTransaccionRPMRespuesta.sRes;
					ss[5] = oTransaccionRPM.sCia+" $"+oTransaccionRPM.sAmount;
					ss[6] = oTransaccionRPM.sCel;
					ss[7] = sTL;
				}
				// The counter advances after every completed call, even when the response was
				// null, so the next sale uses a new local number.
				sTL = funciones.fIncrementaTransaccion(oTransaccionRPM.sTransaccionLocal);
	  			conf.setTransaccionLocal(sTL);
			} catch (IOException e)
			{
				archivos.escribeLog("Exepcion en procesaTxs operacion "+sTL+": "+e.toString());
				//En caso de error incrementamos la transaccion de todas formas
				sTL = funciones.fIncrementaTransaccion(sTL);
	  			conf.setTransaccionLocal(sTL);
	  			ss=null;
			}
			
		return ss;
		}

		@Override
		protected void onPostExecute (String[] result){
			// The progress dialog opened in confirmListener is closed before either outcome is
			// shown.
			dialog.dismiss();
			if(result!=null){
				// The dialog is shown before its texts are set; its views are the ones bound in
				// onCreate, so the new values appear in the open dialog.
				showDialog(1);
				txtOperacion.setText("Operacion:"+result[7]);
				txtTelefonica.setText("Empresa:"+result[5]);
				txtTelefono.setText("Cel:"+result[6]);
				txs.setText("TXS:"+result[1]);
				aut.setText("AUT:"+result[2]);
				resp.setText(result[4]);
				// Inputs are cleared only on success, so after a failure the phone and clerk code
				// stay filled for a retry.
				phone.setText("");
				confirmPhone.setText("");
				txtcClerkCode.setText("");
				
				String sSaldo= result[3];
				txtSaldo.setText("Saldo: $"+sSaldo);
				archivos.escribeLog("Respuesta venta: Tx=" + result[1] + " Aut=" + result[2] + " Mensaje=" + result[4] + " Saldo=$" + sSaldo);
			}else{
				Toast toastError = Toast.makeText(recargas.this, "Error al realizar la transacción", Toast.LENGTH_LONG);
				toastError.show();
				archivos.escribeLog("Error al realizar la transacción");
			}
		}
	}	
    
    /**
     * Adds nothing beyond the base handling of the configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
    }
 
}
