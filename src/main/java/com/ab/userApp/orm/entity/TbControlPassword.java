package com.ab.userApp.orm.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "control_password")
public class TbControlPassword {

	@DatabaseField(id=true)
	private String id;//primary key, built from userId and machineId
	@DatabaseField
	private String userId;
	@DatabaseField
	private String machineId;
	@DatabaseField
	private String password;


	/**
	 * Sets every field together so the id always matches userId and machineId.
	 */
	public void setValue(String userId,String machineId,String password){
		this.userId = userId;
		this.machineId = machineId;
		// The two ids are joined with no separator, e.g. userId "12" and machineId "3" give "123".
		this.id = userId + machineId;
		this.password = password;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @return the machineId
	 */
	public String getMachineId() {
		return machineId;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}
}
