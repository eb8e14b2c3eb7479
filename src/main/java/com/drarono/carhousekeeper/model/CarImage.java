/*
 * Holds two strings, Picture and CoverPhoto, each behind a plain getter and setter, with nothing
 * checked or derived.
 */
package com.drarono.carhousekeeper.model;

//车款图库
public class CarImage {
	private String Picture;

	public String getPicture() {
		return Picture;
	}

	public void setPicture(String picture) {
		Picture = picture;
	}

	public String getCoverPhoto() {
		return CoverPhoto;
	}

	public void setCoverPhoto(String coverPhoto) {
		CoverPhoto = coverPhoto;
	}

	private String CoverPhoto;
}
