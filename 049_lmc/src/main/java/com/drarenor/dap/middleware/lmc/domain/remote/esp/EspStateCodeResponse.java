/*
 * Holds one state code and its description in three languages, bound from JSON.
 */
package com.drarenor.dap.middleware.lmc.domain.remote.esp;

import com.fasterxml.jackson.annotation.JsonProperty;

public class EspStateCodeResponse {

    /**
     * Has no annotation, so it binds by its property name, code, while the three descriptions use
     * the explicit snake_case keys below.
     */
    private String code;
    /**
     * Each description is a single String, and a language missing from the JSON leaves its field
     * null.
     */
    @JsonProperty("description_zh_tw")
    private String descriptionZhTw;
    @JsonProperty("description_zh_cn")
    private String descriptionZhCn;
    @JsonProperty("description_en")
    private String descriptionEn;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescriptionZhTw() {
        return descriptionZhTw;
    }

    public void setDescriptionZhTw(String descriptionZhTw) {
        this.descriptionZhTw = descriptionZhTw;
    }

    public String getDescriptionZhCn() {
        return descriptionZhCn;
    }

    public void setDescriptionZhCn(String descriptionZhCn) {
        this.descriptionZhCn = descriptionZhCn;
    }

    public String getDescriptionEn() {
        return descriptionEn;
    }

    public void setDescriptionEn(String descriptionEn) {
        this.descriptionEn = descriptionEn;
    }
}
