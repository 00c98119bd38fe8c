/*
 * Works out which modules and functions of an application a user, role or org may use, and under
 * which conditions. findPolicyAction supplies the direct policy actions. singleChain then walks a
 * chain of targets, deepest URI first, marking each policy action tick 1 for allow or 2 for deny
 * and removing the action sids it settles, so nearer targets win over farther ones. For a user,
 * the user's own policies are walked first, then parallelChain walks each role's and each
 * remaining org's chain on a copy of the still-undecided sids. Conditions of allowing policies are
 * merged per action, optionally narrowed to caller-given conditions, and attached to the actions
 * left at tick 1.
 */
package com.drarenor.dap.middleware.iam.service.permission.impl;

import com.drarenor.dap.middleware.iam.domain.permission.CalcUser;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserOrg;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserRole;
import com.drarenor.dap.middleware.iam.domain.permission.v2.MenuEffect;
import com.drarenor.dap.middleware.iam.domain.permission.v2.TargetType;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetAction;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetChain;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetCondition;
import com.drarenor.dap.middleware.iam.domain.sys.tree.ConditionNode;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.mapper.PolicyMapper;
import com.drarenor.dap.middleware.iam.service.permission.AuthCalcService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

public abstract class AbstractAuthCalcService implements AuthCalcService {

  /**
   * Supplies module and action sids, org ancestor chains, and the user's roles and orgs.
   */
  @Autowired
  private PolicyMapper policyMapper;
  /**
   * Only used to load the role when the target type is role.
   */
  @Autowired
  private RoleCrudService roleCrudService;

  @Override
  public Map<Long, TargetAction> getTargetAction(long tenantSid, long sysSid, long targetSid, TargetType targetType) {
    //获取应用下的所有模块和功能
    List<Long> actionSids = getSysActions(tenantSid, sysSid);

    // Null role, org and condition lists are passed; a null condition list skips the narrowing
    // step in mergeFunction.
    List<TargetAction> targetActions = mergeFunction(tenantSid, sysSid, targetSid, targetType, actionSids, null, null, null);
    // If several returned actions share an action sid, the first one is kept.
    return targetActions.stream().collect(Collectors.toMap(TargetAction::getActionSid, a -> a, (k1, k2) -> k1));
  }

  /**
   * 续算功能条件，包含权限继承和条件继承
   * @param tenantSid 租户主键
   * @param sysSid 应用系统主键
   * @param targetSid 续算的用户、角色或者组织架构的SID
   * @param targetType 续算的用户、角色或者组织架构的类型
   * @param actionSid 功能主键
   * @return 授权的条件主键集合
   */
  @Override
  public List<TargetCondition> getTargetCondition(long tenantSid, long sysSid, long targetSid, TargetType targetType, long actionSid) {
    //查找直属权限
    List<TargetAction> policyActions = findPolicyAction(tenantSid, sysSid, targetSid, targetType, null, null);
    //提取允许的条件
    List<TargetAction> allowActions = policyActions.stream().filter(p -> p.allowAction(actionSid)).collect(Collectors.toList());
    // No direct policy allows this action, so no condition applies.
    if(allowActions.isEmpty()) {
      return Collections.emptyList();
    }
    //允许条件去重
    Map<Long, List<TargetCondition>> finalConditions = mergePolicyActionCondition(sysSid, actionSid, allowActions);
    // The grouping covers every allowing policy action, so only the group for the requested action
    // sid is returned.
    return finalConditions.get(actionSid);
  }

  @Override
  public Map<Long, TargetAction> getUserAction(CalcUser calcUser, List<Long> actionSids, List<PermissionUserRole> roleInfos, List<PermissionUserOrg> orgInfos, List<ConditionNode> conditions){
    // Unlike getTargetAction, the caller supplies the action sids to decide, the role and org info
    // passed to findPolicyAction, and the conditions used to narrow each action's conditions.
    List<TargetAction> targetActions = mergeFunction(calcUser.getTenantSid(), calcUser.getAppSid(), calcUser.getUserSid(), TargetType.user, actionSids, roleInfos, orgInfos, conditions);
    return targetActions.stream().collect(Collectors.toMap(TargetAction::getActionSid, a -> a, (k1, k2) -> k1));
  }

