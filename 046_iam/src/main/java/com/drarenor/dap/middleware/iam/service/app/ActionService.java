package com.drarenor.dap.middleware.iam.service.app;

import com.drarenor.dap.middleware.iam.domain.app.ActionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.ActionVO;
import com.drarenor.dap.middleware.iam.domain.app.ConditionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.TenantActionFilterable;
import com.drarenor.dap.middleware.iam.domain.request.BatchDelActionsRequest;
import com.drarenor.dap.middleware.iam.entity.Action;
import com.drarenor.dap.middleware.iam.support.remote.domain.MultiLanguageSysDetailVO;
import com.drarenor.dap.middleware.language.entity.LanguageResource;

import java.util.List;

/**
 * Write side of actions; reads go through ActionQueryService and row persistence through
 * ActionCrudService.
 */
public interface ActionService {

    Action saveAction(ActionVO actionVO, boolean updateCondition);

    void disAction(long tenantSid, long actionSid);

    void forceDisAction(long tenantSid, long actionSid);

    List<LanguageResource> batchAddActionWithLanguage(ActionVO actionVO, List<MultiLanguageSysDetailVO> multiLanguageSysDetailVOS, List<ConditionQueryResultVO> oldConditions);

    void deleteAction(ActionQueryResultVO actionQueryResultVO);

    Long getAction(ActionVO actionVO);

    /**
     * Void and handed the list itself, so its outcome shows in that list rather than in a return
     * value.
     */
    void filterByTenantActionRelation(long sysSid, List<? extends TenantActionFilterable> actions, long tenantSid);

    List<Long> deleteTenantAction(long sysSid, long sid, long tenantSid);

    List<Long> deleteActionBatch(long sysSid, List<BatchDelActionsRequest.Action> actions);
}
