/*
 * Checks bulk top-ups. Phones are picked out of free text, one is deleted through its context
 * menu, and the rest are sent for the chosen carrier and amount. The status report must then list
 * each remaining phone as successful. antes logs in through the user-and-password screen and
 * builds a fresh bulk screen.
 */
package com.telnelia.cedix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.telnelia.cedix.Pruebas;
import com.telnelia.cedix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class recargasmasivasTest {

	recargasmasivas actividad;
	ListView lista;

	/** login fija el usuario que se envia y carga las companias. */
	@Before
	public void antes() {
		Pruebas.sincrono();
		loginTest.entra("vendedor", "clave123");
		actividad = Robolectric.buildActivity(recargasmasivas.class).setup().get();
		lista = (ListView) actividad.findViewById(R.id.listTelefono);
	}

	@Test
	public void subeLasRecargasYMuestraSuEstatus() {
		Pruebas.escribe(actividad, R.id.BusqTelefono, "Recargar 5512340001, 5512340002 y 5512340003 (pedido 12345)");
		// Menu item 0 extracts the ten-digit numbers and leaves out the five-digit order number,
		// so this text yields three phones.
		shadowOf(actividad).clickMenuItem(0);
		Pruebas.espera();
		assertEquals(3, lista.getCount());
		assertEquals("5512340002", lista.getItemAtPosition(1));

		// Pulsacion larga sobre el segundo telefono y "Borrar" en su menu
		lista.showContextMenuForChild(lista.getChildAt(1));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Pruebas.espera();
		assertEquals(2, lista.getCount());
		assertEquals("5512340003", lista.getItemAtPosition(1));

		Pruebas.elige(actividad, R.id.spCpnyR, 0);
		Pruebas.elige(actividad, R.id.spDenoR, 1);
		// Menu item 3 sends the list. The toast says the server will process it, and the screen
		// then starts the menu.
		shadowOf(actividad).clickMenuItem(3);
		Pruebas.espera();
		assertEquals("Las recargas sera procesadas por el servidor verifique el estatus en el apartado Estatus",
				ShadowToast.getTextOfLatestToast());
		Pruebas.siguiente(actividad, menu.class);

		reportemasivo estatus = Robolectric.buildActivity(reportemasivo.class).setup().get();
		Pruebas.espera();
		String html = shadowOf((WebView) estatus.findViewById(R.id.webReport)).getLastLoadData().data;
		assertTrue(html.startsWith("<html"));
		// The two kept phones must be the last two rows before the table ends, in list order. Each
		// row must have three numeric columns before the phone, amount 50 and the success message.
		assertTrue(html.matches(".*<tr><td>\\d+</td><td>\\d+</td><td>\\d+</td><td>5512340001</td><td>50</td><td>Transaccion exitosa</td></tr>"
				+ "<tr><td>\\d+</td><td>\\d+</td><td>\\d+</td><td>5512340003</td><td>50</td><td>Transaccion exitosa</td></tr></table>.*"));
	}

	@Test
	public void textoSinTelefonosNoListaNada() {
		Pruebas.escribe(actividad, R.id.BusqTelefono, "sin numeros: 551234 y 55-1234-5678");
		shadowOf(actividad).clickMenuItem(0);
		// Neither the six-digit number nor the hyphen-split one forms a ten-digit run, so the list
		// stays empty.
		assertEquals(0, lista.getCount());
	}
}
