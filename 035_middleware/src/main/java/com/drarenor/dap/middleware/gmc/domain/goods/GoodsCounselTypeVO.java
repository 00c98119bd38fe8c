package com.drarenor.dap.middleware.gmc.domain.goods;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * A consultation type (code) with its notice event, recipients and managers (user ids, ';'
 * separated); expireNotify 2 sends overdue mails.
 */
@Data
public class GoodsCounselTypeVO {
    private Long sid;
    private Integer code;
    private String name;
    private String eventId;
    /**
     * recipient and manager each hold several user ids separated by ';', for example "u1;u2".
     */
    private String recipient;
    private String manager;
    private Integer expireNotify;
    private Boolean disabled;
    private LocalDateTime createDate;
    private String createById;
}
