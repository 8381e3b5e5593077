/*
 * Checks the smart report. After two sales it asks how many recent transactions to show, loads an
 * HTML table with only the last sale, and rejects 0 or an empty count. After a login with a wrong
 * password, the transaction fetch shows an error toast and the progress dialog is closed.
 */
package com.telnelia.cedix.activities;

import static com.telnelia.cedix.Pruebas.abre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;

import com.telnelia.cedix.Pruebas;
import com.telnelia.cedix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class websmartreportTest {

	/** Venta del punto de venta del usuario, con el saldo global del RPM anterior, y el reporte. */
	@Test
	public void reporteInteligenteMuestraLaVenta() {
		Pruebas.sincrono();
		recargas oRecargas = abre(R.id.iRecargas, recargas.class);
		// The recargas screen is opened under the POS login first. The user-and-password login
		// then sets the user whose sales the report reads.
		Pruebas.siguiente(loginTest.entra("vendedor", "clave123"), menu.class);
		Pruebas.vende(oRecargas, 1, 0, "5544446666");
		Dialog venta = Pruebas.vende(oRecargas, 1, 0, "5544445555");
		// The balance must be a dollar amount with exactly two decimals.
		assertTrue(Pruebas.texto(venta, R.id.txtSaldo).matches("Saldo: \\$\\d+\\.\\d\\d"));

		// Solo la ultima transaccion
		websmartreport actividad = Robolectric.buildActivity(websmartreport.class).setup().get();
		Dialog numero = ShadowDialog.getLatestDialog();
		((EditText) numero.findViewById(R.id.confirmTxs)).setText("1");
		numero.findViewById(R.id.btnConfirmTxs).performClick();
		Pruebas.espera();
		String html = shadowOf((WebView) actividad.findViewById(R.id.websmartreport)).getLastLoadData().data;
		assertTrue(html.startsWith("<html>"));
		assertTrue(html.contains("<tr><td>" + Pruebas.texto(venta, R.id.txs).substring(4) + "</td>"));
		// The row must hold the carrier, the phone, amount 30 and the authorization id.
		// substring(4) removes the AUT: label.
		assertTrue(html.contains("<td>Movistar</td><td>5544445555</td><td>30</td><td>" + Pruebas.texto(venta, R.id.aut).substring(4)));
		assertFalse(html.contains("5544446666"));

		for (String sNumero : new String[] { "0", "" }) {
			((EditText) numero.findViewById(R.id.confirmTxs)).setText(sNumero);
			numero.findViewById(R.id.btnConfirmTxs).performClick();
			assertEquals("El numero de transacciones no es valido", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void sinTransaccionesCierraElProgreso() {
		Pruebas.sincrono();
		// A wrong password is used before the report is built, so fetching the transactions must
		// fail.
		loginTest.entra("vendedor", "otra");
		websmartreport actividad = Robolectric.buildActivity(websmartreport.class).setup().get();
		Dialog numero = ShadowDialog.getLatestDialog();
		((EditText) numero.findViewById(R.id.confirmTxs)).setText("5");
		numero.findViewById(R.id.btnConfirmTxs).performClick();
		Pruebas.espera();
		assertEquals("Error al recuperar transacciones", ShadowToast.getTextOfLatestToast());
		// The progress dialog must be dismissed on the error path too.
		assertFalse(actividad.dialog.isShowing());
	}
}
