/*
 * Holds the parameters of an authorization data search, decoded from a JSON string by getSelf with
 * the mapper from JsonUtils.createObjectMapper.
 */
package com.drarenor.dap.middleware.gmc.domain.dealerauthorization;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.util.StringUtils;

public class SearchAuthorizationDataVO {

    private String beginTime;

    private String endTime;

    private String tenantContent;

    private Integer state;

    /**
     * Primitive long, so when content is blank or the JSON lacks it, authSid reads 0 instead of
     * null.
     */
    private long authSid;

    private String comment;

    /**
     * Always returns an instance: a blank input yields one with every field at its default, while
     * any parse failure is rethrown as a BusinessException.
     */
    public static SearchAuthorizationDataVO getSelf(String content) {
        SearchAuthorizationDataVO searchAuthorizationDataVO = new SearchAuthorizationDataVO();
        try {
            // hasText is false for null, empty and whitespace-only strings, so those skip parsing.
            if (StringUtils.hasText(content)) {
                ObjectMapper mapper = JsonUtils.createObjectMapper();
                searchAuthorizationDataVO = mapper.readValue(content, SearchAuthorizationDataVO.class);
            }
        } catch (Exception e) {
            // Every exception thrown while reading, whatever its type, becomes one ERROR_GENERAL
            // BusinessException with a fixed message about params parsing.
            throw new BusinessException(I18nError.ERROR_GENERAL, "params解析异常");
        }

        return searchAuthorizationDataVO;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTenantContent() {
        return tenantContent;
    }

    public void setTenantContent(String tenantContent) {
        this.tenantContent = tenantContent;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public long getAuthSid() {
        return authSid;
    }

    public void setAuthSid(long authSid) {
        this.authSid = authSid;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

}
