/*
 * Main menu that wires each of its six image buttons to a Changer holding the target screen's
 * class. A click starts that screen on top of the menu, so Back returns here. A separate listener
 * only shows a toast and opens nothing.
 */
package com.telnelia.cedix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.telnelia.cedix.R;

public class menu extends Activity {
	ImageButton mRecargas;
	ImageButton mReportes;
	ImageButton mNotificacionPago;
	ImageButton mEstatusOperacion;
	ImageButton mSaldos;
	ImageButton mParametros;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		
		
	    mRecargas 			= (ImageButton) findViewById(R.id.iRecargas);
	    mReportes 			= (ImageButton) findViewById(R.id.iReportes);
	    mNotificacionPago	= (ImageButton) findViewById(R.id.iNotificaPago);
	    mEstatusOperacion	= (ImageButton) findViewById(R.id.iEstatusOperacion);
	    mSaldos				= (ImageButton) findViewById(R.id.iSaldos);
	    mParametros			= (ImageButton) findViewById(R.id.iParametros);
	    
	    mRecargas.setOnClickListener(	 		new Changer(recargas.class));	
	    mReportes.setOnClickListener(	 		new Changer(reporte.class));
	    mNotificacionPago.setOnClickListener(	new Changer(notificacionpagorpm.class));
	    mEstatusOperacion.setOnClickListener(	new Changer(estatusoperacionrpm.class));
	    mSaldos.setOnClickListener(	 		new Changer(consultasaldos.class));	
	    mParametros.setOnClickListener(	 		new Changer(parametros.class));
		
	}
 
	// Abre la actividad indicada al pulsar el boton
	private class Changer implements View.OnClickListener {

		/**
		 * Target activity class captured at construction; each button gets its own Changer
		 * instance.
		 */
		Class clase;       
		
		public Changer(Class clase){
			this.clase=clase;
		}
		
		@Override
		public void onClick(View v) {
	     	 // Starts the target screen without finishing the menu.
	     	 Intent intent = new Intent(menu.this, clase);
             startActivity(intent);
		}
	};

	/**
	 * Shows a short notice that no bulk recharge is pending instead of opening a screen.
	 */
	private View.OnClickListener noDisponible = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			  	 Toast t = Toast.makeText(getApplicationContext(), 
				 "No hay una recarga masiva pendiente", Toast.LENGTH_SHORT);
			     t.show();			  

		}
	};	
	
	
	
	
}
