package com.telredex.packet.pts;

import java.io.Serializable;

/** A phone model of the case shop, with its case images. */
public class PhoneItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String model_cd;
	public String model_nm;
	public String img_path1;
	public String img_path2;
	public String img_path3;
	public String img_path4;
	public String img_path5;
}
