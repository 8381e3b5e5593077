package com.telnelia.cedix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telnelia.cedix.activities.loginv25;
import com.telnelia.cedix.activities.menu;
import com.telnelia.cedix.activities.recargas;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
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

	/** Espera hasta 15 s a que se cumpla la condicion, atendiendo el hilo principal. */
	public static void esperaQue(java.util.function.BooleanSupplier condicion) throws InterruptedException {
		for (int i = 0; i < 300 && !condicion.getAsBoolean(); i++) {
			Thread.sleep(50);
			espera();
		}
		org.junit.Assert.assertTrue(condicion.getAsBoolean());
	}

	public static void escribe(Activity actividad, int id, String texto) {
		((EditText) actividad.findViewById(id)).setText(texto);
	}

	public static String texto(Activity actividad, int id) {
		return ((TextView) actividad.findViewById(id)).getText().toString();
	}

	public static String texto(Dialog dialogo, int id) {
		return ((TextView) dialogo.findViewById(id)).getText().toString();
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

	/** Abre una pantalla del menu, despues de iniciar sesion. */
	public static <T extends Activity> T abre(int boton, Class<T> clase) {
		menu oMenu = siguiente(entra(), menu.class);
		pulsa(oMenu, boton);
		return siguiente(oMenu, clase);
	}

	public static void elige(Activity actividad, int id, int posicion) {
		((Spinner) actividad.findViewById(id)).setSelection(posicion);
		espera();
	}

	/** Vende en recargas: compania, monto, telefono, y confirma telefono y ClerkCode. */
	public static Dialog vende(recargas actividad, int iCarrier, int iMonto, String sTelefono) {
		elige(actividad, R.id.spCpnyR, iCarrier);
		elige(actividad, R.id.spDenoR, iMonto);
		escribe(actividad, R.id.phone, sTelefono);
		pulsa(actividad, R.id.btnRecargar);
		Dialog confirma = ShadowDialog.getLatestDialog();
		((EditText) confirma.findViewById(R.id.confirmPhone)).setText(sTelefono);
		((EditText) confirma.findViewById(R.id.txtcClerkCode)).setText("CLERK_CODE");
		confirma.findViewById(R.id.btnConfirm).performClick();
		espera();
		return ShadowDialog.getLatestDialog();
	}

	/** La actividad que abrio la anterior, ya iniciada. */
	public static <T extends Activity> T siguiente(Activity actividad, Class<T> clase) {
		Intent intent = shadowOf(actividad).getNextStartedActivity();
		assertEquals(clase.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(clase, intent).setup().get();
	}
}
