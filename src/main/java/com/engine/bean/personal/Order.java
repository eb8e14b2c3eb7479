/*
 * Carries one maintenance order for the order list, read through getters only: its ids and states,
 * tag, QR code, type picture, goods name, reserved time, button text and two page URLs.
 */
package com.engine.bean.personal;

/**
 * A maintenance order. finalstate decides the button: 1-5 cancel, 6 rate the order, 7 see the
 * rating; operate is the button's text.
 */
public class Order {

	private long orderid;
	/**
	 * orderstatusid is separate from finalstate; it is the value a cancel request sends back
	 * through ImplOrder.requestcancelOrder.
	 */
	private int orderstatusid;
	private int finalstate;
	private String tagname;
	private String qrcode;
	private String maintaintypepic;
	private String goodsname;
	private String reservetime;
	private String operate;
	private String orderdetailurl;
	private String ordercommnetlurl;

	public long getOrderid() {
		return orderid;
	}

	public int getOrderstatusid() {
		return orderstatusid;
	}

	public int getFinalstate() {
		return finalstate;
	}

	public String getTagname() {
		return tagname;
	}

	public String getQrcode() {
		return qrcode;
	}

	public String getMaintaintypepic() {
		return maintaintypepic;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public String getReservetime() {
		return reservetime;
	}

	public String getOperate() {
		return operate;
	}

	public String getOrderdetailurl() {
		return orderdetailurl;
	}

	public String getOrdercommnetlurl() {
		return ordercommnetlurl;
	}
}