  /**
   * The actionSids list is changed in place, because the first chain walked removes the sids it
   * settles.
   */
  private List<TargetAction> mergeFunction(long tenantSid, long sysSid, long targetSid, TargetType targetType
          , List<Long> actionSids, List<PermissionUserRole> roleInfos, List<PermissionUserOrg> orgInfos, List<ConditionNode> conditions) {
    //查找直属权限
    List<TargetAction> policyActions = findPolicyAction(tenantSid, sysSid, targetSid, targetType, roleInfos, orgInfos);
    //通过继承权限匹配保留下来的功能ACTION
    List<TargetAction> finalActions = mergePolicyAction(actionSids, policyActions, tenantSid, targetSid, targetType);

    //继承条件筛选
    List<TargetAction> allowPolicyActions = policyActions.stream().filter(TargetAction::allowAction).collect(Collectors.toList());
    //合并相同功能的条件
    Map<Long, List<TargetCondition>> finalConditions = mergePolicyActionCondition(sysSid, 0L, allowPolicyActions);
    //过滤掉无权限条件：功能在给定条件中出现时，只保留给定的条件
    if(!CollectionUtils.isEmpty(conditions)) {
      // For each action sid that appears in the given conditions, drops merged conditions whose
      // key is not an id given for that action; other actions keep all their conditions. For
      // example, given (action 7, id 3), action 7's conditions with keys 3 and 4 shrink to key 3,
      // while action 8's conditions stay as they are.
      finalConditions
              .entrySet()
              .forEach(item ->
                      item.getValue().removeIf(i ->
                              conditions.stream().anyMatch(c -> ObjectUtils.nullSafeEquals(item.getKey(), c.getActionSid())) &&
                                      !conditions.stream().anyMatch(c ->
                                              ObjectUtils.nullSafeEquals(item.getKey(), c.getActionSid()) &&
                                                      ObjectUtils.nullSafeEquals(i.getKey(), c.getId())
                                      )
                      )
              );
    }

    // An action with no group of allowing conditions gets null conditions.
    finalActions
            .forEach(action -> action.setConditions(finalConditions.get(action.getActionSid())));
    return finalActions;
  }

  /**
   * Returns the tenant's action sids followed by the system's module sids; singleChain later
   * shrinks this list in place.
   */
  protected List<Long> getSysActions(long tenantSid, long sysSid) {
    List<Long> moduleSids = policyMapper.getModules(sysSid);
    List<Long> actionSids = policyMapper.getActions(tenantSid, sysSid);
    actionSids.addAll(moduleSids);
    return actionSids;
  }

  /**
   * Sets ticks on the shared policyActions through singleChain and returns those with tick 1, so
   * the result depends only on which chains are walked for the target type.
   */
  protected List<TargetAction> mergePolicyAction(List<Long> actions, List<TargetAction> policyActions, long tenantSid, long targetSid, TargetType targetType) {
    List<TargetChain> targetChains = new ArrayList<>();
    //计算用户不为空，则忽略角色传值
    if (TargetType.user == targetType){
      // The user is a one-link chain with an empty URI; its own policies settle sids before
      // parallelChain sees the remaining ones.
      targetChains.add(new TargetChain(targetSid, ""));
      singleChain(actions, targetChains, policyActions);
      parallelChain(tenantSid, targetSid, actions, policyActions);
    } else if (TargetType.role == targetType){
      //忽略角色跳过直属下层组织
      Role role = roleCrudService.findByTenantSidAndSid(tenantSid, targetSid);
      // An unknown role walks no chain, so no tick is set here.
      if (null != role){

        // A role bound to an org is walked together with that org's ancestor chain, and
        // singleChain orders them by URI.
        if (role.getOrgSid() > 0){
          targetChains = policyMapper.getOrgChains(role.getOrgSid(), tenantSid);
          targetChains.add(new TargetChain(role.getSid(), role.getUri()));
          singleChain(actions, targetChains, policyActions);
        }else {
          targetChains.add(new TargetChain(role.getSid(), ""));
          singleChain(actions, targetChains, policyActions);
        }
      }
    } else if(TargetType.org == targetType){
      targetChains = policyMapper.getOrgChains(targetSid, tenantSid);
      singleChain(actions, targetChains, policyActions);
    }

    // Only tick 1 (allow) survives; tick 2 (deny) and unset ticks are dropped.
    return policyActions.stream().filter(o -> o.getTick() == 1)
            .collect(Collectors.toList());
  }

  protected Map<Long, List<TargetCondition>> mergePolicyActionCondition(long sysSid, long actionSid,
                                                                        List<TargetAction> allowActions) {
    // Groups allowing policy actions by action sid and merges each group's conditions with
    // TargetCondition.mergeGroup.
    return allowActions.stream()
            .collect(Collectors.groupingBy(TargetAction::getActionSid,
                    Collectors.collectingAndThen(Collectors.toList(), TargetCondition::mergeGroup)));
  }

