/*
 * Queries, upserts and deletes action conditions, where a request names a condition either by sid
 * or by key plus an action. When the action sid is 0, it is resolved through helpers inherited
 * from AppBaseController, going from app sid or id to module to action. A condition is unique by
 * key and action sid: update uses that pair to choose between adding and modifying, and
 * getConditionSid uses it when no sid is given. Update and delete run in transactions rolled back
 * on any exception, checked ones included.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.exception.OperateException;
import com.drarenor.dap.middleware.iam.api.base.AppBaseController;
import com.drarenor.dap.middleware.iam.domain.app.ConditionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.ConditionVO;
import com.drarenor.dap.middleware.iam.service.app.ActionCrudService;
import com.drarenor.dap.middleware.iam.service.app.ConditionCrudService;
import com.drarenor.dap.middleware.iam.service.app.ConditionQueryService;
import com.drarenor.dap.middleware.iam.service.app.ConditionService;
import com.drarenor.dap.middleware.iam.service.app.ModuleCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/app")
public class ConditionController extends AppBaseController {

    /**
     * One Jackson mapper shared by all requests, used to turn the stored parameter JSON into a
     * list for the query response.
     */
    private static ObjectMapper objectMapper = JsonUtils.createObjectMapper();

    @Autowired
    private SysCrudService sysCrudService;

    @Autowired
    private ModuleCrudService moduleCrudService;

    @Autowired
    private ActionCrudService actionCrudService;

    @Autowired
    private ConditionCrudService conditionCrudService;

    @Autowired
    private ConditionQueryService conditionQueryService;

    @Autowired
    private ConditionService conditionService;

    /**
     * <b>描述：条件查询，使用sid + key不同查询方式</b>
     *
     * @param conditionVO - key,actionSid（优先），moduleSid（若actionSid为0），appSid（若moduleSid为0），appId（若appSid为0）；
     * @return 条件查询结果
     * <b>流程：</b>
     * 0. [start]
     * 1. sid > 0，则直接查询
     * 2. sid = 0，则根据key/actionSid查询
     */
    @PostMapping("/condition")
    public ResponseEntity<?> getCondition(@RequestBody ConditionVO conditionVO) {
        // 初始化
        long conditionSid = conditionVO.getSid();

        // 流程
        if (conditionSid == 0) {
            // When no action sid is given, the app sid (or app id) gives the module sid, which
            // with the action id gives the action sid.
            long actionSid = conditionVO.getActionSid();
            if (actionSid == 0) {
                long appSid = getAppSid(this.sysCrudService, conditionVO.getAppSid(), conditionVO.getAppId());
                long moduleSid = getModuleSid(this.moduleCrudService, appSid, conditionVO.getModuleSid(), conditionVO.getModuleId());
                actionSid = getActionSid(this.actionCrudService, 0L, moduleSid, conditionVO.getActionSid(), conditionVO.getActionId());
            }
            // Inside this branch the request sid is 0, so the lookup goes by key and action sid; a
            // null key leaves the sid at 0.
            conditionSid = getConditionSid(actionSid, conditionVO.getSid(), conditionVO.getKey());
        }

        // 返回
        ConditionQueryResultVO conditionQueryResultVO = this.conditionQueryService.getConditionQueryResultVOBySid(conditionSid);
        // The stored parameter is JSON text; when present it is parsed into a List and returned as
        // typeParameter, e.g. ["a","b"] becomes a two-element list, and a parse failure is wrapped
        // in OperateException.
        String typeParameter = conditionQueryResultVO.getParameter();
        try {
            if (typeParameter != null) {
                conditionQueryResultVO.setTypeParameter(objectMapper.readValue(typeParameter, List.class));
            }
        } catch (IOException e) {
            throw new OperateException(e);
        }
        return ResponseEntity.ok(conditionQueryResultVO);
    }

    /**
     * <b>描述：条件更新</b>
     *
     * @param conditionVO - key, actionSid (优先) , moduleSid (若actionSid为0), appSid (若moduleSid为0), appId (若appSid为0)
     * @return [long] C_PRO_CONDITION.ID
     * <b>流程：</b>
     * 0. [start]
     * 1. 查询该key/actionSid条件，
     * 1.1 若数据存在，则修改该条件，并返回IID
     * 1.2 若数据不存在，则添加该条件，并返回IID
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/condition/update")
    public ResponseEntity<?> updateCondition(@RequestBody ConditionVO conditionVO) {
        // 初始化
        long actionSid = conditionVO.getActionSid();
        // The resolved app and module sids are written back into the VO so addCondition and
        // modifyCondition receive them together with the action sid.
        if (actionSid == 0) {
            long appSid = getAppSid(this.sysCrudService, conditionVO.getAppSid(), conditionVO.getAppId());
            conditionVO.setAppSid(appSid);
            long moduleSid = getModuleSid(this.moduleCrudService, appSid, conditionVO.getModuleSid(), conditionVO.getModuleId());
            conditionVO.setModuleSid(moduleSid);
            actionSid = getActionSid(this.actionCrudService, 0L, moduleSid, conditionVO.getActionSid(), conditionVO.getActionId());
        }
        conditionVO.setActionSid(actionSid);

        // 流程
        long oldConditionSid = this.conditionCrudService.getSidByUnionKey(conditionVO.getKey(), conditionVO.getActionSid());
        // A result of 0 means no row exists for this key and action, so a new condition is added
        // and its new sid returned; otherwise the existing row is modified and its existing sid
        // returned.
        if (oldConditionSid == 0) {
            long conditionSid = this.conditionService.addCondition(conditionVO);
            return ResponseEntity.ok(conditionSid);
        } else {
            this.conditionService.modifyCondition(conditionVO);
            return ResponseEntity.ok(oldConditionSid);
        }
    }

    /**
     * <b>描述：条件删除</b>
     *
     * @param conditionVO - key, actionSid (优先) , moduleSid (若actionSid为0), appSid (若moduleSid为0), appId (若appSid为0)
     *                    <b>流程：</b>
     *                    0. [start]
     *                    1. sid > 0，则直接删除
     *                    2. sid = 0，则根据key/actionSid查询并删除
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/condition/remove")
    public void deleteCondition(@RequestBody ConditionVO conditionVO) {
        // 初始化
        long conditionSid = conditionVO.getSid();
        // Resolves the sid the same way as the query endpoint; the sid found, or 0 when the key is
        // null or unmatched, is passed unchanged to deleteById.
        if (conditionSid == 0) {
            long actionSid = conditionVO.getActionSid();
            if (actionSid == 0) {
                long appSid = getAppSid(this.sysCrudService, conditionVO.getAppSid(), conditionVO.getAppId());
                long moduleSid = getModuleSid(this.moduleCrudService, appSid, conditionVO.getModuleSid(), conditionVO.getModuleId());
                actionSid = getActionSid(this.actionCrudService, 0L, moduleSid, conditionVO.getActionSid(), conditionVO.getActionId());
            }
            conditionSid = getConditionSid(actionSid, conditionVO.getSid(), conditionVO.getKey());
        }

        // 流程
        this.conditionCrudService.deleteById(conditionSid);
    }

    /**
     * <b>描述：获取条件</b>
     *
     * @param actionSid
     * @param conditionSid - optional
     * @param key          - optional
     * @return C_PRO_CONDITION.ID
     * <b>流程：</b>
     * 0. [start]
     * 1. sid > 0，则返回sid
     * 2. sid = 0，则根据key/actionSid查询
     */
    private long getConditionSid(long actionSid, long conditionSid, String key) {
        // A positive sid is returned as is, without any query.
        if (conditionSid > 0) {
            return conditionSid;
        }
        long sid = 0L;
        // A null key skips the lookup and returns 0, which callers pass on unchanged.
        if (key != null) {
            sid = this.conditionCrudService.getSidByUnionKey(key, actionSid);
        }
        return sid;
    }


}
