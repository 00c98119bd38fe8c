/*
 * Builds a request summary from a loosely typed object that is expected to be a HashMap of header
 * values keyed by prod, ver, id, ip, uid, lang, timezone, timestamp and acct. The constructor
 * copies each value as a string and reformats the timestamp. It leaves every field null when the
 * input is null or not a HashMap. The setters allow later changes.
 */
package com.drarenor.dap.middleware.lmc.domain.esplog;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class EspRequestInfoVO {

	private String product;
	
	private String version;
	
	private String ip;
	
	private String id;
	
	private String uid;
	
	private String lang;
	
	private String timezone;
	
	private String requestTimestamp;
	
	private String requestApUser;

	public EspRequestInfoVO(Object info) {

		// The check is on HashMap, so a Map that does not extend HashMap, such as TreeMap, is
		// ignored and every field stays null.
		if (Objects.nonNull(info) && (info instanceof HashMap<?, ?>)) {
			@SuppressWarnings("unchecked")
			Map<String, Object> infoMap = (Map<String, Object>) info;

			// getOrDefault supplies an empty string for a missing key, and the Optional covers a
			// key whose value is null. Each of these fields therefore ends up non-null. Other
			// values go through toString, so the number 42 becomes "42".
			this.product = Optional.ofNullable(infoMap.getOrDefault("prod", "")).orElse("").toString();
			this.version = Optional.ofNullable(infoMap.getOrDefault("ver", "")).orElse("").toString();
			this.id = Optional.ofNullable(infoMap.getOrDefault("id", "")).orElse("").toString();
			this.ip  = Optional.ofNullable(infoMap.getOrDefault("ip", "")).orElse("").toString();
			this.uid = Optional.ofNullable(infoMap.getOrDefault("uid", "")).orElse("").toString();
			this.lang = Optional.ofNullable(infoMap.getOrDefault("lang", "")).orElse("").toString();
			this.timezone = Optional.ofNullable(infoMap.getOrDefault("timezone", "")).orElse("").toString();
           // Without a timestamp key, requestTimestamp stays null. A 17-digit year-to-millisecond
           // value is rewritten with slashes, a space, colons and a dot before the milliseconds.
           // Text that cannot be parsed gives "-". New formatters are created on every call
           // because SimpleDateFormat is not thread-safe. Default leniency rolls out-of-range
           // parts over instead of failing.
           if(Objects.nonNull(infoMap.get("timestamp"))){
               try {
                   SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                   SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
                   String outputDate = outputDateFormat.format(inputDateFormat.parse(infoMap.get("timestamp").toString()));
                   this.requestTimestamp = outputDate;
               }  catch (Exception e){
                   this.requestTimestamp = "-";
               }
           }
			this.requestApUser = Optional.ofNullable(infoMap.getOrDefault("acct", "")).orElse("").toString();
		}
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getRequestTimestamp() {
		return requestTimestamp;
	}

	public void setRequestTimestamp(String requestTimestamp) {
		this.requestTimestamp = requestTimestamp;
	}

	public String getRequestApUser() {
		return requestApUser;
	}

	public void setRequestApUser(String requestApUser) {
		this.requestApUser = requestApUser;
	}
}
