/*
 * Calls a remote service over HTTP POST using a small binary protocol. Each public ws_ method
 * packs its arguments into an Object array with a matching array of wire type codes and passes
 * them, with a numeric request ID, to invokeServer. invokeServer writes a leading short, the
 * request ID and each parameter through writeObject, then checks the HTTP status and a leading
 * status short. It decodes one typed result with readObject, and the caller casts that result to
 * String, String[] or Integer. A session cookie returned by the server is kept on the instance and
 * sent on later calls, so one instance carries one session.
 */
package com.telnelia.smpay.stub;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SmartMobile {

    private static final Object[] EMPTY_PARAMS = new Object[0];
    /**
     * The endpoint is read from a system property when the instance is built; the one-argument
     * constructor replaces it.
     */
    private String serverURL = System.getProperty("cedix.url.smartmobile", "http://server.example:8080/dahedi/SmartMobile");
    /**
     * Stays null until a response carries a set-cookie header. While it is null, each request
     * sends a version header instead of a cookie.
     */
    private String sessionCookie;

    public SmartMobile() {
    }

    public SmartMobile(String serverURL) {
        this.serverURL = serverURL;
    }
    public String [] ws_obtieneNombre(String log, String pass) throws java.io.IOException
    {
        Object[] params = new Object[] { log, pass };
        // Each entry of the int array is the wire type code for the parameter at the same index,
        // and 6 writes a String. The result is cast to String[], so a server reply of any other
        // type fails here with ClassCastException.
        return (String [])invokeServer(4, params, new int[] {6, 6});
    }

  public String [] ws_obtieneEmpresaID(String log, String pass) throws java.io.IOException
    {
        Object[] params = new Object[] { log, pass };
        return (String [])invokeServer(16, params, new int[] {6, 6});
    }

    public String ws_agregarAfiliado(String idAd, String ap, String am, String n, String razon, String RFC, String calle, String col, String loc, String idP, String idE, String idDel, String mob, String email, String CP, String sal, String log, String pass, String idc) throws java.io.IOException
    {

        Object[] params = new Object[] { idAd, ap, am, n, razon, RFC, calle, col, loc, idP, idE, idDel, mob, email, CP, sal, log, pass, idc};

        // The code array has one entry per parameter (19 here). invokeServer indexes it by
        // parameter position, so a shorter array fails with ArrayIndexOutOfBoundsException.
        return (String)invokeServer(14, params, new int[] {6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6,6,6 });
    }
	public String ws_agregarUsuario(String log, String pass, String nombre, String correo, String Ulog, String Upass, String saldo, String monto, String idc, String idp) throws java.io.IOException
    {
        Object[] params = new Object[] { log, pass, nombre, correo, Ulog, Upass, saldo, monto, idc, idp };
        return (String)invokeServer(15, params, new int[] {6, 6, 6, 6, 6, 6, 6, 6,6,6});
    }

    public int ws_modificaDescuento(String cantidadInicial, String cantidadFinal, String customer, String login, String pass, String descuento, String idDesc) throws java.io.IOException {
        Object[] params = new Object[]{cantidadInicial, cantidadFinal, customer, login, pass, descuento, idDesc};
        // The result must decode as type 30 (Integer). A null reply (type -1) makes intValue throw
        // NullPointerException.
        return ((Integer) invokeServer(18, params, new int[]{6, 6, 6, 6, 6, 6,6})).intValue();
    }
  public String [] ws_obtieneDescuento(String log, String pass, String idc) throws java.io.IOException
    {
        Object[] params = new Object[] { log, pass, idc };
        return (String [])invokeServer(17, params, new int[] {6, 6, 6});
    }

     public String [] ws_obtieneEstados(String log, String pass, String id) throws java.io.IOException
    {
        Object[] params = new Object[] { log, pass, id };
        return (String [])invokeServer(12, params, new int[] {6, 6, 6});
    }

    public String [] ws_obtieneMunicipios(String log, String pass, String id) throws java.io.IOException
    {
        Object[] params = new Object[] { log, pass, id };
        return (String [])invokeServer(13, params, new int[] {6, 6, 6});
    }


    public String [] ws_obtieneNombreMovil(String log, String pass) throws java.io.IOException
    {
        Object[] params = new Object[] { log, pass };
        return (String [])invokeServer(10, params, new int[] {6, 6});
    }

    public String ws_cambiarContrasena(String log, String pass, String npass) throws java.io.IOException
    {
        Object[] params = new Object[] { log, pass ,npass};
        return (String)invokeServer(11, params, new int[] {6, 6,6});
    }


    public String [] ws_procesaVenta(String log,
                                   String pas,
                                   String mob,
                                   String amo,
                                   String cpny,
                                   String tyTXS,
								   String loc,
                                   String idT,
                                   String idC ) throws java.io.IOException
    {
        Object[] params = new Object[] { log, pas, mob,amo,cpny,tyTXS,loc,idT,idC };
        return (String [])invokeServer(1, params, new int[] {6, 6, 6, 6, 6, 6, 6,6,6});
    }

    public String [] ws_procesaVentaPromo(String log,
                                   String pas,
                                   String mob,
                                   String amo,
                                   String cpny,
                                   String tyTXS,
								   String loc,
                                   String idT,
                                   String idC,
                                   String idP) throws java.io.IOException
    {
        Object[] params = new Object[] { log, pas, mob,amo,cpny,tyTXS,loc,idT,idC,idP };
        return (String [])invokeServer(21, params, new int[] {6, 6, 6, 6, 6, 6, 6,6,6,6});
    }

    public String[] ws_procesaVentaPromo(String log, String pas, String mob, String amo, String cpny, String tyTXS, String loc, String idT, String idC, String idP, String idPaq) throws java.io.IOException {
        Object[] params = new Object[]{log, pas, mob, amo, cpny, tyTXS, loc, idT, idC, idP, idPaq};
        // This overload differs from the ten-argument one only by the extra idPaq parameter and a
        // different request ID.
        return (String[]) invokeServer(22, params, new int[]{6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6});
    }

    public String [] ws_reintentaTransaccion(String log,
                                   String pas,
                                   String mob,
                                   String amo,
                                   String cpny,
                                   String tyTXS,
								   String loc,
                                   String idT,
                                   String idC,
                                   String idP) throws java.io.IOException
    {
        Object[] params = new Object[] { log, pas, mob,amo,cpny,tyTXS,loc,idT,idC,idP };
        return (String [])invokeServer(19, params, new int[] {6, 6, 6, 6, 6, 6, 6,6,6,6});
    }

    public String ws_agregarAbono(String log, String pass, String obs, String tip, String mont, String ref) throws java.io.IOException
    {
        Object[] params = new Object[] { log, pass, obs, tip, mont, ref };
        return (String)invokeServer(7, params, new int[] {6, 6, 6, 6, 6, 6});
    }

    public String [] ws_obtieneCatalogo(String log, String pass, String idp) throws java.io.IOException
    {
        Object[] params = new Object[] { log, pass,idp};
        return (String [])invokeServer(2, params, new int[] {6, 6, 6});
    }


    public int ws_notificaTransaccion(String log, String pass, String idtxs, String autno) throws java.io.IOException
    {
        Object[] params = new Object[] { log, pass, idtxs, autno };
        // Logs the login, transaction and folio, but prints a fixed mask in place of the password.
        System.out.println("Us:"+log+" Pwd: ****"+" Tran: "+idtxs+" Folio: "+autno);
        return ((Integer)invokeServer(9, params, new int[] {6, 6, 6,6})).intValue();
    }

    public String ws_obtieneSaldoGlobal(String log, String pass) throws java.io.IOException
    {
        Object[] params = new Object[] { log, pass };
        return (String)invokeServer(5, params, new int[] {6, 6});
    }
  public String [] ws_obtieneUltimasTransaccionesString(String log, String pass,int txs) throws java.io.IOException
    {
        Object[] params = new Object[] { log, pass,new Integer(txs) };
        // The count is boxed and sent with code 30 as a 4-byte int. Sending it with code 6 would
        // make writeObject fail its cast to String.
        return (String [])invokeServer(8, params, new int[] {6, 6,30 });
    }

    public String[] ws_obtieneDenominaciones(String id,String idp) throws java.io.IOException {
        Object[] params = new Object[]{id,idp};
        return (String[]) invokeServer(3, params, new int[]{6,6});
    }

    public String[] ws_obtieneDenominacionesPromocionales(String id, String idp) throws java.io.IOException {
        Object[] params = new Object[]{id,idp};
        return (String[]) invokeServer(20, params, new int[]{6,6});
    }

    
    public String[] ws_obtieneFormaPago(String log, String pass) throws java.io.IOException {
        Object[] params = new Object[]{log, pass};
        return (String[]) invokeServer(6, params, new int[]{6,6});
    }


    /**
     * Performs one request/response exchange and returns the single decoded value. Every failure
     * surfaces as an exception: transport and protocol errors are printed and rethrown as
     * IOException, while a bad type code raises IllegalArgumentException.
     */
    private Object invokeServer(int requestID, Object[] parameters, int[] paramIDs) throws IOException {
        HttpURLConnection conn = null;
        DataOutputStream out = null;
        DataInputStream in = null;

        try {
            URL url = new URL(serverURL);
            conn = (HttpURLConnection) url.openConnection();
            System.out.println("URL SmatMobile: "+serverURL+" Tipo operacion: "+requestID);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setRequestProperty("Accept", "application/octet-stream");
            // The first call of a session has no cookie, so it identifies itself with a version
            // header. Later calls send only the stored cookie.
            if (sessionCookie == null) {
                conn.setRequestProperty("version", "2.5");
            } else {
                conn.setRequestProperty("cookie", sessionCookie);
            }
            conn.setDoOutput(true);
            conn.setDoInput(true);

            out = new DataOutputStream(conn.getOutputStream());

            // send request data
            out.writeShort(1);
            // The body is the fixed short 1, then the request ID, then the parameters in order,
            // with no count. The server must therefore know each request's arity from its ID
            // alone.
            out.writeInt(requestID);
            // The loop runs over parameters.length, so paramIDs must be at least that long.
            for (int i = 0; i < parameters.length; i++) {
                writeObject(out, parameters[i], paramIDs[i]);
            }

            // get request result
            int response;
            try {
                // The status read is where the request is actually sent and answered. Its
                // IOException is replaced by one naming the URL, and the original cause is not
                // attached.
                response = conn.getResponseCode();
            } catch (IOException e) {
                throw new IOException("No response from " + serverURL);
            }

            // A 302 redirect is reported as a lost connection, with a message advising the user,
            // rather than being followed.
            if (response == HttpURLConnection.HTTP_MOVED_TEMP) {throw new IOException(" Para evitar esta perdida de conexion, active el modo persistente," +
                            " ADVERTENCIA este modo consumira mas tiempo aire, o bien cierre la aplicacion y vuelva a intentarlo");}
            if (response != HttpURLConnection.HTTP_OK) {
                // Any other non-200 status yields a message joining the code, the reason phrase
                // and the Location header. That header is printed as "null" when absent.
                throw new IOException(""+response+" "+conn.getResponseMessage()+conn.getHeaderField("Location"));
                
            }


            // receive response data
            in = new DataInputStream(conn.getInputStream());

            // session management
            String cookie = conn.getHeaderField("set-cookie");
            // A response without set-cookie leaves the previous cookie in place.
            if (cookie != null) {

                sessionCookie = cookie;
            }

            short code = in.readShort();
            // A status short other than 1 means the body holds a UTF error message instead of a
            // result, and that message becomes the IOException text.
            if (code != 1) { // an exception is returned instead of response
                throw new IOException(in.readUTF());
            }

            // Exactly one value is read. Any bytes after it are ignored.
            Object result = readObject(in); // result
            // These explicit closes repeat what finally does. The finally block catches any error
            // from closing a second time.
            out.close();
            in.close();
            conn.disconnect();
            return result;

        } catch ( IOException e ) {
			// Only IOException is printed here. IllegalArgumentException from the codecs passes
			// through unprinted.
			e.printStackTrace();
			throw e;
		} finally {

            // If an exception occurs before a stream is opened, that stream is still null. The
            // resulting NullPointerException is caught and ignored, so cleanup never hides the
            // original error.
            try {
                out.close();
            } catch (Exception e) {
            }
            try {
                in.close();
            } catch (Exception e) {
            }
            try {
                conn.disconnect();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes a short type tag followed by the value. A null value is tagged -1 whatever id says,
     * and id alone chooses the encoding, so the value's class must match it.
     */
    private void writeObject(DataOutputStream out, Object o, int id) throws IOException {
        if (o == null) {
            out.writeShort(-1); // null type = -1
        } else {
            switch (id) {
                case 6:
                    out.writeShort(6); // String type = 6
                    // writeUTF uses a 2-byte length prefix, so a string whose encoded form exceeds
                    // 65535 bytes throws UTFDataFormatException.
                    out.writeUTF((String) o);
                    break;
                case 30:
                    out.writeShort(30); // Integer type = 30
                    out.writeInt(((Integer) o).intValue());
                    break;
                default:
                    // The message reports the value's class, not the unsupported id.
                    throw new IllegalArgumentException("Unsupported parameter type: " + o.getClass());
            }
        }
    }

    /**
     * Reads a type tag and decodes the matching value, recursing for each array element. For
     * example, the tags 34, length 2, 6 "a", -1 decode to {"a", null}.
     */
    private static Object readObject(DataInput in) throws IOException {
        int type = in.readShort();
        switch (type) {
            case -1:
                return null; // null type = -1
            case 6:
                return in.readUTF(); // String type = 6
            case 30:
                return new Integer(in.readInt()); // Integer type = 30
            case 34:
                int length = in.readInt(); // String[] type = 34
                // A negative length is rejected before the loop. A zero length yields an empty
                // array.
                if (length < 0) {
                    throw new IOException("Invalid array length (" + length + ")");
                }
                List<String> strings = new ArrayList<String>();
                for (int i = 0; i < length; i++) {
                    // Each element is read with its own tag. An element tagged 30 fails the cast
                    // to String.
                    strings.add((String) readObject(in));
                }
                return strings.toArray(new String[strings.size()]);
            default:
                throw new IllegalArgumentException("Unsupported return type (" + type + ")");
        }
    }
}
