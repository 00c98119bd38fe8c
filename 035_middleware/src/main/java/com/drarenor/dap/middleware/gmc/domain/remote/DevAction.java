package com.drarenor.dap.middleware.gmc.domain.remote;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * IAM developer-app action, as returned by /dev/app/fullInfo.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class DevAction extends BaseEntity {
    /**
     * equals ignores BaseEntity fields; names come per locale as CN, TW, US and VN.
     */
    private String id;
    private Long devModuleSid;
    private String nameCN;
    private String nameTW;
    private String nameUS;
    private String nameVN;
    private Long parentSid;
}
