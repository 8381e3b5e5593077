/*
 * Checks the top-up screen. A sale of the second carrier's second amount must show operation
 * 000001, the carrier and amount, the phone, numeric transaction and authorization ids, and
 * response code 00. It must also advance the stored local transaction to 000002. A nine-digit
 * phone is refused with a toast.
 */
package com.telnelia.cedix.activities;

import static com.telnelia.cedix.Pruebas.abre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.telnelia.cedix.Pruebas;
import com.telnelia.cedix.R;
import com.telnelia.util.configuracion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class recargasTest {

	@Before
	public void antes() {
		Pruebas.sincrono();
	}

	@Test
	public void ventaMuestraElResultado() {
		recargas actividad = abre(R.id.iRecargas, recargas.class);
		Dialog resultado = Pruebas.vende(actividad, 1, 1, "5512345678");
		assertEquals("Operacion:000001", Pruebas.texto(resultado, R.id.txtOperacion));
		assertEquals("Empresa:Movistar $50", Pruebas.texto(resultado, R.id.txtTelefonica));
		assertEquals("Cel:5512345678", Pruebas.texto(resultado, R.id.txtTelefono));
		assertTrue(Pruebas.texto(resultado, R.id.txs).matches("TXS:\\d+"));
		assertTrue(Pruebas.texto(resultado, R.id.aut).matches("AUT:\\d+"));
		assertEquals("[00] Transaccion exitosa", Pruebas.texto(resultado, R.id.resp));
		// The stored counter is the number the next sale will use, one past the 000001 just shown.
		assertEquals("000002", new configuracion(actividad).getTransaccionLocal());
	}

	@Test
	public void telefonoDeNueveDigitosNoEsValido() {
		recargas actividad = abre(R.id.iRecargas, recargas.class);
		// Nine digits, one short of the ten-digit phones used in the passing sales.
		Pruebas.escribe(actividad, R.id.phone, "551234567");
		Pruebas.pulsa(actividad, R.id.btnRecargar);
		assertEquals("No es un telefono valido", ShadowToast.getTextOfLatestToast());
	}
}
