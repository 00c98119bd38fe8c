/*
 * Moves actions into a chosen module of a chosen app and carries their permission data along.
 * relocateAction first checks that the destination and every source entry exist. It then resolves
 * the destination app and module once and calls doRelocateAction for each source entry.
 * doRelocateAction re-points the action, merges statements from the source app's policies into
 * matching destination policies, creates a policy when none matches, and moves their condition
 * values. Per tenant it then copies the source app's data-policy bindings for orgs, roles and
 * users and moves its data statements. Permission caches are cleared for each source app and, at
 * the end, for the destination app.
 */
package com.drarenor.dap.middleware.iam.service.app.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.app.ActionVO;
import com.drarenor.dap.middleware.iam.domain.app.RelocateActionVO;
import com.drarenor.dap.middleware.iam.domain.permission.v2.StatementInfo;
import com.drarenor.dap.middleware.iam.entity.Action;
import com.drarenor.dap.middleware.iam.entity.DataPolicy;
import com.drarenor.dap.middleware.iam.entity.DataPolicyOnOrg;
import com.drarenor.dap.middleware.iam.entity.DataPolicyOnRole;
import com.drarenor.dap.middleware.iam.entity.DataPolicyOnUser;
import com.drarenor.dap.middleware.iam.entity.DataStatement;
import com.drarenor.dap.middleware.iam.entity.Module;
import com.drarenor.dap.middleware.iam.entity.Policy;
import com.drarenor.dap.middleware.iam.entity.PolicyConditionValue;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.repository.DataPolicyOnOrgRepository;
import com.drarenor.dap.middleware.iam.repository.DataPolicyOnRoleRepository;
import com.drarenor.dap.middleware.iam.repository.DataPolicyOnUserRepository;
import com.drarenor.dap.middleware.iam.repository.DataPolicyRepository;
import com.drarenor.dap.middleware.iam.repository.DataStatementRepository;
import com.drarenor.dap.middleware.iam.repository.PolicyRepository;
import com.drarenor.dap.middleware.iam.service.app.ActionCrudService;
import com.drarenor.dap.middleware.iam.service.app.ModuleCrudService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyConditionValueCrudService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.support.clean.RefreshCacheService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.SnowFlake;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class RelocateActionService {

  private static final Logger logger = LoggerFactory.getLogger(RelocateActionService.class);

  @Resource
  private SysCrudService sysCrudService;
  @Resource
  private ModuleCrudService moduleCrudService;
  @Resource
  private ActionCrudService actionCrudService;
  @Resource
  private PolicyCrudService policyCrudService;
  @Resource
  private PolicyRepository policyRepository;
  @Resource
  private DataPolicyRepository dataPolicyRepository;
  @Resource
  private RefreshCacheService refreshCacheService;
  @Resource
  private PolicyConditionValueCrudService policyConditionValueCrudService;
  @Resource
  private DataPolicyOnOrgRepository dataPolicyOnOrgRepository;
  @Resource
  private DataPolicyOnRoleRepository dataPolicyOnRoleRepository;
  @Resource
  private DataPolicyOnUserRepository dataPolicyOnUserRepository;
  @Resource
  private DataStatementRepository dataStatementRepository;

  /**
   * 操作权限重新定位
   */
  public void relocateAction(RelocateActionVO relocateActionVO) {
    logger.info("【relocateAction】 start");
    List<ActionVO> source = relocateActionVO.getSource();
    ActionVO destination = relocateActionVO.getDestination();
    // The destination is validated with the same method as the sources, so a destination with an
    // empty action id passes as a module-only target; its id is never used below.
    checkExistence(destination);
    source.forEach(sourceAction -> {
      // Each source entry must name an action, and an empty id throws with that empty id. Every
      // source is checked before any relocation starts, so one bad entry anywhere in the list
      // stops the call before anything is changed.
      if (!StringUtils.hasLength(sourceAction.getId())) {
        throw new BusinessException(I18nError.ACTION_NOT_EXIST, sourceAction.getId());
      }
      checkExistence(sourceAction);
    });
    // checkExistence has already proved that this app and module exist, so these lookups are used
    // without null checks.
    Sys destSys = sysCrudService.findById(destination.getAppId());
    Module destModule = moduleCrudService.findByUnionKey(destination.getModuleId(),destSys.getSid());
    // Sources are relocated one by one in list order. Each call clears its own source app's cache,
    // and the destination cache is cleared once after all of them.
    source.forEach(sourceAction -> doRelocateAction(destSys,destModule,sourceAction));
    //移动成功后清除目标应用的权限缓存
    refreshCacheService.deletePermissionBySys(destSys.getId());
    logger.info("【relocateAction】 end");
  }

  private void doRelocateAction(Sys destSys,Module destModule,ActionVO sourceAction){
    // These lookups rely on the validation in relocateAction having succeeded for this entry.
    Sys sourceSys = sysCrudService.findById(sourceAction.getAppId()); //根据sysId取到sysSid
    Module sourceModule = moduleCrudService.findByUnionKey(sourceAction.getModuleId(),sourceSys.getSid()); //根据moduleId取到moduleSid
    // This uses the same key that checkExistence used, so the action is known to exist here.
    Action action = actionCrudService.findByUnionKey(sourceAction.getId(),sourceModule.getSid(),0);
    logger.info("【relocateAction】 sys:{},module:{},action:{}",sourceSys.getSid(),sourceModule.getSid(),action.getSid());
    logger.info("【relocateAction】 原模组sid:{},新模组sid:{}",action.getModuleSid(),destModule.getSid());
    action.setModuleSid(destModule.getSid()); //动作中的所属模组换成新模组
    // The URI is rebuilt from the destination app id, destination module id and unchanged action
    // id. For example, app crm, module order and action create give drn:iam:app:crm:order:create.
    // The action sid is kept, so statements keyed by it stay valid.
    String newUri = String.format("drn:iam:app:%s:%s:%s", destSys.getId(), destModule.getId(), action.getId());
    logger.info("【relocateAction】 原uri:{},新uri:{}",action.getUri(),newUri);
    action.setUri(newUri); //换uri
    actionCrudService.update(action);

    logger.info("【relocateAction】 destModule:sid:{}",destModule.getSid());

    //权限集相关处理
    List<Policy> sourcePolicyList = policyRepository.findBySysSid(sourceSys.getSid());
    // Both policy lists are loaded once per action and are used only for lookups by id.
    List<Policy> destPolicyList = policyRepository.findBySysSid(destSys.getSid());
    ArrayList<Policy> changedPolicyList = new ArrayList<>();
    for(Policy sourcePolicy : sourcePolicyList){
      String originPolicyId = sourcePolicy.getId();
      // Every occurrence of the source app id in the policy id is replaced. With source crm and
      // destination erp, crm-admin becomes erp-admin. If both apps are the same, the id maps to
      // itself.
      String newPolicyId = originPolicyId.replace(sourceSys.getId(),destSys.getId());
      Optional<Policy> optionalPolicy = destPolicyList.stream().filter(s -> s.getId().equals(newPolicyId)).findFirst();
      Policy destPolicy;
      //判断新的权限集是否存在
      if(optionalPolicy.isPresent()){
        //存在则获取
        destPolicy = optionalPolicy.get();
      }else{
        //不存在则新建
        destPolicy = new Policy();
        // A new policy starts as a full copy of the source policy, including its whole statement
        // value, and then gets its own sid, id, name and owning app.
        BeanUtils.copyProperties(sourcePolicy,destPolicy);
        destPolicy.setSid(SnowFlake.getInstance().newId());
        destPolicy.setId(newPolicyId);
        destPolicy.setName(newPolicyId);
        destPolicy.setSysSid(destSys.getSid());
        EntityUtils.setCreateFields(destPolicy);
      }
      // Every destination policy, found or created, is marked modified and collected, so all of
      // them are saved together after the loop.
      EntityUtils.setModifyFields(destPolicy);
      logger.info("【relocateAction】 policy added:sid:{}",destPolicy.getSid());

      changedPolicyList.add(destPolicy);

      // Statement maps are keyed by module or action sid. The source module's entry is re-keyed to
      // the destination module sid, while the action entry keeps the action sid because the
      // action's sid never changes. Matching keys already in the destination map are overwritten,
      // and the source policy's own statement value is left as it was.
      Map<Long, Integer> sourcePolicyStatementType = StatementInfo.getStatementType(sourcePolicy.getStatementValue());
      Map<Long, Integer> destPolicyStatementType = StatementInfo.getStatementType(destPolicy.getStatementValue());
      long sourceModuleSid = sourceModule.getSid();
      long sourceActionSid = action.getSid();
      if(sourcePolicyStatementType.containsKey(sourceModuleSid)){
        //新权限集添加新模组的statement
        destPolicyStatementType.put(destModule.getSid(),sourcePolicyStatementType.get(sourceModuleSid));
      }
      if(sourcePolicyStatementType.containsKey(sourceActionSid)){
        //新权限集添加操作的statement
        destPolicyStatementType.put(sourceActionSid,sourcePolicyStatementType.get(sourceActionSid));
      }

      // The merged map is written back here and persisted only when the collected policies are
      // saved after the loop.
      destPolicy.setStatementValue(StatementInfo.getStatementValue(destPolicyStatementType));

      //动作约束处理
      List<PolicyConditionValue> policyConditionValueList = policyConditionValueCrudService.findByPolicySid(sourcePolicy.getSid());

      //功能（操作）动作层约束
      for(PolicyConditionValue policyConditionValue : policyConditionValueList){
        // Every condition value of the source policy is moved to the destination policy by
        // changing its policy sid, not only those tied to the moved action.
        logger.info("【relocateAction】 PolicyConditionValue setPolicySid,old:{},new:{}",policyConditionValue.getPolicySid(),destPolicy.getSid());
        policyConditionValue.setPolicySid(destPolicy.getSid());
      }

      // Condition values are saved for each policy inside the loop, before the policies themselves
      // are saved.
      policyConditionValueCrudService.saveAll(policyConditionValueList);
    }

    // One batch save covers both new and existing destination policies.
    policyCrudService.saveAll(changedPolicyList);

    //数据权限相关处理（类似权限集的处理）
    List<DataPolicy> sourceDataPolicyList = dataPolicyRepository.findBySysSid(sourceSys.getSid());
    List<DataPolicy> destDataPolicyList = dataPolicyRepository.findBySysSid(destSys.getSid());
    for(DataPolicy sourceDataPolicy : sourceDataPolicyList){
      // A destination data policy is matched only by tenant sid, and the first match is reused.
      Optional<DataPolicy> optionalDataPolicy = destDataPolicyList.stream().filter(dp -> dp.getTenantSid() == sourceDataPolicy.getTenantSid()).findFirst();
      DataPolicy destDataPolicy;
      //只判断租户
      if(optionalDataPolicy.isPresent()){
        destDataPolicy = optionalDataPolicy.get();
      }else{
        destDataPolicy = new DataPolicy();
        BeanUtils.copyProperties(sourceDataPolicy,destDataPolicy);
        // A new data policy gets a fresh sid, a random UUID id and the destination app. It is
        // saved at once so the bindings below can refer to its sid.
        destDataPolicy.setSid(SnowFlake.getInstance().newId());
        destDataPolicy.setId(UUID.randomUUID().toString());
        destDataPolicy.setSysSid(destSys.getSid());
        logger.info("【relocateAction】 DataPolicy add,sid:{}",destDataPolicy.getSid());
        dataPolicyRepository.save(destDataPolicy);
      }

      //处理组织
      List<DataPolicyOnOrg> dataPolicyOnOrgList = dataPolicyOnOrgRepository.findByPolicySid(sourceDataPolicy.getSid());
      List<DataPolicyOnOrg> dataPolicyOnOrgListToAdd = new ArrayList<>();

      // Org bindings are copied, not moved: each copy gets a new sid and points at the destination
      // data policy, and the source bindings stay in place.
      for(DataPolicyOnOrg dataPolicyOnOrg : dataPolicyOnOrgList){
        DataPolicyOnOrg dataPolicyOnOrgToAdd = new DataPolicyOnOrg();
        BeanUtils.copyProperties(dataPolicyOnOrg,dataPolicyOnOrgToAdd);
        dataPolicyOnOrgToAdd.setPolicySid(destDataPolicy.getSid());
        dataPolicyOnOrgToAdd.setSid(SnowFlake.getInstance().newId());
        // The duplicate check asks the database for an existing binding of this org to the
        // destination policy. Copies queued earlier in this loop are not yet saved, so they are
        // not visible to it.
        DataPolicyOnOrg exist = dataPolicyOnOrgRepository.findByOrgSidAndPolicySid(dataPolicyOnOrgToAdd.getOrgSid(), dataPolicyOnOrgToAdd.getPolicySid());
        if(exist==null){
          //添加前判断这个权限是否已经被创建
          logger.info("【relocateAction】 DataPolicyOnOrg add,sid:{}",dataPolicyOnOrgToAdd.getSid());
          dataPolicyOnOrgListToAdd.add(dataPolicyOnOrgToAdd);
        }
      }
      dataPolicyOnOrgRepository.saveAll(dataPolicyOnOrgListToAdd);

      //处理角色
      List<DataPolicyOnRole> dataPolicyOnRoleList = dataPolicyOnRoleRepository.findByPolicySid(sourceDataPolicy.getSid());
      List<DataPolicyOnRole> dataPolicyOnRoleListToAdd = new ArrayList<>();

      // Role bindings follow the same copy-and-skip-existing rule as org bindings.
      for(DataPolicyOnRole dataPolicyOnRole : dataPolicyOnRoleList){
        DataPolicyOnRole dataPolicyOnRoleToAdd = new DataPolicyOnRole();
        BeanUtils.copyProperties(dataPolicyOnRole,dataPolicyOnRoleToAdd);
        dataPolicyOnRoleToAdd.setPolicySid(destDataPolicy.getSid());
        dataPolicyOnRoleToAdd.setSid(SnowFlake.getInstance().newId());
        DataPolicyOnRole exist = dataPolicyOnRoleRepository.findByRoleSidAndPolicySid(dataPolicyOnRoleToAdd.getRoleSid(), dataPolicyOnRoleToAdd.getPolicySid());
        if(exist==null){
          //添加前判断这个权限是否已经被创建
          logger.info("【relocateAction】 DataPolicyOnRole add,sid:{}",dataPolicyOnRoleToAdd.getSid());
          dataPolicyOnRoleListToAdd.add(dataPolicyOnRoleToAdd);
        }
      }

      dataPolicyOnRoleRepository.saveAll(dataPolicyOnRoleListToAdd);

      //处理用户
      List<DataPolicyOnUser> dataPolicyOnUserList = dataPolicyOnUserRepository.findByPolicySid(sourceDataPolicy.getSid());
      List<DataPolicyOnUser> dataPolicyOnUserListToAdd = new ArrayList<>();

      // User bindings follow the same copy-and-skip-existing rule as org bindings.
      for(DataPolicyOnUser dataPolicyOnUser : dataPolicyOnUserList){
        DataPolicyOnUser dataPolicyOnUserToAdd = new DataPolicyOnUser();
        BeanUtils.copyProperties(dataPolicyOnUser,dataPolicyOnUserToAdd);
        dataPolicyOnUserToAdd.setPolicySid(destDataPolicy.getSid());
        dataPolicyOnUserToAdd.setSid(SnowFlake.getInstance().newId());
        DataPolicyOnUser exist = dataPolicyOnUserRepository.findByUserSidAndPolicySid(dataPolicyOnUserToAdd.getUserSid(), dataPolicyOnUserToAdd.getPolicySid());
        if(exist==null){
          //添加前判断这个权限是否已经被创建
          logger.info("【relocateAction】 DataPolicyOnUser add,sid:{}",dataPolicyOnUserToAdd.getSid());
          dataPolicyOnUserListToAdd.add(dataPolicyOnUserToAdd);
        }
      }
      dataPolicyOnUserRepository.saveAll(dataPolicyOnUserListToAdd);

      //处理数据权限动作
      List<DataStatement> dataStatementList = dataStatementRepository.findByPolicySid(sourceDataPolicy.getSid());
      // Data statements are moved by changing their policy sid, unlike the bindings above, which
      // are copied.
      for(DataStatement dataStatement : dataStatementList){
        logger.info("【relocateAction】 DataStatement setPolicySid,old:{},new:{}",dataStatement.getPolicySid(),destDataPolicy.getSid());
        dataStatement.setPolicySid(destDataPolicy.getSid());
      }

      dataStatementRepository.saveAll(dataStatementList);
    }
    // This clears the source app's permission cache for each relocated action, even when several
    // actions share that app.
    refreshCacheService.deletePermissionBySys(sourceSys.getId());
  }

  /**
   * The checks stop at the first missing level, in order app, module, then action, and each throws
   * its own error carrying the id that failed.
   */
  private void checkExistence(ActionVO actionVO){
    Sys sys = sysCrudService.findById(actionVO.getAppId());
    if (sys == null) {
      throw new BusinessException(I18nError.SYS_NOT_EXISTED, actionVO.getAppId());
    }

    Module module = moduleCrudService.findByUnionKey(actionVO.getModuleId(),sys.getSid());
    if (module == null) {
      throw new BusinessException(I18nError.MODULE_NOT_EXIST, actionVO.getModuleId());
    }

    // An empty action id skips the action lookup, so a module-only entry passes validation here;
    // relocateAction requires every source entry to name an action.
    if(StringUtils.hasLength(actionVO.getId())){
      Action action = actionCrudService.findByUnionKey(actionVO.getId(), module.getSid(), 0);
      if (action == null) {
        throw new BusinessException(I18nError.ACTION_NOT_EXIST, actionVO.getId());
      }
    }
  }
}
