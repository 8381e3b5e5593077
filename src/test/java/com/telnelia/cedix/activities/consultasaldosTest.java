/*
 * Checks that a sale lowers the first carrier's balance by exactly 20. saldoTelcel reads the
 * balance through the balance screen, vende sells the first amount, and saldoTelcel then reads the
 * balance again.
 */
package com.telnelia.cedix.activities;

import static com.telnelia.cedix.Pruebas.abre;
import static org.junit.Assert.assertEquals;

import com.telnelia.cedix.Pruebas;
import com.telnelia.cedix.R;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class consultasaldosTest {

	@Test
	public void saldoBajaConLaVenta() {
		Pruebas.sincrono();
		BigDecimal antes = saldoTelcel();
		Pruebas.vende(abre(R.id.iRecargas, recargas.class), 0, 0, "5587654321");
		assertEquals(antes.subtract(new BigDecimal("20")), saldoTelcel());
	}

	static BigDecimal saldoTelcel() {
		consultasaldos actividad = abre(R.id.iSaldos, consultasaldos.class);
		Pruebas.elige(actividad, R.id.cbxCarrierSaldo, 0);
		Pruebas.pulsa(actividad, R.id.btnObtieneSaldoCarrier);
		String sSaldo = Pruebas.texto(actividad, R.id.txtSaldoCarrier);
		// The label is a fixed 14-character prefix followed by the amount, so substring(14) leaves
		// only the number for BigDecimal. BigDecimal.equals also compares scale, so both reads
		// must show the same number of decimals.
		assertEquals("Telcel saldo $", sSaldo.substring(0, 14));
		return new BigDecimal(sSaldo.substring(14));
	}
}
