/*
 * Expense record extending Status. The fields marked @Expose are the ones Gson writes and reads
 * when it is configured to exclude unannotated fields; in that case uid, syncFlag and PrimaryKeyID
 * are left out. toString labels note as remarks.
 */
package com.drarono.carhousekeeper.model;

import com.google.gson.annotations.Expose;
import com.drarono.carhousekeeper.db.model.Status;

public class  SyncUserExpense extends Status{
	@Expose
	public String carno;
	@Expose
	public String c_date;
	@Expose
	public String m;
	@Expose
	public String feeid;
	@Expose
	public int f_type;
	@Expose
	public int o_type;
	@Expose
	public String note;

	public String uid;
	public int syncFlag;
	@Expose
	public String u_date;
	public String PrimaryKeyID;

	@Override
	public String toString() {
		return "SyncUserExpense [carno=" + carno + ", c_date=" + c_date
				+ ", m=" + m + ", feeid=" + feeid + ", f_type=" + f_type
				+ ", o_type=" + o_type + ", remarks=" + note + ", syncFlag="
				+ syncFlag + ", u_date=" + u_date + ", PrimaryKeyID="
				+ PrimaryKeyID + ", uid=" + uid + "]";
	}


}
