/*
 * Simulador (stubs/) de los servidores que usa CEDIX y que no se alcanzan desde aqui: RPM v2.5,
 * RPM anterior, RyAC, smartreport, SmartMobile y RecargasMasivasService, cada uno en su ruta de
 * 127.0.0.1. Un solo estado en memoria, cargado de datos.txt; ventas, notificaciones y cargas
 * masivas lo cambian y cada respuesta se calcula de el.
 * Uso: java Simulador.java [puerto] [datos.txt]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Simulador {

	static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter DIA = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);

	static class Carrier {
		int id;
		String nombre;
		List<Producto> productos = new ArrayList<Producto>();
	}

	static class Producto {
		int id;
		int monto;
		Carrier carrier;
	}

	static class PuntoVenta {
		int cliente, tienda, pos;
		String nombre;
		Map<Integer, BigDecimal> saldos = new LinkedHashMap<Integer, BigDecimal>();
	}

	static class Cajero {
		int cliente, tienda;
		String codigo, nombre, apellido;
	}

	static class Usuario {
		String usuario, password, nombre;
		PuntoVenta pv;
	}

	static class Venta {
		int id, posTx;
		PuntoVenta pv;
		Producto producto;
		Cajero cajero;
		String fecha, aut, telefono, comentario;
	}

	/** Error que se responde como SOAP Fault. */
	static class Falla extends Exception {
		Falla(String mensaje) {
			super(mensaje);
		}
	}

	interface Servicio {
		String atiende(String operacion, Element e) throws Exception;
	}

	Map<Integer, Carrier> carriers = new LinkedHashMap<Integer, Carrier>();
	Map<Integer, Producto> productos = new HashMap<Integer, Producto>();
	List<PuntoVenta> puntos = new ArrayList<PuntoVenta>();
	List<Cajero> cajeros = new ArrayList<Cajero>();
	List<Usuario> usuarios = new ArrayList<Usuario>();
	List<String> bancos = new ArrayList<String>(), metodos = new ArrayList<String>();
	Map<String, String[]> servicios = new HashMap<String, String[]>();
	List<String[]> acerca = new ArrayList<String[]>();
	List<Venta> ventas = new ArrayList<Venta>();
	List<String[]> notificaciones = new ArrayList<String[]>();
	Map<String, List<String[]>> cargas = new LinkedHashMap<String, List<String[]>>();
	int siguienteVenta = 1000, siguienteAut = 500000, siguienteFolio = 7000;
	long ultimoTiempo;

	public static void main(String[] args) throws Exception {
		int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
		String datos = args.length > 1 ? args[1] : "datos.txt";
		Simulador simulador = new Simulador();
		simulador.carga(Files.readAllLines(Paths.get(datos), StandardCharsets.UTF_8));
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
		servidor.createContext("/", simulador::atiende);
		servidor.start();
		System.out.println("Simulador en 127.0.0.1:" + puerto);
	}

	void carga(List<String> lineas) {
		for (String linea : lineas) {
			if (linea.startsWith("#") || linea.indexOf('=') < 0)
				continue;
			String clave = linea.substring(0, linea.indexOf('='));
			String[] c = linea.substring(linea.indexOf('=') + 1).split("\\|");
			switch (clave) {
			case "carrier":
				Carrier carrier = new Carrier();
				carrier.id = Integer.parseInt(c[0]);
				carrier.nombre = c[1];
				for (String par : c[2].split(",")) {
					Producto p = new Producto();
					p.id = Integer.parseInt(par.split(":")[0]);
					p.monto = Integer.parseInt(par.split(":")[1]);
					p.carrier = carrier;
					carrier.productos.add(p);
					productos.put(p.id, p);
				}
				carriers.put(carrier.id, carrier);
				break;
			case "pos":
				PuntoVenta pv = new PuntoVenta();
				pv.cliente = Integer.parseInt(c[0]);
				pv.tienda = Integer.parseInt(c[1]);
				pv.pos = Integer.parseInt(c[2]);
				pv.nombre = c[3];
				for (String par : c[4].split(","))
					pv.saldos.put(Integer.parseInt(par.split(":")[0]), new BigDecimal(par.split(":")[1]));
				puntos.add(pv);
				break;
			case "cajero":
				Cajero cajero = new Cajero();
				cajero.cliente = Integer.parseInt(c[0]);
				cajero.tienda = Integer.parseInt(c[1]);
				cajero.codigo = c[2];
				cajero.nombre = c[3];
				cajero.apellido = c[4];
				cajeros.add(cajero);
				break;
			case "usuario":
				Usuario u = new Usuario();
				u.usuario = c[0];
				u.password = c[1];
				u.nombre = c[2];
				u.pv = puntoVenta(c[3], c[4], c[5]);
				usuarios.add(u);
				break;
			case "bancos":
				bancos.addAll(List.of(c[0].split(",")));
				break;
			case "metodos":
				metodos.addAll(List.of(c[0].split(",")));
				break;
			case "servicio":
				servicios.put(c[0], new String[] { c[1], c[2] });
				break;
			case "acerca":
				acerca.add(c);
				break;
			}
		}
	}

	void atiende(HttpExchange ex) throws IOException {
		String ruta = ex.getRequestURI().getPath();
		byte[] cuerpo = ex.getRequestBody().readAllBytes();
		try {
			synchronized (this) {
				switch (ruta) {
				case "/plat25multi/WebService/Service.asmx":
					soap(ex, cuerpo, "http://productsandServices.com/", this::rpm25);
					break;
				case "/portal/Ventas/machine.asmx":
					soap(ex, cuerpo, "http://ns.example/", this::rpm);
					break;
				case "/wsacerca/ws_acerca.asmx":
					soap(ex, cuerpo, "ryac", this::ryac);
					break;
				case "/smartreport/ws_smartreport.asmx":
					soap(ex, cuerpo, "smartreport", this::smartreport);
					break;
				case "/recargas/RecargasMasivasService":
				case "/dahedi/RecargasMasivasService":
					responde(ex, 200, "text/plain; charset=utf-8", masivas(new String(cuerpo, StandardCharsets.UTF_8)));
					break;
				case "/dahedi/SmartMobile":
					responde(ex, 200, "application/octet-stream", smartMobile(cuerpo));
					break;
				default:
					responde(ex, 404, "text/plain", "No existe " + ruta);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			responde(ex, 500, "text/plain", e.toString());
		}
	}

	static void responde(HttpExchange ex, int codigo, String tipo, String texto) throws IOException {
		responde(ex, codigo, tipo, texto.getBytes(StandardCharsets.UTF_8));
	}

	static void responde(HttpExchange ex, int codigo, String tipo, byte[] datos) throws IOException {
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(codigo, datos.length);
		ex.getResponseBody().write(datos);
		ex.close();
	}

	// ---------------------------------------------------------------- SOAP

	void soap(HttpExchange ex, byte[] cuerpo, String ns, Servicio servicio) throws Exception {
		DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
		fabrica.setNamespaceAware(true);
		Element sobre = fabrica.newDocumentBuilder().parse(new ByteArrayInputStream(cuerpo)).getDocumentElement();
		Element operacion = primerHijo(hijo(sobre, "Body"));
		String op = operacion.getLocalName();
		int codigo = 200;
		String xml;
		try {
			String resultado = servicio.atiende(op, operacion);
			xml = "<" + op + "Response xmlns=\"" + ns + "\"><" + op + "Result>" + resultado + "</" + op + "Result></" + op
					+ "Response>";
		} catch (Falla f) {
			codigo = 500;
			xml = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escapa(f.getMessage())
					+ "</faultstring></soap:Fault>";
		}
		responde(ex, codigo, "text/xml; charset=utf-8", sobre(xml));
	}

	static String sobre(String cuerpo) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body>" + cuerpo
				+ "</soap:Body></soap:Envelope>";
	}

	static Element primerHijo(Element e) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		return null;
	}

	static Element hijo(Element e, String nombre) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && nombre.equals(n.getLocalName()))
				return (Element) n;
		return null;
	}

	/** Texto del hijo; null si falta o viene i:nil. */
	static String texto(Element e, String nombre) {
		Element h = e == null ? null : hijo(e, nombre);
		if (h == null || "true".equals(h.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil")))
			return null;
		return h.getTextContent();
	}

	static int entero(Element e, String nombre) throws Falla {
		try {
			return Integer.parseInt(texto(e, nombre).trim());
		} catch (Exception ex) {
			throw new Falla(nombre + " no valido");
		}
	}

	static String escapa(Object o) {
		return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String elemento(String nombre, Object valor) {
		return "<" + nombre + ">" + escapa(valor == null ? "" : valor) + "</" + nombre + ">";
	}

	// ---------------------------------------------------------------- estado

	PuntoVenta puntoVenta(Object cliente, Object tienda, Object pos) {
		for (PuntoVenta pv : puntos)
			if (String.valueOf(pv.cliente).equals(String.valueOf(cliente)) && String.valueOf(pv.tienda).equals(String.valueOf(tienda))
					&& (pos == null || String.valueOf(pv.pos).equals(String.valueOf(pos))))
				return pv;
		return null;
	}

	/** El punto de venta de unas credenciales o de un transactionRequest. */
	PuntoVenta puntoVenta(Element e) {
		return puntoVenta(texto(e, "ClientId"), texto(e, "StoreId"), texto(e, "PosId"));
	}

	Cajero cajero(PuntoVenta pv, String codigo) {
		for (Cajero c : cajeros)
			if (pv != null && c.cliente == pv.cliente && c.tienda == pv.tienda && c.codigo.equals(codigo))
				return c;
		return null;
	}

	Usuario usuario(String usuario, String password) {
		for (Usuario u : usuarios)
			if (u.usuario.equals(usuario) && u.password.equals(password))
				return u;
		return null;
	}

	static String monto(BigDecimal valor) {
		return valor.setScale(2).toPlainString();
	}

	/** Hace una venta; devuelve la venta o el codigo y el texto del rechazo. */
	Object vende(PuntoVenta pv, Cajero cajero, Producto producto, int monto, String telefono, int posTx) {
		if (pv == null || cajero == null)
			return new String[] { "01", "Punto de venta o cajero no valido" };
		if (producto == null || producto.monto != monto)
			return new String[] { "02", "Producto o monto no valido" };
		if (telefono == null || !telefono.matches("\\d{10}"))
			return new String[] { "03", "Telefono no valido" };
		BigDecimal saldo = pv.saldos.get(producto.carrier.id);
		if (saldo == null || saldo.compareTo(BigDecimal.valueOf(monto)) < 0)
			return new String[] { "04", "Saldo insuficiente" };
		saldo = saldo.subtract(BigDecimal.valueOf(monto));
		pv.saldos.put(producto.carrier.id, saldo);
		Venta v = new Venta();
		v.id = ++siguienteVenta;
		v.aut = String.valueOf(++siguienteAut);
		v.fecha = LocalDateTime.now().format(FECHA);
		v.pv = pv;
		v.cajero = cajero;
		v.producto = producto;
		v.telefono = telefono;
		v.posTx = posTx;
		v.comentario = "Saldo " + producto.carrier.nombre + " $" + monto(saldo);
		ventas.add(v);
		return v;
	}

	List<Venta> ventas(PuntoVenta pv, String desde, String hasta) {
		List<Venta> lista = new ArrayList<Venta>();
		for (Venta v : ventas) {
			String dia = v.fecha.substring(0, 10).replace("-", "");
			if (v.pv == pv && dia.compareTo(desde) >= 0 && dia.compareTo(hasta) <= 0)
				lista.add(v);
		}
		return lista;
	}

	// ---------------------------------------------------------------- RPM v2.5

	String rpm25(String op, Element e) throws Exception {
		Element cred = hijo(e, "credentials");
		switch (op) {
		case "GetAllBalances": {
			PuntoVenta pv = puntoVenta(cred);
			if (cajero(pv, texto(cred, "ClerkCode")) == null)
				pv = null;
			return escapa(saldos(pv, null));
		}
		case "GetBalancebyCarrierId": {
			PuntoVenta pv = puntoVenta(cred);
			return escapa(saldos(pv, entero(e, "CarrierId")));
		}
		case "GetAvailableCarriers": {
			StringBuilder sb = new StringBuilder();
			for (Carrier c : carriers.values())
				sb.append("<Carrier>").append(elemento("CarrierId", c.id)).append(elemento("Name", c.nombre)).append("</Carrier>");
			return sb.toString();
		}
		case "GetProductsByCarrier": {
			PuntoVenta pv = puntoVenta(cred);
			Carrier c = carriers.get(entero(e, "CarrierId"));
			StringBuilder sb = new StringBuilder("<Products>");
			if (pv != null && c != null)
				for (Producto p : c.productos)
					sb.append("<Product>").append(elemento("ProductId", p.id)).append(elemento("Amount", p.monto)).append("</Product>");
			return escapa(sb.append("</Products>"));
		}
		case "DoTransaction": {
			Element t = hijo(e, "transactionRequest");
			PuntoVenta pv = puntoVenta(t);
			return transaccion(vende(pv, cajero(pv, texto(t, "ClerkCode")), productos.get(entero(t, "ProductId")),
					entero(t, "Amount"), texto(t, "Reference1"), entero(t, "PosTransactionId")));
		}
		case "CheckTransaction": {
			Element t = hijo(e, "transactionRequest");
			PuntoVenta pv = puntoVenta(t);
			int posTx = entero(t, "PosTransactionId");
			Object encontrada = new String[] { "14", "La transaccion " + posTx + " no existe" };
			for (Venta v : ventas)
				if (v.pv == pv && v.posTx == posTx)
					encontrada = v;
			return transaccion(pv == null ? new String[] { "01", "Punto de venta no valido" } : encontrada);
		}
		case "GetTransactionFromPeriod": {
			PuntoVenta pv = puntoVenta(texto(e, "clientId"), texto(e, "storeId"), texto(e, "posid"));
			StringBuilder sb = new StringBuilder();
			for (Venta v : ventas(pv, texto(e, "dtStartyyyyMMdd"), texto(e, "dtEndyyyyMMdd")))
				sb.append("<TransactionSale>").append(elemento("TransactionId", v.id)).append(elemento("ClientId", v.pv.cliente))
						.append(elemento("PosId", v.pv.pos)).append(elemento("TransactionDate", v.fecha))
						.append(elemento("ProductName", v.producto.carrier.nombre + " $" + v.producto.monto))
						.append(elemento("CarrierName", v.producto.carrier.nombre)).append(elemento("Amount", v.producto.monto))
						.append(elemento("TotalCharge", v.producto.monto)).append(elemento("Authorization", v.aut))
						.append(elemento("ResponseCode", "00")).append(elemento("InternalResponseMessage", "Transaccion exitosa"))
						.append(elemento("POSTransactionId", v.posTx)).append(elemento("Reference1", v.telefono))
						.append(elemento("Reference2", "-")).append(elemento("Reference3", "-"))
						.append(elemento("StoreName", v.pv.nombre)).append(elemento("CashierFirstName", v.cajero.nombre))
						.append(elemento("CashierLastName", v.cajero.apellido)).append(elemento("ClientUtility", 0))
						.append(elemento("StoreId", v.pv.tienda)).append(elemento("ProductCategoryId", 1)).append("</TransactionSale>");
			return sb.toString();
		}
		case "GetAvailableBanks":
			return lista(bancos);
		case "GetAvailablePaymentMethods":
			return lista(metodos);
		case "SubmitPayNotification":
			return notificacion(e);
		}
		throw new Falla("Operacion desconocida " + op);
	}

	/** Saldos en XML: un AccountBalance por carrier del punto de venta (o solo el pedido). */
	String saldos(PuntoVenta pv, Integer carrier) {
		StringBuilder sb = new StringBuilder("<Balances>");
		if (pv != null)
			for (Map.Entry<Integer, BigDecimal> s : pv.saldos.entrySet())
				if (carrier == null || carrier.equals(s.getKey()))
					sb.append("<AccountBalance>").append(elemento("ProviderName", carriers.get(s.getKey()).nombre))
							.append(elemento("Balance", monto(s.getValue()))).append(elemento("CarrierId", s.getKey()))
							.append("</AccountBalance>");
		return sb.append("</Balances>").toString();
	}

	/** Codigo, resultado, transaccion, fecha, autorizacion y comentario, en ese orden. */
	static String transaccion(Object resultado) {
		if (resultado instanceof Venta) {
			Venta v = (Venta) resultado;
			return elemento("ResponseCode", "00") + elemento("ResponseMessage", "Transaccion exitosa")
					+ elemento("TransactionId", v.id) + elemento("TransactionDate", v.fecha) + elemento("Authorization", v.aut)
					+ elemento("Comments", v.comentario);
		}
		String[] error = (String[]) resultado;
		return elemento("ResponseCode", error[0]) + elemento("ResponseMessage", error[1]) + elemento("TransactionId", 0)
				+ elemento("TransactionDate", "") + elemento("Authorization", "") + elemento("Comments", "");
	}

	static String lista(List<String> valores) {
		StringBuilder sb = new StringBuilder();
		for (String v : valores)
			sb.append(elemento("string", v));
		return sb.toString();
	}

	String notificacion(Element e) throws Exception {
		PuntoVenta pv = puntoVenta(texto(e, "clientId"), texto(e, "storeId"), null);
		String carrier = texto(e, "carriername");
		boolean carrierValido = false;
		for (Carrier c : carriers.values())
			carrierValido |= carrier != null && carrier.trim().replaceAll("\\+$", "").equals(c.nombre);
		String[] r;
		if (cajero(pv, texto(e, "clerkCode")) == null)
			r = new String[] { "101", "Punto de venta o cajero no valido" };
		else if (!bancos.contains(texto(e, "bank")))
			r = new String[] { "102", "Banco no valido" };
		else if (!metodos.contains(texto(e, "paymentMethod")))
			r = new String[] { "103", "Metodo de pago no valido" };
		else if (!carrierValido)
			r = new String[] { "104", "Compania no valida" };
		else if (entero(e, "amount") <= 0)
			r = new String[] { "105", "Monto no valido" };
		else if (!diaValido(texto(e, "documentDateyyyyMMdd")))
			r = new String[] { "106", "Fecha no valida" };
		else {
			r = new String[] { "000", String.valueOf(++siguienteFolio) };
			notificaciones.add(new String[] { r[1], String.valueOf(pv.cliente), texto(e, "bank"), texto(e, "amount"),
					texto(e, "documentNumber"), texto(e, "documentDateyyyyMMdd"), texto(e, "originAccountNumber"),
					texto(e, "paymentMethod"), carrier });
		}
		return lista(List.of(r));
	}

	static boolean diaValido(String dia) {
		try {
			return !LocalDate.parse(dia, DIA).isAfter(LocalDate.now());
		} catch (Exception ex) {
			return false;
		}
	}

	// ---------------------------------------------------------------- RPM anterior

	String rpm(String op, Element e) throws Exception {
		if (!op.equals("GetBalance"))
			throw new Falla("Operacion desconocida " + op);
		Usuario u = usuario(texto(e, "user"), texto(e, "password"));
		if (u == null)
			return escapa("<root><error>Usuario no valido</error></root>");
		BigDecimal global = BigDecimal.ZERO;
		for (BigDecimal s : u.pv.saldos.values())
			global = global.add(s);
		return escapa("<root><global>" + monto(global) + "</global></root>");
	}

	// ---------------------------------------------------------------- RyAC

	void servicio(String nombre, String usuario, String password) throws Falla {
		String[] c = servicios.get(nombre);
		if (c == null || !c[0].equals(usuario) || !c[1].equals(password))
			throw new Falla("Credenciales del servicio no validas");
	}

	/** Pagina de acerca del producto y la empresa; la tabla la cierra tablaReporteFin.html. */
	String ryac(String op, Element e) throws Exception {
		if (!op.equals("AcercaHTML"))
			throw new Falla("Operacion desconocida " + op);
		servicio("ryac", texto(e, "pUs"), texto(e, "pPw"));
		for (String[] a : acerca)
			if (a[0].equals(texto(e, "pIDProducto")) && a[1].equals(texto(e, "pIDEmpresa")))
				return escapa("<html><body><p>App licenciada a: " + escapa(a[2]) + "</p><p>App: " + escapa(a[3])
						+ "</p><table border='0'><tr><td>Producto</td><td>" + escapa(a[0]) + "</td></tr><tr><td>Empresa</td><td>"
						+ escapa(a[1]) + "</td></tr>");
		throw new Falla("Producto o empresa desconocidos");
	}

	// ---------------------------------------------------------------- smartreport

	/** Filas de la tabla (la abre tablaReporte.html) con las ventas del usuario en esos dias. */
	String smartreport(String op, Element e) throws Exception {
		if (!op.equals("TransaccionesHTML"))
			throw new Falla("Operacion desconocida " + op);
		servicio("smartreport", texto(e, "pUsw"), texto(e, "pPwW"));
		Usuario u = usuario(texto(e, "pUs"), texto(e, "pPw"));
		if (u == null)
			throw new Falla("Usuario no valido");
		String desde = texto(e, "pFechaYYYYMMddI"), hasta = texto(e, "pFechaYYYYMMddF");
		if (desde == null || desde.isEmpty())
			desde = hasta = LocalDate.now().format(DIA);
		StringBuilder sb = new StringBuilder("<tr><th>Transaccion</th><th>Fecha</th><th>Compania</th><th>Telefono</th>"
				+ "<th>Monto</th><th>Autorizacion</th></tr>");
		for (Venta v : ventas(u.pv, desde, hasta))
			sb.append("<tr><td>").append(v.id).append("</td><td>").append(v.fecha).append("</td><td>")
					.append(escapa(v.producto.carrier.nombre)).append("</td><td>").append(v.telefono).append("</td><td>")
					.append(v.producto.monto).append("</td><td>").append(v.aut).append("</td></tr>");
		return escapa(sb);
	}

	// ---------------------------------------------------------------- SmartMobile

	/** Protocolo binario de SmartMobile.invokeServer: solicitudes 4 (nombre) y 8 (ultimas ventas). */
	byte[] smartMobile(byte[] cuerpo) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(cuerpo));
		in.readShort();
		int solicitud = in.readInt();
		List<Object> p = new ArrayList<Object>();
		while (in.available() > 0) {
			short tipo = in.readShort();
			p.add(tipo == 6 ? in.readUTF() : tipo == 30 ? (Object) in.readInt() : null);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		Usuario u = usuario((String) p.get(0), (String) p.get(1));
		String error = u == null ? "Usuario o password invalido"
				: solicitud != 4 && solicitud != 8 ? "Solicitud no soportada " + solicitud : null;
		if (error != null) {
			out.writeShort(0);
			out.writeUTF(error);
			return bytes.toByteArray();
		}
		List<String> r = new ArrayList<String>();
		if (solicitud == 4)
			r.addAll(List.of(u.nombre, "71", String.valueOf(u.pv.cliente), String.valueOf(u.pv.tienda), String.valueOf(u.pv.pos)));
		else
			for (int i = ventas.size() - 1; i >= 0 && r.size() < (Integer) p.get(2); i--) {
				Venta v = ventas.get(i);
				if (v.pv == u.pv)
					r.add(v.id + "|" + v.fecha + "|" + v.producto.carrier.nombre + "|" + v.telefono + "|" + v.producto.monto + "|" + v.aut);
			}
		out.writeShort(1);
		out.writeShort(34);
		out.writeInt(r.size());
		for (String s : r) {
			out.writeShort(6);
			out.writeUTF(s);
		}
		return bytes.toByteArray();
	}

	// ---------------------------------------------------------------- RecargasMasivasService

	/** op=1 sube una carga (JSON de Catalogos.getJSONTelefonos) y da su tiempo; op=2 da su estatus. */
	String masivas(String formulario) {
		Map<String, String> f = new HashMap<String, String>();
		for (String par : formulario.split("&"))
			if (par.indexOf('=') > 0)
				f.put(URLDecoder.decode(par.substring(0, par.indexOf('=')), StandardCharsets.UTF_8),
						URLDecoder.decode(par.substring(par.indexOf('=') + 1), StandardCharsets.UTF_8));
		if ("2".equals(f.get("op"))) {
			List<String[]> carga = cargas.get(f.get("tiempo"));
			if (carga == null)
				return "No existe la carga " + f.get("tiempo");
			StringBuilder sb = new StringBuilder("[");
			for (String[] r : carga)
				sb.append(sb.length() > 1 ? "," : "").append("{\"idTxs\":").append(json(r[0])).append(",\"idAut\":")
						.append(json(r[1])).append(",\"tiempo\":").append(json(f.get("tiempo"))).append(",\"telefono\":")
						.append(json(r[2])).append(",\"monto\":").append(json(r[3])).append(",\"msg\":").append(json(r[4])).append("}");
			return sb.append("]").toString();
		}
		if (!"1".equals(f.get("op")) || f.get("recargas") == null)
			return "{\"error\":\"Operacion no valida\"}";
		List<Map<String, String>> recargas = leeJSON(f.get("recargas"));
		Usuario u = recargas.isEmpty() ? null : usuario(recargas.get(0).get("usuario"), recargas.get(0).get("password"));
		if (u == null)
			return "{\"error\":\"Usuario no valido\"}";
		Cajero cajero = new Cajero();
		cajero.codigo = u.usuario;
		cajero.nombre = u.nombre;
		cajero.apellido = "";
		List<String[]> carga = new ArrayList<String[]>();
		for (Map<String, String> r : recargas.subList(1, recargas.size())) {
			Producto producto = null;
			int monto = -1;
			try {
				monto = Integer.parseInt(r.get("monto"));
				for (Producto p : carriers.get(Integer.parseInt(r.get("idCompany"))).productos)
					if (p.monto == monto)
						producto = p;
			} catch (Exception e) {
			}
			Object venta = vende(u.pv, cajero, producto, monto, r.get("telefono"), 0);
			if (venta instanceof Venta)
				carga.add(new String[] { String.valueOf(((Venta) venta).id), ((Venta) venta).aut, r.get("telefono"), r.get("monto"),
						"Transaccion exitosa" });
			else
				carga.add(new String[] { "", "", r.get("telefono"), r.get("monto"), ((String[]) venta)[1] });
		}
		ultimoTiempo = Math.max(System.currentTimeMillis(), ultimoTiempo + 1);
		cargas.put(String.valueOf(ultimoTiempo), carga);
		return "{\"tiempo\":\"" + ultimoTiempo + "\"}";
	}

	static String json(String s) {
		return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** Arreglo JSON de objetos planos (valores texto, numero o null), como lo arma org.json. */
	static List<Map<String, String>> leeJSON(String texto) {
		List<Map<String, String>> lista = new ArrayList<Map<String, String>>();
		Map<String, String> objeto = null;
		String clave = null;
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			if (c == '{')
				lista.add(objeto = new LinkedHashMap<String, String>());
			else if (c == '"' || (clave != null && c != ':' && c != ',' && c != '}' && !Character.isWhitespace(c))) {
				StringBuilder sb = new StringBuilder();
				if (c == '"')
					for (i++; texto.charAt(i) != '"'; i++)
						sb.append(texto.charAt(i) == '\\' ? texto.charAt(++i) : texto.charAt(i));
				else
					for (; i < texto.length() && ",}".indexOf(texto.charAt(i)) < 0; i++)
						sb.append(texto.charAt(i));
				if (c != '"')
					i--;
				if (clave == null)
					clave = sb.toString();
				else {
					objeto.put(clave, c == '"' || !sb.toString().trim().equals("null") ? sb.toString().trim() : null);
					clave = null;
				}
			}
		}
		return lista;
	}
}
