/*
 * Response envelope with five public String fields and no accessors; toString prints all five,
 * including the Data payload in full.
 */
package com.drarono.carhousekeeper.model;

public class IdentifyingCode {

	public String ID;
	public String Status;//0:操作出错 	1:需要图片验证码 	2：更新报名信息
	public String Message;
	public String Method;
	public String Data;//"图片数据" 
	@Override
	public String toString() {
		return "IdentifyingCode [ID=" + ID + ", Status=" + Status
				+ ", Message=" + Message + ", Method=" + Method + ", Data="
				+ Data + "]";
	}
	
}
