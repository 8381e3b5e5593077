package com.telnelia.cedix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.telnelia.cedix.activities.loginv25;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Ayuda de las pruebas: las AsyncTask corren en el hilo de la prueba y los mensajes pendientes
 * del hilo principal se ejecutan con espera().
 */
public class Pruebas {

	public static void sincrono() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	public static void espera() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void escribe(Activity actividad, int id, String texto) {
		((EditText) actividad.findViewById(id)).setText(texto);
	}

	public static void pulsa(Activity actividad, int id) {
		actividad.findViewById(id).performClick();
		espera();
	}

	/** Inicia sesion en loginv25 con el punto de venta de prueba de los datos del simulador. */
	public static loginv25 entra(String sCliente, String sTienda, String sPos, String sCajero) {
		loginv25 actividad = Robolectric.buildActivity(loginv25.class).setup().get();
		escribe(actividad, R.id.txtClientId, sCliente);
		escribe(actividad, R.id.txtStoreId, sTienda);
		escribe(actividad, R.id.txtPosId, sPos);
		escribe(actividad, R.id.txtClerkCode, sCajero);
		pulsa(actividad, R.id.btnLogin);
		return actividad;
	}

	public static loginv25 entra() {
		return entra("701010", "1", "92312", "CLERK_CODE");
	}

	/** La actividad que abrio la anterior, ya iniciada. */
	public static <T extends Activity> T siguiente(Activity actividad, Class<T> clase) {
		Intent intent = shadowOf(actividad).getNextStartedActivity();
		assertEquals(clase.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(clase, intent).setup().get();
	}
}
