package com.drarenor.dap.middleware.gmc.domain.remote;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * IAM developer-app action condition, as returned by /dev/app/fullInfo.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class DevCondition extends BaseEntity {
    /**
     * equals ignores BaseEntity fields, since callSuper is false.
     */
    private Long devActionSid;
    private String key;
    private String nameCN;
    private String nameTW;
    private String nameUS;
    private String nameVN;
    private String type;
    /**
     * typeParameter is a raw string here but a list in DevConditionVO.
     */
    private String typeParameter;
    private String defaultValue;
}
