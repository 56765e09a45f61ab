/*
 * Mutable holder for data a game reports: free-form string parameters in a map, plus fixed fields
 * for server, role and money, each set through its own setter.
 */
package com.melredor.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏上报的数据：事件参数放在map中（eventName为事件名）
 */
public class MLUserExtraData {
	/**
	 * Setting a key again replaces its earlier value. getMapUserExtraData returns this same map,
	 * so a later setParam also shows up in a map already handed out.
	 */
	private final Map<String, String> mapUserExtraData = new HashMap<String, String>();

	/**
	 * dataType and moneyNum default to 0 until set; the string fields default to null.
	 */
	private int dataType;
	private String serverID;
	private String serverName;
	private String roleID;
	private String roleName;
	private String roleCTime;
	private String roleLevel;
	private int moneyNum;

	public void setParam(String key, String value) {
		mapUserExtraData.put(key, value);
	}

	public Map<String, String> getMapUserExtraData() {
		return mapUserExtraData;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleCTime(String roleCTime) {
		this.roleCTime = roleCTime;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}
}
