/*
 * Runs a chat screen. At start it shows a login dialog, and only after the user confirms does it
 * bind to the Xmpp service; login() then sends the credentials with uiMessenger as replyTo.
 * Replies reach ServiceHandler on the main thread, which closes the progress dialog, updates the
 * contact lists and routes incoming messages. Every conversation is drawn in the chat.html WebView
 * through javascript: URLs. The page calls back through HTMLBridge, registered as "msn", to store
 * each contact's conversation HTML, to load the emoticon JSON and to append emoticon text.
 */
package com.telnelia.cedix.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telnelia.cedix.R;
import com.telnelia.smpay.services.Xmpp;
import com.telnelia.smpay.xmpp.Contacto;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Actividad donde se maneja el chat
 * Esta tiene un servicio XMPP asociado
 *
 */
public class msn extends Activity {

	/**
	 * Every piece of chat text reaches the screen through javascript: calls loaded into this
	 * WebView, so the functions they name must exist in chat.html.
	 */
	WebView conversacionLog;
	ImageView imgMenu;
	/**
	 * These ids go to showDialog/dismissDialog; the Activity asks onCreateDialog for each id once
	 * and then reuses the dialog it returned.
	 */
	private final int DIALOG_LOGIN = 0, DIALOG_CONECTANDO = 1, DIALOG_CARITAS = 3;
	LinearLayout layoutContactos,layoutConversaciones;
	/**
	 * True means the contacts panel is hidden, so the next menu click slides it open.
	 */
	boolean collapsed = true;
	/**
	 * Stays null until onServiceConnected and goes back to null on disconnect; login() and
	 * procesaMensajeEntrada send through it.
	 */
	Messenger mService = null;
	AlertDialog login, caritas;
	EditText txtUsername, txtPassword, txtMensaje;
	int widthOriginal;
	/**
	 * Given to the service as replyTo, so its answers come back to ServiceHandler.
	 */
	Messenger uiMessenger = null;
	ListView lstContactos;
	/**
	 * Holds only contacts that are not DESCONECTADO, kept in step with mArrayContactosDisponibles
	 * by procesaContacto.
	 */
	ArrayAdapter<Contacto> mAdapterContactos;
	public final ArrayList<String> contactos = new ArrayList<String>();
	/**
	 * Both lists check membership with contains, so duplicate detection rests on Contacto's
	 * equals.
	 */
	ArrayList<Contacto> mArrayContactos = new ArrayList<Contacto>();
	ArrayList<Contacto> mArrayContactosDisponibles = new ArrayList<Contacto>();
	TextView txtNombre;
	/**
	 * Set from the page by HTMLBridge.caritas and read when the emoticon grid is first built.
	 */
	JSONArray caritasJSON;
	/**
	 * Null until a list item is clicked; while it is null, enviarMensaje returns without sending.
	 */
	Contacto contactoSeleccionado = null;
	/**
	 * Esta tabla tiene el contacto con las conversaciones en historia
	 */
	Hashtable<String, String> conversaciones = new Hashtable<String, String>();


	/**
	 * Mete al onKey, de tal modo que procese el mensaje en cuanto se de un enter
	 */
	OnKeyListener procesarMensaje = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// The key action is not checked, so both key-down and key-up of Enter call
			// enviarMensaje; the second call finds the box already empty and sends nothing.
			// Returning true keeps Enter out of the text field.
			boolean result = false;
			if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
			{
				enviarMensaje();
				result = true;
			}

