/*
 * Reports the external storage mount state and appends time-stamped lines to a per-day text log in
 * the external storage root. Each check compares Environment.getExternalStorageState() with one
 * mount state. escribeLog calls neither check, so callers decide whether to test availability
 * first. Each log call builds the day's file name, creates the file if it is missing, then opens,
 * appends one line and closes it.
 */
package com.telnelia.util;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class archivos {
	
	/* Logica para determinar si la edad tarjeta SD es Escribible o solo Lecura */
	public static boolean isExternalStorageReadOnly() {
	    String extStorageState = Environment.getExternalStorageState();
	    // True only for a read-only mount; a writable card and an unmounted card both give false,
	    // so false does not mean writable.
	    if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState))
	    {
	        return true;
	    }
	    return false;
	}
	
	/* Valida que la tarjeta SD este disponible */
	public static boolean isExternalStorageAvailable() {
	    String extStorageState = Environment.getExternalStorageState();
	    // MEDIA_MOUNTED is the read/write state, so a card mounted read-only returns false here.
	    if (Environment.MEDIA_MOUNTED.equals(extStorageState))
	    {
	        return true;
	    }
	    return false;
	}
	
	public static void escribeLog(String pLog)
	{
		String sPatron = "ddMMyyyy";                        // rutina de escritura del log
		SimpleDateFormat formateador = new SimpleDateFormat(sPatron);
		String sFecha = formateador.format(new Date());
		// The ddMMyyyy pattern yields eight digits with no separators, so all calls on the same
		// calendar day share one file.
		File logFile = new File(Environment.getExternalStorageDirectory().toString() + "/LogCEDIX_" + sFecha + ".txt");
		
		if(!logFile.exists())
		{
			try
		    {
				// A creation failure is only printed; the append below still tries to open the
				// file and reports its own IOException.
				logFile.createNewFile();
		    }
		    catch (IOException e)
		    {
		        e.printStackTrace();
		    }
		}
		try 
		{
			// An empty message writes nothing, though the file may already have been created
			// above; a null message throws NullPointerException, which the IOException handler
			// does not catch.
			if(!pLog.equals(""))
			{
		        sPatron = "HH:mm:ss";                        // rutina de escritura del log
				formateador = new SimpleDateFormat(sPatron);
				String sHora = formateador.format(new Date());
		          
		        // The true flag opens FileWriter in append mode, so earlier lines of the day are
		        // kept.
		        BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true)); 
		        try {
		        	buf.append(sHora + " " + pLog);
		        	buf.newLine();
		        } finally {
		        	// Closing in finally releases the file handle even when append or newLine
		        	// fails; that failure then reaches the outer catch.
		        	buf.close();
		        }
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
}
