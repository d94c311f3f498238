/*
 * Holds one event notice as seven strings plus a finished flag, and moves it between Android
 * components as a Parcelable. writeToParcel writes the strings and then the flag as one byte, and
 * the Parcel constructor reads them back in the same order. CREATOR is the hook Android's Parcel
 * machinery calls to rebuild single instances and arrays.
 */
package com.telredex.packet.pts;

import android.os.Parcel;
import android.os.Parcelable;

/** An event notice of the event list, handed to the event description page. */
public class AdminTalkBean implements Parcelable {
	private String categoryName;
	private String iconUrl;
	private String title;
	private String content;
	private String imageUrl;
	private String startDate;
	private String finishDate;
	private boolean finished;

	public AdminTalkBean() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
	 * reordering a field on only one side shifts every later value.
	 */
	protected AdminTalkBean(Parcel in) {
		categoryName = in.readString();
		iconUrl = in.readString();
		title = in.readString();
		content = in.readString();
		imageUrl = in.readString();
		startDate = in.readString();
		finishDate = in.readString();
		// The flag travels as a byte: writeToParcel writes 1 or 0, and any non-zero byte reads
		// back as true.
		finished = in.readByte() != 0;
	}

	public static final Creator<AdminTalkBean> CREATOR = new Creator<AdminTalkBean>() {
		@Override
		public AdminTalkBean createFromParcel(Parcel in) {
			return new AdminTalkBean(in);
		}

		@Override
		public AdminTalkBean[] newArray(int size) {
			return new AdminTalkBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(categoryName);
		dest.writeString(iconUrl);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(imageUrl);
		dest.writeString(startDate);
		dest.writeString(finishDate);
		dest.writeByte((byte) (finished ? 1 : 0));
	}

	public String getcategoryName() {
		return categoryName;
	}

	public void setcategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String geticonUrl() {
		return iconUrl;
	}

	public void seticonUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getFinishDate() {
		return finishDate;
	}

	public boolean getFinished() {
		return finished;
	}
}
