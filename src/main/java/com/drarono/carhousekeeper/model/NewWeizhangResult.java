/*
 * Response envelope whose Data is a list of NewWeizhangItem records; each item is static and
 * Serializable and holds date, address, point, detail and money as strings.
 */
package com.drarono.carhousekeeper.model;

import java.io.Serializable;
import java.util.List;

public class NewWeizhangResult {

	public String ID;
	public String Status;
	public String Message;
	public String Method;
	public List<NewWeizhangItem> Data;
	
	
	public static class NewWeizhangItem implements Serializable{

		private static final long serialVersionUID = 1L;
		
		public String date;
		public String address;
		public String point;
		public String detail;
		public String money;
		


	}
}
