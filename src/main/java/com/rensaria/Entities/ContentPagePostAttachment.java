/*
 * Carries one attachment's id, file type and name, each set through its own setter. Only the id
 * has a getter, and it is a long that stays 0 until set.
 */
package com.rensaria.Entities;

/**
 * Plain data holder for one attachment of a content post.
 */
public class ContentPagePostAttachment

{
	private long contentPagePostAttachmentId;
	private String fileType;
	private String name;
	
	public long getContentPagePostAttachmentId() {
		return contentPagePostAttachmentId;
	}
	public void setContentPagePostAttachmentId(long contentPagePostAttachmentId) {
		this.contentPagePostAttachmentId = contentPagePostAttachmentId;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public void setName(String name) {
		this.name = name;
	}
}