			return result;
		}
	};



	public void enviarMensaje()
	{
		// Sin contacto seleccionado el mensaje se queda en la caja de texto
		if(contactoSeleccionado == null)
			return;
		String mensaje = txtMensaje.getText().toString();
		// The box is cleared before the check, so whitespace-only input is thrown away as well.
		txtMensaje.setText("");
		if(mensaje.trim().length() > 0)
			procesaMensajeEntrada(mensaje);

	}

	OnClickListener muestaOcultaContactos = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// A left edge of 0 means the conversations panel covers the contacts, so the flag is
			// reset to true to match the screen.
			if(layoutConversaciones.getLeft()==0)
				collapsed = true;

			if(collapsed)
			{
				// 300 is the left offset in pixels given to the conversations layout, which
				// uncovers the contact list beneath it.
				cambiarTamanioContactos(300);
				collapsed = false;
			}
			else
			{
				cambiarTamanioContactos(0);
				collapsed = true;
			}

		}
	};

	private AdapterView.OnItemClickListener selectedItemListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {

			Contacto co = mAdapterContactos.getItem(pos);
			txtNombre.setText(co.getNombre());
			View vAyuda = findViewById(R.id.viewAyuda);

			// While the help view is still showing, the first selection only hides it; later
			// selections also slide the panel closed.
			if(vAyuda.getVisibility() == View.VISIBLE)
				msn.this.findViewById(R.id.viewAyuda).setVisibility(View.GONE);
			else
			{
				cambiarTamanioContactos(0);
				collapsed = true;
			}

			String nuevaConversacion = conversaciones.get(co.getUsuario());
			if(nuevaConversacion == null ) {
				nuevaConversacion = "";
			}

			// Passes the stored HTML for the newly chosen contact and the user name of the contact
			// being left, or an empty string if none was selected before.
			conversacionLog.loadUrl("javascript:cambiaConversacion('"+ escaparJs(nuevaConversacion) + 
					"','" + escaparJs(contactoSeleccionado != null ? contactoSeleccionado.getUsuario() : "") + "')");

			// Assigned only after the call above, so that call can still read the previous
			// contact.
			contactoSeleccionado = co;
		}
	};

	/**
	 * The emoticon dialog is created once and reused, so this flag keeps its grid from being
	 * filled a second time.
	 */
	boolean caritasRender = false;

	private View.OnClickListener muestraCaritas = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showDialog(DIALOG_CARITAS);

			if(!caritasRender)
			{
				TableLayout tabla = (TableLayout)caritas.findViewById(R.id.tablaCaritas);

				TableRow fila = new TableRow(msn.this);

				for(int i=0;i<caritasJSON.length();i++)
				{
					// Six buttons per row. With 14 entries, rows are added when i reaches 6 and
					// 12, and the last two buttons go in the row added after the loop.
					if(i % 6 == 0 && i != 0)
					{
						tabla.addView(fila);
						fila = new TableRow(msn.this);
					}
					ImageButton img = (ImageButton)getLayoutInflater().inflate(R.layout.emoticon, null);

					try {
						JSONObject obj = caritasJSON.getJSONObject(i);
						final String imagen = obj.getString("imagen");
						final String texto = obj.getString("texto");

						InputStream is = getAssets().open("emoticons/yahoo/" + imagen);
						Bitmap bm = BitmapFactory.decodeStream(is);
						is.close();
						img.setImageBitmap(bm);

						img.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Appends the emoticon's texto and a space to the message box,
								// then hides the dialog.
								txtMensaje.setText(txtMensaje.getText().append(texto).append(" "));
								caritas.hide();
							}
						});
						fila.addView(img);
					} catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				tabla.addView(fila);


				caritasRender = true;
			}



		}
	};

	private View.OnClickListener enviarMensaje = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			enviarMensaje();
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msn);
		layoutContactos = (LinearLayout) findViewById(R.id.LayoutContactos);
		layoutConversaciones = (LinearLayout) findViewById(R.id.LayoutConversaciones);
		imgMenu = (ImageView) findViewById(R.id.imgMenu);
		conversacionLog = (WebView)findViewById(R.id.conversacionLog);
		txtMensaje = (EditText)findViewById(R.id.txtMensaje);

		lstContactos = (ListView)findViewById(R.id.listContactos);

		WebSettings webSettings  = this.conversacionLog.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);

		conversacionLog.setWebChromeClient(new ChromeClient());



		imgMenu.setOnClickListener(muestaOcultaContactos);
		txtMensaje.setOnKeyListener(procesarMensaje);


		// Nothing binds to the service yet; that waits for the login dialog's positive button.
		this.showDialog(DIALOG_LOGIN);


		//FIXME que este recurso se recarga siempre, esta chafa
		conversacionLog.addJavascriptInterface(new HTMLBridge(), "msn");
		// The bridge is registered before the page loads so the page's scripts can reach msn when
		// they run.
		conversacionLog.loadUrl("file:///android_asset/chat.html");

		widthOriginal = layoutContactos.getWidth();

		// The Handler is created here on the main thread, so the service's replies are handled on
		// the UI thread.
		uiMessenger = new Messenger(new ServiceHandler());

		mAdapterContactos = new ArrayAdapter<Contacto>(this, android.R.layout.simple_list_item_1);
		lstContactos.setAdapter(mAdapterContactos);
		lstContactos.setOnItemClickListener(selectedItemListener);

		txtNombre = (TextView)findViewById(R.id.txtNombre);
		findViewById(R.id.btnEmo).setOnClickListener(muestraCaritas);
		findViewById(R.id.btnEnviar).setOnClickListener(enviarMensaje);

	}

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);
			// Login starts as soon as the binding completes, which depends on txtUsername and
			// txtPassword having been set by the login dialog.
			login();
		}
		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected -- that is, its process crashed.
			mService = null;
		}
	};
	
	/**
	 * Haciendo un bind al servicio XMPP donde estara la conexion.
	 * Al conectarse, la UI hace el login mediante un mensaje con los campos:
	 * 		TIPO	NOMBRE
	 * 		int		arg1 con el valor de login
	 * 		Messenger replyTo El uiMessenger de esta UI
	 * 		Bundle  el bundle tiene dos variables (password) y (usuario) ambas son strings
	 */
	public void doBindService() {
		// BIND_AUTO_CREATE creates the service if it is not already running.
		bindService(new Intent(this, Xmpp.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds only while mService is set; after a disconnect it is null and no unbind happens.
		if(mService != null)
			unbindService(mConnection);
	}


	public void login()
	{
		try {
			// what is 0; the operation is carried in arg1, and the login result comes back in
			// arg2.
			Message msg = Message.obtain(null, 0);
			msg.arg1 = Xmpp.INICIAR_SESION;
			msg.replyTo = uiMessenger;
			Bundle cos = new Bundle();
			cos.putString("usuario", txtUsername.getText().toString());
			cos.putString("password", txtPassword.getText().toString());
			msg.setData(cos);

			mService.send(msg);
		} catch (Exception e) {
			// Any failure while building or sending the request just closes the progress dialog.
			dismissDialog(DIALOG_CONECTANDO);
		}
	}


	public void procesaListaContactos(ArrayList<Contacto> contactos)
	{

		for(Contacto contacto:contactos)
		{
			procesaContacto(contacto);
		}

	}


	/**
	 * Updates the lists from the contact's state. A contact that is not DESCONECTADO is added to
	 * the available list and adapter once; a DESCONECTADO contact is removed from both. Every
	 * contact seen is kept in mArrayContactos.
	 */
	public void procesaContacto(Contacto contacto) {
		if(contacto.getEstado() != Contacto.DESCONECTADO)
		{
			if(!mArrayContactosDisponibles.contains(contacto))
			{
				mArrayContactosDisponibles.add(contacto);
				mAdapterContactos.add(contacto);
			}
		}else
			if(contacto.getEstado() == Contacto.DESCONECTADO)
			{
				if(mArrayContactosDisponibles.contains(contacto))
				{
					mArrayContactosDisponibles.remove(contacto);
					mAdapterContactos.remove(contacto);
				}
			}
		//El contacto no esta agregado a nuestra lista
		if(!mArrayContactos.contains(contacto))
			mArrayContactos.add(contacto);

	}

	public void procesaMensajeRecibido(Contacto quien, String msg)
	{
		// Both user names are trimmed before comparing. Text from the open contact is appended as
		// someone else's text (tipo 1); otherwise the page gets the sender's stored conversation,
		// the message and the sender's name.
		if(contactoSeleccionado != null
				&& quien.getUsuario().trim().equals(contactoSeleccionado.getUsuario().trim()))
			agregarTexto(msg, 1);
		else
		{
			String conversacion = conversaciones.get(quien.getUsuario().trim());
			if(conversacion == null)
				conversacion = "";

			conversacionLog.loadUrl("javascript:procesaMensaje('"+ escaparJs(conversacion) + "','" + 
					escaparJs(msg) + "','" + escaparJs(quien.getUsuario().trim()) + "')");
		}

	}



	/**
	 * Envia un mensaje al contacto seleccionado
	 * @param msg El mensaje
	 */
	public void procesaMensajeEntrada(String msg)
	{
		Message mensaje = Message.obtain(null,0);
		mensaje.arg1 = Xmpp.ENVIAR_MENSAJE;
		Bundle data = new Bundle();
		// contactoSeleccionado must not be null here; enviarMensaje makes sure of that before
		// calling.
		data.putString("contacto", contactoSeleccionado.getUsuario());
		data.putString("msg", msg);
		mensaje.setData(data);
		try {
			mService.send(mensaje);
			// The message is echoed in the log only after send returns; if it throws
			// RemoteException, nothing is shown.
			agregarTexto(msg,0);
		} catch (RemoteException e) {
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder;
		AlertDialog dialog=null;
		switch (id) {
		case DIALOG_LOGIN:
			builder = new AlertDialog.Builder(this);
			builder.setView(getLayoutInflater().inflate(R.layout.dialog_login, null))
			.setPositiveButton(R.string.ingresar, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// The fields live in the dialog's inflated view, so they are looked up in
					// login and not in the activity.
					txtUsername = (EditText)(login).findViewById(R.id.username);
					txtPassword = (EditText)(login).findViewById(R.id.password);
					((TextView)findViewById(R.id.txtNombreMSN)).setText(txtUsername.getText().toString().split("@")[0]);
					showDialog(DIALOG_CONECTANDO);
					doBindService();
				}
			})
			.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// salir de esta MIE-RRDA!!!
					msn.this.finish();
				}
			});
			login = builder.create();
			return login;


		case DIALOG_CONECTANDO:
			ProgressDialog progress = new ProgressDialog(this);
			dialog = progress;
			progress.setMessage(getString(R.string.conectando));
			progress.setCancelable(false);
			return progress;

		case DIALOG_CARITAS:
			builder = new AlertDialog.Builder(this);
			builder.setView(getLayoutInflater().inflate(R.layout.dialog_caritas, null))
			.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// salir de esta MIE-RRDA!!!
					caritas.hide();
				}
			});
			caritas = builder.create();
			return caritas;
		default:
			break;
		}
		// Ids with no case return null.
		return dialog;
	}

	/**
	 * Escapa el texto para meterlo dentro de una cadena de JavaScript entre comillas simples
	 */
	static String escaparJs(String texto)
	{
		if(texto == null)
			return null;
		// Backslashes are doubled first; otherwise the backslashes added for quotes would be
		// doubled again. For example, it's becomes it\'s. A % becomes \x25, which JavaScript reads
		// back as %. Raw line breaks are escaped because a JavaScript string literal cannot hold
		// them.
		return texto.replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\x25")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	void agregarTexto(String texto,int tipo)
	{
		// tipo 0 marks the user's own text; any other value marks text from the contact.
		if(tipo==0)
			conversacionLog.loadUrl("javascript:agregarTextoMio('" + escaparJs(texto) + "')");
		else
			conversacionLog.loadUrl("javascript:agregarTextoAjeno('" + escaparJs(texto) + "')");
	}

	/**
	 * Handler que cachara las respuestas de la conexion xmpp
	 *
	 */
	private final class ServiceHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			Bundle params = msg.getData();
			// Dispatches on arg1, the same field the outgoing requests use for their operation.
			switch(msg.arg1)
			{
			case Xmpp.RESPUESTA_LOGIN:
				Log.i("msn","Respuesta del login " + msg.arg2);
				// Any login reply closes the progress dialog; the result in arg2 is only logged.
				dismissDialog(DIALOG_CONECTANDO);
				break;
			case Xmpp.ACTUALIZAR_ESTADO:
				Contacto co =  (Contacto)params.getSerializable("contacto");
				procesaContacto(co);
				break;
			case Xmpp.RESPUESTA_LISTA_CONTACTOS:
				@SuppressWarnings("unchecked")
				ArrayList<Contacto> lista = ((ArrayList<Contacto>)params.getSerializable("contactos"));
				// A missing list is logged and the message is dropped.
				if(lista == null){
					Log.e("msn", "Contactos nulos!!!");
					return;
				}
				procesaListaContactos(lista);
				break;
			case Xmpp.AGREGAR_MENSAJE:
				Contacto quien =  (Contacto)params.getSerializable("contacto");
				String texto = params.getString("msg");
				Log.i("msn","Mensaje de " + quien + " " + texto);
				procesaMensajeRecibido(quien, texto);
				break;
			}

		}
	}

	/**
	 * A positive tam opens the panel with the contactos animation and moves the layout when the
	 * animation ends. A tam of 0 moves the layout at once and then runs contactos2.
	 */
	void cambiarTamanioContactos(final int tam)
	{
		Animation aniContactos = null;

		if(tam > 0)
			aniContactos = AnimationUtils.loadAnimation(this,R.anim.contactos);
		else
		{
			aniContactos = AnimationUtils.loadAnimation(this,R.anim.contactos2);
			layoutConversaciones.layout(tam, layoutConversaciones.getTop(),
					layoutConversaciones.getRight(), layoutConversaciones.getBottom());
		}

		aniContactos.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Places the panel at tam once the animation is over, so it stays where the
				// animation left it.
				layoutConversaciones.layout(tam, layoutConversaciones.getTop(),
						layoutConversaciones.getRight(), layoutConversaciones.getBottom());
			}
		});

		layoutConversaciones.startAnimation(aniContactos);
	}

	/**
	 * The page calls these methods through the "msn" name. They do not run on the UI thread, which
	 * is why agregaCarita posts its change with runOnUiThread.
	 */
	private class HTMLBridge
	{

		/**
		 * Este metodo se encarga de salvar las conversaciones en la tabla de conversaciones
		 * @param html
		 * @param contacto el contacto de la conversación
		 */
		public void enviaHTML(String html, String contacto)
		{
			// Keys are trimmed so they match the trimmed user names that procesaMensajeRecibido
			// looks up.
			String conversacion = html.trim();
			String usuario = contacto.trim();
			Log.i("msn", "Guardando conversacion " + conversacion + " de " + usuario);
			conversaciones.put(usuario, conversacion);
		}

		public void agregaCarita(final String texto)
		{
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					txtMensaje.setText(txtMensaje.getText().append(texto).append(" "));
				}
			});
		}
		
		public void caritas(String json)
		{
			try {
				Log.i("msn", "Caritas " + json);
				// If parsing fails, caritasJSON keeps whatever value it had before.
				caritasJSON = new JSONArray(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


	}


	/**
	 * Esta clase manda los mensajes de java script a Log para depuración
	 *
	 */
	private class ChromeClient extends WebChromeClient
	{
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// Page console output goes to the log under the tag console.log before the default
			// handling runs.
			Log.i("console.log",consoleMessage.message());
			return super.onConsoleMessage(consoleMessage);
		}
	}
}
