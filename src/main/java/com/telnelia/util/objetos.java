/*
 * Defines the data holders for the recharge flow and two KvmSerializable wrappers that ksoap2
 * serializes into SOAP requests. cCredencialesRPM and cTransaccionRPM carry the app-side values.
 * The wrapper constructors copy them into typed fields, parsing the numeric strings into ints.
 * ksoap2 walks a wrapper by index: getPropertyCount sets the range, getPropertyInfo gives each
 * index its element name and type, getProperty gives its value, and setProperty parses an incoming
 * value back into a field. Inside each wrapper the three switches must map every index to the same
 * field. The index order, not the field declaration order, sets the element order.
 */
package com.telnelia.util;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class objetos {

	/**
	 * Outcome of an access check; every field starts false or empty, so an unfilled instance reads
	 * as denied.
	 */
	public static class cAcceso{
		public boolean bAcceso = false; 
		public String sNombre = "";
		public String sCodigoRespuesta = "";
		public String sExtra = "";
	}
	
	public static class cMontosRPM{
		public int prodId = 0;
		public String monto = "";
	}
	
	/**
	 * montos starts null, unlike the string fields, so it must be assigned before it is iterated.
	 */
	public static class cCarrierRPM{
		public cMontosRPM[] montos;
		public String name = "";
		public int id = 0;
	}
	
	/**
	 * Serializable lets the credentials pass through Java serialization, for example as an Intent
	 * extra; ClerkCode defaults to an empty string, while the ints default to 0.
	 */
	public static class cCredencialesRPM implements Serializable
	{
		public int ClientId;
		public int StoreId;
		public int PosId;
		public String ClerkCode = "";
	}
	
	public static class CredencialesRPM implements KvmSerializable{
		public int ClientId;
		public int StoreId;
		public int PosId;
		public String ClerkCode;
		
		/**
		 * Copies the four values one field at a time; a null argument throws NullPointerException.
		 */
		public CredencialesRPM(cCredencialesRPM oCredencialesRPM) {
			super();
			this.ClientId = oCredencialesRPM.ClientId;
			this.StoreId = oCredencialesRPM.StoreId;
			this.PosId = oCredencialesRPM.PosId;
			this.ClerkCode = oCredencialesRPM.ClerkCode;
		}
		
		/**
		 * Leaves the ints at 0 and ClerkCode null until they are filled through setProperty or
		 * directly.
		 */
		public CredencialesRPM()
		{
			
		}
		
		@Override
		public Object getProperty(int index) {
			// Indexes 0 to 3 map to the four fields; any other index returns null.
			switch (index) {
	        case 0:
	            return ClientId;
	        case 1:
	            return StoreId;
	        case 2:
	            return PosId;
	        case 3:
	            return ClerkCode;
	        }
	        return null;
		}

		@Override
		public int getPropertyCount() {
			// Must equal the number of indexes handled in the switches; a larger count would
			// produce null values with unnamed info.
			return 4;
		}

		@Override
		public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
			// An index outside 0 to 3 leaves info unchanged.
			switch (index) {
	        case 0:
	            info.type =  PropertyInfo.INTEGER_CLASS;
	            info.name = "ClientId";
	            break;
	        case 1:
	            info.type = PropertyInfo.INTEGER_CLASS;
	            info.name = "StoreId";
	            break;
	        case 2:
	            info.type = PropertyInfo.INTEGER_CLASS;
	            info.name = "PosId";
	            break;
	        case 3:
	            info.type = PropertyInfo.STRING_CLASS;
	            info.name = "ClerkCode";
	            break;
	        }
		}

		@Override
		public void setProperty(int index, Object value) {
			switch (index) {
	        case 0:
	            // Parsing value.toString() accepts any value whose text is an integer; text such
	            // as "12a" throws NumberFormatException, and a null value throws
	            // NullPointerException.
	            this.ClientId = Integer.parseInt(value.toString());
	            break;
	        case 1:
	            this.StoreId = Integer.parseInt(value.toString());
	            break;
	        case 2:
	            this.PosId = Integer.parseInt(value.toString());
	            break;
	        case 3:
	            this.ClerkCode = value.toString();
	            break;
	        }
		}
	}
	
	public static class TransactionRequest implements KvmSerializable{
		public int ClientId;
		public int StoreId;
		public int PosId;
		public String ClerkCode;
		public int ProductId;
		public int PosTransactionId;
		public String Reference1;
		public int Amount;
		public String Reference2;
		public String Reference3;
		
		/**
		 * Both credential and transaction objects are required, and a null one throws.
		 * sTransaccionLocal and sAmount must be whole-number text: sAmount "50" gives Amount 50,
		 * while "50.00" or the default "" throws NumberFormatException. Reference2 and Reference3
		 * are always sent as empty strings.
		 */
		public TransactionRequest(cCredencialesRPM oCredencialesRPM, cTransaccionRPM oTransaccionRPM) {
			super();
			this.ClientId = oCredencialesRPM.ClientId;
			this.StoreId = oCredencialesRPM.StoreId;
			this.PosId = oCredencialesRPM.PosId;
			this.ClerkCode = oCredencialesRPM.ClerkCode;
			this.ProductId = oTransaccionRPM.iProdId;
			this.PosTransactionId = Integer.parseInt(oTransaccionRPM.sTransaccionLocal);
			this.Reference1 = oTransaccionRPM.sCel;
			this.Amount = Integer.parseInt(oTransaccionRPM.sAmount);
			this.Reference2 = "";
			this.Reference3 = "";
		}
		
		public TransactionRequest()
		{
			
		}
		
		@Override
		public Object getProperty(int index) {
			// Amount sits at index 5 and PosTransactionId at 9, unlike their declaration order;
			// getPropertyInfo and setProperty follow the same numbering, and any reordering must
			// change all three switches together.
			switch (index) {
	        case 0:
	            return ClientId;
	        case 1:
	            return StoreId;
	        case 2:
	            return PosId;
	        case 3:
	            return ClerkCode;
	        case 4:
	            return ProductId;
	        case 5:
	            return Amount;
	        case 6:
	            return Reference1;
	        case 7:
	            return Reference2;
	        case 8:
	            return Reference3;
	        case 9:
	            return PosTransactionId;
	        }
	        return null;
		}

		@Override
		public int getPropertyCount() {
			// Matches indexes 0 through 9 of the switches.
			return 10;
		}

		@Override
		public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
			switch (index) {
	        case 0:
	            info.type =  PropertyInfo.INTEGER_CLASS;
	            info.name = "ClientId";
	            break;
	        case 1:
	            info.type = PropertyInfo.INTEGER_CLASS;
	            info.name = "StoreId";
	            break;
	        case 2:
	            info.type = PropertyInfo.INTEGER_CLASS;
	            info.name = "PosId";
	            break;
	        case 3:
	            info.type = PropertyInfo.STRING_CLASS;
	            info.name = "ClerkCode";
	            break;
	        case 4:
	            info.type = PropertyInfo.INTEGER_CLASS;
	            info.name = "ProductId";
	            break;
	        case 5:
	            info.type = PropertyInfo.INTEGER_CLASS;
	            info.name = "Amount";
	            break;
	        case 6:
	            info.type = PropertyInfo.STRING_CLASS;
	            info.name = "Reference1";
	            break;
	        case 7:
	            info.type = PropertyInfo.STRING_CLASS;
	            info.name = "Reference2";
	            break;
	        case 8:
	            info.type = PropertyInfo.STRING_CLASS;
	            info.name = "Reference3";
	            break;
	        case 9:
	            info.type = PropertyInfo.INTEGER_CLASS;
	            info.name = "PosTransactionId";
	            break;
	        }
		}

		/**
		 * Same parsing rules as CredencialesRPM: integer fields need integer text, and a null
		 * value throws NullPointerException.
		 */
		@Override
		public void setProperty(int index, Object value) {
			switch (index) {
	        case 0:
	            this.ClientId = Integer.parseInt(value.toString());
	            break;
	        case 1:
	            this.StoreId = Integer.parseInt(value.toString());
	            break;
	        case 2:
	            this.PosId = Integer.parseInt(value.toString());
	            break;
	        case 3:
	            this.ClerkCode = value.toString();
	            break;
	        case 4:
	            this.ProductId = Integer.parseInt(value.toString());
	            break;
	        case 5:
	            this.Amount = Integer.parseInt(value.toString());
	            break;
	        case 6:
	            this.Reference1 = value.toString();
	            break;
	        case 7:
	            this.Reference2 = value.toString();
	            break;
	        case 8:
	            this.Reference3 = value.toString();
	            break;
	        case 9:
	            this.PosTransactionId = Integer.parseInt(value.toString());
	            break;
	        }
		}
	}
	
	/**
	 * Record for one sale in a listing; numeric fields start at 0 and text fields at empty
	 * strings, so missing data never reads as null.
	 */
	public static class cTransactionsSales {
		public int iTransactionId = 0;		
		public int iClientId = 0;
		public int iPosId = 0;
		public int iStoreId = 0;		
		public String sTransactionDate = "";
		public String sProductName = "";
		public String sCarrierName = "";
		public double dAmount = 0;		
		public double dTotalCharge = 0;
		public String sAuthorization = "";
		public String sResponseCode = "";
		public String sInternalResponseMessage = "";
		public int iPOSTransactionId = 0;
		public String sReference1 = "";
		public String sReference2 = "";
		public String sReference3 = "";		
		public String sStoreName = "";
		public String sCashierFirsName = "";
		public String sCashierLastName = "";
		public double dClientUtility = 0;
		public int iProductCategoryId = 0;
	}
	
	
	/**
	 * Result of a transaction; all text fields start empty and iTransactionId at 0.
	 */
	public static class cTransactionResult {
		public String sResponseCode = "";
		public String sResponseMessage = "";
		public int iTransactionId = 0;
		public String sTransactionDate = "";
		public String sProviderAuthorization = "";
		public String sLegalInformation = "";
		public String sAditionalInfo1 = "";
		public String sAditionalInfo2 = "";	
		public String sAditionalInfo3 = "";
		public String sAditionalInfo4 = "";	
		public String sAditionalInfo5 = "";
		public String sAditionalInfo6 = "";	
	}
	
	/**
	 * Text fields start empty except sIdExternal, which starts null. sTransaccionLocal and sAmount
	 * are parsed as ints by TransactionRequest, so they must hold whole-number text before that
	 * constructor runs.
	 */
	public static class cTransaccionRPM{
		public String sId = "";
		public String sDate = "";
		public String sCia = "";
		public String sCel = "";
		public String sAmount  = "";
		public String sRes = "";
		public String sAut = "";
		public String sUsr = "";
		public String sComments = "";
		public boolean bSre = false;
		public String sCodigoRespuesta = "";
		public String sTransaccionLocal = "";
		public int iProdId = 0;
		public String sIdExternal;
	}
	
	

}
