/*
 * Bean with six private fields (tiWenContext, tiWenTime, replyContent, replyTime, infosCount and
 * id), each reached only through a plain getter and setter. Both times are kept as strings, so no
 * date parsing happens here.
 */
package com.melsatia.gz163.domain;

public class IdeaInfo {
	private String tiWenContext;
	private String tiWenTime;
	private String replyContent;
	private String replyTime;
	/**
	 * Boxed Integer, so it stays null until set, and unboxing a null from getInfosCount into an
	 * int would throw.
	 */
	private Integer infosCount;
	private Integer id;
	public String getTiWenContext() {
		return tiWenContext;
	}
	public void setTiWenContext(String tiWenContext) {
		this.tiWenContext = tiWenContext;
	}
	public String getTiWenTime() {
		return tiWenTime;
	}
	public void setTiWenTime(String tiWenTime) {
		this.tiWenTime = tiWenTime;
	}
	public String getReplyContent() {
		return replyContent;
	}
	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}
	public String getReplyTime() {
		return replyTime;
	}
	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
	public Integer getInfosCount() {
		return infosCount;
	}
	public void setInfosCount(Integer infosCount) {
		this.infosCount = infosCount;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
}
