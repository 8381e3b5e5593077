/*
 * Wraps a Smack XMPP connection. The constructor configures the connection for port 5222 and
 * registers one inner listeners object. conectar connects, logs in, announces available presence
 * and registers that same object for roster and chat events. Roster changes and presence updates
 * become Contacto objects sent to the IContactosListener, and incoming messages go to the
 * IMensajeListener. Both listeners are called without null checks, so they should be set before
 * conectar. Chats are cached by the local part of the user id, and both obtieneChat and
 * chatCreated fill that cache.
 */
package com.telnelia.smpay.xmpp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;

public class Servicio {
    
    
        /**
         * Read from a system property during field initialization, before the constructor builds
         * the configuration. It is also the fallback host when a participant id has no '@'.
         */
        public String host=System.getProperty("cedix.xmpp.host", "server.example");
        public String dominio="server.example";    
	XMPPConnection conn;
	private IContactosListener contactosListener;
	public IMensajeListener mensajeListener;
        /**
         * Keys are the part of the user id before '@', so ids on different domains with the same
         * local part share one entry.
         */
        HashMap<String,Chat> chats;
        /**
         * Counter that gives each created MessageListener a number, used only in log output.
         */
        int msg;
	listeners list;
	public Servicio() {		
		list=new listeners();
                chats=new HashMap<String,Chat>();
		ConnectionConfiguration config = new ConnectionConfiguration(host, 5222, dominio);	
		conn = new XMPPConnection(config);	
		
		// The listener is registered on the XMPPConnection class, not on this instance. Each
		// creation notification it receives attaches a packet listener to this instance's conn.
		XMPPConnection.addConnectionCreationListener(list);
	}
        public String getUsuario(){

            return conn.getUser();
        }
	/**
	 * The order matters: login needs an open connection, and presence and listeners need a
	 * logged-in session. On XMPPException the connection is closed and false is returned instead
	 * of throwing.
	 */
	public boolean conectar(String userName,String password) {
                
		try {

			conn.connect();
                        System.out.println("Conectando con "+userName);
			conn.login(userName, password);
                        Presence presencia = new Presence(Presence.Type.available);
                        presencia.setStatus("");
                        conn.sendPacket(presencia);
			conn.getRoster().addRosterListener(list);
			conn.getChatManager().addChatListener(list);
			
			return true;
		} catch (XMPPException e) {
			e.printStackTrace();
			conn.disconnect();
			return false;
		}
	}
	public void desconectar() {		
		conn.disconnect();		
	}
	
	/**
	 * Builds a snapshot list: each roster entry's state comes from the roster's presence for that
	 * user at call time. Later changes arrive only through presenceChanged.
	 */
	public Collection<Contacto> getContactos(){

		List<Contacto> respuesta=new ArrayList<Contacto>();
		Collection<RosterEntry> entries = conn.getRoster().getEntries();
                
                System.out.println("Contactos "+conn.getRoster().getEntryCount());
		
		for (Iterator<RosterEntry> it = entries.iterator(); it.hasNext();) {

			RosterEntry rosterEntry = it.next();

			int gpo=grupo(rosterEntry);
			
			int estado=Contacto.getEstadoRoster(conn.getRoster().getPresence(rosterEntry.getUser()).getType());
			
			Contacto con=new Contacto(rosterEntry.getUser(), rosterEntry.getName(), gpo, estado);
			respuesta.add(con); 
		}
		return respuesta;
	}
	
	/** El grupo del contacto; quien no esta en la lista de contactos, o no tiene grupo, cuenta como usuario. */
	static int grupo(RosterEntry entry){
		if(entry==null||entry.getGroups().size()==0)
			return Contacto.USUARIO;
		// Only the first group the entry returns decides the type. An entry in several groups gets
		// whichever group the collection yields first.
		return Contacto.getGrupoRoster(entry.getGroups().iterator().next().getName());
	}
	
        public void setContactosListeners(IContactosListener contactos){

            contactosListener=contactos;
        }
        public void setMensajeListener(IMensajeListener msg){

            mensajeListener=msg;
        }

        /**
         * Each listener parses the participant id "user@host/resource" into user and host. For
         * example, "ana@srv/movil" gives the lookup key "ana@srv". A sender missing from the
         * roster gets usuario@host as id and its local part as name. Bodies that are null or the
         * literal text "null" are dropped.
         */
        public MessageListener crearMessageListener(){
            // Post-increment: the first listener gets 0 and the counter then advances.
            final int msgActual=msg++;
            MessageListener msgListener=new MessageListener(){

                    @Override
                    public void processMessage(Chat chat,Message msg) {
                            System.out.println("Llego un mensaje "+msg.getBody()+" "+msgActual);
                            String usuario=chat.getParticipant();

                            int index=usuario.indexOf("@");

                            String host=Servicio.this.host;
                            if(index>0){
                                host=usuario.substring(index+1);
                                int indexN=host.indexOf("/");
                                if(indexN>0)
                                    host=host.substring(0, indexN);
                                usuario=usuario.substring(0, index);
                            }
                            RosterEntry entry=conn.getRoster().getEntry(usuario+"@"+host);

                            int gpo=grupo(entry);

                            int estado=Contacto.getEstadoRoster(conn.getRoster().getPresence(usuario+"@"+host).getType());

                            Contacto cnt=entry!=null?new Contacto(entry.getUser(), entry.getName(), gpo, estado):new Contacto(usuario+"@"+host, usuario, gpo, estado);
                            if(msg.getBody()!=null && !msg.getBody().equals("null"))
                            mensajeListener.agregarMensaje(cnt,msg.getBody().trim());
                    }
            };           
            return msgListener;
        }

