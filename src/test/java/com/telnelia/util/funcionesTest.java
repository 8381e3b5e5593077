/*
 * Robolectric unit tests that fix the expected output of static helpers in funciones. The helpers
 * covered are a six-digit transaction counter, the HTML rows built for RPM transactions, the
 * parsing of a stored carrier catalogue string, and readers of XML balance, product and single-tag
 * responses. Each test builds its input inline and compares exact strings or numbers, so any
 * change in the text format these helpers read or write fails here.
 */
package com.telnelia.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telnelia.util.objetos.cCarrierRPM;
import com.telnelia.util.objetos.cMontosRPM;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class funcionesTest {

	@Test
	public void contadorTransaccionLocal() throws Exception {
		// The counter keeps six digits with leading zeros, so 000041 becomes 000042 and not 42.
		assertEquals("000042", funciones.fIncrementaTransaccion("000041"));
		// Incrementing past 999999 wraps to 000001, not to 000000.
		assertEquals("000001", funciones.fIncrementaTransaccion("999999"));
		assertEquals("000041", funciones.fDecrementaTransaccion("000042"));
		// Decrementing is the plain inverse on ordinary values, so 999999 gives 999998.
		assertEquals("999998", funciones.fDecrementaTransaccion("999999"));
	}

	@Test
	public void transaccionesRPMEnSusColumnas() throws Exception {
		objetos.cTransaccionRPM oTransaccion = new objetos.cTransaccionRPM();
		oTransaccion.sId = "TX7";
		oTransaccion.sAut = "AUT9";
		ArrayList<objetos.cTransaccionRPM> lTransacciones = new ArrayList<objetos.cTransaccionRPM>();
		lTransacciones.add(oTransaccion);
		String sHTML = funciones.sTransaccionesRPMHTML(lTransacciones);
		// Transaccion es la primera columna y Autorizacion la septima
		assertEquals("TX7", sHTML.split("<td class='style2'>")[1].replace("</td>", ""));
		assertEquals("AUT9", sHTML.split("<td class='style2'>")[7].replace("</td>", ""));
	}

	@Test
	public void catalogosAlmacenados() throws Exception {
		// Forma en que Catalogos.llenaCatalogosRPM(credenciales) arma getCarriers()
		cCarrierRPM[] oCarriers = funciones.fObtieneCarriersPersistencia("1 Telcel,101 20,102 50,|2 Movistar,|");
		// In this input each carrier ends at '|'. Its first comma-separated entry is "id name" and
		// each further entry is "prodId monto". The name keeps the space after the id and gets a
		// '+' appended, giving " Telcel+".
		assertEquals(2, oCarriers.length);
		assertEquals(1, oCarriers[0].id);
		assertEquals(" Telcel+", oCarriers[0].name);
		assertEquals(2, oCarriers[0].montos.length);
		assertEquals(102, oCarriers[0].montos[1].prodId);
		assertEquals("50", oCarriers[0].montos[1].monto);
		assertEquals(2, oCarriers[1].id);
		// A carrier with no product entries yields null montos, not an empty array.
		assertNull(oCarriers[1].montos);
		// The empty piece after the trailing comma is dropped, so "A,B," gives two entries.
		assertArrayEquals(new String[] { "A", "B" }, funciones.fCatalogo("A,B,"));
	}

	@Test
	public void lectoresXML() throws Exception {
		String sSaldo = "<Balances><AccountBalance><ProviderName>Telcel</ProviderName><Balance>1000.00</Balance>"
				+ "<CarrierId>1</CarrierId></AccountBalance></Balances>";
		// The third element says whether a CarrierId was present. It is "true" for one
		// AccountBalance and null for an empty Balances element.
		assertArrayEquals(new String[] { "Telcel", "1000.00", "true" },
				funciones.fObtienewsGetAllBalances(funciones.fDeserealiza(sSaldo)));
		String[] sSinCarrier = funciones.fObtienewsGetAllBalances(funciones.fDeserealiza("<Balances></Balances>"));
		assertNull(sSinCarrier[2]);

		ArrayList<cMontosRPM> lMontos = funciones.fObtieneGetProductsByCarrier(funciones.fDeserealiza(
				"<Products><Product><ProductId>101</ProductId><Amount>20</Amount></Product>"
						+ "<Product><ProductId>102</ProductId><Amount>50</Amount></Product></Products>"));
		assertEquals(2, lMontos.size());
		assertEquals(101, lMontos.get(0).prodId);
		assertEquals("50", lMontos.get(1).monto);

		assertEquals("12.50", funciones.fObtieneValorTagXML("<root><global>12.50</global></root>", "root", "global"));
		// Input whose root element is never closed yields an empty string rather than an
		// exception.
		assertEquals("", funciones.fObtieneValorTagXML("<root><global>12.50</global>", "root", "global"));
	}
}
