package com.drarenor.dap.middle.stream.domain;

import java.util.List;

/**
 * Payload of every stream message: opType names what happened, data carries it.
 */
public class MessageBody {
    private String opType;
    private Object data;
    /**
     * Overwritten on each send with the type of the output used.
     */
    private MessageType msgType;
    /**
     * Filled with spring.application.name on send when null. An empty string is kept.
     */
    private String sourceId;
    private String sysId;
    private String tenantId;
    /**
     * Primitive, so it is 0 when never set and cannot be told apart from an unset value.
     */
    private long tenantSid;
    /**
     * When blank, the sender puts UserUtils.getToken() into the header instead. The field itself
     * is sent as it is.
     */
    private String userToken;
    private String message;
    private boolean success;
    private boolean needMsg;
    private String backUri;
    private String noticeUri;
    private Object noticeData;
    /**
     * When non-null, it is also sent as the message header "tag".
     */
    private String headerTag;
    private String dmcBucket;
    private List<String> dmcAttachments;

    /**
     * Sets only opType and data. The other fields stay null, false or 0 until set.
     */
    public static MessageBody of(String opType, Object data) {
        MessageBody messageBody = new MessageBody();
        messageBody.setOpType(opType);
        messageBody.setData(data);
        return messageBody;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public MessageType getMsgType() {
        return msgType;
    }

    public void setMsgType(MessageType msgType) {
        this.msgType = msgType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isNeedMsg() {
        return needMsg;
    }

    public void setNeedMsg(boolean needMsg) {
        this.needMsg = needMsg;
    }

    public String getBackUri() {
        return backUri;
    }

    public void setBackUri(String backUri) {
        this.backUri = backUri;
    }

    public String getNoticeUri() {
        return noticeUri;
    }

    public void setNoticeUri(String noticeUri) {
        this.noticeUri = noticeUri;
    }

    public Object getNoticeData() {
        return noticeData;
    }

    public void setNoticeData(Object noticeData) {
        this.noticeData = noticeData;
    }

    public String getHeaderTag() {
        return headerTag;
    }

    public void setHeaderTag(String headerTag) {
        this.headerTag = headerTag;
    }

    public String getDmcBucket() {
        return dmcBucket;
    }

    public void setDmcBucket(String dmcBucket) {
        this.dmcBucket = dmcBucket;
    }

    public List<String> getDmcAttachments() {
        return dmcAttachments;
    }

    public void setDmcAttachments(List<String> dmcAttachments) {
        this.dmcAttachments = dmcAttachments;
    }
}
