/*
 * Checks the operation-status screen after one sale. The screen opens prefilled with that sale's
 * operation number, and a query shows code 00 with the sale's transaction and authorization ids.
 * An unknown number gives code 14, and an empty number shows a failure toast and leaves the code
 * label empty.
 */
package com.telnelia.cedix.activities;

import static com.telnelia.cedix.Pruebas.abre;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.telnelia.cedix.Pruebas;
import com.telnelia.cedix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class estatusoperacionrpmTest {

	@Test
	public void consultaLaUltimaOperacion() {
		Pruebas.sincrono();
		Dialog venta = Pruebas.vende(abre(R.id.iRecargas, recargas.class), 0, 1, "5511112222");
		estatusoperacionrpm actividad = abre(R.id.iEstatusOperacion, estatusoperacionrpm.class);
		// The first sale of a fresh test gets operation 000001, so the screen opens with that
		// number.
		assertEquals("000001", Pruebas.texto(actividad, R.id.txtOperacion));
		Pruebas.pulsa(actividad, R.id.btnEstatusOperacionRPM);
		assertEquals("Codigo Respuesta:00", Pruebas.texto(actividad, R.id.tvCodigoRespuesta));
		assertEquals("Respuesta:Transaccion exitosa", Pruebas.texto(actividad, R.id.tvRespuesta));
		// The sale dialog shows TXS: and AUT: before the ids. substring(4) drops those four
		// characters so the bare ids can be compared with the status labels.
		assertEquals("Transaccion:" + Pruebas.texto(venta, R.id.txs).substring(4), Pruebas.texto(actividad, R.id.tvID));
		assertEquals("Autorizacion:" + Pruebas.texto(venta, R.id.aut).substring(4),
				Pruebas.texto(actividad, R.id.tvAutorizacion));

		Pruebas.escribe(actividad, R.id.txtOperacion, "999998");
		Pruebas.pulsa(actividad, R.id.btnEstatusOperacionRPM);
		assertEquals("Codigo Respuesta:14", Pruebas.texto(actividad, R.id.tvCodigoRespuesta));
		assertEquals("Respuesta:La transaccion 999998 no existe", Pruebas.texto(actividad, R.id.tvRespuesta));

		// Sin numero de operacion la consulta falla, no da una respuesta vacia
		Pruebas.escribe(actividad, R.id.txtOperacion, "");
		Pruebas.pulsa(actividad, R.id.btnEstatusOperacionRPM);
		assertEquals("Falló la consulta de la operacion!!", ShadowToast.getTextOfLatestToast());
		assertEquals("Codigo Respuesta:", Pruebas.texto(actividad, R.id.tvCodigoRespuesta));
	}
}
