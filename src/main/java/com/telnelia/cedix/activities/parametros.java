/*
 * Shows the stored client, store and POS ids, the local transaction number and the stored carrier
 * catalog in text fields, loading them once from configuracion on creation; the close button only
 * finishes the activity.
 */
package com.telnelia.cedix.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.telnelia.cedix.R;
import com.telnelia.util.configuracion;
import com.telnelia.util.funciones;

public class parametros extends Activity {
    EditText txtClientId;
    EditText txtStoreId;
    EditText txtPosId;
    EditText txtOperacion;
    EditText txtCatalogos;
    EditText txtClerkCode;
    Button  btnCierra;
    private configuracion conf;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parametros);
        btnCierra = (Button)findViewById(R.id.btnpCerrar);
        btnCierra.setOnClickListener(btnCierraListener);
        txtClientId = (EditText) findViewById(R.id.txtpClientId);
        txtStoreId  = (EditText) findViewById(R.id.txtpStoreId);
        txtPosId    = (EditText) findViewById(R.id.txtpPosId);
        txtOperacion= (EditText) findViewById(R.id.txtpOperacion);    
        txtCatalogos= (EditText) findViewById(R.id.txtpCatalogos);
        this.conf=new configuracion(this);
        // This must come after conf is created, because every value shown is read from it.
        fCargaParametros();   
    }
    
    private OnClickListener btnCierraListener = new OnClickListener() {
        public void onClick(View v) {
          parametros.this.finish();                    
        }
    };

    public void fCargaParametros() {
      // A null client id is written back to configuration as an empty string and its field stays
      // blank; the other values are simply skipped when null.
      if (conf.getClientId()==null) {
    	  conf.setClientId("");
      } else {
          txtClientId.setText(conf.getClientId());
      }
      if (conf.getStoreId()!=null){
          txtStoreId.setText(conf.getStoreId());	  
      }
      if (conf.getPosId()!=null){
          txtPosId.setText(conf.getPosId());	  
      }
      if (conf.getTransaccionLocal()!=null){
    	  String sTL = conf.getTransaccionLocal();
          // The stored transaction value is passed through funciones.fDecrementaTransaccion before
          // display, so the field shows that result rather than the stored string.
          sTL = funciones.fDecrementaTransaccion(sTL);
          txtOperacion.setText(sTL);
      }
      if (conf.getXmlCarriers()!=null){
    	  // The raw stored carrier catalog string is shown unchanged.
    	  txtCatalogos.setText(conf.getXmlCarriers());	  
      }
   }
}
