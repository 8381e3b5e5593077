/*
 * Checks the payment-notification screen. notifica fills every field, presses send and returns the
 * latest alert dialog's message. A valid amount must give a folio number. Once the catalogs are
 * stored, the bank and payment-method lists are saved as comma-ended strings, a reopened screen
 * fills its spinners from them, and amount 0 is rejected with code 105.
 */
package com.telnelia.cedix.activities;

import static com.telnelia.cedix.Pruebas.abre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import com.telnelia.cedix.Pruebas;
import com.telnelia.cedix.R;
import com.telnelia.util.configuracion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class notificacionpagorpmTest {

	@Before
	public void antes() {
		Pruebas.sincrono();
	}

	@Test
	public void notificacionExitosaDaFolio() {
		notificacionpagorpm actividad = abre(R.id.iNotificaPago, notificacionpagorpm.class);
		assertTrue(notifica(actividad, "1500").matches("Notificacion exitosa Folio:\\d+"));
	}

	/** Con los catalogos ya guardados (recargas guarda las companias) y un monto que se rechaza. */
	@Test
	public void segundaAperturaUsaLoGuardadoYMontoCeroSeRechaza() {
		// Opening recargas first stores the carriers, so the notification screen later offers
		// three carriers.
		abre(R.id.iRecargas, recargas.class);
		notificacionpagorpm actividad = abre(R.id.iNotificaPago, notificacionpagorpm.class);
		configuracion conf = new configuracion(actividad);
		assertEquals("Banamex,Bancomer,Santander,", conf.getXmlBancos());
		assertEquals("Deposito,Transferencia,Efectivo,", conf.getXmlMetodosPago());

		// Opened a second time so the screen builds its spinners from the lists the first opening
		// saved.
		actividad = abre(R.id.iNotificaPago, notificacionpagorpm.class);
		assertEquals("Santander", ((Spinner) actividad.findViewById(R.id.cbxBancos)).getItemAtPosition(2));
		assertEquals(3, ((Spinner) actividad.findViewById(R.id.cbxCarrierPago)).getCount());
		assertEquals("Notificacion no exitosa, [105] Monto no valido", notifica(actividad, "0"));
	}

	/**
	 * Spinner positions are indexes: 1 picks the second bank and the second method, and 0 picks
	 * the first carrier.
	 */
	static String notifica(notificacionpagorpm actividad, String sMonto) {
		Pruebas.elige(actividad, R.id.cbxBancos, 1);
		Pruebas.elige(actividad, R.id.cbxMetodoPago, 1);
		Pruebas.elige(actividad, R.id.cbxCarrierPago, 0);
		Pruebas.escribe(actividad, R.id.txtMontoPago, sMonto);
		Pruebas.escribe(actividad, R.id.txtReferenciaPago, "REF-88");
		Pruebas.escribe(actividad, R.id.txtCuentaPago, "4321");
		Pruebas.escribe(actividad, R.id.txtClerkCode, "CLERK_CODE");
		Pruebas.pulsa(actividad, R.id.btnNotificacionPagoRPM);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
