/*
 * Stores each setting as a string in one app-private SharedPreferences file, through a getter and
 * setter pair per setting. Each getter reads its literal key with a default of null, so a setting
 * that was never saved comes back as null. Each setter opens an editor, writes one key and
 * commits. An instance holds only the Context, so all instances built from the same Context read
 * and write the same stored values. Getter and setter of a pair must use the identical key string,
 * since the keys are written inline rather than taken from the fields.
 */
package com.telnelia.util;

import android.content.Context;
import android.content.SharedPreferences;

public class configuracion {
	/**
	 * The file name handed to getSharedPreferences; changing it points to a new, empty store in
	 * which every getter returns null.
	 */
	final String SHARED_PREFS_FILE = "CEDIX";
	final String TRANSACCION_LOCAL = null;
	private final String CLIENTID = "000000";
	private final String STOREID = "0";
	private final String POSID = "00000";
	private final String LOGED = "";
	private final String XMLCARRIERS = "";
	private final String XMLBANCOS = "";
	
	private Context mContext;
	
	public configuracion(Context pmContext)
	{
        this.mContext = pmContext;
	}
	
	/**
	 * Fetched again on each call. MODE_PRIVATE limits the file to this application.
	 */
	private SharedPreferences getSettings () {
		return mContext.getSharedPreferences (SHARED_PREFS_FILE, Context.MODE_PRIVATE);
	}
	
	public String getTransaccionLocal()
	{
	    // Returns null, not an empty string, when nothing has been stored under this key.
	    return getSettings().getString("TRANSACCION_LOCAL", null);
	}
	
	/**
	 * Passing null makes putString remove the key, so the getter returns null again.
	 */
	public void setTransaccionLocal(String pTransaccionLocal)
	{
	    SharedPreferences.Editor editor = getSettings().edit();
	    editor.putString("TRANSACCION_LOCAL", pTransaccionLocal);
	    // commit writes synchronously before returning, so a getter called right afterwards sees
	    // the new value; on the main thread the call waits for the disk.
	    editor.commit();
	}
	
	public String getClientId()
	{
		return getSettings().getString("CLIENTID", null);
	}
	
	public void setClientId(String pClientId)
	{
	    SharedPreferences.Editor editor = getSettings().edit();
	    editor.putString("CLIENTID", pClientId);
	    editor.commit();
	}
	
	public String getStoreId()
	{
		return getSettings().getString("STOREID", null);
	}
	
	public void setStoreId(String pStoreId)
	{
	    SharedPreferences.Editor editor = getSettings().edit();
	    editor.putString("STOREID", pStoreId);
	    editor.commit();
	}

	public String getPosId()
	{
		return getSettings().getString("POSID", null);
	}
	
	public void setPosId(String pPosId)
	{
	    SharedPreferences.Editor editor = getSettings().edit();
	    editor.putString("POSID", pPosId);
	    editor.commit();
	}
	
	public String getLoged()
	{
		return getSettings().getString("LOGED", null);
	}
	
	public void setLoged(String pLoged)
	{
	    SharedPreferences.Editor editor = getSettings().edit();
	    editor.putString("LOGED", pLoged);
	    editor.commit();
	}
	
	public String getXmlCarriers()
	{
		return getSettings().getString("XMLCARRIERS", null);
	}
	
	public void setXmlCarriers(String pXmlCarriers)
	{
	    SharedPreferences.Editor editor = getSettings().edit();
	    editor.putString("XMLCARRIERS", pXmlCarriers);
	    editor.commit();
	}
	
	/**
	 * Uses key XMLDENOMINACIONES, which no field of this class names; the getter and setter must
	 * keep the same spelling.
	 */
	public String getXmlDenominaciones()
	{
		return getSettings().getString("XMLDENOMINACIONES", null);
	}
	
	public void setXmlDenominaciones(String pXmlDenominaciones)
	{
	    SharedPreferences.Editor editor = getSettings().edit();
	    editor.putString("XMLDENOMINACIONES", pXmlDenominaciones);
	    editor.commit();
	}
	
	public String getXmlBancos()
	{
		return getSettings().getString("XMLBANCOS", null);
	}
	
	public void setXmlBancos(String pXmlBancos)
	{
	    SharedPreferences.Editor editor = getSettings().edit();
	    editor.putString("XMLBANCOS", pXmlBancos);
	    editor.commit();
	}
	
	public String getXmlMetodosPago()
	{
		return getSettings().getString("XMLMETODOSPAGO", null);
	}
	
	public void setXmlMetodosPago(String pXmlMetodosPago)
	{
	    SharedPreferences.Editor editor = getSettings().edit();
	    editor.putString("XMLMETODOSPAGO", pXmlMetodosPago);
	    editor.commit();
	}

}
