/*
 * Signs a point of sale in with four parameters (client id, store id, POS id and clerk code),
 * keeps them in configuracion and restores them at start. onCreate reads the stored login flag. If
 * the flag is "-1" or unset, the user has never logged in. If it is "0", the fields are cleared.
 * Any other value starts an automatic login through ValidaLogin. A manual login via IniciaSesion
 * checks balances with the web service, saves the parameters with flag "1" and loads the catalogs,
 * while ValidaLogin skips the balance check. Exiting from the menu clears the stored ids and sets
 * the flag to "0".
 */
package com.telnelia.cedix.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telnelia.cedix.R;
import com.telnelia.smpay.dao.Catalogos;
import com.telnelia.util.archivos;
import com.telnelia.util.configuracion;
import com.telnelia.util.funciones;
import com.telnelia.util.objetos;
import com.telnelia.util.variables;
import com.telnelia.ws.wsrpmv25;

public class loginv25 extends Activity {
	
	ProgressDialog pConectando;
	
	EditText txtClientId, txtStoreId, txtPosId, txtClerkCode;
	Button btnLogin;
	/**
	 * Persistent store for the POS parameters, the login flag and cached catalog XML, shared by
	 * every method below.
	 */
	private configuracion conf;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.loginv25);	  
	  
	  btnLogin = (Button) findViewById(R.id.btnLogin);
	  btnLogin.setOnClickListener(btnLoginListener);
	  
	  txtClientId = (EditText) findViewById(R.id.txtClientId); 
	  txtStoreId = (EditText) findViewById(R.id.txtStoreId);
	  txtPosId = (EditText) findViewById(R.id.txtPosId);
	  txtClerkCode = (EditText) findViewById(R.id.txtClerkCode);

	  // Recupera parametros de Pos 
	  conf = new configuracion(this);
	  // Must run before the flag check, because LoginAutomatico reads the fields this fills.
	  fCargaParametros();

	  
	  String sMensaje = "";
	  archivos.escribeLog(sMensaje);
	  
	  // A missing flag is persisted as "-1", so a first start is handled like an explicit
	  // never-logged-in state.
	  if ( conf.getLoged() == null ){conf.setLoged("-1");}
	  String sLogeado = conf.getLoged();
	  
	  if (sLogeado.equals("-1") ) { 
		  sMensaje = "No se ha logeado";
		  // Seeds the local transaction counter only when none is stored, so an existing count
		  // survives later logins.
		  if ( conf.getTransaccionLocal() == null ){
			  conf.setTransaccionLocal("000001");
		  }	 
	  }
	  else if ( sLogeado.equals("0")  ) { sMensaje = "Deslogeado"; LimpiaCampos();}
	  else { sMensaje = "Logeado";  LoginAutomatico(); }
	  	// Shows which of the three flag states was found.
	  	Toast t = Toast.makeText(getApplicationContext(), 
				sMensaje, Toast.LENGTH_LONG);
		t.show();			  

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 0, "Salir").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		menu.add(0, 1, 1, "Acerca").setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(0, 2, 2, "Limpia").setIcon(android.R.drawable.ic_menu_delete);		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		  case 0:
			    // Setting the flag to "0" makes the next start take the logged-out branch instead
			    // of logging in automatically.
			    fLimpiaParametros();
			  	archivos.escribeLog( "Termina sesion" );
			  	Toast t = Toast.makeText(getApplicationContext(), 
				"Termina sesion", Toast.LENGTH_LONG);
				t.show();			  
			  	
			  	System.exit(0);
			break;
		  case 1:
			try {
				Intent intent = new Intent(this, acerca.class);
				this.startActivity(intent);
			} catch (Exception e) {
				archivos.escribeLog("Exepcion: " + e.toString());

				e.printStackTrace();
			}
			break;
		  case 2:
			  	// Clears only the on-screen fields; the stored parameters stay.
			  	LimpiaCampos();
			break;
		}
		return true;
		}

	
   private View.OnClickListener btnLoginListener	= new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pConectando = ProgressDialog.show(loginv25.this, "Conectando",
				 "Autentificando usuario...", true);
				
				// Desactivamos el boton
				btnLogin.setEnabled(false);
				
				// Argument order is client id, store id, POS id, clerk code, and both tasks index
				// args in that order.
				new IniciaSesion().execute(	txtClientId.getText().toString(), txtStoreId.getText().toString(),
					 															txtPosId.getText().toString(), txtClerkCode.getText().toString());
			}
			
	  };
	  

	  public class IniciaSesion extends AsyncTask<String, Integer, Boolean> {
		     @Override
		     protected Boolean doInBackground(String... args) {
			     try {
			     
			     // Cargamos las variables globales
			     variables applicationContext = (variables) getApplicationContext();  
			     // parseInt throws on empty or non-numeric text; for example, an empty store id is
			     // caught below and shown as "Acceso denegado!!".
			     applicationContext.setgClientId(Integer.parseInt(args[0]));
			     applicationContext.setgStoreId(Integer.parseInt(args[1]));
			     applicationContext.setgPosId(Integer.parseInt(args[2]));
			     applicationContext.setgClerkCode(args[3]);

				 // INFO RPM
			     objetos.cCredencialesRPM  oCredencialesRPM = new objetos.cCredencialesRPM ();
			 
			     oCredencialesRPM.ClientId = Integer.parseInt(args[0]);
				 oCredencialesRPM.StoreId = Integer.parseInt(args[1]);
				 oCredencialesRPM.PosId = Integer.parseInt(args[2]);	
				 oCredencialesRPM.ClerkCode = args[3];
				 
				 
				 archivos.escribeLog("Inicia sesion manual " + args[0] );
				 String[] sR = wsrpmv25.wsGetAllBalances(oCredencialesRPM);

			     if ( sR[2].equals("true")) 
			      {  
				     // graba parametros de configuracion
					 fGuardaParametros( args[0], args[1], args[2], "1");

			         archivos.escribeLog("Inicia sesion " + args[0] + " Saldo $" + sR[1]);
			         // For a balance "150.00" in sR[1], the global message becomes "Saldo
			         // $150.00".
			         applicationContext.setgMensaje("Saldo $" + sR[1]);
			         
			         // Switches the dialog text before the catalog load, which may take time.
			         publishProgress(50);

					 // carga los catalogos	necesarios en la clase catalogos
					 Catalogos.getInstance().llenaCatalogosRPM(oCredencialesRPM);
			     } else {
				     archivos.escribeLog("Acceso denegado a " + args[0]);
				     return false;
			     }
				} catch (Exception e) {
			         Log.e("ryac.stub", e.toString());
			         return false;
				}
				return true;
		     }

		     @Override
		     protected void onProgressUpdate(Integer...progress) {
			     pConectando.setMessage(getString(R.string.conectandoDeno));
		     }

		     @Override
		     protected void onPostExecute(Boolean result) {

			     // Cerramos dialogo de conexion
			     pConectando.dismiss();

			     // Activamos el boton
			     btnLogin.setEnabled(true);

			     // Si devuelve falso, no existe informacion para ese usuario y password
			     if (result == false){
				     // mostrar mensaje de error
				     Toast t = Toast.makeText(getApplicationContext(), 
						     "Acceso denegado!!", Toast.LENGTH_LONG);
					     t.show();			  
				
			     } else {

				     // Vamos al menu principal   	
				     Intent intent = new Intent(loginv25.this, menu.class);
				     startActivity(intent);
				     

			     }

		     }
	  }	

	  
 
	  /**
	   * Automatic login: it fills the same globals as IniciaSesion but never queries balances, so
	   * it returns false only when parsing or catalog loading throws.
	   */
	  public class ValidaLogin extends AsyncTask<String, Integer, Boolean> {
		     @Override
		     protected Boolean doInBackground(String... args) {
			     try {
			     
			     variables applicationContext = (variables) getApplicationContext();  
			     applicationContext.setgClientId(Integer.parseInt(args[0]));
			     applicationContext.setgStoreId(Integer.parseInt(args[1]));
			     applicationContext.setgPosId(Integer.parseInt(args[2]));
			     applicationContext.setgClerkCode(args[3]);
			     
			     // INFO RPM
			     objetos.cCredencialesRPM  oCredencialesRPM = new objetos.cCredencialesRPM ();
			 
			     oCredencialesRPM.ClientId = Integer.parseInt(args[0]);
				 oCredencialesRPM.StoreId = Integer.parseInt(args[1]);
				 oCredencialesRPM.PosId = Integer.parseInt(args[2]);	
				 oCredencialesRPM.ClerkCode = args[3];
				 
				 archivos.escribeLog("Inicia sesion automatica " + args[0] );

			         publishProgress(50);

			         // Si no hay carriers guardados se vuelve a pedir la info al WS
			         if ( conf.getXmlCarriers() == null || conf.getXmlCarriers().equals("ND") ) { // si no hay info . . .
						 // carga los catalogos	necesarios en la clase catalogos
						 Catalogos.getInstance().llenaCatalogosRPM(oCredencialesRPM);
			         } else {
					 	 // Rebuilds the carriers from the stored XML, so the catalogs load without
					 	 // a service call.
					 	 objetos.cCarrierRPM[] oCarrierRPM = funciones.fObtieneCarriersPersistencia(conf.getXmlCarriers());
			    		 Catalogos.getInstance().llenaCatalogosRPM(oCarrierRPM);
			         }
			         
				} catch (Exception e) {
			         Log.e("ryac.stub", e.toString());
			         return false;
				}
				return true;
		     }

		     @Override
		     protected void onProgressUpdate(Integer...progress) {
			     pConectando.setMessage(getString(R.string.conectandoDeno));
		     }

		     @Override
		     protected void onPostExecute(Boolean result) {

			     // Cerramos dialogo de conexion
			     pConectando.dismiss();

			     // Activamos el boton
			     btnLogin.setEnabled(true);

			     // Si devuelve falso, no se pudo validar el acceso
			     if (result == false){
				     // mostrar mensaje de error
				     Toast t = Toast.makeText(getApplicationContext(), 
						     "Acceso denegado!!", Toast.LENGTH_LONG);
					     t.show();			  
				
			     } else {

				     // Vamos al menu principal   	
				     Intent intent = new Intent(loginv25.this, menu.class);
				     startActivity(intent);
			     }

		     }
	  }	

	  
	  
	  
	  @Override
	  public void onConfigurationChanged(Configuration newConfig) {
		  super.onConfigurationChanged(newConfig);
	  }

	  /**
	   * Copies stored values into the fields; a null client id is stored as "" while a null store
	   * or POS id leaves its field as is. The clerk code is never restored, so automatic login
	   * sends whatever that field holds.
	   */
	  public void fCargaParametros () {
		  
		 if  (conf.getClientId() == null ) { conf.setClientId("");  }    
 		 else { txtClientId.setText(conf.getClientId()); }

		 if  (conf.getStoreId() == null ) {  } 
		 else { txtStoreId.setText(conf.getStoreId());}
			 
		 if  (conf.getPosId() == null ) { }
		 else { txtPosId.setText(conf.getPosId()); }	

	  }

		  
	  /**
	   * Each null check is followed by an unconditional set, so the stored value always ends up as
	   * the argument. The three cached XML entries are reset to "ND" so catalogs are fetched again
	   * on the next automatic login.
	   */
	  public void fGuardaParametros (String pClientId, String pStoreId, String pPosId, String pLoged){
		  
		 if (conf.getClientId() == null ) conf.setClientId("");    	
		 	conf.setClientId(pClientId);
		 if (conf.getStoreId() == null ) conf.setStoreId("");   	
			conf.setStoreId(pStoreId);
		 if (conf.getPosId() == null ) conf.setPosId("");   	
			conf.setPosId(pPosId);

		 if (conf.getLoged() == null ) conf.setLoged("");   
			conf.setLoged(pLoged);
			
		 if (conf.getXmlCarriers() == null ) conf.setXmlCarriers("");   // almacen inicial de los carriers
			conf.setXmlCarriers("ND");		 
			conf.setXmlBancos("ND");		 
			conf.setXmlMetodosPago("ND");		 
			archivos.escribeLog("Se guardaron parametros");
		  
	  }


	  /**
	   * Leaves the cached XML and the transaction counter untouched; only the ids and the flag
	   * change.
	   */
	  public void fLimpiaParametros () {
			  
		 conf.setClientId("");    	
		 conf.setStoreId("");    	
		 conf.setPosId("");    	
		 conf.setLoged("0");
		 archivos.escribeLog("Se limpiaron parametros");
	  }


	  public void LimpiaCampos () {
		  txtClientId.setText("");
		  txtStoreId.setText("");
		  txtPosId.setText("");
		  txtClerkCode.setText("");
		  
	  }
	  
	  /**
	   * Repeats the click handler's dialog and button steps, since ValidaLogin's callbacks use
	   * both; it is called from onCreate after the fields have been restored.
	   */
	  public void LoginAutomatico () {
          	pConectando = ProgressDialog.show(loginv25.this, "Conectando",
   			 "Autentificando usuario...", true);

   			// Desactivamos el boton
   			btnLogin.setEnabled(false);

          new ValidaLogin().execute(txtClientId.getText().toString(), txtStoreId.getText().toString(),
                    															txtPosId.getText().toString(), txtClerkCode.getText().toString());
	  }
	  
	  
}
