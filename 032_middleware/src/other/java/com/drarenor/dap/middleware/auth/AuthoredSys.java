/*
 * Represents an application with a numeric sid and a string id, plus flags for multi-login,
 * internal service, platform app and two-factor checking. Two static helpers read the id claim, or
 * both the sid and id claims, from an app token through the JWT library. Each returns an empty
 * result for an empty token and turns any decoding failure into an UnauthorizedException with
 * APP_TOKEN_INVALID. Equality and hashing use sid alone.
 */
package com.drarenor.dap.middleware.auth;

import com.auth0.jwt.JWT;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.exception.UnauthorizedException;

import java.io.Serializable;
import java.util.Objects;

import org.springframework.util.StringUtils;

/**
 * 授权的应用
 */
public class AuthoredSys implements Serializable {

	/**
	 * sid is the identity used by equals and hashCode. multiLogin starts true, and the other flags
	 * start false.
	 */
	private long sid;
	private String id;

	/**
	 * 是否允许多点登录
	 */
	private boolean multiLogin = true;

	/**
	 * 内部服务
	 */
	private boolean inside;

	/**
	 * 是否平台应用
	 */
	private boolean platform;

	/**
	 * 是否进行双因子认证
	 */
	private boolean doubleCheck;

	public AuthoredSys() {
	}

	/**
	 * Sets only sid and id, so the flags keep their defaults.
	 */
	public AuthoredSys(long sid, String id) {
		this.sid = sid;
		this.id = id;
	}

	/**
	 * appToken不合法时抛出异常
	 *
	 * @param appToken
	 */
	public static String obtainAppId(String appToken) {

		// A null or empty token gives null rather than an exception.
		if (StringUtils.isEmpty(appToken)) {
			//无有效信息
			return null;
		}

		try {
			// A token that cannot be decoded ends in the catch. A decodable token without an id
			// claim gives null here.
			return JWT.decode(appToken).getClaim("id").asString();
		} catch (Exception e) {
			//令牌非法
			throw new UnauthorizedException(CommonErrorCode.APP_TOKEN_INVALID, e.getMessage());
		}
	}

	/**
	 * appToken不合法时抛出异常
	 *
	 * @param appToken
	 */
	public static AuthoredSys obtainApp(String appToken) {

		// An empty token gives an instance with sid 0 and id null, not a null reference.
		if (StringUtils.isEmpty(appToken)) {
			//无有效信息
			return new AuthoredSys();
		}

		try {
			DecodedJWT decodedJWT = JWT.decode(appToken);
			// asLong gives null when the sid claim is absent. Unboxing that into the long throws,
			// so such a token is also reported as invalid through the catch.
			long sid = decodedJWT.getClaim("sid").asLong();
			String id = decodedJWT.getClaim("id").asString();
			return new AuthoredSys(sid, id);
		} catch (Exception e) {
			//令牌非法
			throw new UnauthorizedException(CommonErrorCode.APP_TOKEN_INVALID, e.getMessage());
		}
	}

	public long getSid() {
		return sid;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isMultiLogin() {
		return multiLogin;
	}

	public void setMultiLogin(boolean multiLogin) {
		this.multiLogin = multiLogin;
	}

	public boolean isInside() {
		return inside;
	}

	public void setInside(boolean inside) {
		this.inside = inside;
	}

	public boolean isPlatform() {
		return platform;
	}

	public void setPlatform(boolean platform) {
		this.platform = platform;
	}

	public boolean isDoubleCheck() {
		return doubleCheck;
	}

	public void setDoubleCheck(boolean doubleCheck) {
		this.doubleCheck = doubleCheck;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (null == o || getClass() != o.getClass()) {
			return false;
		}
		AuthoredSys that = (AuthoredSys)o;
		// Two instances with the same sid are equal even when their ids or flags differ.
		return sid == that.sid;
	}

	@Override
	public int hashCode() {
		return Objects.hash(sid);
	}
}
