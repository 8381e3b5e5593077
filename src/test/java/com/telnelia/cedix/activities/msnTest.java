/*
 * Runs the chat screen against the real Xmpp service and a local XMPP server on port 5222, with a
 * second Smack connection acting as the other user. antes logs that user in, collects its
 * messages, binds the service, fills the screen's login dialog, and waits for the connecting
 * dialog to close. despues disconnects the second user. The tests cover one conversation, a sender
 * outside any roster group, and the emoticon calls made through the msn JavaScript bridge.
 */
package com.telnelia.cedix.activities;

import static com.telnelia.cedix.Pruebas.espera;
import static com.telnelia.cedix.Pruebas.esperaQue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.telnelia.cedix.Pruebas;
import com.telnelia.cedix.R;
import com.telnelia.smpay.services.Xmpp;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** msn con el servicio Xmpp real y prosody; el otro usuario es un cliente Smack de la prueba. */
@RunWith(RobolectricTestRunner.class)
public class msnTest {

	XMPPConnection otro;
	/**
	 * Collects only Message packets addressed to the second user, so nextResult returns what the
	 * chat screen sent.
	 */
	PacketCollector recibidos;
	msn actividad;
	WebView conversacion;

	@Before
	public void antes() throws Exception {
		otro = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "server.example"));
		otro.connect();
		otro.login("cliente", "clave2");
		recibidos = otro.createPacketCollector(new PacketTypeFilter(Message.class));

		// Parte del anfitrion: bindService entrega el binder del servicio Xmpp real
		Application app = RuntimeEnvironment.getApplication();
		Xmpp servicio = Robolectric.buildService(Xmpp.class).create().get();
		// Registering the service's binder for this component makes the activity's bindService
		// call connect to this same instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Xmpp.class),
				servicio.onBind(new Intent(app, Xmpp.class)));

		actividad = Robolectric.buildActivity(msn.class).setup().get();
		conversacion = (WebView) actividad.findViewById(R.id.conversacionLog);
		// The activity opens its login dialog during setup, so that dialog is the latest alert
		// dialog here.
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) login.findViewById(R.id.username)).setText("operador");
		((EditText) login.findViewById(R.id.password)).setText("clave1");
		login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		espera();
		assertEquals("operador", Pruebas.texto(actividad, R.id.txtNombreMSN));
		// El dialogo "Conectando" se cierra con la respuesta del login
		esperaQue(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@After
	public void despues() {
		otro.disconnect();
	}

	@Test
	public void conversaConElOtroUsuario() throws Exception {
		List<String> cargadas = new ArrayList<String>();
		// Replaces the activity's field with a subclass that records every loadUrl call. This lets
		// the test count repeats, which getLastLoadedUrl alone would hide.
		conversacion = actividad.conversacionLog = new WebView(actividad) {
			@Override
			public void loadUrl(String url) {
				cargadas.add(url);
				super.loadUrl(url);
			}
		};
		// Sin contacto seleccionado el mensaje no se envia y se queda escrito
		Pruebas.escribe(actividad, R.id.txtMensaje, "hola");
		Pruebas.pulsa(actividad, R.id.btnEnviar);
		// The text staying in the box shows that nothing was sent.
		assertEquals("hola", Pruebas.texto(actividad, R.id.txtMensaje));

		ListView contactos = (ListView) actividad.findViewById(R.id.listContactos);
		// The roster arrives from the server asynchronously, so the test polls until the single
		// contact shows.
		esperaQue(() -> contactos.getCount() == 1);
		assertEquals("Cliente", contactos.getItemAtPosition(0).toString());
		shadowOf(contactos).performItemClick(0);
		assertEquals("Cliente", Pruebas.texto(actividad, R.id.txtNombre));

		Pruebas.escribe(actividad, R.id.txtMensaje, "hola cliente");
		Pruebas.pulsa(actividad, R.id.btnEnviar);
		assertEquals("javascript:agregarTextoMio('hola cliente')", shadowOf(conversacion).getLastLoadedUrl());
		Message m = (Message) recibidos.nextResult(10000);
		assertEquals("hola cliente", m.getBody());

		// La respuesta en la misma conversacion llega una sola vez
		Message respuesta = new Message("operador@server.example", Message.Type.chat);
		// Reusing the thread id keeps the reply in the same conversation as the sent message.
		respuesta.setThread(m.getThread());
		respuesta.setBody("hola operador");
		otro.sendPacket(respuesta);
		esperaQue(() -> "javascript:agregarTextoAjeno('hola operador')".equals(shadowOf(conversacion).getLastLoadedUrl()));
		// After the first display the test waits half a second and drains the looper again. Any
		// second delivery of the same reply would then be recorded before the count.
		Thread.sleep(500);
		espera();
		assertEquals(1, Collections.frequency(cargadas, "javascript:agregarTextoAjeno('hola operador')"));

		// Un mensaje vacio no se envia
		Pruebas.escribe(actividad, R.id.txtMensaje, "   ");
		Pruebas.pulsa(actividad, R.id.btnEnviar);
		assertEquals("javascript:agregarTextoAjeno('hola operador')", shadowOf(conversacion).getLastLoadedUrl());
		assertNull(recibidos.nextResult(1000));
	}

	/** visitante no esta en ningun grupo: su mensaje llega, y su presencia ya agregado sin grupo. */
	@Test
	public void contactoSinGrupo() throws Exception {
		XMPPConnection visitante = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "server.example"));
		visitante.connect();
		visitante.login("visitante", "clave3");
		XMPPConnection operador = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "server.example"));
		try {
			// Sent by a user outside any roster group. The screen must show it through
			// procesaMensaje with an empty first argument and the sender's JID.
			visitante.getChatManager().createChat("operador@server.example", null).sendMessage("hola");
			esperaQue(() -> "javascript:procesaMensaje('','hola','visitante@server.example')"
					.equals(shadowOf(conversacion).getLastLoadedUrl()));

			// Otro recurso de operador lo agrega a su lista sin grupo
			operador.connect();
			// Logs in to the same account under another resource, so the roster change is pushed
			// to the screen's session.
			operador.login("operador", "clave1", "otro");
			operador.getRoster().createEntry("visitante@server.example", "Visitante", null);
			ListView contactos = (ListView) actividad.findViewById(R.id.listContactos);
			esperaQue(() -> contactos.getCount() > 0
					&& "Visitante".equals(contactos.getItemAtPosition(contactos.getCount() - 1).toString()));
			// Removes the entry again so the account's roster returns to its earlier state.
			operador.getRoster().removeEntry(operador.getRoster().getEntry("visitante@server.example"));
		} finally {
			operador.disconnect();
			visitante.disconnect();
		}
	}

	@Test
	public void emoticonesDeChatHtml() throws Exception {
		// Parte del anfitrion: lo que chat.html llama en el puente msn al cargar
		String html = new Scanner(actividad.getAssets().open("chat.html"), "UTF-8").useDelimiter("\\A").next();
		// Cuts the caritas array literal out of chat.html. Adding 14 skips the 14-character
		// prefix, and the end index plus 1 keeps the first closing bracket.
		String json = html.substring(html.indexOf("var caritas = ") + 14, html.indexOf("];") + 1);
		puente("caritas", json);

		Pruebas.pulsa(actividad, R.id.btnEmo);
		TableLayout tabla = (TableLayout) ShadowDialog.getLatestDialog().findViewById(R.id.tablaCaritas);
		TableRow fila = (TableRow) tabla.getChildAt(0);
		assertEquals(6, fila.getChildCount());
		fila.getChildAt(3).performClick();
		assertEquals(":D ", Pruebas.texto(actividad, R.id.txtMensaje));

		// The emoticon sent through the bridge must be added after the text already in the box.
		puente("agregaCarita", ":)");
		espera();
		assertEquals(":D :) ", Pruebas.texto(actividad, R.id.txtMensaje));
	}

	void puente(String metodo, String valor) throws Exception {
		// Reaches the object the activity registered under the name msn and calls it by
		// reflection, as the page script would. setAccessible allows the call even when the
		// bridge's class is not public.
		Object bridge = shadowOf(conversacion).getJavascriptInterface("msn");
		Method m = bridge.getClass().getMethod(metodo, String.class);
		m.setAccessible(true);
		m.invoke(bridge, valor);
	}
}
