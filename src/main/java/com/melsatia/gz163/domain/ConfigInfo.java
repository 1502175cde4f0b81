/*
 * Holds one configuration entry; only explanation and description can be read back, while id, type
 * and createDate are set only.
 */
package com.melsatia.gz163.domain;

/**
 * One configuration entry (a help item for TypeID 0), as GetConfig reads it.
 */
public class ConfigInfo {
	private int id;
	private int type;
	private String explanation;
	private String description;
	/**
	 * Kept as the text it was read from, not parsed to a date.
	 */
	private String createDate;

	public String getExplanation() {
		return explanation;
	}

	public String getDescription() {
		return description;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
