/*
 * Replica minima de ksoap2 (stubs/): sobre SOAP 1.1 que serializa un SoapObject (con valores
 * KvmSerializable como elementos anidados) y entrega el resultado de la respuesta.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** Con dotNet los parametros van en el espacio de nombres del metodo. */
	public boolean dotNet;
	private boolean addAdornments = true;
	private SoapObject bodyOut;
	private Object bodyIn;
	private String fault;
	private Hashtable<Class, String[]> mapeos = new Hashtable<Class, String[]>();

	/**
	 * The version argument is ignored in this stub, unlike ksoap2, whose constructor keeps it to
	 * choose the envelope namespaces. Here escribe writes the SOAP 1.1 namespace whatever version
	 * is passed.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	public void setAddAdornments(boolean addAdornments) {
		this.addAdornments = addAdornments;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = (SoapObject) soapObject;
	}

	/** El tipo que se declara (i:type) para los valores de esa clase. */
	public void addMapping(String namespace, String name, Class clase) {
		mapeos.put(clase, new String[] { namespace, name });
	}

	/** El elemento resultado: SoapPrimitive si lleva texto, SoapObject si lleva elementos. */
	public Object getResponse() throws IOException {
		// A fault reaches the caller as a plain IOException whose message holds the faultstring.
		// This is unlike ksoap2, which throws its own SoapFault class, a subclass of IOException
		// that carries faultcode and faultstring as fields.
		if (fault != null)
			throw new IOException("SoapFault: " + fault);
		return bodyIn;
	}

	public String escribe() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"")
				.append(" xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:v=\"").append(ENV).append("\">");
		sb.append("<v:Body>");
		String metodo = dotNet ? bodyOut.name : "n0:" + bodyOut.name;
		sb.append("<").append(metodo).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(texto(bodyOut.namespace)).append("\">");
		for (PropertyInfo info : bodyOut.propiedades)
			escribeValor(sb, info.name, info.value);
		sb.append("</").append(metodo).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	private void escribeValor(StringBuilder sb, String nombre, Object valor) {
		sb.append("<").append(nombre);
		if (valor == null) {
			sb.append(" i:nil=\"true\" />");
			return;
		}
		if (addAdornments) {
			String[] tipo = mapeos.get(valor.getClass());
			if (tipo != null)
				sb.append(" i:type=\"n1:").append(tipo[1]).append("\" xmlns:n1=\"").append(texto(tipo[0])).append("\"");
			else if (valor instanceof Integer)
				sb.append(" i:type=\"d:int\"");
			else if (valor instanceof String)
				sb.append(" i:type=\"d:string\"");
		}
		sb.append(">");
		if (valor instanceof KvmSerializable) {
			KvmSerializable kvm = (KvmSerializable) valor;
			for (int i = 0; i < kvm.getPropertyCount(); i++) {
				PropertyInfo info = new PropertyInfo();
				kvm.getPropertyInfo(i, null, info);
				escribeValor(sb, info.name, kvm.getProperty(i));
			}
		} else
			sb.append(texto(valor.toString()));
		sb.append("</").append(nombre).append(">");
	}

	private static String texto(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public void lee(InputStream is, boolean error) throws IOException {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, null);
			bodyIn = null;
			fault = null;
			int evento;
			while ((evento = parser.next()) != XmlPullParser.START_TAG || !parser.getName().equals("Body")
					|| !ENV.equals(parser.getNamespace()))
				if (evento == XmlPullParser.END_DOCUMENT)
					throw new IOException("Respuesta sin cuerpo SOAP");
			parser.nextTag();
			if (parser.getName().equals("Fault")) {
				fault = leeFault(parser);
				return;
			}
			if (error)
				throw new IOException("HTTP 500 sin Fault");
			// Elemento respuesta del metodo; su primer hijo es el resultado
			if (parser.nextTag() == XmlPullParser.START_TAG)
				bodyIn = leeElemento(parser);
		} catch (org.xmlpull.v1.XmlPullParserException e) {
			throw new IOException("Respuesta SOAP invalida: " + e.getMessage());
		}
	}

	private static String leeFault(XmlPullParser parser) throws IOException, org.xmlpull.v1.XmlPullParserException {
		String sFault = "";
		while (!(parser.next() == XmlPullParser.END_TAG && parser.getName().equals("Fault")))
			if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("faultstring"))
				sFault = parser.nextText();
		return sFault;
	}

	private static Object leeElemento(XmlPullParser parser) throws IOException, org.xmlpull.v1.XmlPullParserException {
		String namespace = parser.getNamespace();
		String nombre = parser.getName();
		SoapObject compuesto = new SoapObject(namespace, "anyType");
		StringBuilder texto = new StringBuilder();
		int evento;
		while ((evento = parser.next()) != XmlPullParser.END_TAG) {
			if (evento == XmlPullParser.START_TAG) {
				String hijo = parser.getName();
				compuesto.addProperty(hijo, leeElemento(parser));
			} else if (evento == XmlPullParser.TEXT)
				texto.append(parser.getText());
		}
		if (compuesto.getPropertyCount() == 0 && texto.length() > 0)
			return new SoapPrimitive(namespace, nombre, texto.toString());
		return compuesto;
	}
}