  /**
   * Walks the chain of every role and every non-overlapping org of the user, adding ticks to the
   * shared policyActions.
   */
  private void parallelChain(long tenantSid, long userSid, List<Long> actions, List<TargetAction> policyActions){
    List<TargetChain> roles = policyMapper.getUserRole(tenantSid, userSid);
    //先遍历角色挂靠的组织的上级组织全路径，然后遍历组织全路径继承权限
    roles.forEach(o -> {
      if(o.getOrgSid() > 0){
        List<TargetChain> targetChains = policyMapper.getOrgChains(o.getOrgSid(), tenantSid);
        targetChains.add(new TargetChain(o.getSid(), o.getUri()));
        // Each role gets a fresh copy of the sids still undecided after the user's own policies,
        // so one role's decisions do not hide actions from another role.
        singleChain(new ArrayList<>(actions), targetChains, policyActions);
      }else {
        List<TargetChain> targetChains = new ArrayList<>();
        targetChains.add(new TargetChain(o.getSid(), ""));
        singleChain(new ArrayList<>(actions), targetChains, policyActions);
        // A null URI marks a role with no org, so the role is dropped before roles mask orgs.
        o.setUri(null);
      }
    });

    List<TargetChain> orgs = policyMapper.getUserOrg(tenantSid, userSid);

    //角色掩盖组织
    roles.removeIf(o -> null == o.getUri());
    // An org whose URI is contained in a role's URI is already covered by that role's chain and is
    // not walked again: a role URI R that contains org URI O removes O.
    roles.forEach(role -> orgs.removeIf(o -> role.getUri().contains(o.getUri())));

    //跳过关系组织
    List<String> validUris = new ArrayList<>();
    // Keeps only the deeper of each nested pair: when an org URI contains an earlier kept URI, the
    // earlier one is replaced, and an org already covered by a kept deeper URI is skipped.
    orgs.forEach(o -> {
      if (validUris.stream().anyMatch(r -> r.contains(o.getUri()))) {
        return;
      }
      validUris.removeIf(r -> o.getUri().contains(r));
      validUris.add(o.getUri());
    });
    orgs.removeIf(o -> !validUris.contains(o.getUri()));

    orgs.forEach(o -> {
      // Each surviving org walks its own ancestor chain on a fresh copy of the undecided sids.
      List<TargetChain> targetChains = policyMapper.getOrgChains(o.getSid(), tenantSid);
      singleChain(new ArrayList<>(actions), targetChains, policyActions);
    });
  }

  private void singleChain(List<Long> actions, List<TargetChain> targetChains, List<TargetAction> policyActions){
    // Reverse string order puts a URI before any of its prefixes, e.g. "/1/5", "/1", "", so the
    // deepest target is checked first and an empty URI comes last.
    targetChains.sort(Comparator.comparing(TargetChain::getUri).reversed());
    //循环实际对象
    for(TargetChain target : targetChains) {
      //过滤出实际选中的权限项
      List<Long> actualAllows = policyActions.stream().filter(o -> target.getSid() == o.getTargetSid()
              && MenuEffect.allow.name().equals(o.getEffect())).map(TargetAction::getActionSid).collect(Collectors.toList());
      List<Long> actualDenys = policyActions.stream().filter(o -> target.getSid() == o.getTargetSid()
              && MenuEffect.deny.name().equals(o.getEffect())).map(TargetAction::getActionSid).collect(Collectors.toList());

      //实际的 且 生效的权限项
      List<Long> validAllows = actualAllows.stream().filter(actions::contains).collect(Collectors.toList());
      // Only sids still undecided are marked, so an allow or deny from a shallower target cannot
      // change a sid a deeper target already settled.
      List<Long> validDenys = actualDenys.stream().filter(actions::contains).collect(Collectors.toList());

      //根据上级权限：权限允许 1、拒绝 2 来区分权限
      policyActions.forEach(o -> {
        if (target.getSid() == o.getTargetSid()){
          if (validAllows.contains(o.getActionSid())){
            o.setTick(1);
          }
          // Deny is applied after allow, so if one target both allows and denies an action, tick 2
          // wins.
          if (validDenys.contains(o.getActionSid())){
            o.setTick(2);
          }
        }
      });
      //移除已经判定权限的结点
      actions.removeAll(actualAllows);
      // Removes every sid this target mentions, not just the valid ones, so later targets in the
      // chain cannot decide them.
      actions.removeAll(actualDenys);
    }
  }
}
