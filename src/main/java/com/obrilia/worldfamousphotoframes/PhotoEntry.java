/*
 * Holds one stored row: photo and background bitmaps plus five text fields, all set in the
 * constructor. Only bec can change afterwards, through setBec.
 */
package com.obrilia.worldfamousphotoframes;

import android.graphics.Bitmap;

public class PhotoEntry {

	private Bitmap background;
	private Bitmap photo;
	private String name;
	private String age;
	private String dec;
	private String bec;
	private String size;

	public String getSize() {
		return size;
	}

	/**
	 * The photo comes first and the background second, matching the order in which
	 * EmployeeDatabase passes the decoded blobs.
	 */
	public PhotoEntry(Bitmap photo, Bitmap background, String name, String age, String dec, String bec,String size) {

		this.background = background;
		this.photo = photo;
		this.name = name;
		this.age = age;
		this.size=size;
		this.dec = dec;
		setBec(bec);
	}

	

	public Bitmap getBackground() {
		return background;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public String getName() {
		return name;
	}

	public String getAge() {
		return age;
	}

	public String getDec() {
		return dec;
	}

	public void setBec(String bec) {
		this.bec = bec;
	}

}