        /**
         * Returns the cached chat for the local part of the id, or creates one with the full id
         * and a new message listener.
         */
        public Chat obtieneChat(String usuario){
            String key=usuario;
            Chat chat=null;
            
            int index=usuario.indexOf("@");

            if(index>0){ usuario=usuario.substring(0, index);}
            
            if(chats.containsKey(usuario))
            chat=chats.get(usuario);
            else{
                // createChat calls chatCreated before returning, and chatCreated skips keys
                // already present. This placeholder therefore keeps it from storing the chat
                // first, and the real chat replaces it two lines later.
                chats.put(usuario, null);
                System.out.println(chats.containsKey(usuario));
                chat=conn.getChatManager().createChat(key,crearMessageListener());
                chats.put(usuario, chat);
            }            
            return chat;
        }

	/**
	 * Returns false only on XMPPException.
	 */
	public boolean enviarMensaje(String usuario, String mensaje) {
		try {
                    Chat chat=obtieneChat(usuario);
                    Message msg=new Message();
                    msg.setBody(mensaje);
                    chat.sendMessage(msg);
			return true;
		} catch (XMPPException e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * One object serves every callback interface. Connection lifecycle callbacks do nothing.
	 */
	private class listeners implements ConnectionCreationListener,ConnectionListener,PacketListener,PacketFilter,RosterListener,ChatManagerListener{
		
		public void connectionCreated(Connection arg0) {
			
                    System.out.println("Conexion creada");
                    conn.addPacketListener(this,this);
		}

		public void connectionClosed() {
		}

		public void connectionClosedOnError(Exception arg0) {
		}

		public void reconnectingIn(int arg0) {
		}

		public void reconnectionSuccessful() {
		}

		public void reconnectionFailed(Exception arg0) {
		}

                public void processPacket(Packet packet) {                    
                }

                /**
                 * Used as the filter for this same object. Returning false for every packet means
                 * processPacket is never reached, so the filter only logs each packet's
                 * extensions.
                 */
                public boolean accept(Packet packet) {

                     Collection<PacketExtension> extensions=packet.getExtensions();
                     Iterator<PacketExtension> it= extensions.iterator();
                     while(it.hasNext()){
                         PacketExtension packetExtension=it.next();

                         System.out.println(packetExtension.getElementName()+" "+packetExtension.getNamespace());

                     }
		return false;
                }

                /**
                 * Roster changes pass straight to the contacts listener as raw user-id
                 * collections.
                 */
                public void entriesAdded(Collection<String> clctn) {
                    contactosListener.agregarContactos(clctn);
                }

                public void entriesUpdated(Collection<String> clctn) {
                    contactosListener.actualizarContactos(clctn);
                }

                public void entriesDeleted(Collection<String> clctn) {
                    contactosListener.borrarContactos(clctn);
                }

                /**
                 * Parses the sender id the same way as the message listener and looks up the
                 * roster entry, scanning all entries if the direct lookup fails. When no entry
                 * matches, entry.getUser throws NullPointerException, which is caught and printed,
                 * so presence from non-roster users is dropped.
                 */
                public void presenceChanged(Presence prsnc) {                    
                    try{
                        String usuario=prsnc.getFrom();

                        int index=usuario.indexOf("@");

                        String host=Servicio.this.host;
                        if(index>0){
                            host=usuario.substring(index+1);
                            int indexN=host.indexOf("/");
                            if(indexN>0)
                                host=host.substring(0, indexN);
                            usuario=usuario.substring(0, index);
                        }
                        System.out.println("usuario original "+prsnc.getFrom());
                        System.out.println("Checando presencia de "+usuario+"@"+host);
                        RosterEntry entry=conn.getRoster().getEntry(usuario+"@"+host);

                        if(entry==null){
                            Collection<RosterEntry> rosters = conn.getRoster().getEntries();
                            for (Iterator<RosterEntry> it = rosters.iterator(); it.hasNext();) {
                            RosterEntry rosterEntry = it.next();
                            System.out.println("Usuario "+rosterEntry.getUser()+" "+(usuario+host));
                            if(rosterEntry.getUser().equals(usuario+"@"+host))
                                    entry=rosterEntry;
                            }
                        }                
                        int gpo=grupo(entry);
                        int estado=Contacto.getEstadoRoster(prsnc.getType());

                        Contacto cnt=new Contacto(entry.getUser(), entry.getName(), gpo, estado);

                        contactosListener.actualizarEstados(cnt);
                    }catch(Exception e){ e.printStackTrace();

                    }
                }

                /**
                 * bln is true for chats created locally through createChat. An existing key is
                 * kept, so an incoming chat does not replace a cached one for the same local part.
                 */
                public void chatCreated(Chat chat, boolean bln) {
                    String usuario=chat.getParticipant();
                    int index=usuario.indexOf("@");
                    System.out.println("Smack LLego un chat de "+usuario);
                    if(index>0){
                        usuario=usuario.substring(0, index);
                    }
                    System.out.println("Smack LLego un chat 2 de "+usuario);
                    if(!chats.containsKey(usuario))
                        chats.put(usuario, chat);

                    // Un chat creado en obtieneChat ya trae su listener
                    if(!bln)
                        chat.addMessageListener(crearMessageListener());
                }
	}
}
