package com.ab.orm.entity;

import com.j256.ormlite.field.DatabaseField;

/**
 * identifier is the id column, so there is one stored lastMessageTime per identifier.
 */
public class TbLastMessageTime {

	@DatabaseField
	private int lastMessageTime;

	@DatabaseField(id = true)
	private String identifier;

	/**
	 * @return the lastMessageTime
	 */
	public int getLastMessageTime() {
		return lastMessageTime;
	}

	/**
	 * @param lastMessageTime
	 *            the lastMessageTime to set
	 */
	public void setLastMessageTime(int lastMessageTime) {
		this.lastMessageTime = lastMessageTime;
	}

	/**
	 * @return the identifier
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * @param identifier
	 *            the identifier to set
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

}
