/*
 * Lets a user type a user name and password, stores them in the application-wide object and grants
 * access only when a balance query to the web service succeeds. A click disables the button, shows
 * a progress dialog and runs IniciaSesion on a background thread. That task loads the catalogs
 * after a successful check. Its onPostExecute then closes the dialog, re-enables the button, and
 * either shows an error toast or opens the main menu. The options menu exits the process, opens
 * the about screen or clears both fields.
 */
package com.telnelia.cedix.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.telnelia.util.objetos;
import com.telnelia.util.variables;
import com.telnelia.ws.wsrpmv25;

public class login extends Activity {
	
	/**
	 * Created in the click handler and then read by the task's progress and post-execute
	 * callbacks, so the task must only be started after this dialog exists.
	 */
	ProgressDialog pConectando;
	
	EditText tpassword, tusuario;
	Button btnLogin;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.login);	  
	  
	  btnLogin = (Button) findViewById(R.id.btnLogin);
	  // btnLoginListener is an instance field initializer, so it is already assigned when onCreate
	  // runs.
	  btnLogin.setOnClickListener(btnLoginListener);
	  
	  tusuario = (EditText) findViewById(R.id.tusuario); 
	  tpassword = (EditText) findViewById(R.id.tpassword); 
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
		// Ids 0, 1 and 2 must match the ids given in onCreateOptionsMenu; renumbering one side
		// breaks the other.
		switch (item.getItemId()) {
		  case 0:
			  	// Ends the whole process, not just this activity.
			  	System.exit(0);
			break;
		  case 1:
			try {
				Intent intent = new Intent(this, acerca.class);
				this.startActivity(intent);
			} catch (Exception e) {
				Log.i("myApp",e.toString());
				e.printStackTrace();
			}
			break;
		  case 2:
			tpassword.setText("");
			tusuario.setText("");
			break;
		}
		return true;
		}
	
   private View.OnClickListener btnLoginListener	= new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The last argument makes the dialog indeterminate, so it shows no percentage.
				pConectando = ProgressDialog.show(login.this, "Conectando",
				 "Autentificando usuario...", true);
				
				// Desactivamos el boton
				btnLogin.setEnabled(false);
				
				// The text is read here on the UI thread and passed as args[0] (user) and args[1]
				// (password), because doInBackground must not touch views.
				new IniciaSesion().execute(tusuario.getText().toString(), tpassword.getText().toString());
			}
			
	  };
	  

	  public class IniciaSesion extends AsyncTask<String, Integer, Boolean> {
		     @Override
		     protected Boolean doInBackground(String... args) {
			     try {
			     
			     // Cargamos las variables globales
			     variables applicationContext = (variables) getApplicationContext();  
			     // Other screens read the user and password from this shared application object.
			     applicationContext.setgUsuario(args[0]);
			     applicationContext.setgPassword(args[1]);			     
			     Catalogos.getInstance().obtieneNombre(args[0], args[1]);

				 // INFO RPM
			     objetos.cCredencialesRPM  oCredencialesRPM = new objetos.cCredencialesRPM ();
				 // credenciales fijas de prueba
				 oCredencialesRPM.ClientId=701010;
				 // The balance query is built only from these values, so the typed user and
				 // password reach just the global object, the name lookup and the log.
				 oCredencialesRPM.StoreId=1;
				 oCredencialesRPM.PosId=92312;				 
				 oCredencialesRPM.ClerkCode="CLERK_CODE";
			     // Index 1 of the result carries the balance written to the log and index 2 the
			     // success flag as text; anything other than exactly "true" denies access.
			     String[] sR = wsrpmv25.wsGetAllBalances(oCredencialesRPM);
			     
			     if (sR[2].equals("true")) 
			      {  
			         archivos.escribeLog("Inicia sesion " + args[0] + " Saldo $" + sR[1]);
			         // Runs onProgressUpdate on the UI thread to change the dialog message; the
			         // value 50 is never read.
			         publishProgress(50);

					 // carga los catalogos	necesarios en la clase catalogos
					 Catalogos.getInstance().llenaCatalogosRPM(oCredencialesRPM);

			     } else {
				     archivos.escribeLog("Acceso denegado a " + args[0]);
				     return false;
			     }
				} catch (Exception e) {
			         // Any failure, including a result array shorter than three elements, ends as
			         // false and is shown to the user as invalid credentials.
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
						     "Usuario y/o password invalidos!!", Toast.LENGTH_LONG);
					     t.show();			  
				
			     } else {

				     // Vamos al menu principal   	
				     Intent intent = new Intent(login.this, menu.class);
				     // This screen is not finished, so pressing Back from the menu returns to it.
				     startActivity(intent);
			     }

		     }
	  }	
}
