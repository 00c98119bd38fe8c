/*
 * Builds per-user, per-action permission rows for a tenant and turns them into spreadsheets,
 * either streamed straight into an HTTP response or written to a local file and uploaded through
 * the DMC client. getAllPermissionDetails resolves the set of users, computes each user's
 * permissions in parallel on the shared task executor, then filters the rows by action and module.
 * getPermissionExcel flattens those rows into display strings for the template. The export methods
 * first store an export record in the IN_PROGRESS state, do the heavy work on another thread, and
 * then move the record to COMPLETED or FAILED. The V2 path re-reads the stored record before
 * writing, so a CANCELLED state set by cancelExportTask is kept.
 */
package com.drarenor.dap.middleware.iam.support.excel.impl;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.dmc.DMC;
import com.drarenor.dap.middleware.iam.constant.enums.TenantDataExportRecordStateEnum;
import com.drarenor.dap.middleware.iam.domain.BaseVO;
import com.drarenor.dap.middleware.iam.domain.permission.AllPermissionExcel;
import com.drarenor.dap.middleware.iam.domain.permission.AllPermissionQueryResult;
import com.drarenor.dap.middleware.iam.domain.permission.AllPermissionQueryVO;
import com.drarenor.dap.middleware.iam.domain.permission.CalcUser;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionPolicy;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserOrg;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserRole;
import com.drarenor.dap.middleware.iam.domain.permission.UserPermissionResult;
import com.drarenor.dap.middleware.iam.domain.policy.ConsolePolicyExportExcelVO;
import com.drarenor.dap.middleware.iam.domain.policy.ConsolePolicyExportScopeVO;
import com.drarenor.dap.middleware.iam.domain.policy.ConsolePolicyExportVO;
import com.drarenor.dap.middleware.iam.domain.sys.tree.ActionNode;
import com.drarenor.dap.middleware.iam.domain.sys.tree.BaseNode;
import com.drarenor.dap.middleware.iam.domain.sys.tree.ModuleNode;
import com.drarenor.dap.middleware.iam.domain.sys.tree.SysNode;
import com.drarenor.dap.middleware.iam.entity.TenantDataExportRecord;
import com.drarenor.dap.middleware.iam.mapper.AuthMapper;
import com.drarenor.dap.middleware.iam.mapper.UserInOrgMapper;
import com.drarenor.dap.middleware.iam.mapper.UserInRoleMapper;
import com.drarenor.dap.middleware.iam.service.permission.AuthActionService;
import com.drarenor.dap.middleware.iam.service.permission.AuthService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantDataExportRecordService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.excel.IExcelService;
import com.drarenor.dap.middleware.iam.support.excel.PermissionExcelService;
import com.drarenor.dap.middleware.iam.util.ExcelFillCellMergeStrategy;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class PermissionExcelServiceImpl implements PermissionExcelService {

  private static final Logger logger = LoggerFactory.getLogger(PermissionExcelServiceImpl.class);
  @Autowired
  private AuthMapper authMapper;

  /**
   * Runs the per-user permission tasks of getAllPermissionDetails and the V2 export job;
   * exportAllPermission calls runAsync without an executor, so its job runs on the common
   * fork-join pool instead.
   */
  @Autowired
  private ThreadPoolTaskExecutor dapTaskExecutor;
  
  @Autowired
  private TenantDataExportRecordService tenantDataExportRecordService;
  @Autowired
  private UserInRoleMapper userInRoleMapper;
  @Autowired
  private UserInOrgMapper userInOrgMapper;
  @Autowired
  private DMC dmcClient;
  @Autowired
  private AuthService authService;
  @Autowired
  private IExcelService excelService;
  @Autowired
  private AuthActionService authActionService;

  /**
   * The users come from the union of userIds, role members and org members; only when all three
   * lists are empty is every user of the tenant taken. For example, roleIds [r1] plus orgIds [o1]
   * yields each member of r1 or o1 once, even if a user is in both.
   */
  @Override
  public List<AllPermissionQueryResult> getAllPermissionDetails(AllPermissionQueryVO input,
                                                                IamAuthoredUser authoredUser,
                                                                AuthoredSys sys) {
    long tenantSid = authoredUser.getTenantSid();
    // A null or empty sysIds list fails before any query runs.
    if (CollectionUtils.isEmpty(input.getSysIds())) {
      throw new IllegalArgumentException("应用id不能为空");
    }
    // A set, so a user reached through several roles, orgs or explicit ids is computed only once.
    Set<String> userIds = new HashSet<>();
    // 获取userIds
    if (CollectionUtils.isEmpty(input.getUserIds()) && CollectionUtils.isEmpty(input.getRoleIds())
        && CollectionUtils.isEmpty(input.getOrgIds())) {
      userIds.addAll(authMapper.queryUserIdsByTenantSid(tenantSid));
    } else {
      if (!CollectionUtils.isEmpty(input.getUserIds())) {
        userIds.addAll(input.getUserIds());
      }
      if (!CollectionUtils.isEmpty(input.getRoleIds())) {
        userIds.addAll(userInRoleMapper.queryUserIdInRole(input.getRoleIds(),tenantSid));
      }
      if (!CollectionUtils.isEmpty(input.getOrgIds())) {
        userIds.addAll(userInOrgMapper.queryUserIdInOrg(tenantSid,input.getOrgIds()));
      }
    }
    // With no users, combineCalcUser and the async work are skipped entirely.
    if (CollectionUtils.isEmpty(userIds)) {
      return new ArrayList<>();
    }
    List<CalcUser> calcUsers = authService.combineCalcUser(new ArrayList<>(userIds),input.getSysIds(),authoredUser);
    // combinePermissionUser tasks add to this list concurrently from executor threads, hence a
    // copy-on-write list. Row order follows task completion, not the order of calcUsers.
    List<AllPermissionQueryResult> results = new CopyOnWriteArrayList<>();
    // Filled only on the calling thread inside forEach, so each app's SysNode is fetched once and
    // shared by every task for that app.
    Map<String, SysNode> sysDataMap = new HashMap<>();
    List<CompletableFuture<Void>> futures = new ArrayList<>();
    calcUsers.forEach(calcUser -> {
      if (!sysDataMap.containsKey(calcUser.getAppId())) {
        sysDataMap.put(calcUser.getAppId(), authActionService.getSysData(calcUser));
      }
      SysNode sysData = sysDataMap.get(calcUser.getAppId());
      // sysData is resolved before the task starts, so the task itself never touches sysDataMap.
      CompletableFuture<Void> future = CompletableFuture.runAsync(() -> combinePermissionUser(calcUser,sysData,results), dapTaskExecutor);
      futures.add(future);
    });
    // 等待所有异步任务完成
    CompletableFuture.allOf(futures.toArray(new CompletableFuture[0])).join();
    // 根据actionIds和ModuleIds过滤
    if (!CollectionUtils.isEmpty(input.getActionIds())) {
      // Both filters apply in turn, so a row survives only if its action is in actionIds and its
      // module is in moduleIds. If any task failed, the join above has already thrown a
      // CompletionException and no list is returned.
      results.removeIf(a -> !CollectionUtils.contains(input.getActionIds().iterator(),a.getActionId()));
    }
    if (!CollectionUtils.isEmpty(input.getModuleIds())) {
      results.removeIf(a -> !CollectionUtils.contains(input.getModuleIds().iterator(),a.getModuleId()));
    }
    return results;
  }

  /**
   * 组合user的权限信息
   */
  private void combinePermissionUser(CalcUser calcUser,
                                     SysNode sysData,
                                     List<AllPermissionQueryResult> results) {
      // Emits one row per PermissionPolicy; the role and org lists are the same for every row of a
      // user and are rebuilt for each row.
      UserPermissionResult userPermission = authService.getUserPermission(calcUser, sysData);
      for (PermissionPolicy permission : userPermission.getPermissions()) {
        AllPermissionQueryResult result = new AllPermissionQueryResult();
        result.setUserId(calcUser.getUserId());
        result.setUserName(calcUser.getUserName());
        // 角色权限
        List<PermissionUserRole> roles = userPermission.getRoles();
        if (!CollectionUtils.isEmpty(roles)) {
          result.setRoles(roles.stream().map(role -> {
            BaseVO baseVO = new BaseVO();
            baseVO.setId(role.getId());
            baseVO.setName(role.getName());
            return baseVO;
          }).collect(Collectors.toList()));
        }
        // 部门权限
        Map<String, PermissionUserOrg> orgs = userPermission.getOrg();
        if (!CollectionUtils.isEmpty(orgs)) {
          result.setOrgs(orgs.values().stream().map(org -> {
            BaseVO baseVO = new BaseVO();
            baseVO.setId(org.getId());
            baseVO.setName(org.getName());
            return baseVO;
          }).collect(Collectors.toList()));
        }
        // get() throws NoSuchElementException if the permission id is absent from sysData's
        // actions, or the action's module is absent from its modules; inside the async task this
        // fails the whole join.
        ActionNode actionNode = sysData.getActions().stream()
                .filter(a -> a.getId().equals(permission.getId())).findFirst().get();
        ModuleNode moduleNode = sysData.getModules().stream()
                .filter(m -> m.getId().equals(actionNode.getModuleId())).findFirst().get();
        // Maps condition id to display name; Collectors.toMap throws IllegalStateException if two
        // conditions share an id.
        Map<String, String> conditionMap =
            actionNode.getConditions().stream().collect(Collectors.toMap(BaseNode::getId, BaseNode::getName));
        result.setSysId(sysData.getId());
        result.setSysName(sysData.getName());
        result.setModuleId(moduleNode.getId());
        result.setModuleName(moduleNode.getName());
        result.setActionId(actionNode.getId());
        result.setActionName(actionNode.getName());
        // Only entries whose value is exactly "allow" are kept. For example, {c1: allow, c2: deny}
        // gives a single condition c1 with its name from conditionMap, or a null name if c1 is not
        // among the action's conditions.
        List<BaseVO> conditions = permission.getCondition().entrySet().stream()
                .filter(a -> "allow".equals(a.getValue()))
                .map(a->{
                  BaseVO baseVO = new BaseVO();
                  baseVO.setId(a.getKey());
                  baseVO.setName(conditionMap.get(a.getKey()));
                  return baseVO;
                }).collect(Collectors.toList());
        result.setConditions(conditions);
        results.add(result);
      }
  }

  /**
   * Synchronous variant: the full query, formatting and spreadsheet writing happen on the request
   * thread and the bytes go straight into the response.
   */
  @Override
  public void getPermissionExcels(AllPermissionQueryVO input,
                                  IamAuthoredUser authoredUser,
                                  AuthoredSys sys,
                                  HttpServletResponse response) throws Exception {
    List<AllPermissionQueryResult> allPermissionDetails = getAllPermissionDetails(input, authoredUser, sys);
    List<AllPermissionExcel> permissionExcels = getPermissionExcel(allPermissionDetails);
    InputStream inputStream =
            this.getClass().getResourceAsStream("/static/templates/permission_export_template_CN.xlsx");
    response.setContentType("application/vnd.ms-excel");
    response.setCharacterEncoding("UTF-8");
    // The download name is the tenant id, "_user_" and today's ISO local date (yyyy-MM-dd),
    // URL-encoded and given an .xlsx suffix in the header below.
    String name = authoredUser.getTenantId()+"_user_"+ LocalDate.now();
    String fileName = URLEncoder.encode(name,"UTF-8");
    response.setHeader("Content-disposition","attachment;filename="+fileName+".xlsx");
    // Rows go into the first sheet of the classpath template with no header written by EasyExcel,
    // and the merge strategy handler is registered for the written cells.
    EasyExcel.write(response.getOutputStream(),AllPermissionExcel.class)
            .withTemplate(inputStream)
            .registerWriteHandler(ExcelFillCellMergeStrategy.getStyleStrategy())
            .sheet(0).needHead(false)
            .doWrite(permissionExcels);
  }

  /**
   * Joins each list as name(id) pairs separated by a comma and newline, with no separator after
   * the last. For example, orgs Sales/o1 and Ops/o2 give "Sales(o1),\nOps(o2)". An empty or null
   * list leaves the matching field unset.
   */
  private List<AllPermissionExcel> getPermissionExcel(List<AllPermissionQueryResult> allPermissionDetails) {
    return allPermissionDetails.stream()
            .map(o -> {
              AllPermissionExcel excel = new AllPermissionExcel();
              excel.setUserId(o.getUserId());
              excel.setUserName(o.getUserName());
              if (!CollectionUtils.isEmpty(o.getOrgs())) {
                 StringBuilder sb = new StringBuilder();
                 for (int i = 0; i < o.getOrgs().size(); i++) {
                   sb.append(o.getOrgs().get(i).getName()).append("(").append(o.getOrgs().get(i)
                           .getId()).append(")").append(i == o.getOrgs().size() - 1 ? "": ",\n");
                 }
                excel.setOrgShow(sb.toString());
              }
              if (!CollectionUtils.isEmpty(o.getRoles())) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < o.getRoles().size(); i++) {
                  sb.append(o.getRoles().get(i).getName()).append("(").append(o.getRoles().get(i)
                          .getId()).append(")").append(i == o.getRoles().size() - 1 ? "" : ",\n");
                }
                excel.setRoleShow(sb.toString());
              }
              //系统显示
              excel.setSysShow(o.getSysName() + "(" + o.getSysId() + ")");
              //模块显示
              excel.setModuleShow(o.getModuleName() + "(" + o.getModuleId() + ")");
              //功能项显示
              excel.setActionShow(o.getActionName() + "(" + o.getActionId() + ")");
              //数据过滤显示
              if (!CollectionUtils.isEmpty(o.getConditions())) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < o.getConditions().size(); i++) {
                  sb.append(o.getConditions().get(i).getName()).append("(").append(o.getConditions().get(i)
                          .getId()).append(")").append(i == o.getConditions().size() - 1 ? "" : ",\n");
                }
                excel.setConditionShow(sb.toString());
              }
              return excel;
            }).collect(Collectors.toList());
  }

  /**
   * The record is stored before the async job starts, so the caller can see the IN_PROGRESS state
   * at once. The expiry is the end of the next day: an export started at 10:15 on day D expires at
   * 23:59:59 on day D+1.
   */
  @Override
  public void exportAllPermission(AllPermissionQueryVO input,IamAuthoredUser user) {
    TenantDataExportRecord record = new TenantDataExportRecord();
    record.setPerm(true);
    record.setState(TenantDataExportRecordStateEnum.IN_PROGRESS.getValue());
    record.setTenantSid(user.getTenantSid());
    LocalDateTime etime = LocalDateTime.now().plusDays(1);
    // 设置为1天后的23:59:59
    record.setExpireDate(LocalDateTime.of(etime.getYear(), etime.getMonthValue(), etime.getDayOfMonth(), 23, 59, 59));
    record.setId(UUID.randomUUID().toString());
    tenantDataExportRecordService.create(record);

    CompletableFuture.runAsync(() -> {
      try {
        // LocaleContextHolder is bound to the thread, so the worker sets the locale itself and
        // does not take it from the caller.
        LocaleContextHolder.setLocale(Locale.SIMPLIFIED_CHINESE); // 默认中文
        // sys is passed as null and the caller's user is reused, so the tenant and the computed
        // permissions are those of the requesting user.
        List<AllPermissionQueryResult> allPermissionDetails = getAllPermissionDetails(input, user, null);
        List<AllPermissionExcel> permissionExcels = getPermissionExcel(allPermissionDetails);
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        String localTime = df.format(LocalDateTime.now());
        String fileName = localTime + "_" + UUID.randomUUID() + ".xlsx";
        // The file is created relative to the working directory and named by the current second plus a unique suffix.
        File file = new File(fileName);
        InputStream inputStream =
                this.getClass().getResourceAsStream("/static/templates/permission_export_template_CN.xlsx");
        ExcelWriter excelWriter = EasyExcel.write(file).withTemplate(inputStream).build();
        WriteSheet writeSheet = EasyExcel.writerSheet(0).needHead(true).build();
        excelWriter.write(permissionExcels, writeSheet);
        excelWriter.finish();
        // The DMC file id, not a URL, is what is stored in the record's url field.
        String url = dmcClient.upload(file).getId();
        record.setUrl(url);
        record.setState(TenantDataExportRecordStateEnum.COMPLETED.getValue());
        // The in-memory record is written back as is, without re-reading its stored state as the
        // V2 path does.
        tenantDataExportRecordService.update(record);
      } catch (Exception e) {
        logger.error("生成功能权限导出数据error",e);
        record.setState(TenantDataExportRecordStateEnum.FAILED.getValue());
        // The failure is only logged and recorded in the state; the caller has already returned
        // and sees no exception.
        tenantDataExportRecordService.update(record);
      }
    });
  }

  /**
   * Works from a prepared export scope rather than a per-user query, and keeps the record for
   * three days, until 23:59:59 on the third day after the start.
   */
  @Override
  public void exportAllPermissionV2(ConsolePolicyExportScopeVO input) {
    TenantDataExportRecord record = new TenantDataExportRecord();
    record.setPerm(true);
    record.setState(TenantDataExportRecordStateEnum.IN_PROGRESS.getValue());
    record.setTenantSid(input.getTenantSid());
    LocalDateTime etime = LocalDateTime.now().plusDays(3);
    // 设置为3天后的23:59:59
    record.setExpireDate(LocalDateTime.of(etime.getYear(), etime.getMonthValue(), etime.getDayOfMonth(), 23, 59, 59));
    record.setId(UUID.randomUUID().toString());
    record.setRemark(input.getRemark());
    // 保存导出时的条件参数信息
    record.setExportParams(JsonUtils.objToJson(input));
    tenantDataExportRecordService.create(record);

    // Captured on the calling thread, because the executor's worker would not otherwise see the
    // caller's locale.
    Locale threadLocale = LocaleContextHolder.getLocale();

    dapTaskExecutor.execute(() -> {
      try {
        LocaleContextHolder.setLocale(threadLocale);
        String url = exportPermission(input);
        // The record's sid is not assigned in this method, so this lookup depends on create having
        // set it on the same object.
        TenantDataExportRecord currentRecord = tenantDataExportRecordService.findBySid(record.getSid());
        // 如果该导出任务被取消，则不执行
        if (!(currentRecord.getState() == TenantDataExportRecordStateEnum.CANCELLED.getValue())) {
          currentRecord.setUrl(url);
          currentRecord.setState(TenantDataExportRecordStateEnum.COMPLETED.getValue());
          tenantDataExportRecordService.update(currentRecord);
        }
      } catch (Exception e) {
        logger.error("生成功能权限导出数据error, sid={}", record.getSid(), e);
        // The failure path re-reads the record as well, so a cancelled task stays CANCELLED
        // instead of turning FAILED.
        TenantDataExportRecord currentRecord = tenantDataExportRecordService.findBySid(record.getSid());
        if (!(currentRecord.getState() == TenantDataExportRecordStateEnum.CANCELLED.getValue())) {
          currentRecord.setState(TenantDataExportRecordStateEnum.FAILED.getValue());
          tenantDataExportRecordService.update(currentRecord);
        }
      }
    });
  }

  /**
   * Synchronous: builds the scope rows through excelService, writes them into the scope template
   * and returns the DMC file id; exportAllPermissionV2 calls it from its worker thread.
   */
  @Override
  public String exportPermission(ConsolePolicyExportScopeVO input) throws Exception {
    List<ConsolePolicyExportVO> consolePolicyExportVOS = excelService.genPolicyExportData(input);
    List<ConsolePolicyExportExcelVO> permissionExcels = consolePolicyExportVOS.stream()
        .map(ConsolePolicyExportExcelVO::new).collect(Collectors.toList());

    DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    String localTime = df.format(LocalDateTime.now());
    // A 14-digit timestamp plus a random UUID keeps concurrent exports in the same second from
    // sharing a file name in the working directory.
    String fileName = localTime + "_" + UUID.randomUUID() + ".xlsx";
    File file = new File(fileName);
    InputStream inputStream =
        this.getClass().getResourceAsStream("/static/templates/scope_permission_export_template_CN.xlsx");

    ExcelWriter excelWriter = EasyExcel.write(file).withTemplate(inputStream).build();
    // Unlike getPermissionExcels, this writer is asked to write a header into the template's first
    // sheet.
    WriteSheet writeSheet = EasyExcel.writerSheet(0).needHead(true).build();
    excelWriter.write(permissionExcels, writeSheet);
    // finish() flushes and closes the workbook; the file must be complete before it is uploaded.
    excelWriter.finish();
    return dmcClient.upload(file).getId();
  }

  /**
   * Only the stored state changes; a running export is not interrupted, and only the V2 job checks
   * for CANCELLED when it ends. An unknown sid does nothing.
   */
  @Override
  public void cancelExportTask(Long sid) {
    TenantDataExportRecord task = tenantDataExportRecordService.findBySid(sid);
    if (task != null) {
      task.setState(TenantDataExportRecordStateEnum.CANCELLED.getValue());
      tenantDataExportRecordService.update(task);
    }
  }

}
