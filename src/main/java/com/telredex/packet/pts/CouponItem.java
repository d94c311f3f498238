package com.telredex.packet.pts;

import java.io.Serializable;

/** A discount coupon of the case shop. */
public class CouponItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String coupon_cd;
	public String coupon_nm;
	public String dc_items;
	public int dc_rate;
	public int dc_limit;
	public int dc_conditions;
}
