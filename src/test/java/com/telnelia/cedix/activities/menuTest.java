/*
 * Checks the main menu after login. Each of six buttons must start its matching screen. The
 * parameters screen must show the stored client, store and POS ids, operation 000000 and catalogs
 * ND, and it must finish on close.
 */
package com.telnelia.cedix.activities;

import static org.junit.Assert.assertEquals;

import com.telnelia.cedix.Pruebas;
import com.telnelia.cedix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class menuTest {

	@Test
	public void cadaBotonAbreSuPantalla() {
		Pruebas.sincrono();
		menu actividad = Pruebas.siguiente(Pruebas.entra(), menu.class);
		int[] botones = { R.id.iRecargas, R.id.iReportes, R.id.iNotificaPago, R.id.iEstatusOperacion, R.id.iSaldos,
				R.id.iParametros };
		Class[] pantallas = { recargas.class, reporte.class, notificacionpagorpm.class, estatusoperacionrpm.class,
				consultasaldos.class, parametros.class };
		// botones and pantallas are paired by index, so both arrays must keep the same length and
		// order. siguiente consumes each started intent, so every press is checked against its own
		// screen.
		for (int i = 0; i < botones.length; i++) {
			Pruebas.pulsa(actividad, botones[i]);
			Pruebas.siguiente(actividad, pantallas[i]);
		}
	}

	@Test
	public void parametrosMuestraLoGuardado() {
		Pruebas.sincrono();
		menu actividad = Pruebas.siguiente(Pruebas.entra(), menu.class);
		Pruebas.pulsa(actividad, R.id.iParametros);
		parametros pantalla = Pruebas.siguiente(actividad, parametros.class);
		assertEquals("701010", Pruebas.texto(pantalla, R.id.txtpClientId));
		assertEquals("1", Pruebas.texto(pantalla, R.id.txtpStoreId));
		assertEquals("92312", Pruebas.texto(pantalla, R.id.txtpPosId));
		assertEquals("000000", Pruebas.texto(pantalla, R.id.txtpOperacion));
		assertEquals("ND", Pruebas.texto(pantalla, R.id.txtpCatalogos));
		Pruebas.pulsa(pantalla, R.id.btnpCerrar);
		assertEquals(true, pantalla.isFinishing());
	}
}
