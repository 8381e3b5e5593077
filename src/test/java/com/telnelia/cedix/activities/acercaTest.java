/*
 * Checks the about screen, which opens from the login screen's options menu. With phone-state
 * permission granted and a device id set on the shadow telephony service, the screen must show
 * that id after an IMEI: label. It must load an HTML page that starts with fixed license text and
 * ends with a fixed table row, and it must finish when its close button is pressed.
 */
package com.telnelia.cedix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.telnelia.cedix.Pruebas;
import com.telnelia.cedix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class acercaTest {

	@Test
	public void acercaMuestraIMEIYLaPaginaDeRyAC() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		loginv25 login = Robolectric.buildActivity(loginv25.class).setup().get();
		// Menu item index 1 opens the about screen. Pruebas.siguiente checks that the started
		// intent targets acerca and builds that activity.
		shadowOf(login).clickMenuItem(1);
		acerca actividad = Pruebas.siguiente(login, acerca.class);
		assertEquals("IMEI:356938035643809", Pruebas.texto(actividad, R.id.txtIMEI));
		String html = shadowOf((WebView) actividad.findViewById(R.id.webacerca)).getLastLoadData().data;
		assertTrue(html.startsWith("<html><body><p>App licenciada a: Servicios Demo S.A. de C.V.</p><p>App: SmartMobilePay</p>"));
		assertTrue(html.endsWith("<td>M-1011-001</td></tr></table></body></html>"));
		Pruebas.pulsa(actividad, R.id.btnCierra);
		assertTrue(actividad.isFinishing());
	}
}
