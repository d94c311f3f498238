package com.telredex.packet.pts;

import java.io.Serializable;

/**
 * One theme of a list or detail answer of the packet server. Passed in Intents and Bundles.
 */
public class ThemeItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer id;
	public String serverType;
	public String title;
	public String thumbUrl;
	public String image1Url;
	public String image2Url;
	public String image3Url;
	public String image4Url;
	public String image5Url;
	public String image6Url;
	public String fileName;
	public Long fileSize;
	public Long fileSize2;
	public Long fileSize3;
	public String pkgName;
	public String version;
	public Long modifyDate;
	public Integer downloadCount;
	public Integer point;
	public int dcpoint;
	public Integer jellies;
	public Boolean vipTheme;
	public boolean like_ck;
	public Integer makerId;
	public Integer pts_user_idx;
	public String maker_nm;
	public String whence;
	public String stringExtra1;
	public String stringExtra2;
	public String stringExtra3;
	public String stringExtra4;
	public Integer intExtra1;

	// set on the device, not by the server
	public boolean exitCustomTheme;
	public Boolean exitHDTheme;
	public boolean isCoveringAppRun;
}
