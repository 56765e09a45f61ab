/*
 * Immutable result of login verification: a success flag, token, extension, guest and real-name
 * flags, and two user IDs, all set once in the constructor.
 */
package com.melredor.sdk.verify;

/**
 * 服务器登录验证的结果
 */
public class MelreDorToken {
	private final boolean suc;
	private final String token;
	private final String extension;
	private final int guestFlag;
	private final int realNameFlag;
	private final String sdkUserID;
	private final String userID;

	// 验证失败
	public MelreDorToken() {
		// Gives suc false, null strings and zero flags; auth returns exactly this when the
		// server's result code is not 200.
		this(false, null, null, 0, 0, null, null);
	}

	public MelreDorToken(boolean suc, String token, String extension, int guestFlag, int realNameFlag,
			String sdkUserID, String userID) {
		this.suc = suc;
		this.token = token;
		this.extension = extension;
		this.guestFlag = guestFlag;
		this.realNameFlag = realNameFlag;
		this.sdkUserID = sdkUserID;
		this.userID = userID;
	}

	public boolean isSuc() {
		return suc;
	}

	public String getToken() {
		return token;
	}

	public String getExtension() {
		return extension;
	}

	public int getGuestFlag() {
		return guestFlag;
	}

	public int getRealNameFlag() {
		return realNameFlag;
	}

	public String getSdkUserID() {
		return sdkUserID;
	}

	public String getUserID() {
		return userID;
	}
}
