/*
 * Collects many phone numbers and uploads them as one bulk top-up request. Pasted text is scanned
 * for ten-digit runs, which are appended to telefonos, the list shown in the ListView; the context
 * menu removes entries and an option clears them. The upload option builds a JSON payload from the
 * list, the chosen denomination and the carrier key, and then posts it as a form in procesaTxs.
 * The returned "tiempo" value is saved in shared preferences, and the user is sent back to the
 * menu screen in every case.
 */
package com.telnelia.cedix.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telnelia.cedix.R;
import com.telnelia.smpay.dao.Catalogos;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class recargasmasivas extends Activity {
  private EditText txtBusqueda;
  private ListView listView;
	
  /**
   * Backing list of the ListView adapter; it is changed directly on the UI thread, so each change
   * is followed by notifyDataSetChanged, and the upload task reads it in the background.
   */
  List<String> telefonos = new LinkedList<String>();
  ArrayAdapter<Catalogos.Entry> adaptador;
  ArrayAdapter<String> adaptadorD;
  Spinner spCpnyR;
  Spinner spDenoR;
  ProgressDialog dialog;
  TextView txtCpny;
  TextView txtDeno;
  
  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.recargasmasivas);

    listView = (ListView) findViewById(R.id.listTelefono);
    listView.setAdapter(new ArrayAdapter<String>(this,
        R.layout.list_item_telefono, telefonos));
    registerForContextMenu(listView);
    txtBusqueda = (EditText) findViewById(R.id.BusqTelefono);
    
    spCpnyR = (Spinner) findViewById(R.id.spCpnyR);        
    /* Creamos el adaptador */
    adaptador = new ArrayAdapter<Catalogos.Entry>(this,android.R.layout.simple_spinner_item, Catalogos.getInstance().getCpny());
	adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	spCpnyR.setAdapter(adaptador);
	spCpnyR.setOnItemSelectedListener( selectedChange );
	
	spDenoR = (Spinner) findViewById(R.id.spDenoR);        
	adaptadorD = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,new LinkedList<String>());
	adaptadorD.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	spDenoR.setAdapter(adaptadorD);
    
  }
  
  AdapterView.OnItemSelectedListener selectedChange = new AdapterView.OnItemSelectedListener() {
    	
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        			adaptadorD.clear();
        			String[] d = Catalogos.getInstance().getDeno(pos);
        			// As in the single-sale screen, each denomination keeps only the text before
        			// the first "|", e.g. "100|X" becomes "100".
        			for(int i=0;i<d.length;i++)
        				if ( d[i].indexOf("|")!=-1 )
        				{
        					String dd=d[i].substring(0,d[i].indexOf("|"));
        					adaptadorD.add(dd);
        				}
        				else
        					adaptadorD.add(d[i]);
        }
        
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        	adaptadorD.clear();
        }
      };
  

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // menu.add(group, item, order, label)
    super.onCreateOptionsMenu(menu);
    // Item ids 0 to 3 are the case values handled in onOptionsItemSelected.
    menu.add(0, 0, 0, "Analizar texto").setIcon(
        android.R.drawable.ic_menu_set_as);
    menu.add(0, 1, 1, "Denominaciones").setIcon(
        android.R.drawable.ic_menu_preferences);
    menu.add(0, 2, 2, "Limpiar lista").setIcon(
        android.R.drawable.ic_menu_close_clear_cancel);
    menu.add(0, 3, 3, "Subir Recargas").setIcon(
            android.R.drawable.ic_menu_upload);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case 0:
      String txt = txtBusqueda.getText().toString();
      Log.v("SPLIT", txt);

      // Each run of ten digits is taken in order: "5512345678, 551234567890" adds "5512345678"
      // twice, and the trailing "90" is ignored; duplicates are not removed.
      Pattern pattern = Pattern.compile("\\d{10}");
      Matcher match = pattern.matcher(txt);

      while (match.find()) {
        telefonos.add(match.group());
      }
      ((ArrayAdapter<String>) listView.getAdapter()).notifyDataSetChanged();
      txtBusqueda.setText("");
      break;
        
    case 1:
    	// Carrier and denomination pickers are shown or hidden together, using the carrier label's
    	// visibility as the current state.
    	txtCpny = (TextView) findViewById(R.id.txtCpny);
    	spCpnyR = (Spinner) findViewById(R.id.spCpnyR);
    	txtDeno = (TextView) findViewById(R.id.txtDeno);
    	spDenoR = (Spinner) findViewById(R.id.spDenoR);
    	if ( txtCpny.getVisibility() != View.VISIBLE )
    	{
    		txtCpny.setVisibility(View.VISIBLE);
    		spCpnyR.setVisibility(View.VISIBLE);
    		txtDeno.setVisibility(View.VISIBLE);
    		spDenoR.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		txtCpny.setVisibility(View.GONE);
    		spCpnyR.setVisibility(View.GONE);
    		txtDeno.setVisibility(View.GONE);
    		spDenoR.setVisibility(View.GONE);
    	}
    	
        break;
    case 2:
      telefonos.clear();
      ((ArrayAdapter<String>) listView.getAdapter()).notifyDataSetChanged();
      break;

    case 3:

        dialog=ProgressDialog.show(recargasmasivas.this, "Conectando", "Subiendo recargas masvias...", true);
        
        
        Log.i("ryac.smpay", spDenoR.getSelectedItemPosition() + "");
        Log.i("ryac.smpay", spCpnyR.getSelectedItemPosition() + "");
        
        // A position of -1, meaning no selection, falls back to the first entry of each adapter.
        final String deno 	= adaptadorD.getItem( spDenoR.getSelectedItemPosition() 	== -1 ? 0 : spDenoR.getSelectedItemPosition() );
        final String cpny	= adaptador.getItem( spCpnyR.getSelectedItemPosition() 	== -1 ? 0 : spCpnyR.getSelectedItemPosition() ).key;

        // Arguments are passed as 0 denomination text and 1 carrier key, the order doInBackground
        // reads.
        new procesaTxs().execute(deno, cpny);
    

      break;
    }
    return true;
  }

  public class procesaTxs extends AsyncTask<String, Integer, String>{

      @Override
      protected String doInBackground(String... args) {

        // Creamos el objeto JSON y subimos las recargas. Obtenemos un solo tiempo de proceso.
        String logCompleto = "";
	   	try {
	   		// If building the JSON fails, logCompleto stays "" and the post below still goes out
	   		// with that empty value.
	   		logCompleto = Catalogos.getInstance().getJSONTelefonos(telefonos, args[0], args[1]);
	   		
	   		Log.i("ryac.smpay", logCompleto);
	   		
	   		
		} catch (JSONException e) {
			Log.e("ryac.smpay","Error al crear el JSON ", e);
		}
	   	
	   	HttpClient httpclient;
	   	HttpPost httppost;
	   	HttpResponse response;
   	
	   	httpclient = new DefaultHttpClient();
		// The endpoint is read from the "cedix.url.recargas" system property, with a built-in
		// default when the property is unset.
		httppost= new HttpPost(System.getProperty("cedix.url.recargas", "http://recargas-server.example:8080/recargas/RecargasMasivasService"));
		List<NameValuePair> nameValuePairs= new ArrayList<NameValuePair>(2);
		// The form sends op=1 together with the JSON under "recargas".
		nameValuePairs.add(new BasicNameValuePair("op","1"));
		nameValuePairs.add(new BasicNameValuePair("recargas",logCompleto));
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			response=httpclient.execute(httppost);
			String id;
			try {
				String respuesta=request(response);
				Log.i("ryac.smpay", respuesta);
				JSONObject jrespuesta = new JSONObject(respuesta);
				// The server's "tiempo" field is the identifier returned to onPostExecute; an
				// unparsable body gives "".
				id=jrespuesta.getString("tiempo");
			} catch (JSONException e) {
				e.printStackTrace();
				id = "";
			}
			return id;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}


		// Network or protocol failures also return "", which onPostExecute treats the same as a
		// busy server.
		return "";
      }

      @Override
      protected void onPostExecute(String tiempo){
	   		dialog.dismiss();
	   		
	   		// An empty result means there is no identifier, so only a busy-server toast is shown
	   		// and nothing is stored.
	   		if(tiempo.equals("")){
        		Toast t = Toast.makeText(getApplicationContext(),"El servidor esta ocupado " + tiempo, Toast.LENGTH_LONG);
    			t.show();	
        	}
	   		else {
        		// The identifier is saved in private shared preferences through Catalogos for
        		// later status checks.
        		Catalogos.getInstance().setUltimoTiempoId(
	   		      tiempo,
	   		      getApplication().getSharedPreferences("ryac.smpay", Context.MODE_PRIVATE)
        		);
        		
        		Toast t = Toast.makeText(getApplicationContext(),"Las recargas sera procesadas por el servidor verifique el estatus en el apartado Estatus", Toast.LENGTH_LONG);
        		t.show();
	   		}
	   		
	   		// Both branches return to the menu screen once the progress dialog is closed.
	   		Intent intento = new Intent(recargasmasivas.this,menu.class);
        	startActivity(intento);

    	  
      }
    }
    
    
    

  /**
   * Reads the whole response body line by line; any failure while reading makes it return "Error",
   * which then fails JSON parsing in the caller.
   */
  public static String request(HttpResponse response) {
    String result = "Error";
    try {
      InputStream in = response.getEntity().getContent();
      BufferedReader reader = new BufferedReader(new InputStreamReader(in));
      StringBuilder str = new StringBuilder();
      String line = null;
      while ((line = reader.readLine()) != null) {
        // Each line gets a newline appended, so the result ends with "\n" whenever the body is not
        // empty.
        str.append(line + "\n");
      }
      in.close();
      result = str.toString();
    } catch (Exception ex) {
    }
    return result;
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    // The only context item, so onContextItemSelected does not check which item was chosen.
    menu.add("Borrar");
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    AdapterView.AdapterContextMenuInfo adapter = (AdapterView.AdapterContextMenuInfo) item
        .getMenuInfo();

    {
      // The long-pressed row's position indexes straight into telefonos, because the adapter shows
      // that list in the same order.
      telefonos.remove(adapter.position);
      ((ArrayAdapter<String>) listView.getAdapter()).notifyDataSetChanged();
    }

    return true;
  }
}
