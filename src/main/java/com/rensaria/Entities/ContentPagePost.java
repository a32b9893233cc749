/*
 * Holds one content post as plain mutable fields (title, description, order value, expiration
 * date, keyword string, channel id and a list of attachments), with a getter and setter for each
 * and no checks or defaults beyond Java's own.
 */
package com.rensaria.Entities;

import java.util.Date;
import java.util.List;

public class ContentPagePost

{
	private int contentPagePostId;
	private String title;
	private String description;
	private int order;
	private Date expirationDate;
	/**
	 * Capitalised unlike the other fields; the setter assigns it without this because the
	 * parameter name differs in case.
	 */
	private String Keywords;
	private List<ContentPagePostAttachment> contentPagePostAttachmentCollection;
	private int channelId;
	
	public int getContentPagePostId() {
		return contentPagePostId;
	}
	public void setContentPagePostId(int contentPagePostId) {
		this.contentPagePostId = contentPagePostId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public Date getExpirationDate() {
		return expirationDate;
	}
	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}
	public String getKeywords() {
		return Keywords;
	}
	public void setKeywords(String keywords) {
		Keywords = keywords;
	}	
	public List<ContentPagePostAttachment> getContentPagePostAttachmentCollection() {
		return contentPagePostAttachmentCollection;
	}
	/**
	 * Stores the given list reference as is, so later changes to that list show through the
	 * getter; null is accepted.
	 */
	public void setContentPagePostAttachmentCollection(
			List<ContentPagePostAttachment> contentPagePostAttachmentCollection) {
		this.contentPagePostAttachmentCollection = contentPagePostAttachmentCollection;
	}
	public int getChannelId() {
		return channelId;
	}
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	
	
}
