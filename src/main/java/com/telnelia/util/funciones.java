/*
 * Helpers that turn web-service replies into the objetos model types, render transaction lists as
 * HTML tables, build a credentials XML document, and read and write a few plain-text formats
 * (comma lists, pipe-separated carrier lists, six-digit zero-padded counters). XML replies usually
 * go through fDeserealiza to get a pull parser, and then one of the event-walking readers consumes
 * it up to END_DOCUMENT, so each parser serves one reader. Replies already parsed by ksoap2 into a
 * SoapObject are read by position with the fDecodifica and fObtieneArreglo methods instead. The
 * class has no fields and every method is static, so calls share no state and need no order.
 */
package com.telnelia.util;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.telnelia.util.objetos.cCarrierRPM;
import com.telnelia.util.objetos.cCredencialesRPM;
import com.telnelia.util.objetos.cMontosRPM;
import com.telnelia.util.objetos.cTransaccionRPM;
import com.telnelia.util.objetos.cTransactionsSales;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class funciones {
	// Metodo que obtiene el valor correspondiente a un tag dentro de un XML
	public static String fObtieneValorTagXML(String pXML, String sCabecera,
			String pTag) {
		String sValor;
		int i1, i2;
		String pCadena;
		i1 = 0;
		i2 = 0;
		try {
			// The +2 skips the "<" and ">" around the name, so the start lands just after the
			// opening tag. For "<r><a>5</a></r>" with header "r", the start is 0+2+1=3 and the end
			// is 11, which gives "<a>5</a>". Tag "a" then gives substring(3,4)="5". Only the first
			// match of each tag counts, and a tag with attributes is not matched.
			i1 = pXML.indexOf("<" + sCabecera + ">") + 2 + sCabecera.length();
			i2 = pXML.indexOf("</" + sCabecera + ">");
			pCadena = pXML.substring(i1, i2);
			i1 = pCadena.indexOf("<" + pTag + ">") + 2 + pTag.length();
			i2 = pCadena.indexOf("</" + pTag + ">");
			sValor = pCadena.substring(i1, i2);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure, such as a null input or a closing tag that is absent (end index -1),
			// ends here with "", so callers cannot tell a missing tag from an empty value.
			sValor = "";
		}
		return sValor;
	}

	/**
	 * Builds a String array with the same length and order as the Vector. A null element, or one
	 * whose text is exactly "anyType{}", becomes "". Every other element is stored as its
	 * toString().
	 */
	public static String[] fDecodificaArreglo(Vector vector) {
		int iDemension = vector.size();
		String[] aElementos = new String[iDemension];
		for (int i = 0; i < vector.size(); i++) {
			if (vector.elementAt(i) != null) {
				if (!(vector.elementAt(i).toString().equals("anyType{}"))) {
					if (vector.elementAt(i) != null) {
						aElementos[i] = vector.elementAt(i).toString();
					} else
						aElementos[i] = "";
				} else
					aElementos[i] = "";
			} else
				aElementos[i] = "";
		}
		return aElementos;
	}

	/**
	 * Only wraps the string in a reader. No parsing happens here, so the parser starts at
	 * START_DOCUMENT, and malformed content only shows up when a reader method calls next().
	 */
	public static XmlPullParser fDeserealiza(String sXMLJSON)
			throws XmlPullParserException, IOException {
		XmlPullParserFactory parserFactory;
		parserFactory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = parserFactory.newPullParser();
		parser.setInput(new StringReader(sXMLJSON));
		return parser;
	}

	/**
	 * Walks the parser from its current event to the end. A carrier object is opened at each
	 * "carrier" start tag and added to the list at the matching end tag. Non-blank text under
	 * "name" or "montos" fills the open object, and "montos" is split by fMontosRPM.
	 */
	public static ArrayList<cCarrierRPM> fObtieneEmpresasRPM(XmlPullParser parser) 
	{
		int parserEvent;
		// Holds the name of the latest start or end tag, so text is routed by the element it
		// follows. Whitespace after an end tag is dropped by the trim check below.
		String tag="";
		String sText;
		objetos.cCarrierRPM iCarrierRPM=null;
		ArrayList<cCarrierRPM> lCarrierRPM = new ArrayList<cCarrierRPM>();

		try {
			parserEvent = parser.getEventType();
			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
					case XmlPullParser.START_TAG:
						tag = parser.getName();
						if(tag.compareTo("carrier")==0){
						iCarrierRPM =new cCarrierRPM();
						}
						break;
					case XmlPullParser.TEXT:
						sText = parser.getText();
						// If "name" or "montos" text comes before any "carrier" start tag, the
						// object is still null and a NullPointerException leaves the method,
						// because only parser and IO errors are caught.
						if (sText.trim().length() != 0) {
							if (tag.compareTo("name") == 0)
								iCarrierRPM.name = sText;
							else if (tag.compareTo("montos") == 0) 
								iCarrierRPM.montos = fMontosRPM(sText);
						}
						break;
					case XmlPullParser.END_TAG:
						tag = parser.getName();
						if(tag.compareTo("carrier")==0){
						lCarrierRPM.add(iCarrierRPM);
						}
				}
				parserEvent = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lCarrierRPM;
	}

	/**
	 * Uses the same walk as fObtieneEmpresasRPM, keyed on "Product" elements. Amount is kept as
	 * text and ProductId is parsed to an int. A non-numeric ProductId throws
	 * NumberFormatException, which the catches below do not handle.
	 */
	public static ArrayList<cMontosRPM> fObtieneGetProductsByCarrier(XmlPullParser parser) 
	{
		int parserEvent;
		String tag="";
		String sText;
		objetos.cMontosRPM iMontosRPM=null;
		ArrayList<cMontosRPM> lMontosRPM = new ArrayList<cMontosRPM>();

		try {
			parserEvent = parser.getEventType();
			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
					case XmlPullParser.START_TAG:
						tag = parser.getName();
						if(tag.compareTo("Product")==0){
							iMontosRPM =new cMontosRPM();
						}
						break;
					case XmlPullParser.TEXT:
						sText = parser.getText();
						if (sText.trim().length() != 0) {
							if (tag.compareTo("Amount") == 0)
								iMontosRPM.monto = sText;
							if (tag.compareTo("ProductId") == 0)
								iMontosRPM.prodId =Integer.parseInt( sText);
						}
						break;
					case XmlPullParser.END_TAG:
						tag = parser.getName();
						if(tag.compareTo("Product")==0){
							lMontosRPM.add(iMontosRPM);
						}
				}
				parserEvent = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lMontosRPM;
	
	}

	/**
	 * Follows exactly the same steps and tag names as fObtieneEmpresasRPM and returns the same
	 * kind of list.
	 */
	public static ArrayList<cCarrierRPM> GetAvailableCarriers(XmlPullParser parser) 
	{
		int parserEvent;
		String tag="";
		String sText;
		objetos.cCarrierRPM iCarrierRPM=null;
		ArrayList<cCarrierRPM> lCarrierRPM = new ArrayList<cCarrierRPM>();

		try {
			parserEvent = parser.getEventType();
			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
					case XmlPullParser.START_TAG:
						tag = parser.getName();
						if(tag.compareTo("carrier")==0){
							iCarrierRPM =new cCarrierRPM();
						}
						break;
					case XmlPullParser.TEXT:
						sText = parser.getText();
						if (sText.trim().length() != 0) {
							if (tag.compareTo("name") == 0)
								iCarrierRPM.name = sText;
							else if (tag.compareTo("montos") == 0) 
								iCarrierRPM.montos = fMontosRPM(sText);
						}
						break;
					case XmlPullParser.END_TAG:
						tag = parser.getName();
						if(tag.compareTo("carrier")==0){
							lCarrierRPM.add(iCarrierRPM);
						}
				}
				parserEvent = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lCarrierRPM;
	
	}

	/**
	 * Collects three values from the whole document, not per record. Later AccountBalance entries
	 * overwrite earlier ones, so the result holds the last values seen.
	 */
	public static String[] fObtienewsGetAllBalances(XmlPullParser parser) 
	{
		int parserEvent;
		String tag="";
		String sText;
		// [0] is ProviderName and [1] is Balance. [2] becomes "true" once any non-blank CarrierId
		// text appears. A slot that never matches stays null.
		String[] aBalance= new String[3];

		try {
			parserEvent = parser.getEventType();
			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
					case XmlPullParser.START_TAG:
						tag = parser.getName();
						if(tag.compareTo("AccountBalance")==0){
						}
						break;
					case XmlPullParser.TEXT:
						sText = parser.getText();
						if (sText.trim().length() != 0) {
							if (tag.compareTo("ProviderName") == 0){
								aBalance[0] = sText; 
							}
							else if (tag.compareTo("Balance") == 0) 
								aBalance[1]=sText;
							else if (tag.compareTo("CarrierId") == 0)
								aBalance[2]="true";
						}
						break;
					case XmlPullParser.END_TAG:
						tag = parser.getName();
						if(tag.compareTo("AccountBalance")==0){
						}
				}
				parserEvent = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return aBalance;
	}

	/**
	 * Splits on commas and makes one object per token, setting only monto. "10,20,50" gives three
	 * objects with monto "10", "20" and "50". StringTokenizer skips empty tokens, so "10,,20"
	 * gives two, and "" gives an empty array.
	 */
	public static cMontosRPM[] fMontosRPM(String pMontos) {
		StringTokenizer tMontos=new StringTokenizer(pMontos,",");
		cMontosRPM[] oMontosRPM=new cMontosRPM[tMontos.countTokens()];
		int i=0;
		while (tMontos.hasMoreTokens()) {
			oMontosRPM[i]=new cMontosRPM();
			oMontosRPM[i].monto=tMontos.nextToken();
			i++;
		}
		return oMontosRPM;
	}

	/**
	 * Uses the same walk as the other readers. Each "tr" element becomes one transaction, and the
	 * nine child tags id, date, cia, cel, amount, res, aut, usr and comments map to the matching
	 * fields. Child tags not in that list are ignored.
	 */
	public static ArrayList<cTransaccionRPM> fObtieneTransaccionesRPM(XmlPullParser parser) {
		int parserEvent;
		String tag="";
		String sText;
		
		cTransaccionRPM oTransaccionRPM = null;
		ArrayList<cTransaccionRPM> loTransaccionRPM = new ArrayList<objetos.cTransaccionRPM>();
		try {
			parserEvent = parser.getEventType();
			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
					case XmlPullParser.START_TAG:
						tag = parser.getName();
						// The braceless if covers only the next statement, so break always runs,
						// whether or not the tag is "tr".
						if(tag.compareTo("tr")==0)
							oTransaccionRPM =new cTransaccionRPM();
						break;
					case XmlPullParser.TEXT:
						sText = parser.getText();
						if (sText.trim().length() != 0) {
							if (tag.compareTo("id") == 0)
								oTransaccionRPM.sId = sText;
							else if (tag.compareTo("date") == 0)
								oTransaccionRPM.sDate = sText;
							else if (tag.compareTo("cia") == 0)
								oTransaccionRPM.sCia = sText;
							else if (tag.compareTo("cel") == 0)
								oTransaccionRPM.sCel = sText;
							else if (tag.compareTo("amount") == 0)
								oTransaccionRPM.sAmount = sText;
							else if (tag.compareTo("res") == 0)
								oTransaccionRPM.sRes = sText;
							else if (tag.compareTo("aut") == 0)
								oTransaccionRPM.sAut = sText;
							else if (tag.compareTo("usr") == 0)
								oTransaccionRPM.sUsr = sText;
							else if (tag.compareTo("comments") == 0)
								oTransaccionRPM.sComments = sText;
						}
						break;
					case XmlPullParser.END_TAG:
						tag = parser.getName();
						if(tag.compareTo("tr")==0)
							loTransaccionRPM.add(oTransaccionRPM);

				}
				parserEvent = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return loTransaccionRPM;
	
	}

	/**
	 * Builds a complete HTML page with one header row of nine columns and then one row per
	 * transaction, in list order. An empty list still gives the page with only the header row.
	 */
	public static String sTransaccionesRPMHTML(ArrayList<cTransaccionRPM> loTransaccionRPM) 	
	{
		String sHTML ="";
		Iterator ioTransaccionRPM = loTransaccionRPM.listIterator();
		sHTML += "<html xmlns='http://www.w3.org/1999/xhtml'>";
		sHTML += "<body>";
		sHTML += "<table width='380' border='1'>";
		sHTML += "<tr>";
		sHTML += "<th  class='style2' scope='col'><span class='style1'>Transaccion</span></th>";
		sHTML += "<th  class='style2' scope='col'><span class='style1'>Fecha Hora</span></th>";
		sHTML += "<th  class='style2' scope='col'><span class='style1'>Compania</span></th>";
		sHTML += "<th  class='style2' scope='col'><span class='style1'>Celular</span></th>";
		sHTML += "<th  class='style2' scope='col'><span class='style1'>Monto</span></th>";
		sHTML += "<th  class='style2' scope='col'><span class='style1'>Resultado</span></th>";
		sHTML += "<th  class='style2' scope='col'><span class='style1'>Autorizacion</span></th>";
		sHTML += "<th  class='style2' scope='col'><span class='style1'>Usuario</span></th>";
		sHTML += "<th  class='style2' scope='col'><span class='style1'>Coments.</span></th>";
		sHTML += "</tr>";
		cTransaccionRPM oTransaccionRPM = new cTransaccionRPM();
		// Each field passes through fTextoHTML, so a null field shows as the text "null" and
		// markup characters in server data are escaped.
		while (ioTransaccionRPM.hasNext()) {
			oTransaccionRPM=(cTransaccionRPM) ioTransaccionRPM.next();
			sHTML += "<tr>";
			sHTML += "<td class='style2'>"+fTextoHTML(oTransaccionRPM.sId)+"</td>";
			sHTML += "<td class='style2'>"+fTextoHTML(oTransaccionRPM.sDate)+"</td>";
			sHTML += "<td class='style2'>"+fTextoHTML(oTransaccionRPM.sCia)+"</td>";
	       	sHTML += "<td class='style2'>"+fTextoHTML(oTransaccionRPM.sCel)+"</td>";
	       	sHTML += "<td class='style2'>"+fTextoHTML(oTransaccionRPM.sAmount)+"</td>";
	       	sHTML += "<td class='style2'>"+fTextoHTML(oTransaccionRPM.sRes)+"</td>";
	       	sHTML += "<td class='style2'>"+fTextoHTML(oTransaccionRPM.sAut)+"</td>";
	       	sHTML += "<td class='style2'>"+fTextoHTML(oTransaccionRPM.sUsr)+"</td>";
	       	sHTML += "<td class='style2'>"+fTextoHTML(oTransaccionRPM.sComments)+"</td>";
	       	sHTML += "</tr>";
	}
		sHTML += "</table>";
		sHTML += "</body>";
		sHTML += "</html>";
		return sHTML;
	}

	/**
	 * Makes the same page layout from the array returned by fDecodificaGetTransactionFromPeriod. A
	 * null array or a null element throws NullPointerException here.
	 */
	public static String sGetTransactionFromPeriodHTML(cTransactionsSales[] oTransactionsSales) 	
	{
		String sHTML ="";
		sHTML += "<html xmlns='http://www.w3.org/1999/xhtml'>";
		sHTML += "<body>";
		sHTML += "<table width='380' border='1'>";
		sHTML += "<tr>";
		sHTML += "<th  class='style2' scope='col'><span class='style1'>Tran</span></th>";
		sHTML += "<th  class='style2' scope='col'><span class='style1'>Fecha Hora</span></th>";
		sHTML += "<th  class='style2' scope='col'><span class='style1'>Compania</span></th>";
		sHTML += "<th  class='style2' scope='col'><span class='style1'>Celular</span></th>";
		sHTML += "<th  class='style2' scope='col'><span class='style1'>Monto</span></th>";
		sHTML += "<th  class='style2' scope='col'><span class='style1'>Resultado</span></th>";
		sHTML += "<th  class='style2' scope='col'><span class='style1'>Autorizacion</span></th>";
		sHTML += "<th  class='style2' scope='col'><span class='style1'>Usuario</span></th>";
		sHTML += "<th  class='style2' scope='col'><span class='style1'>Operacion</span></th>";
		sHTML += "</tr>";
		for (int i = 0; i < oTransactionsSales.length; i++){
			sHTML += "<tr>";
			sHTML += "<td class='style2'>"+fTextoHTML(oTransactionsSales[i].iTransactionId)+"</td>";
			sHTML += "<td class='style2'>"+fTextoHTML(oTransactionsSales[i].sTransactionDate)+"</td>";
			sHTML += "<td class='style2'>"+fTextoHTML(oTransactionsSales[i].sCarrierName) +"</td>";
	       	// The "Celular" column shows sReference1.
	       	sHTML += "<td class='style2'>"+fTextoHTML(oTransactionsSales[i].sReference1)+"</td>";
	       	// Numbers are printed by String.valueOf, so an amount of 50 shows as "50.0".
	       	sHTML += "<td class='style2'>"+fTextoHTML(oTransactionsSales[i].dAmount)+"</td>";
	       	sHTML += "<td class='style2'>"+fTextoHTML(oTransactionsSales[i].sInternalResponseMessage)+"</td>";
	       	sHTML += "<td class='style2'>"+fTextoHTML(oTransactionsSales[i].sAuthorization) +"</td>";
	       	// The "Usuario" column joins the first and last names with one space. The last column
	       	// shows iPOSTransactionId.
	       	sHTML += "<td class='style2'>"+fTextoHTML(oTransactionsSales[i].sCashierFirsName) +" "+fTextoHTML(oTransactionsSales[i].sCashierLastName)+"</td>";
	       	sHTML += "<td class='style2'>"+fTextoHTML(oTransactionsSales[i].iPOSTransactionId)+"</td>";
	       	sHTML += "</tr>";
		}

		sHTML += "</table>";
		sHTML += "</body>";
		sHTML += "</html>";
		return sHTML;
	}

	/**
	 * String.valueOf turns null into "null" and numbers into their plain text. htmlEncode then
	 * escapes characters such as <, >, &, quotes and apostrophes.
	 */
	private static String fTextoHTML(Object oValor) {
		return TextUtils.htmlEncode(String.valueOf(oValor));
	}

	/**
	 * Maps the reply's properties by position: 1 response code, 2 result, 3 id, 4 date, 5
	 * authorization, 6 comments. Properties after the sixth are ignored. With fewer than six, the
	 * later fields are never assigned.
	 */
	public static cTransaccionRPM fDecodificaTransaccionRespuestaRPM(SoapObject response)
	{
		int i=0;
		List lAcceso=new ArrayList();
		cTransaccionRPM oTransaccionRPM=new cTransaccionRPM();

		for (i=0; i<response.getPropertyCount();i++) {
			lAcceso.add(response.getProperty(i).toString());
			Log.i("myApp", "elmento " + String.valueOf(i) + " devuelto:" + response.getProperty(i).toString());
		}
		Iterator it=lAcceso.iterator();
		// Counting restarts at 1 to match the case labels below.
		i=1;
		while(it.hasNext()){
			String sDato=""+it.next();
			// "anyType{}" is stored as "" so that empty reply values do not show as literal text.
			if(sDato.equals("anyType{}")) sDato="";
			switch(i){
			case 1:oTransaccionRPM.sCodigoRespuesta=sDato;break;
			case 2:oTransaccionRPM.sRes=sDato;break;
			case 3:oTransaccionRPM.sId=sDato;break;
			case 4:oTransaccionRPM.sDate=sDato;break;
			case 5:oTransaccionRPM.sAut=sDato;break;
			case 6:oTransaccionRPM.sComments=sDato;break;
			}
			i++;
			}
		return oTransaccionRPM;
	}
	
	/**
	 * GetAvailableCarriers
	 * */

	public static cCarrierRPM[] fDecodificaGetAvailableCarriers(SoapObject response) {

		// Each top-level property must itself be a SoapObject. Its first child is the numeric id
		// and its second is the name, and any further children are read but ignored.
		int i=0;
		SoapObject responseDatosRegistro = null;
		try {
			int iDemension=response.getPropertyCount();
			cCarrierRPM[] oCarrierRPM= new cCarrierRPM[iDemension];
			for (i=0; i<response.getPropertyCount();i++) {
				responseDatosRegistro = (SoapObject) response.getProperty(i);
				List listaDatos = new ArrayList();
				for (int e = 0; e < responseDatosRegistro.getPropertyCount(); e++) {	
					listaDatos.add(responseDatosRegistro.getProperty(e).toString());
				}
				Iterator itDatos= listaDatos.iterator();
				String sDatoObjeto;
				int j=1;
				oCarrierRPM[i]=new cCarrierRPM();
				while(itDatos.hasNext()){
					sDatoObjeto = "" +itDatos.next();
					// j advances only on cases 1 and 2. Once it reaches 3, no case matches and the
					// remaining children have no effect.
					switch (j) {
					case 1:oCarrierRPM[i].id=Integer.parseInt(sDatoObjeto);j++;break;
					case 2:oCarrierRPM[i].name=sDatoObjeto;j++;break;
					}
				}
			}
			return oCarrierRPM;
		}  catch (Exception e) {
			// A cast failure or a non-numeric id drops the whole result. The caller gets null, not
			// the carriers decoded before the error.
			Log.e("myApp","Error en fDecodificaGetAvailableCarriers : "+e.toString());
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * GetTransactionsFromPeriod
	 * */

	public static cTransactionsSales[] fDecodificaGetTransactionFromPeriod(SoapObject response) {
		int i=0;
		int iDemension=0;
		String sDatoObjeto;
		int j;
		SoapObject responseDatosRegistro = null;
		Iterator itDatos;

		try {
			// Uses the same per-record scheme as fDecodificaGetAvailableCarriers, but with 21
			// positional fields. The case numbers must follow the order in which the service lists
			// the properties.
			iDemension=response.getPropertyCount();
			cTransactionsSales[] oTransactionsSales= new cTransactionsSales[iDemension];

			for (i=0; i<response.getPropertyCount();i++) {
				responseDatosRegistro = (SoapObject) response.getProperty(i);
				List listaDatos = new ArrayList();
				for (int e = 0; e < responseDatosRegistro.getPropertyCount(); e++) {	
					listaDatos.add(responseDatosRegistro.getProperty(e).toString());
				}
				itDatos= listaDatos.iterator();
				j=1;
				oTransactionsSales[i]=new cTransactionsSales();
				while(itDatos.hasNext()){
					sDatoObjeto = "" +itDatos.next();
					// Text fields keep "anyType{}" as it is. In a numeric position (1–3, 7, 8, 12,
					// 19–21), that value or any other non-number throws and the method returns
					// null.
					switch (j) {
					case 1:oTransactionsSales[i].iTransactionId=Integer.parseInt(sDatoObjeto);j++;break;
					case 2:oTransactionsSales[i].iClientId=Integer.parseInt(sDatoObjeto);j++;break;
					case 3:oTransactionsSales[i].iPosId=Integer.parseInt(sDatoObjeto);j++;break;
					case 4:oTransactionsSales[i].sTransactionDate=sDatoObjeto;j++;break;
					case 5:oTransactionsSales[i].sProductName=sDatoObjeto;j++;break;
					case 6:oTransactionsSales[i].sCarrierName=sDatoObjeto;j++;break;
					case 7:oTransactionsSales[i].dAmount=Double.valueOf(sDatoObjeto);j++;break;
					case 8:oTransactionsSales[i].dTotalCharge=Double.valueOf(sDatoObjeto);j++;break;
					case 9:oTransactionsSales[i].sAuthorization=sDatoObjeto;j++;break;
					case 10:oTransactionsSales[i].sResponseCode=sDatoObjeto;j++;break;
					case 11:oTransactionsSales[i].sInternalResponseMessage=sDatoObjeto;j++;break;
					case 12:oTransactionsSales[i].iPOSTransactionId=Integer.parseInt(sDatoObjeto);j++;break;
					case 13:oTransactionsSales[i].sReference1=sDatoObjeto;j++;break;
					case 14:oTransactionsSales[i].sReference2=sDatoObjeto;j++;break;
					case 15:oTransactionsSales[i].sReference3=sDatoObjeto;j++;break;
					case 16:oTransactionsSales[i].sStoreName=sDatoObjeto;j++;break;
					case 17:oTransactionsSales[i].sCashierFirsName=sDatoObjeto;j++;break;
					case 18:oTransactionsSales[i].sCashierLastName=sDatoObjeto;j++;break;
					case 19:oTransactionsSales[i].dClientUtility=Double.valueOf(sDatoObjeto);j++;break;
					case 20:oTransactionsSales[i].iStoreId=Integer.parseInt(sDatoObjeto);j++;break;
					case 21:oTransactionsSales[i].iProductCategoryId=Integer.parseInt(sDatoObjeto);j++;break;
					}
				}
			}
			return oTransactionsSales;
		}  catch (Exception e) {
			// Any failure in any record returns null for the whole period, so callers must check
			// for null before rendering.
			Log.e("myApp","Error en fDecodificaGetTransactionFromPeriod : "+e.toString());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Metodo que obitne un Arrelgo en base a los datos devueltos por un Web Services
	 * */

	public static String[] fObtieneArreglo(SoapObject response)
	{
		int i=0;
		List lLista=new ArrayList();
		// The array has one slot per property, so the index below never goes past its end.
		String[]  sRespuesta=new String[response.getPropertyCount()];
		for (i=0; i<response.getPropertyCount();i++) {
			lLista.add(response.getProperty(i).toString());
		}
		
		Iterator it=lLista.iterator();
		i=0;
		while(it.hasNext()){
			String sDato=""+it.next();
			// "anyType{}" becomes "". All other values keep their toString() text, in property
			// order.
			if(sDato.equals("anyType{}")) sDato="";
			sRespuesta[i]=sDato;
			i++;
		}
		
		return sRespuesta;
	}

	/**
	 * Metodo que incrementa las Transaccion en +1 
	 * Asume un maximo de 999,999 transacciones
	 * */
	public static String fIncrementaTransaccion(String pTransaccionLocal)
	{
		// The input must be a decimal integer, or NumberFormatException leaves the method.
		// "000041" gives "000042", and "999999" or any larger value wraps to "000001".
		int iTransaccionLocal=Integer.parseInt(pTransaccionLocal);
		if(iTransaccionLocal<999999) iTransaccionLocal+=1;
		else iTransaccionLocal=1;
		String s = iTransaccionLocal+"";
		int iL=s.length();
		// Adds zeros on the left until the text is six characters long. For 42, iL is 2, so four
		// zeros are added to give "000042". Text that is already six or more characters is left as
		// it is.
		for(int i=1;i<=6-iL;i++)s="0"+s;
		return s;
	}
	
	/**
	 * Metodo que decrementa las Transaccion en -1 
	 * Asume un maximo de 999,999 transacciones
	 * */
	public static String fDecrementaTransaccion(String pTransaccionLocal)
	{
		int iTransaccionLocal=Integer.parseInt(pTransaccionLocal);
		// Up to 999999 the value drops by one, so "000042" gives "000041" and "999999" gives
		// "999998". An input of more than 999999 gives "000001".
		if(iTransaccionLocal<=999999) iTransaccionLocal-=1;
		else iTransaccionLocal=1;
		// Uses the same six-character padding as fIncrementaTransaccion, so "000001" drops to 0
		// and comes back as "000000".
		String s = iTransaccionLocal+"";
		int iL=s.length();
		for(int i=1;i<=6-iL;i++)s="0"+s;
		return s;
	}

	/**
	 * Uses standard Java serialization. The object graph must be Serializable, because
	 * NotSerializableException is an IOException and lands in the catch below.
	 */
	public static byte[] serializeObject(Object o) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = null;
		try {
			ObjectOutput out = new ObjectOutputStream(bos);
			out.writeObject(o);
			out.close();
			// The stream is closed before the bytes are read, so buffered output is flushed into
			// bos first.
			buf = bos.toByteArray();
		} catch (IOException ioe) {
			// On failure it only logs and returns null. The caller must check the result.
			Log.e("serializeObject", "error", ioe);
		}
		return buf;
	}
	
	/**
	 * Writes a UTF-8 XML document with the standalone flag and a Credentials root holding
	 * ClientId, StoreId, PosId and ClerkCode, in that order. The serializer escapes the text
	 * content.
	 */
	public static String fXMLCredenciales(cCredencialesRPM oCredencialesRPM)	{
		 XmlSerializer serializer = Xml.newSerializer();
		 StringWriter writer = new StringWriter();
		  
		 try {
			 serializer.setOutput(writer);
		     serializer.startDocument("UTF-8", true);
		      serializer.startTag("", "Credentials");
		          serializer.startTag("", "ClientId");
		          // Adding "" turns the numeric id into its decimal text.
		          serializer.text(oCredencialesRPM.ClientId+"");
		          serializer.endTag("", "ClientId");
		          
		              serializer.startTag("", "StoreId");
		              serializer.text(oCredencialesRPM.StoreId+"");
		          serializer.endTag("", "StoreId");
		              
		              serializer.startTag("", "PosId");
		              serializer.text(oCredencialesRPM.PosId+"");
		          serializer.endTag("", "PosId");
		          
		              serializer.startTag("", "ClerkCode");
		              serializer.text(oCredencialesRPM.ClerkCode);
		          serializer.endTag("", "ClerkCode");
		      serializer.endTag("", "Credentials");
		      serializer.endDocument();
		      return writer.toString();
		      
		 }
		  catch (Exception e) {
		      // Serializer errors come out unchecked, so callers need no throws clause.
		      throw new RuntimeException(e);
		}
	}
	// Formato: carriers separados por "|"; cada uno "id nombre,idMonto monto,..."
	public static cCarrierRPM[] fObtieneCarriersPersistencia(String sCarriers){
		int i=0;
		// Gives one carrier per "|" segment. For "7 Telcel,1 20,2 50|9 Movistar", the first
		// carrier has id 7, name " Telcel+" and two amounts (prodId 1 monto "20", prodId 2 monto
		// "50"). The second has id 9 and null montos.
		StringTokenizer tCadena=new StringTokenizer(sCarriers,"|");
		objetos.cCarrierRPM[] oCarrierRPM= new cCarrierRPM[tCadena.countTokens()];
		while (tCadena.hasMoreTokens()) {
		String sCadena=tCadena.nextToken();
		StringTokenizer tDato=new StringTokenizer(sCadena,",");
		int j=0;
		// The first comma token is the carrier itself, so the rest are amounts. With no amounts,
		// the array stays null.
		int iMontos=tDato.countTokens()-1;
		cMontosRPM[] oMontosRPM=null;
		if(iMontos>0) oMontosRPM=new cMontosRPM[iMontos];
		while (tDato.hasMoreTokens()) {
			String sDato=tDato.nextToken();
			if(j==0){
				// The id is the text before the first space. A token with no space makes indexOf
				// return -1, and substring then throws an exception that is not caught here.
				String sId=sDato.substring(0, sDato.indexOf(" "));
				String sName=sDato.substring(sDato.indexOf(" "));
				oCarrierRPM[i]=new cCarrierRPM();
				oCarrierRPM[i].id=Integer.parseInt(sId);
				// The name keeps the space that follows the id, and "+" is appended, so "7 Telcel"
				// gives " Telcel+".
				oCarrierRPM[i].name=sName+"+";
			}else if(iMontos>0 && j<=iMontos){
				// Each amount token has the form "prodId monto". Both parts are trimmed, and the
				// id must parse as an int.
				String sIdMonto=sDato.substring(0, sDato.indexOf(" "));
				String sMonto=sDato.substring(sDato.indexOf(" "));
				oMontosRPM[j-1]=new cMontosRPM();
				oMontosRPM[j-1].prodId=Integer.parseInt(sIdMonto.trim());
				oMontosRPM[j-1].monto=sMonto.trim();
			}
			j++;
		}
		// The carrier was created when j was 0, so it exists here whenever its segment had at
		// least one token.
		oCarrierRPM[i].montos=oMontosRPM;
		i++;
		}
		return oCarrierRPM;
	}

	/**
	 * Splits a comma list into an array in the same order. Empty tokens are skipped, so "a,,b"
	 * gives ["a","b"] and "" gives an empty array.
	 */
	public static String[] fCatalogo(String sCadena) {
		StringTokenizer tDato=new StringTokenizer(sCadena,",");
		String[] aCatalogo=new String[tDato.countTokens()];
		int i=0;
		while (tDato.hasMoreTokens()) {
			aCatalogo[i]=tDato.nextToken();
			i++;
		}
		return aCatalogo;
	}
}
