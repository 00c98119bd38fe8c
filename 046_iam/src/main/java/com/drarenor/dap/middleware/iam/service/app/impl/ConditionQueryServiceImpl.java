/*
 * Loads one condition's query view by sid through the mapper.
 */
package com.drarenor.dap.middleware.iam.service.app.impl;

import com.drarenor.dap.middleware.iam.domain.app.ConditionQueryResultVO;
import com.drarenor.dap.middleware.iam.mapper.ConditionMapper;
import com.drarenor.dap.middleware.iam.service.app.ConditionQueryService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConditionQueryServiceImpl implements ConditionQueryService {

    @Autowired
    private ConditionMapper conditionMapper;

    @Override
    public ConditionQueryResultVO getConditionQueryResultVOBySid(long conditionSid) {
        // A sid of 0 is rejected with IllegalArgumentException before the mapper is called.
        if (conditionSid == 0) {
            throw new IllegalArgumentException("condition is 0");
        }
        return conditionMapper.findConditionBySid(conditionSid);
    }
}
