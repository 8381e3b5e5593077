/*
 * Checks the user-and-password login screen. The user from the test data moves on to the menu, and
 * a wrong password shows an invalid-credentials toast and starts no activity.
 */
package com.telnelia.cedix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.telnelia.cedix.Pruebas;
import com.telnelia.cedix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class loginTest {

	@Before
	public void antes() {
		// Runs AsyncTasks on the test thread, so the login result is ready when pulsa returns.
		Pruebas.sincrono();
	}

	@Test
	public void usuarioDeLosDatosEntraAlMenu() {
		Pruebas.siguiente(entra("vendedor", "clave123"), menu.class);
	}

	@Test
	public void passwordErroneoEsInvalido() {
		login actividad = entra("vendedor", "otra");
		assertEquals("Usuario y/o password invalidos!!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(actividad).getNextStartedActivity());
	}

	/**
	 * Other tests use this helper to set the logged-in user before they open their screens.
	 */
	static login entra(String sUsuario, String sPassword) {
		login actividad = Robolectric.buildActivity(login.class).setup().get();
		Pruebas.escribe(actividad, R.id.tusuario, sUsuario);
		Pruebas.escribe(actividad, R.id.tpassword, sPassword);
		Pruebas.pulsa(actividad, R.id.btnLogin);
		return actividad;
	}
}
