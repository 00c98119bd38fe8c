/*
 * Maps a state code to its description in traditional Chinese, simplified Chinese and English. It
 * is a plain bean whose setters accept any value, null included, and nothing here links the code
 * to its texts.
 */
package com.drarenor.dap.middleware.lmc.domain.esplog;

public class EspStateCodeVO {

    private String code;
    private String descriptionZhTw;
    private String descriptionZhCn;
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
