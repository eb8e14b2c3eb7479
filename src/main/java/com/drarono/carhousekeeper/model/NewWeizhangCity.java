/*
 * Response envelope whose Data holds a list of MyCity entries; each city carries IDs and names for
 * itself and its parent, plus a Params block of per-city string settings and two int fields. All
 * fields are public with no accessors, and toString cascades through Data, MyCity and Params.
 */
package com.drarono.carhousekeeper.model;

import java.util.List;

public class NewWeizhangCity {

	public String ID;
	public String Status;
	public String Message;
	public String Method;
	public Data  Data;
	
	
	@Override
	public String toString() {
		return "NewWeizhangCity [ID=" + ID + ", Status=" + Status
				+ ", Message=" + Message + ", Method=" + Method + ", data="
				+ Data + "]";
	}


	/**
	 * Data, MyCity and Params are inner classes, not static ones, so code that builds one needs an
	 * enclosing instance, as in outer.new MyCity(); the field Data and this class share a name,
	 * which Java resolves by context.
	 */
	public class Data{
	   public List<MyCity> list;

	@Override
	public String toString() {
		return "Data [list=" + list + "]";
	} 
	}
	
	public class MyCity{
		public String CityID;
		public String CityName;
		public String EngName;
		public String ParentID;
		public String ParentName;
		public String ParentEngName;
		public Params Params;
		@Override
		public String toString() {
			return "MyCity [CityID=" + CityID + ", CityName=" + CityName
					+ ", EngName=" + EngName + ", ParentID=" + ParentID
					+ ", ParentName=" + ParentName + ", ParentEngName="
					+ ParentEngName + ", Params=" + Params + "]";
		}
		
		
	}
	
	public class Params{
		public String ecode;
		public String vcode;
		public String owner;
		public String idnum;
		public String regcertcode;
		public String uname;
		public String pwd;
		public String jinanuname;
		public String jinanpwd;
		public String needcap;
		public String apikey;
		public String tianjinguname;
		public String tianjingpwd;
		/**
		 * carno and remaind are ints, so they default to 0 when unset, while the String fields
		 * default to null.
		 */
		public int carno;
		public String cartype;
		public String support;
		public int remaind;
		@Override
		public String toString() {
			return "Params [ecode=" + ecode + ", vcode=" + vcode + ", owner="
					+ owner + ", idnum=" + idnum + ", regcertcode="
					+ regcertcode + ", uname=" + uname + ", pwd=" + pwd
					+ ", jinanuname=" + jinanuname + ", jinanpwd=" + jinanpwd
					+ ", needcap=" + needcap + ", apikey=" + apikey
					+ ", tianjinguname=" + tianjinguname + ", tianjingpwd="
					+ tianjingpwd + ", carno=" + carno + ", cartype="
					+ cartype + ", support=" + support + ", remaind=" + remaind
					+ "]";
		}
		
		
	}
	
	

	
}
