/*
 * Runs the IAM module's nightly maintenance jobs as Spring @Scheduled methods, each guarded by a
 * @CacheLock whose prefix is one of the task id constants. The jobs stop expired service
 * authorization codes and agent records, and disable memberships that are past their due date or
 * belong to resigned employees. They also build tenant export archives in DMC and later expire
 * them, refresh permission export records, sync AD users and organizations per tenant, and expire
 * or pre-notify experience applications. Every job catches and logs any exception, so a failure
 * only ends that night's run. Some jobs rely on their order in the day.
 */
package com.drarenor.dap.middleware.iam.support.schedule.impl;

import com.alibaba.nacos.shaded.com.google.common.collect.Lists;
import com.drarenor.dap.middle.cache.lock.CacheLock;
import com.drarenor.dap.middleware.dmc.DMC;
import com.drarenor.dap.middleware.dmc.model.BaseEntity;
import com.drarenor.dap.middleware.dmc.model.FileInfo;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.constant.enums.BooleanStrEnum;
import com.drarenor.dap.middleware.iam.constant.enums.IntellyExperienceStatusEnum;
import com.drarenor.dap.middleware.iam.constant.enums.TenantDataExportRecordStateEnum;
import com.drarenor.dap.middleware.iam.domain.authorization.code.ServiceAuthorizationCodeDTO;
import com.drarenor.dap.middleware.iam.domain.authorization.code.ServiceAuthorizationCodeVO;
import com.drarenor.dap.middleware.iam.domain.authorization.record.ServiceAuthorizationRecordDTO;
import com.drarenor.dap.middleware.iam.domain.enumeration.StopTypeEnum;
import com.drarenor.dap.middleware.iam.domain.form.IntellyExperienceResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantMetadataVO;
import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataLdapVO;
import com.drarenor.dap.middleware.iam.domain.user.UserTenantSimpleVO;
import com.drarenor.dap.middleware.iam.entity.IntellyExperienceApplication;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TenantDataExportRecord;
import com.drarenor.dap.middleware.iam.mapper.IntellyMapper;
import com.drarenor.dap.middleware.iam.mapper.ServiceAuthorizationCodeMapper;
import com.drarenor.dap.middleware.iam.mapper.ServiceAuthorizationRecordMapper;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.mapper.UserMapper;
import com.drarenor.dap.middleware.iam.repository.IntellyExperienceApplicationRepository;
import com.drarenor.dap.middleware.iam.repository.TenantDataExportRecordRepository;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.service.service.authorization.code.ServiceAuthorizationCodeService;
import com.drarenor.dap.middleware.iam.service.service.authorization.record.ServiceAuthorizationRecordService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantDataExportRecordService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserService;
import com.drarenor.dap.middleware.iam.support.excel.IExcelService;
import com.drarenor.dap.middleware.iam.support.log.ChangeLogService;
import com.drarenor.dap.middleware.iam.support.remote.MessageService;
import com.drarenor.dap.middleware.iam.support.remote.MiswsService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteIamService;
import com.drarenor.dap.middleware.iam.support.remote.domain.ResignedEmployeeDataVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.ResignedEmployeeVO;
import com.drarenor.dap.middleware.iam.support.schedule.ScheduleTaskService;
import com.drarenor.dap.middleware.util.DateUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class ScheduleTaskServiceImpl implements ScheduleTaskService {

    public static final String TASK_ID_1 = "iam-schedule-task-01";
    public static final String TASK_ID_2 = "iam-schedule-task-02";
    public static final String TASK_ID_3 = "iam-schedule-task-03";
    public static final String TASK_ID_4 = "iam-schedule-task-04";
    public static final String TASK_ID_5 = "iam-schedule-task-05";
    public static final String TASK_ID_6 = "iam-schedule-task-06";
    public static final String TASK_ID_7 = "iam-schedule-task-07";
    public static final String TASK_ID_8 = "iam-schedule-task-08";
    public static final String TASK_ID_9 = "iam-schedule-task-09";
    public static final String TASK_ID_10 = "iam-schedule-task-10";
    public static final String TASK_ID_11 = "iam-schedule-task-11";


    private static final Logger logger = LoggerFactory.getLogger(ScheduleTaskServiceImpl.class);
    /**
     * Tenant id given to remoteIamService.getUserToken when UserUtils has no token during export
     * generation.
     */
    private static final String DRARENOR_TENANT_ID = "99990000";
    @Autowired
    private UserMapper userMapper;
    @Autowired
    private UserInTenantCrudService userInTenantCrudService;
    @Autowired
    private ServiceAuthorizationCodeMapper serviceAuthorizationCodeMapper;
    @Autowired
    private ServiceAuthorizationCodeService serviceAuthorizationCodeService;
    @Autowired
    private ChangeLogService changeLogService;
    @Autowired
    private TenantDataExportRecordService tenantDataExportRecordService;
    @Autowired
    private TenantDataExportRecordRepository tenantDataExportRecordRepository;
    @Autowired
    private TenantMapper tenantMapper;

    @Autowired
    private DMC dmcClient;

    @Autowired
    private IExcelService excelService;

    @Autowired
    private RemoteEocService remoteEocService;

    @Autowired
    private MessageService messageService;

    @Autowired
    private RemoteIamService remoteIamService;

    @Autowired
    private MiswsService miswsService;

    @Autowired
    private ServiceAuthorizationRecordMapper serviceAuthorizationRecordMapper;

    @Autowired
    private ServiceAuthorizationRecordService serviceAuthorizationRecordService;

    @Autowired
    private TenantRepository tenantRepository;

    @Autowired
    private TenantMetadataCrudService tenantMetadataCrudService;

    @Autowired
    private UserService userService;

    @Autowired
    private IntellyMapper intellyMapper;

    @Autowired
    private IntellyExperienceApplicationRepository intellyExperienceApplicationRepository;

    /**
     * 停用过期的服务授权码以及通过该授权码加入的用户
     */
    @Override
    @CacheLock(prefix = TASK_ID_1, expired = 30L, autoDelete = false)
    // 每天0点15分执行
    @Scheduled(cron = "0 15 0 1/1 * ?")
    public void stopServiceAuthorizationCode() {
        // Codes are stopped first and agent records handled after. An exception from any stopCode
        // call leaves the forEach and lands in the catch, so the remaining codes and the agent
        // step are skipped until the next run.
        try {
            logger.info("执行[停用过期的服务授权码以及通过该授权码加入的用户]定时任务时间: {}", LocalDateTime.now());
            //查询所有未停用的且过期的授权码
            ServiceAuthorizationCodeDTO dto = new ServiceAuthorizationCodeDTO();
            // The query asks for codes not yet disabled and passes the current time as the stop
            // date filter; how the stop date is compared is left to the mapper query.
            dto.setDisabled(false);
            dto.setStopDate(LocalDateTime.now());
            List<ServiceAuthorizationCodeVO> authCodes = serviceAuthorizationCodeMapper.selectServiceAuthorizationCodeList(dto);
            // 停用授权码的同时停用用户
            logger.info("待停用授权码 {}", authCodes.stream().map(ServiceAuthorizationCodeVO::getCode).collect(Collectors.toList()));
            authCodes.forEach(o -> {
                ServiceAuthorizationCodeDTO codeDTO = new ServiceAuthorizationCodeDTO();
                codeDTO.setCode(o.getCode());
                codeDTO.setTenantSid(o.getTenantSid());
                // Each code is stopped individually through stopCode, carrying its own tenant sid
                // and the EXPIRED_STOP stop type.
                codeDTO.setStopType(StopTypeEnum.EXPIRED_STOP.getValue());
                serviceAuthorizationCodeService.stopCode(codeDTO);
            });
            //停用agent用户
            List<ServiceAuthorizationRecordDTO> records;
            List<String> codes = authCodes.stream().map(ServiceAuthorizationCodeVO::getCode).collect(Collectors.toList());
            // The two record queries differ only in whether the codes just stopped are passed for
            // exclusion; when no code was stopped, selectRecordsDisabled runs instead, so no empty
            // exclusion list is sent.
            if (!codes.isEmpty()) {
                //未在停用的授权码列表内的agent用户
                records = serviceAuthorizationRecordMapper.selectRecordsNotInCodes(codes, false, LocalDateTime.now());
            } else {
                records = serviceAuthorizationRecordMapper.selectRecordsDisabled(false, LocalDateTime.now());
            }
            // batchModifyAgent takes a single tenant sid, so records are grouped by tenant and
            // sent in one call per tenant; e.g. five records spread over tenants 1 and 2 give two
            // calls.
            Map<Long, List<ServiceAuthorizationRecordDTO>> recordMaps = records.stream().collect(Collectors.groupingBy(ServiceAuthorizationRecordDTO::getTenantSid));
            for (Map.Entry<Long, List<ServiceAuthorizationRecordDTO>> record : recordMaps.entrySet()) {
                record.getValue().forEach(r -> {
                    // Every record is marked disabled with stop type 0 before being written back
                    // in its tenant's batch.
                    r.setDisabled(true);
                    r.setStopType(0);
                });
                serviceAuthorizationRecordService.batchModifyAgent(record.getValue(), record.getKey());
            }
        } catch (Exception e) {
            logger.error("停用过期的服务授权码以及通过该授权码加入的用户", e);
        }
    }


    /**
     * 根据权限到期日停用用户
     */
    @Override
    @CacheLock(prefix = TASK_ID_3, expired = 30L, autoDelete = false)
    @Scheduled(cron = "0 0 0 1/1 * ?")//每天0点0分执行
    @Async
    @Transactional
    public void stopUserInTenantByDueDateTask() {
        try {
            logger.info("执行[根据权限到期日停用用户]定时任务时间: {}", LocalDateTime.now());
            // Memberships are fetched with the current time and disabled one by one. Change logs
            // for the whole list are written in one batch after the loop, so they are written only
            // when every disable succeeded.
            List<UserTenantSimpleVO> userInTenantList = userMapper.getUserInTenantByDueDateAndDisable(LocalDateTime.now());
            if (!CollectionUtils.isEmpty(userInTenantList)) {
                for (UserTenantSimpleVO userInTenant : userInTenantList) {
                    userInTenantCrudService.disable(userInTenant.getTenantSid(), userInTenant.getUserSid());
                }
                changeLogService.batchDisableUserChangeLogs(userInTenantList);
            }
            logger.info("完成[根据权限到期日停用用户]定时任务时间: {}", LocalDateTime.now());
        } catch (Exception e) {
            logger.error("根据权限到期日停用用户排程失败", e);
        }
    }


    /**
     * 删除已生成且已過期的zip檔
     */
    @Override
    @Async
    @CacheLock(prefix = TASK_ID_4, expired = 30L, autoDelete = false)
    @Scheduled(cron = "0 0 1 1/1 * ?")//每天1点0分执行
    public void deleteExpiredTenantExportDataTask() {
        try {
            logger.info("执行[刪除已生成且已過期的zip檔]定时任务时间: " + LocalDateTime.now());
            // Cutoff is the previous day at 23:59:59. At the 01:00 run this covers records whose
            // expire date fell on or before yesterday, while records expiring later today wait for
            // tomorrow's run.
            LocalDateTime expiredate = LocalDateTime.now().plusDays(-1).withHour(23).withMinute(59).withSecond(59);
            //刪除dmc過期檔,并检查过期zip檔状态
            List<TenantDataExportRecord> tenantDataExportRecordList = tenantDataExportRecordRepository.findByStateAndExpireDateLessThanEqual(TenantDataExportRecordStateEnum.COMPLETED.getValue(), expiredate);

            //判断是否有过期的zip，且判断是否有上传dmc
            if (tenantDataExportRecordList != null && tenantDataExportRecordList.size() > 0) {
                // States switch to EXPIRED in memory only; they reach storage through the
                // repository update after this block.
                tenantDataExportRecordList.stream().forEach(r -> r.setState(TenantDataExportRecordStateEnum.EXPIRED.getValue()));
                //狀態改過期後，刪除dmc
                String filesUrl = tenantDataExportRecordList.stream().map(r -> r.getUrl()).filter(StringUtils::hasLength).
                        collect(Collectors.joining(","));
                String[] urlArry = filesUrl.split(",");
                dmcClient.batchDelete(Arrays.asList(urlArry), null);
            }
            tenantDataExportRecordRepository.update(tenantDataExportRecordList);
        } catch (Exception e) {
            logger.error("停用过期的服务授权码以及通过该授权码加入的用户", e);
        }
    }

    /**
     * 产生出租户数据
     */
    @Override
    @CacheLock(prefix = TASK_ID_5, expired = 30L, autoDelete = false)
    @Scheduled(cron = "0 0 2 1/1 * ?")//每天2点0分执行
    @Async
    public void generateTenantExportDataTask() {
        try {
            logger.info("执行[生成租户导出数据]定时任务时间:{}", LocalDateTime.now());
            // Records still IN_PROGRESS are the pending export requests; each is processed
            // independently below.
            List<TenantDataExportRecord> tenantExportDataList = tenantMapper.findTenantDataExportRecordByState(TenantDataExportRecordStateEnum.IN_PROGRESS.getValue());
            if (!CollectionUtils.isEmpty(tenantExportDataList)) {
                tenantExportDataList.forEach(r -> {
                    // This per-record try means a failing tenant is marked FAILED, logged and
                    // messaged while the rest of the list continues.
                    try {
                        String url = "";
                        // getUser() and getEoc() choose which parts go into the export; with
                        // neither set, url stays empty and the record is still marked COMPLETED.
                        if (r.getUser()) {
                            //产生出租户数据
                            File userInTenantXmlFile = excelService.exportUserInfo(r.getTenantSid());
                            File orgInTenantXmlFile = excelService.exportUserOrgInfo(r.getTenantSid());
                            File roleInTenantXmlFile = excelService.exportUserRoleInfo(r.getTenantSid());

                            // Exports that return null are dropped so only produced files are
                            // uploaded; if all three are null nothing is uploaded and url stays
                            // empty.
                            List<File> fileList = Stream.of(userInTenantXmlFile, orgInTenantXmlFile, roleInTenantXmlFile)
                                    .filter(Objects::nonNull)
                                    .collect(Collectors.toList());

                            if (fileList != null && fileList.size() > 0) {
                                //数据存入dmc
                                List<FileInfo> userFileInfos = null;
                                userFileInfos = dmcClient.batchUpload(fileList);
                                if (null != userFileInfos && userFileInfos.size() > 0) {
                                    // The uploaded files' DMC ids are joined with commas into url,
                                    // the format the 01:00 expiry task splits apart before
                                    // deleting.
                                    url = userFileInfos.stream().map(BaseEntity::getId).collect(Collectors.joining(","));
                                }
                            }
                        }

                        if (r.getEoc()) {
                            // The token from UserUtils is preferred; when it is empty, a token is
                            // fetched from remoteIamService for the fixed tenant id constant.
                            String userToken = StringUtils.isEmpty(UserUtils.getToken()) ? remoteIamService.getUserToken(DRARENOR_TENANT_ID) : UserUtils.getToken();
                            String fileIds = remoteEocService.exportAllInfo(r.getTenantSid(), userToken);
                            // EOC file ids are appended after any user export ids; e.g. "u1,u2,u3"
                            // plus "e1" gives "u1,u2,u3,e1", and without a user part url is just
                            // "e1".
                            if (!StringUtils.isEmpty(url)) {
                                url = url + "," + fileIds;
                            } else {
                                url = fileIds;
                            }
                        }
                        // Saving url with state COMPLETED makes the record a candidate for the
                        // expiry task, which selects by that state and the expire date.
                        r.setUrl(url);
                        r.setState(TenantDataExportRecordStateEnum.COMPLETED.getValue());
                        tenantDataExportRecordService.update(r);
                        //日志记录
                        changeLogService.saveTenantExportDataChangeLogs(r, "生成成功", true);
                    } catch (Exception e) {
                        logger.error("生成租户导出数据error", e);
                        //日志记录
                        changeLogService.saveTenantExportDataChangeLogs(r, "生成失败", false);
                        //更新状态为失败
                        r.setState(TenantDataExportRecordStateEnum.FAILED.getValue());
                        tenantDataExportRecordService.update(r);
                        messageService.sendTenantExportDataFailMessage(r);
                    }

                });
            }
        } catch (Exception e) {
            logger.error("生成租户导出数据error", e);
        }
    }

    /**
     * 更新功能权限导出记录的状态
     */
    @Override
    @CacheLock(prefix = TASK_ID_6, expired = 30L, autoDelete = false)
    @Scheduled(cron = "0 0 1 1/1 * ?")//每天1点0分执行
    @Async
    public void updatePermissionExportRecordStateTask() {
        try {
            logger.info("执行[更新功能权限导出记录的状态]定时任务时间: " + LocalDateTime.now());
            // The mapper performs the state change with the current time and returns the affected
            // row count, which is only logged.
            int cnt = tenantMapper.updatePermissionExportRecordState(LocalDateTime.now());
            logger.info("已更新{}条功能权限导出记录", cnt);
        } catch (Exception e) {
            logger.error("更新功能权限导出记录的状态error", e);
        }
    }


    /**
     * 停用离职员工用户信息
     */
    @Override
    @CacheLock(prefix = TASK_ID_7, expired = 30L, autoDelete = false)
    @Scheduled(cron = "0 30 0 1/1 * ?")//每天0点30分执行
    @Async
    public void disableUserOfResignedEmployee() {
        try {
            logger.info("执行[停用离职员工用户信息]定时任务,时间：{}", LocalDateTime.now());

            // The query window runs from two days ago to yesterday, both formatted by
            // DateUtils.formatDatePure; a run on day D asks for day D-2 through day D-1.
            String startDate = DateUtils.formatDatePure(LocalDateTime.now().minusDays(2));
            String endDate = DateUtils.formatDatePure(LocalDateTime.now().minusDays(1));

            ResignedEmployeeVO resp = miswsService.getResignedEmployee(startDate, endDate);
            // Any status other than "0" is treated as a failed call, and the run ends without
            // disabling anyone.
            if (!"0".equals(resp.getStatus())) {
                logger.error("执行[停用离职员工用户信息]定时任务失败,调用人事资料接口异常");
                return;
            }

            List<ResignedEmployeeDataVO> resignedEmployeeList = resp.getData();
            if (!CollectionUtils.isEmpty(resignedEmployeeList)) {

                //避免sql过长，限制每批次(100个)
                List<String> resignedEmployeeIds = resignedEmployeeList.stream().map(ResignedEmployeeDataVO::getMV020).collect(Collectors.toList());
                // Guava's partition yields consecutive sublists of at most 100 ids; e.g. 250 ids
                // become batches of 100, 100 and 50, each sent to one disable-and-clear-telephone
                // call.
                List<List<String>> partition = Lists.partition(resignedEmployeeIds, 100);
                partition.forEach(i -> userMapper.disableUserAndClearTelephoneByIds(i));
            }
            logger.info("执行[停用离职员工用户信息]定时任务完成,时间：{}", LocalDateTime.now());
        } catch (Exception e) {
            logger.error("执行[停用离职员工用户信息]定时任务失败", e);
        }
    }

    /**
     * 全量同步AD域用户
     *
     */
    @Override
    @CacheLock(prefix = TASK_ID_8, expired = 30L, timeUnit = TimeUnit.SECONDS, autoDelete = false)
    @Scheduled(cron = "0 5 3 1/1 * ?")  //每天3点5分执行
    @Async
    public void syncAdUser() {
        try {
            logger.info("开始 执行[全量同步AD域用户]定时任务");
            // Only tenants with AD login enabled are considered; an empty list ends the run early.
            List<Tenant> list = tenantRepository.findByAdLogin(Boolean.TRUE);
            if (list.isEmpty()) {
                logger.info("开启AdLogin的租户为空，退出 <<<---");
                return;
            }
            Map<Tenant, TenantMetadataLdapVO> ldapVOMap = new HashMap<>();
            for (Tenant tenant : list) {
                // Tenants with no ldap metadata for the keys in IamConstants.LDAP_KEY_LIST are
                // skipped.
                List<TenantMetadataVO> metadataVOList = tenantMetadataCrudService.getTenantMetadataValue(tenant.getSid(), "ldap", IamConstants.LDAP_KEY_LIST);
                if (metadataVOList.isEmpty()) {
                    continue;
                }
                // The settings object is built from the metadata list and read for the two
                // scheduled sync flags.
                TenantMetadataLdapVO vo = new TenantMetadataLdapVO(metadataVOList);
                // Scheduled user sync must be on. If OU sync is also on, EOC tenants are left to
                // syncAdOu and only non-EOC tenants stay here; tenants without OU sync are always
                // included. E.g. an EOC tenant with both flags syncs only at 03:25.
                if (BooleanStrEnum.TRUE.getValue().equals(vo.getScheduledSyncUserEnabled())) {
                    //单独启用了同步组织及员工的，且是eoc的不加入
                    if (BooleanStrEnum.TRUE.getValue().equals(vo.getScheduledSyncOuEnabled())) {
                        if (!tenant.isEoc()) {
                            ldapVOMap.put(tenant, vo);
                        }
                    } else {
                        ldapVOMap.put(tenant, vo);
                    }
                }
            }

            logger.info("执行同步AD用户的租户 ldapVOMap.size()={}", ldapVOMap.size());
            ldapVOMap.forEach((k, v) -> {
                try {
                    // Each tenant syncs inside its own try with false as the last argument, so one
                    // tenant's failure is logged and the others continue.
                    userService.syncAdObject(k, v, null, false);
                } catch (Exception e1) {
                    logger.error("租户[{}] 执行[全量同步AD域用户]定时任务失败", k.getId(), e1);
                }
            });

            logger.info("完成 执行[全量同步AD域用户]定时任务, 时间：{}", LocalDateTime.now());
        } catch (Exception e) {
            logger.error("执行[全量同步AD域用户]定时任务 失败", e);
        }
    }

    /**
     * 同步AD用户,组织及员工信息
     *
     */
    @Override
    @CacheLock(prefix = TASK_ID_9, expired = 30L, timeUnit = TimeUnit.SECONDS, autoDelete = false)
    @Scheduled(cron = "0 25 3 1/1 * ?")  //每天3点25分执行
    @Async
    public void syncAdOu() {
        try {
            logger.info("开始 执行[全量同步AD域用户、组织及员工]定时任务");
            List<Tenant> list = tenantRepository.findByAdLogin(Boolean.TRUE);
            if (list.isEmpty()) {
                logger.info("开启AdLogin的租户为空，退出 <<<---");
                return;
            }
            Map<Tenant, TenantMetadataLdapVO> ldapVOMap = new HashMap<>();
            for (Tenant tenant : list) {
                List<TenantMetadataVO> metadataVOList = tenantMetadataCrudService.getTenantMetadataValue(tenant.getSid(), "ldap", IamConstants.LDAP_KEY_LIST);
                if (metadataVOList.isEmpty()) {
                    continue;
                }
                TenantMetadataLdapVO vo = new TenantMetadataLdapVO(metadataVOList);
                // Only EOC tenants with OU sync enabled are taken; non-EOC ones are logged and
                // skipped, and syncAdUser already handles them when their user sync flag is also
                // on.
                if (BooleanStrEnum.TRUE.getValue().equals(vo.getScheduledSyncOuEnabled())) {
                    if (tenant.isEoc()) {
                        ldapVOMap.put(tenant, vo);
                    } else {
                        logger.warn("租户{}未启用EOC（企业运营管理）跳过组织及员工同步", tenant.getId());
                    }
                }
            }

            logger.info("执行同步A用户、组织及员工的租户 ldapVOMap.size()={}", ldapVOMap.size());
            ldapVOMap.forEach((k, v) -> {
                try {
                    // Passing true as the last argument, where syncAdUser passes false, is the
                    // only difference between the two jobs' sync calls.
                    userService.syncAdObject(k, v, null, true);
                } catch (Exception e1) {
                    logger.error("租户[{}] 执行[全量同步AD域用户、组织及员工]定时任务失败", k.getId(), e1);
                }
            });
            logger.info("完成 执行[全量同步AD域用户、组织及员工]定时任务, 时间：{}", LocalDateTime.now());
        } catch (Exception e) {
            logger.error("执行[全量同步AD域用户、组织及员工]定时任务 失败", e);
        }
    }


    /**
     * 修改体验申请到期状态
     */
    @Override
    @CacheLock(prefix = TASK_ID_10, expired = 30L, autoDelete = false)
    @Scheduled(cron = "0 0 0 * * ?")//每天0点执行
    @Async
    public void changeExperienceState() {
        try {
            LocalDateTime now = LocalDateTime.now();
            logger.info("changeExperienceState start,now：{}", now);
            // Candidates come from the mapper using the current time. Each is reloaded through the
            // repository so the EXPIRED status is saved on the entity, and sids that are no longer
            // found are skipped by ifPresent.
            List<IntellyExperienceResultVO> list = intellyMapper.findALLExpireExperience(now);
            if (list.isEmpty()) {
                logger.info("changeExperienceState no change");
                return;
            }
            for (IntellyExperienceResultVO vo : list) {
                Optional<IntellyExperienceApplication> byId = intellyExperienceApplicationRepository.findById(vo.getSid());
                byId.ifPresent(a -> {
                    a.setStatus(IntellyExperienceStatusEnum.EXPIRED.getStatus());
                    logger.info("changeExperienceState sid:{} expired", a.getSid());
                    intellyExperienceApplicationRepository.save(a);
                });
            }
            logger.info("changeExperienceState finished");
        } catch (Exception e) {
            logger.error("执行[改体验申请到期状态]定时任务失败", e);
        }
    }

    /**
     * 发送体验申请到期预提醒
     */
    @Override
    @CacheLock(prefix = TASK_ID_11, expired = 30L, autoDelete = false)
    @Scheduled(cron = "0 50 23 * * ?")//每天23:50执行
    @Async
    public void sendExperienceExpireNotice() {
        try {
            // Cutoff is today at 23:59:59. The job runs at 23:50, ten minutes before
            // changeExperienceState runs at midnight, so the notice goes out before that job runs.
            LocalDateTime endOfToday = LocalDateTime.of(LocalDate.now(), LocalTime.of(23, 59, 59));
            logger.info("sendExperienceExpireNotice start,endOfToday：{}", endOfToday);
            List<IntellyExperienceResultVO> list = intellyMapper.findALLExperienceEndsToday(endOfToday);
            if (list.isEmpty()) {
                logger.info("sendExperienceExpireNotice none");
                return;
            }

            for (IntellyExperienceResultVO vo : list) {
                // Each application is reloaded by sid and passed to sendExperiencePreExpireNotice;
                // no status is changed here, and missing sids are skipped.
                Optional<IntellyExperienceApplication> byId = intellyExperienceApplicationRepository.findById(vo.getSid());
                byId.ifPresent(a -> {
                    logger.info("sendExperienceExpireNotice sid:{} expired", a.getSid());
                    messageService.sendExperiencePreExpireNotice(a);
                });
            }

            logger.info("sendExperienceExpireNotice finished");
        } catch (Exception e) {
            logger.error("执行[改体验申请到期状态]定时任务失败", e);
        }

    }
}
