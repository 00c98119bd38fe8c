/*
 * Creates, updates and batch-disables conditions that belong to actions. A condition is found by
 * its key together with its action sid. Add and modify both validate the incoming VO first and
 * then look the condition up by that pair: add refuses an existing match and modify requires one.
 * Both store the type parameter as JSON, unless the structured value is empty and a raw parameter
 * string has text, in which case the raw string is stored. Disabling works per action list: it
 * gathers the condition sids of every action and disables them in one repository call.
 */
package com.drarenor.dap.middleware.iam.service.app.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.app.ConditionVO;
import com.drarenor.dap.middleware.iam.entity.Condition;
import com.drarenor.dap.middleware.iam.repository.ConditionRepository;
import com.drarenor.dap.middleware.iam.service.app.ConditionCrudService;
import com.drarenor.dap.middleware.iam.service.app.ConditionService;
import com.drarenor.dap.middleware.iam.support.validate.SysValidateService;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ConditionServiceImpl implements ConditionService{
    @Autowired
    private ConditionCrudService conditionCrudService;
    @Autowired
    private ConditionRepository conditionRepository;
    @Autowired
    private SysValidateService sysValidateService;
    @Override
    public long addCondition(ConditionVO conditionVO) {
        sysValidateService.check6(conditionVO);
        // The duplicate check is on the pair, so the same key under another action sid does not
        // count as existing.
        Condition oldCondition = conditionCrudService.findByUnionKey(conditionVO.getKey(),conditionVO.getActionSid());
        if (oldCondition!=null) {
            throw new BusinessException(I18nError.CONDITION_HAS_EXIST, conditionVO.getKey());
        }
        Condition condition = new Condition();
        condition.setKey(conditionVO.getKey());
        condition.setName(conditionVO.getName());
        condition.setType(conditionVO.getType());
        // Example: an empty type parameter with parameter "abc" stores "abc", while an empty type
        // parameter with a blank parameter keeps the JSON of the empty value.
        condition.setTypeParameter(JsonUtils.objToJson(conditionVO.getTypeParameter()));
        if (conditionVO.getTypeParameter().isEmpty()) {
            if (StringUtils.hasText(conditionVO.getParameter())){
                condition.setTypeParameter(conditionVO.getParameter());
            }
        }
        condition.setDefaultValue(conditionVO.getDefaultValue());
        condition.setActionSid(conditionVO.getActionSid());
        // The value returned by the CRUD service's create is passed straight back to the caller.
        return conditionCrudService.create(condition);
    }

    @Override
    public void modifyCondition(ConditionVO conditionVO) {
        sysValidateService.check6(conditionVO);
        // Key and action sid locate the row, so modify cannot change either of them.
        Condition condition = conditionCrudService.findByUnionKey(conditionVO.getKey(),conditionVO.getActionSid());
        if(condition == null){
            throw new BusinessException(I18nError.CONDITION_NOT_EXIST, conditionVO.getKey());
        }
        condition.setName(conditionVO.getName());
        condition.setType(conditionVO.getType());
        // Clearing the deleted flag means modifying a condition also re-enables it.
        condition.setDeleted(false);
        condition.setTypeParameter(JsonUtils.objToJson(conditionVO.getTypeParameter()));
        if (conditionVO.getTypeParameter().isEmpty()) {
            if (StringUtils.hasText(conditionVO.getParameter())){
                condition.setTypeParameter(conditionVO.getParameter());
            }
        }
        condition.setDefaultValue(conditionVO.getDefaultValue());
        conditionCrudService.update(condition);
    }

    @Override
    public void disConditionByActionSids(List<Long> actionSids) {
        List<Long> conditionSidList = new ArrayList<>();
        // Each action sid costs one repository query, and an action sid listed twice adds its
        // conditions twice.
        for (Long actionSid : actionSids) {
            List<Long> conditionSids = conditionRepository.findConditionSidsByActionSid(actionSid);
            conditionSidList.addAll(conditionSids);
        }
        // The batch call is skipped when nothing was collected, for example for an empty input
        // list or for actions without conditions.
        if (conditionSidList.size() > 0) {
            conditionRepository.batchDisable(conditionSidList);
        }
    }
}
