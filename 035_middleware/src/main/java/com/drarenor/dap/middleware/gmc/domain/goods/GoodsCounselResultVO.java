package com.drarenor.dap.middleware.gmc.domain.goods;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * A consultation with its goods and type names; createData is the creation time as text.
 */
@Data
public class GoodsCounselResultVO {
    private Long sid;
    private String counselId;
    private String goodsCode;
    private String goodsName;
    private Long strategySid;
    private String orderCode;
    private Integer businessType;
    private String businessTypeName;
    private String tenantId;
    private String name;
    private String email;
    private String phone;
    private String company;
    private String subject;
    private String content;
    private String counselStatus;
    private String reply;
    private String replyUser;
    private LocalDateTime replyTime;
    /**
     * Wrapper Boolean, so it can be null as well as true or false.
     */
    private Boolean notified;
    /**
     * This is the creation time as text despite the name, while replyTime is a LocalDateTime.
     */
    private String createData;
}
