package com.telredex.packet.pts;

import java.io.Serializable;

/** A phone case of the case shop. */
public class CaseItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String case_cd;
	public String case_nm;
	public int case_price;
	public String price_changes;
	public String bgyn;
	public String support_models;
}
