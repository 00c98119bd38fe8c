package com.drarenor.dap.middleware.iam.domain.app;

import com.drarenor.dap.middleware.iam.domain.user.UserSimpleVO;
import java.util.List;

import lombok.Data;

/**
 * The users of one tenant to notify about one goods code.
 */
@Data
public class AppExpireNotifyVO {
    private String goodsCode;
    private String tenantId;
    private List<UserSimpleVO> userSimpleVOList;
}
