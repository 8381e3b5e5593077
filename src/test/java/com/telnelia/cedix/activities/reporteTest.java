/*
 * Checks the daily report after one sale. The date dialog opens prefilled with today's date in
 * yyyyMMdd form. Confirming it loads an HTML table with the sale's ids, phone and amount, and
 * entering 0 or an empty value shows an invalid-number toast.
 */
package com.telnelia.cedix.activities;

import static com.telnelia.cedix.Pruebas.abre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;

import com.telnelia.cedix.Pruebas;
import com.telnelia.cedix.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class reporteTest {

	@Test
	public void reporteDelDiaMuestraLaVenta() {
		Pruebas.sincrono();
		// Third carrier, first amount. The report row below expects amount 50.0 for this sale.
		Dialog venta = Pruebas.vende(abre(R.id.iRecargas, recargas.class), 2, 0, "5533334444");
		reporte actividad = abre(R.id.iReportes, reporte.class);
		Dialog fecha = ShadowDialog.getLatestDialog();
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), Pruebas.texto(fecha, R.id.confirmTxs));
		fecha.findViewById(R.id.btnConfirmTxs).performClick();
		String html = shadowOf((WebView) actividad.findViewById(R.id.webReport)).getLastLoadData().data;
		// substring(4) drops the four-character TXS: or AUT: label from the sale dialog before the
		// table is searched.
		assertTrue(html.contains("<td class='style2'>" + Pruebas.texto(venta, R.id.txs).substring(4) + "</td>"));
		assertTrue(html.contains("<td class='style2'>" + Pruebas.texto(venta, R.id.aut).substring(4) + "</td>"));
		assertTrue(html.contains("<td class='style2'>5533334444</td><td class='style2'>50.0</td>"));
		assertTrue(html.endsWith("</table></body></html>"));

		// The same dialog is reused for each bad value, and each must bring the same toast.
		for (String sFecha : new String[] { "0", "" }) {
			((EditText) fecha.findViewById(R.id.confirmTxs)).setText(sFecha);
			fecha.findViewById(R.id.btnConfirmTxs).performClick();
			assertEquals("El numero de transacciones no es valido", ShadowToast.getTextOfLatestToast());
		}
	}
}
