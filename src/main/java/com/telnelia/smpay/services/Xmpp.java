/*
 * Runs a chat session (login, contacts, presence, messages) in a bound Android service driven by
 * Messenger messages, where arg1 picks the action. Requests are handled on a background
 * HandlerThread. A client must first send INICIAR_SESION with replyTo set, because that stores the
 * messenger that later receives the login result, the contact list, presence updates and incoming
 * chat messages. The Servicio listeners push connection events to that messenger. The presence
 * listener shares the conn lock with the contact-list reply so that the two stay ordered.
 */
package com.telnelia.smpay.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.telnelia.smpay.xmpp.Contacto;
import com.telnelia.smpay.xmpp.IContactosListener;
import com.telnelia.smpay.xmpp.IMensajeListener;
import com.telnelia.smpay.xmpp.Servicio;

import java.util.ArrayList;
import java.util.Collection;

public class Xmpp extends Service {
	private final Servicio conn = new Servicio();
	private Messenger binderMessenger,uiMessenger;
	private Looper mServiceLooper;
	private ServiceHandler mServiceHandler;
	
	/**
	 * Request codes from the client (1 to 3) and reply codes to it (4 to 7), carried in
	 * Message.arg1 rather than what.
	 */
	public static final int INICIAR_SESION=1;
	public static final int CERRAR_SESION=2;
	public static final int ENVIAR_MENSAJE=3;
	public static final int ACTUALIZAR_ESTADO=4;
	public static final int AGREGAR_MENSAJE=5;
	public static final int RESPUESTA_LOGIN=6;
	public static final int RESPUESTA_LISTA_CONTACTOS=7;

	@Override
	public void onCreate() {
		Toast.makeText(this,"Iniciando servicio...",Toast.LENGTH_SHORT).show();
		  // Start up the thread running the service.  Note that we create a
	    // separate thread because the service normally runs in the process's
	    // main thread, which we don't want to block.  We also make it
	    // background priority so CPU-intensive work will not disrupt our UI.
	    HandlerThread thread = new HandlerThread("ThreadXMPP",Process.THREAD_PRIORITY_BACKGROUND);
	    thread.start();
	    
	    // Get the HandlerThread's Looper and use it for our Handler 
	    mServiceLooper = thread.getLooper();
	    mServiceHandler = new ServiceHandler(mServiceLooper);
	    // Clients obtain this messenger through onBind, so every request they send is queued on
	    // the background thread.
	    binderMessenger = new Messenger(mServiceHandler);
	    conn.setContactosListeners(new IContactosListener() {
			@Override
			public void borrarContactos(Collection<String> c) {
			}
			@Override
			public void agregarContactos(Collection<String> c) {
			}
			@Override
			public void actualizarEstados(Contacto c) {
				try{
					Message mensaje=Message.obtain();
					mensaje.arg1=ACTUALIZAR_ESTADO;
					Bundle b=new Bundle();
					b.putSerializable("contacto", c);
					mensaje.setData(b);			
					synchronized(conn){
						// Sending under the conn lock means a presence update raised while the
						// handler holds the lock for the contact-list reply waits until that list
						// is sent. uiMessenger is null until the first login, so events before
						// then throw and are only printed.
						uiMessenger.send(mensaje);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void actualizarContactos(Collection<String> c) {
			}
		});
	    conn.setMensajeListener(new IMensajeListener() {
			
			@Override
			public void agregarMensaje(Contacto c, String msg) {
				try{
					Message mensaje=Message.obtain();
					mensaje.arg1=AGREGAR_MENSAJE;
					Bundle b=new Bundle();
					b.putSerializable("contacto", c);
					b.putString("msg", msg);
					mensaje.setData(b);			
					// This send is not made under the conn lock, so it is not ordered against the
					// contact-list reply.
					uiMessenger.send(mensaje);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		Log.i("xmppService","Servicio Iniciado");
	}
	/**
	 * Copies the strings into an ArrayList under the key "contactos" and sends them with the given
	 * code; failures, including a missing client, are printed and dropped.
	 */
	private void postCollectionString(int tipo,Collection<String> c){
		try{
			Message mensaje=new Message();
			mensaje.arg1=tipo;
			Bundle b=new Bundle();
			b.putStringArrayList("contactos", new ArrayList<String>(c));
			mensaje.setData(b);			
			uiMessenger.send(mensaje);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service if its process is killed.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binderMessenger.getBinder();
	}

	@Override
	public void onDestroy() {
		// Quitting the looper ends the background thread; after CERRAR_SESION this disconnects a
		// second time.
		conn.desconectar();
		mServiceLooper.quit();
	}
	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			try{
				Bundle params=msg.getData();
				Log.i("xmppService","Llego mensaje al servicio "+msg.arg1);
				switch (msg.arg1) {
				case INICIAR_SESION:
					// Each login replaces the reply target, so replies go to the client that
					// logged in most recently.
					uiMessenger=msg.replyTo;
					boolean correcto=false;
					try{
						// Any exception from conectar counts as a failed login rather than
						// escaping.
						correcto=conn.conectar(params.getString("usuario"), params.getString("password"));
					}catch (Exception e) {
						correcto=false;
					}					
					Message mensaje=Message.obtain();
					mensaje.arg1=RESPUESTA_LOGIN;
					// arg2 is 1 on success and 0 on failure.
					mensaje.arg2=correcto?1:0;
					try {
						uiMessenger.send(mensaje);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					if(correcto){
						// Un cambio de presencia posterior a la lista se envia despues de ella
						synchronized(conn){
							mensaje=Message.obtain();
							mensaje.arg1=RESPUESTA_LISTA_CONTACTOS;
							Bundle bundle=new Bundle();
							ArrayList<Contacto> c=new ArrayList<Contacto>(conn.getContactos());
							Log.i("xmppService", "Contactos? "+(c==null?"nulos!!":c.size()));
							bundle.putSerializable("contactos", c);
							mensaje.setData(bundle);						
							try {
								uiMessenger.send(mensaje);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case CERRAR_SESION:
					conn.desconectar();
					// stopSelf ends the started state; onDestroy then runs once no client is still
					// bound.
					stopSelf();
					break;
				case ENVIAR_MENSAJE:
					conn.enviarMensaje(params.getString("contacto"), params.getString("msg"));
					break;
				}
			}catch (Exception e) {
				// Catching here keeps one failing request from ending the handler thread.
				Log.e("xmppService", "Error al recibir mensaje de servicio", e);
			}
		}
	}
}
