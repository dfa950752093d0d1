/*
 * Holds a user's account data behind getters and setters, plus profile values kept as public
 * fields. Its one piece of logic is getFaceUrl, which turns a stored avatar path into a full
 * address on the server named by HttpUtils.sDomainName.
 */
package com.galnovel.login.beans;

import com.galnovel.publicutils.HttpUtils;

public class UserBean {
	/**
	 * The id starts at -1 and the strings at empty, so reads before any set never return null
	 * strings.
	 */
	private int userId = -1;
	private String name = "";
	private String email = "";
	private String face = "";
	private String authCode = "";
	private String city = "";
	private String memo = "";
	private long authTime;
	private long regTime;
	private int userMoney;
	private int userPoints;
	private int level = 1;
	private String levelName = "";
	private int unReadMsg;
	private int loginType;

	/**
	 * Read and written directly, without accessors; the ids here also start at -1.
	 */
	public int xingzuoId = -1;
	public String birthday = "";
	public int xingbieId = -1;
	public int xuexingId = -1;
	public String qianming = "";
	public String rctoken = "";
	public int isshaonian;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	/**
	 * 头像地址：第三方登录给的是完整地址，自己上传的是服务器上的相对路径
	 */
	public String getFaceUrl() {
		// Null, empty and already absolute http values pass through unchanged; only relative paths
		// are joined with the server.
		if (face == null || "".equals(face) || face.startsWith("http")) {
			return face;
		}
		StringBuffer sb = new StringBuffer("http://");
		sb.append(HttpUtils.sDomainName);
		if (!face.startsWith("/")) {
			sb.append("/");
		}
		sb.append(face);
		return sb.toString();
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setAuthTime(long authTime) {
		this.authTime = authTime;
	}

	public void setRegTime(long regTime) {
		this.regTime = regTime;
	}

	public int getUserMoney() {
		return userMoney;
	}

	public void setUserMoney(int userMoney) {
		this.userMoney = userMoney;
	}

	public int getUserPoints() {
		return userPoints;
	}

	public void setUserPoints(int userPoints) {
		this.userPoints = userPoints;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public int getUnReadMsg() {
		return unReadMsg;
	}

	public void setUnReadMsg(int unReadMsg) {
		this.unReadMsg = unReadMsg;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
}
