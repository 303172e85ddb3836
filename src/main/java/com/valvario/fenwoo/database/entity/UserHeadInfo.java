package com.valvario.fenwoo.database.entity;

/**
 * One row of TB_USERPHOTO: the user's head image and the url it was fetched from.
 */
public class UserHeadInfo {

	private String photoUrl;

	private byte[] head;

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public byte[] getHead() {
		return head;
	}

	public void setHead(byte[] head) {
		this.head = head;
	}
}
