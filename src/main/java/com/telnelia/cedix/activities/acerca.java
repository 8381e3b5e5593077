/*
 * Shows an about screen: a label with the device IMEI, then a WebView holding HTML from
 * wsryac.wsAcercaHTML() followed by the asset file tablaReporteFin.html, plus a button that
 * finishes the activity.
 */
package com.telnelia.cedix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.telnelia.cedix.R;
import com.telnelia.ws.wsryac;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class acerca extends Activity{
	WebView webAcerca;
	Button btnCierra;
	TextView txtIMEI;
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.acerca);
	    webAcerca=(WebView)findViewById(R.id.webacerca);
	    btnCierra=(Button)findViewById(R.id.btnCierra);
	    btnCierra.setOnClickListener(btnCierraListener);
	    txtIMEI=(TextView)findViewById(R.id.txtIMEI);
	    // The IMEI label is filled once, at creation, from TelephonyManager.getDeviceId().
	    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    txtIMEI.setText("IMEI:"+tm.getDeviceId());
	    
	    String data="";
	    
	    // The web service HTML comes first and the asset HTML is appended after it, so the page
	    // shows them in that order.
	    String sHTML=wsryac.wsAcercaHTML();
	    data+=sHTML; 
	    data+=getContent(getApplication().getAssets(),"tablaReporteFin.html");
	    
	    System.out.println(data);
	    webAcerca.loadData(data,"text/html","ISO 8859-1");
    }
    
    /**
     * Reads a text asset line by line, and readLine drops the line terminators, so the lines are
     * joined with no newline between them. On an IOException the stack trace is printed and an
     * empty string is returned, so the page simply gets no asset content.
     */
    public static String getContent(AssetManager asset,String file)
	  {
	      BufferedReader read = null;

	      try {
	    	  read = new BufferedReader(new InputStreamReader(asset.open(file)));
	          StringBuilder content = new StringBuilder();
	          String tmp;

	          while ((tmp = read.readLine()) != null) {
	              content.append(tmp);
	          }
	          read.close();
	          return content.toString();
	      } catch (IOException e) {
	          e.printStackTrace();
	          try {
	              read.close();
	          } catch (Exception e1) {
	          }
	      }
	      return "";
	  }
 
    private View.OnClickListener btnCierraListener = new View.OnClickListener() 
	{
		public void onClick (View view) 
		{
			finish();
			
		}
	 };
    
}
