/*
 * Collects search text and date-range strings and converts them into an AuthoritySummaryCondition.
 * It copies the matching properties and parses each non-blank date string into a LocalDateTime.
 */
package com.drarenor.dap.middleware.gmc.domain.request;

import com.drarenor.dap.middleware.gmc.domain.authoritysummary.AuthoritySummaryCondition;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.springframework.beans.BeanUtils;
import org.springframework.util.StringUtils;

/**
 * 搜索主商品请求对象
 */
public class SearchMainGoodsRequest {

    private String goodsInfo;
    private String creatorInfo;
    private String modifierInfo;
    /**
     * The four date fields are held as text and must follow the pattern yyyy-MM-dd HH:mm:ss, with
     * a single space and with seconds, or conversion fails.
     */
    private String createDateStart;
    private String createDateEnd;
    private String modifyDateStart;
    private String modifyDateEnd;


    public void valid(){
    }


    public String getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(String goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public String getCreatorInfo() {
        return creatorInfo;
    }

    public void setCreatorInfo(String creatorInfo) {
        this.creatorInfo = creatorInfo;
    }

    public String getModifierInfo() {
        return modifierInfo;
    }

    public void setModifierInfo(String modifierInfo) {
        this.modifierInfo = modifierInfo;
    }

    public String getCreateDateStart() {
        return createDateStart;
    }

    public void setCreateDateStart(String createDateStart) {
        this.createDateStart = createDateStart;
    }

    public String getCreateDateEnd() {
        return createDateEnd;
    }

    public void setCreateDateEnd(String createDateEnd) {
        this.createDateEnd = createDateEnd;
    }

    public String getModifyDateStart() {
        return modifyDateStart;
    }

    public void setModifyDateStart(String modifyDateStart) {
        this.modifyDateStart = modifyDateStart;
    }

    public String getModifyDateEnd() {
        return modifyDateEnd;
    }

    public void setModifyDateEnd(String modifyDateEnd) {
        this.modifyDateEnd = modifyDateEnd;
    }


    /**
     * Copies properties first, then fills in the date fields. The condition's date setters take
     * LocalDateTime, so copyProperties cannot assign the String values and they are parsed here
     * instead. Each bound is handled on its own, so setting only a start leaves the matching end
     * unset on the condition.
     */
    public AuthoritySummaryCondition toAuthoritySummaryCondition() {
        AuthoritySummaryCondition condition = new AuthoritySummaryCondition();
        BeanUtils.copyProperties(this, condition);
        // StringUtils.hasText skips null, empty and whitespace-only strings, which leaves that
        // condition field untouched.
        if(StringUtils.hasText(getCreateDateStart())) {
            // LocalDateTime.parse throws DateTimeParseException when the text does not match
            // exactly, for example a date with no time part or a time without seconds. The
            // exception leaves this method and no condition is returned.
            LocalDateTime createDateStart = LocalDateTime.parse(getCreateDateStart(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            condition.setCreateDateStart(createDateStart);
        }
        if(StringUtils.hasText(getCreateDateEnd())) {
            LocalDateTime createDateEnd = LocalDateTime.parse(getCreateDateEnd(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            condition.setCreateDateEnd(createDateEnd);
        }
        if(StringUtils.hasText(getModifyDateStart())) {
            LocalDateTime modifyDateStart = LocalDateTime.parse(getModifyDateStart(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            condition.setModifyDateStart(modifyDateStart);
        }
        if(StringUtils.hasText(getModifyDateEnd())) {
            LocalDateTime modifyDateEnd = LocalDateTime.parse(getModifyDateEnd(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            condition.setModifyDateEnd(modifyDateEnd);
        }
        return condition;
    }
}
