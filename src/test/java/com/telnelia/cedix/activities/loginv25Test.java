/*
 * Checks the point-of-sale login screen. A valid login reaches the menu, loads the carrier, amount
 * and product catalogs, and marks the session as logged in. A wrong clerk code or a wrong client
 * id is denied. A second launch refills the saved fields and moves on by itself, and the clear and
 * exit menu items empty the saved fields.
 */
package com.telnelia.cedix.activities;

import static com.telnelia.cedix.Pruebas.entra;
import static com.telnelia.cedix.Pruebas.espera;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;


import com.telnelia.cedix.Pruebas;
import com.telnelia.cedix.R;
import com.telnelia.smpay.dao.Catalogos;
import com.telnelia.util.configuracion;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class loginv25Test {

	@Before
	public void antes() {
		Pruebas.sincrono();
	}

	@Test
	public void entraAlMenuConLosCatalogos() {
		loginv25 actividad = entra();
		Pruebas.siguiente(actividad, menu.class);
		assertEquals("Telcel", Catalogos.getInstance().getCpny().get(0).value);
		assertEquals(3, Catalogos.getInstance().getCpny().size());
		assertArrayEquals(new String[] { "20", "50", "100" }, Catalogos.getInstance().getDeno(0));
		assertArrayEquals(new int[] { 201, 202, 203 }, Catalogos.getInstance().getIdProd(1));
		assertEquals("1", new configuracion(actividad).getLoged());
	}

	@Test
	public void credencialesErroneasDanAccesoDenegado() {
		loginv25 actividad = entra("701010", "1", "92312", "OTRO");
		assertEquals("Acceso denegado!!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(actividad).getNextStartedActivity());
		// A wrong client id is denied even with the right clerk code.
		actividad = entra("999999", "1", "92312", "CLERK_CODE");
		assertEquals("Acceso denegado!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void segundoInicioEntraSolo() {
		entra();
		loginv25 actividad = Robolectric.buildActivity(loginv25.class).setup().get();
		// Drains the main looper so any work posted by the second launch runs before the fields
		// are checked.
		espera();
		assertEquals("701010", Pruebas.texto(actividad, R.id.txtClientId));
		Pruebas.siguiente(actividad, menu.class);
	}

	@Test
	public void limpiaYSalir() {
		loginv25 actividad = entra();
		shadowOf(actividad).clickMenuItem(2);
		assertEquals("", Pruebas.texto(actividad, R.id.txtClientId));
		assertEquals("", Pruebas.texto(actividad, R.id.txtPosId));

		SecurityManager anterior = System.getSecurityManager();
		// Exit would end the JVM that runs the tests. This manager turns the exit into a
		// SecurityException carrying the status, and the empty checkPermission allows everything
		// else.
		System.setSecurityManager(new SecurityManager() {
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			public void checkPermission(Permission permiso) {
			}
		});
		try {
			shadowOf(actividad).clickMenuItem(0);
			fail("Salir no termino la aplicacion");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally, so later tests run with the previous manager even when an
			// assertion fails.
			System.setSecurityManager(anterior);
		}
		// After exit, the stored login flag reads 0 and the client and POS ids are empty.
		configuracion conf = new configuracion(actividad);
		assertEquals("0", conf.getLoged());
		assertEquals("", conf.getClientId());
		assertEquals("", conf.getPosId());
	}
}
