/*
 * A Serializable record with the order number and date, model and case, quantity and amounts,
 * payment and processing states, invoice, and the recipient's name, phones, postcode, address,
 * memo and state.
 */
package com.telredex.packet.pts;

import java.io.Serializable;

/** An order of the case shop. */
public class OrderItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String order_num;
	public String indate;
	public String orduser_nm;
	public String model_nm;
	public String case_nm;
	public String case_img_path;
	/**
	 * Quantities and amounts are strings, so any arithmetic on them needs parsing first.
	 */
	public String qty;
	public String tot_amount;
	public String delivery_fee;
	public String pay_amount;
	public String paymethod;
	public String pay_state;
	public String proc_state;
	public String invoice_num;
	public String recipient_nm;
	public String recipient_hp1;
	public String recipient_hp2;
	public String recipient_postnum;
	public String recipient_addr1;
	public String recipient_addr2;
	public String recipient_memo;
	public String recipient_state;
}
