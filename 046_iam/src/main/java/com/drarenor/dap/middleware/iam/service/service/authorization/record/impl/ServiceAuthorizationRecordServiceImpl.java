/*
 * Grants a user access to a tenant through a service authorization code, and manages agent
 * authorization records tied to such codes. save and saveIam check the code, the tenant, a limit
 * of five active records per code and the user's tenant membership. They then create a record, add
 * or re-enable the membership and give the user the tenant's superadmin role; save also grants
 * access in the remote CAC service for each qualifying tenant application. addAgent and
 * batchAddAgent create or revive agent records, and modifyAgent and batchModifyAgent go through
 * updateServiceRecord. updateServiceRecord recomputes the stop state, saves the record, clears the
 * agent's Redis login entries when the record ends up disabled, and writes a change log.
 */
package com.drarenor.dap.middleware.iam.service.service.authorization.record.impl;

import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.commons.util.BeanUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.authorization.record.ServiceAuthorizationRecordChangeLogInfo;
import com.drarenor.dap.middleware.iam.domain.authorization.record.ServiceAuthorizationRecordDTO;
import com.drarenor.dap.middleware.iam.domain.authorization.record.ServiceAuthorizationRecordVO;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.entity.Association;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.ServiceAuthorizationCode;
import com.drarenor.dap.middleware.iam.entity.ServiceAuthorizationRecord;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.mapper.ServiceAuthorizationRecordMapper;
import com.drarenor.dap.middleware.iam.mapper.UserInRoleMapper;
import com.drarenor.dap.middleware.iam.repository.ServiceAuthorizationCodeRepository;
import com.drarenor.dap.middleware.iam.repository.ServiceAuthorizationRecordRepository;
import com.drarenor.dap.middleware.iam.repository.UserInTenantRepository;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.service.authorization.record.ServiceAuthorizationRecordCrudService;
import com.drarenor.dap.middleware.iam.service.service.authorization.record.ServiceAuthorizationRecordService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.support.log.ChangeLogService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplication;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplicationDTO;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

import static com.drarenor.dap.middleware.iam.constant.I18nError.*;

@Service
public class ServiceAuthorizationRecordServiceImpl implements ServiceAuthorizationRecordService {

    private static final Logger log = LoggerFactory.getLogger(ServiceAuthorizationRecordServiceImpl.class);

    @Autowired
    private ServiceAuthorizationCodeRepository serviceAuthorizationCodeRepository;

    @Autowired
    private ServiceAuthorizationRecordRepository serviceAuthorizationRecordRepository;

    @Autowired
    private ServiceAuthorizationRecordCrudService serviceAuthorizationRecordCrudService;

    @Autowired
    private UserInTenantRepository userInTenantRepository;

    @Autowired
    private UserInTenantCrudService userInTenantCrudService;

    @Autowired
    private UserInRoleMapper userInRoleMapper;

    @Autowired
    private RoleCrudService roleCrudService;

    @Autowired
    private UserInRoleCrudService userInRoleCrudService;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private ServiceAuthorizationRecordMapper serviceAuthorizationRecordMapper;

    @Autowired
    private TenantQueryService tenantQueryService;

    @Autowired
    private CacService cacService;

    @Autowired
    private ChangeLogService changeLogService;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private UserCrudService userCrudService;
    /**
     * 保存服务授权记录
     *
     * @param dto
     * @return
     */
    @Override
    @Transactional
    public ServiceAuthorizationRecordVO save(ServiceAuthorizationRecordDTO dto) {
        // The returned view gets the tenant id, tenant name and code end date before the duplicate
        // and limit checks, so every successful path returns these fields, including the early
        // re-enable return.
        ServiceAuthorizationRecordVO recordVO = new ServiceAuthorizationRecordVO();
        // The sid is unboxed to a primitive long, so the caller must set it; a null value fails
        // here before any lookup.
        long userSid = dto.getUserSid();
        String userId = dto.getUserId();
        String code = dto.getCode();

        ServiceAuthorizationCode authorizationCode = serviceAuthorizationCodeRepository.findByCode(code);
        if (authorizationCode == null) {
            log.error("服务授权码{}不存在", code);
            throw new BusinessException(SERVICE_AUTHORIZATION_CODE_EMPTY_TIPS);
        }
        // The tenant is taken from the code itself, not from the request, so a code can only ever
        // admit users to its own tenant.
        long tenantSid = authorizationCode.getTenantSid();

        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        if (tenant == null) {
            throw new BusinessException(TENANT_INVITED_USER_TENANT_EXISTED, new Object[]{tenantSid});
        }
        // The disabled check comes after the tenant lookup, so a code whose tenant is missing
        // reports the tenant error even when the code is also disabled.
        if (authorizationCode.isDisabled()) {
            throw new BusinessException(SERVICE_AUTHORIZATION_CODE_STOPPED, new Object[]{code});
        }
        recordVO.setTenantId(tenant.getId());
        recordVO.setTenantName(tenant.getName());
        recordVO.setEndDate(authorizationCode.getEndDate());
        // 判断是否已授权该租户
        boolean existsRecord = serviceAuthorizationRecordRepository.existsByCodeAndUserSidAndDisabled(code, userSid, false);
        if (existsRecord) {
            log.error("用户{}已授权该租户{}服务授权码{}", userSid, tenant.getId(), code);
            throw new BusinessException(I18nError.SERVICE_AUTHORIZATION_RECORD_USER_EXISTED);
        }
        //判断服务授权码是否已满人数
        List<ServiceAuthorizationRecord> records = serviceAuthorizationRecordRepository.findByCodeAndDisabled(code, false);
        // At most five active records per code. For example, with four active records the check
        // passes and this user becomes the fifth; with five it is rejected and nothing is written.
        if (records.size() >= 5) {
            log.error("授权码{}授权人数已满{}人，请协调目前已授权人员退出企业，方可进行授权", code, 5);
            throw new BusinessException(SERVICE_AUTHORIZATION_CODE_MAX_USER_ERROR, new Object[]{5});
        }

        // 判断是否加入到该租户
        UserInTenant userInTenant = userInTenantRepository.findByTenantSidAndUserSid(tenantSid, userSid);
        // There are three membership cases. An active membership is rejected. A disabled
        // membership is re-enabled on the short path below. With no membership row, the user goes
        // through the full path with membership creation and role assignment.
        if (userInTenant != null) {
            // 判断用户是否已加入该租户
            if (!userInTenant.isDisabled()) {
                log.error("用户{}已加入该租户{}", userSid, tenant.getId());
                throw new BusinessException(SERVICE_AUTHORIZATION_CODE_TENANT_USER_EXISTED);
            }
            // create
            this.createRecord(dto);
            userInTenant.setDisabled(false);
            userInTenantCrudService.update(userInTenant);
            // On this re-join branch the method returns early, so no superadmin role is assigned
            // here and no CAC authorization is made.
            return recordVO;
        }
        // 授权记录表新增信息
        this.createRecord(dto);
        // 加入到租户中
        if (!userInTenantCrudService.existsByUnionKey(tenantSid, userSid)) {
            UserInTenant userInTenantDTO = new UserInTenant(userSid, tenantSid);
            userInTenantCrudService.create(userInTenantDTO);
        }
        //分配超级管理员角色
        Role role = roleCrudService.findByTenantSidAndId(tenantSid, "superadmin"); //超管角色
        if (role == null) {
            throw new BusinessException(TENANT_NO_SUPER_ADMIN, new Object[]{tenantSid});
        }
        List<QueryRoleResultVO> userInRoles = userInRoleMapper.queryUserInRoleByUser(tenantSid, userSid);
        // Roles are matched by their string id, so a user who already holds superadmin gets no
        // second association.
        if (userInRoles.stream().noneMatch(ur -> "superadmin".equals(ur.getId()))) {
            Association association = new Association();
            association.setTenantSid(tenantSid);
            association.setRoleSid(role.getSid());
            association.setUserSid(userSid);
            association.setStatus(true);
            userInRoleCrudService.create(association);
        }
        // cac处理
        List<TenantApplication> tenantApplications = tenantQueryService.getTenantApplicationAndPlatFormByTenant(new TenantApplicationDTO(tenant.getId()));
        if (CollectionUtils.isEmpty(tenantApplications)) {
            return recordVO;
        }
        tenantApplications.forEach(tenantApplication -> {
            // Expired applications are skipped, and so are those whose inside flag is exactly
            // TRUE; a null flag counts as not inside and is processed.
            if (!tenantApplication.isExpired() && !Boolean.TRUE.equals(tenantApplication.getInside())) {
                // The authorized user ids are read before and after the add, so the change log can
                // compare the two lists. CAC is addressed by the string userId, not the sid.
                List<String> userIds = cacService.getAuthorizedUserIds(tenant.getId(), tenantApplication.getId());
                cacService.addAuthorization(envProperties.getCacUri(), tenant.getId(), tenantApplication.getId(), userId);
                List<String> newUserIds = cacService.getAuthorizedUserIds(tenant.getId(), tenantApplication.getId());
                changeLogService.addUserInCountingChangeLogs(dto, tenantApplication, userIds, newUserIds);
            }
        });
        return recordVO;
    }

    /**
     * 保存服务授权记录(只操作iam)
     *
     * @param dto
     * @return
     */
    @Override
    @Transactional
    public ServiceAuthorizationRecordVO saveIam(ServiceAuthorizationRecordDTO dto) {
        // Runs the same checks and IAM writes as save but never calls CAC. Only the full path sets
        // proceed to true; the re-enable branch returns with proceed left unset.
        ServiceAuthorizationRecordVO recordVO = new ServiceAuthorizationRecordVO();
        long userSid = dto.getUserSid();
        String userId = dto.getUserId();
        String code = dto.getCode();

        ServiceAuthorizationCode authorizationCode = serviceAuthorizationCodeRepository.findByCode(code);
        if (authorizationCode == null) {
            log.error("服务授权码{}不存在", code);
            throw new BusinessException(SERVICE_AUTHORIZATION_CODE_EMPTY_TIPS);
        }
        long tenantSid = authorizationCode.getTenantSid();

        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        if (tenant == null) {
            throw new BusinessException(TENANT_INVITED_USER_TENANT_EXISTED, new Object[]{tenantSid});
        }
        if (authorizationCode.isDisabled()) {
            throw new BusinessException(SERVICE_AUTHORIZATION_CODE_STOPPED, new Object[]{code});
        }
        recordVO.setTenantId(tenant.getId());
        recordVO.setTenantName(tenant.getName());
        recordVO.setEndDate(authorizationCode.getEndDate());
        // 判断是否已授权该租户
        boolean existsRecord = serviceAuthorizationRecordRepository.existsByCodeAndUserSidAndDisabled(code, userSid, false);
        if (existsRecord) {
            log.error("用户{}已授权该租户{}服务授权码{}", userSid, tenant.getId(), code);
            throw new BusinessException(I18nError.SERVICE_AUTHORIZATION_RECORD_USER_EXISTED);
        }
        //判断服务授权码是否已满人数
        List<ServiceAuthorizationRecord> records = serviceAuthorizationRecordRepository.findByCodeAndDisabled(code, false);
        if (records.size() >= 5) {
            log.error("授权码{}授权人数已满{}人，请协调目前已授权人员退出企业，方可进行授权", code, 5);
            throw new BusinessException(SERVICE_AUTHORIZATION_CODE_MAX_USER_ERROR, new Object[]{5});
        }

        // 判断是否加入到该租户
        UserInTenant userInTenant = userInTenantRepository.findByTenantSidAndUserSid(tenantSid, userSid);
        if (userInTenant != null) {
            // 判断用户是否已加入该租户
            if (!userInTenant.isDisabled()) {
                log.error("用户{}已加入该租户{}", userSid, tenant.getId());
                throw new BusinessException(SERVICE_AUTHORIZATION_CODE_TENANT_USER_EXISTED);
            }
            // create
            this.createRecord(dto);
            userInTenant.setDisabled(false);
            userInTenantCrudService.update(userInTenant);
            return recordVO;
        }
        // 授权记录表新增信息
        this.createRecord(dto);
        // 加入到租户中
        if (!userInTenantCrudService.existsByUnionKey(tenantSid, userSid)) {
            UserInTenant userInTenantDTO = new UserInTenant(userSid, tenantSid);
            userInTenantCrudService.create(userInTenantDTO);
        }
        //分配超级管理员角色
        Role role = roleCrudService.findByTenantSidAndId(tenantSid, "superadmin"); //超管角色
        if (role == null) {
            throw new BusinessException(TENANT_NO_SUPER_ADMIN, new Object[]{tenantSid});
        }
        List<QueryRoleResultVO> userInRoles = userInRoleMapper.queryUserInRoleByUser(tenantSid, userSid);
        if (userInRoles.stream().noneMatch(ur -> "superadmin".equals(ur.getId()))) {
            Association association = new Association();
            association.setTenantSid(tenantSid);
            association.setRoleSid(role.getSid());
            association.setUserSid(userSid);
            association.setStatus(true);
            userInRoleCrudService.create(association);
        }
        // proceed is set only here. Callers of this IAM-only variant can read it to tell that the
        // new-member path, with role assignment, was taken.
        recordVO.setProceed(true);
        return recordVO;
    }

    /**
     * 新增代理用户授权
     *
     * @param dto
     * @return
     */
    @Override
    public ServiceAuthorizationRecord addAgent(ServiceAuthorizationRecordDTO dto) {
        // A non-null, non-zero sid takes precedence. Otherwise userId is used, and if both are
        // missing the call fails. For example, sid 0 with userId "u1" looks the user up by id.
        User user;
        if (null != dto.getUserSid() && 0L != dto.getUserSid()) {
            user = userCrudService.findBySid(dto.getUserSid());
        } else {
            if (StringUtils.isEmpty(dto.getUserId())) {
                throw new BusinessException(AGENT_USER_INFO_NOT_NULL);
            } else {
                user = userCrudService.findById(dto.getUserId());
            }
        }
        if (null == user) {
            throw new BusinessException(USER_NOT_EXIST);
        }
        // Only the name and id are copied into this object, which is used solely to describe the
        // user in the change log.
        User tempUser = new User();
        tempUser.setName(user.getName());
        tempUser.setId(user.getId());
        // The resolved sid is written back into the dto, so the record lookup and the saved entity
        // use it even when the caller supplied only a userId.
        dto.setUserSid(user.getSid());

        ServiceAuthorizationCode authorizationCode = serviceAuthorizationCodeRepository.findByCode(dto.getCode());
        if (authorizationCode == null) {
            log.error("代理授权码{}不存在", dto.getCode());
            throw new BusinessException(AGENT_AUTHORIZATION_CODE_NOT_EXIST);
        }
        // 授权代理人截止时间不能大于授权码
        if (authorizationCode.getEndDate().isBefore(dto.getEndDate())) {
            log.error("代理人授权截止时间不能大于授权码截止时间");
            throw new BusinessException(AGENT_TIME_ERROR);
        }

        // Here the tenant comes from the request's tenantSid, not from the code, and the user must
        // already be a member of it.
        Tenant tenant = tenantCrudService.findBySid(dto.getTenantSid());
        if (tenant == null) {
            throw new BusinessException(TENANT_INVITED_USER_TENANT_EXISTED, new Object[]{dto.getTenantSid()});
        }
        if (!userInTenantCrudService.existsByUnionKey(tenant.getSid(), user.getSid())) {
            throw new BusinessException(USER_IN_TENANT_NOT_EXIST, new Object[]{user.getId(), tenant.getId()});
        }

        // 判断是否已授权该租户
        ServiceAuthorizationRecord existedRecord = serviceAuthorizationRecordRepository.getByCodeAndUserSid(dto.getCode(), dto.getUserSid());

        // 新增或更新
        ServiceAuthorizationRecord serviceRecord = new ServiceAuthorizationRecord();
        if (null != existedRecord) {
            BeanUtils.mergeObject(existedRecord, serviceRecord);
            serviceRecord.setEndDate(dto.getEndDate());
            // 更新终止状态
            if (dto.getEndDate().isBefore(LocalDateTime.now())) {
                serviceRecord.setDisabled(true);
                serviceRecord.setStopDate(LocalDateTime.now());
                serviceRecord.setStopType(2);
            } else {
                serviceRecord.setDisabled(false);
                serviceRecord.setStopDate(null);
                serviceRecord.setStopType(null);
            }
            // setExtendData gets 1 on this update path and 0 on the create path below.
            serviceRecord.setExtendData(serviceRecord, 1);
            serviceAuthorizationRecordRepository.save(serviceRecord);
        } else {
            // A new record takes its start date from the code, then copies the dto fields into the
            // entity.
            dto.setStartDate(authorizationCode.getStartDate());
            dto.copyToEntity(serviceRecord);
            serviceRecord.setExtendData(serviceRecord, 0);
            serviceAuthorizationRecordRepository.save(serviceRecord);
        }

        // log
        List<ServiceAuthorizationRecordChangeLogInfo> changeLogInfos = new ArrayList<>(1);
        // On the create path existedRecord is null, so the log entry has no prior state.
        ServiceAuthorizationRecordChangeLogInfo changeLogInfo = new ServiceAuthorizationRecordChangeLogInfo(existedRecord, serviceRecord, tenant, tempUser);
        changeLogInfos.add(changeLogInfo);
        changeLogService.saveServiceAuthCodeRecordUpdateLogs(changeLogInfos);
        return serviceRecord;
    }

    /**
     * 批量新增代理用户授权
     *
     * @param dto
     * @return int
     **/
    @Override
    @Transactional(rollbackFor = Exception.class)
    public int batchAddAgent(ServiceAuthorizationRecordDTO dto) {
        // A null or empty sid list returns 0 without touching the database.
        if (CollectionUtils.isEmpty(dto.getUserSids())) {
            return 0;
        }
        int add = 0;
        for (Long userSid : dto.getUserSids()) {
            // Each user gets its own copy of the request, because addAgent overwrites userSid (and
            // startDate on creation) on the dto it receives.
            ServiceAuthorizationRecordDTO aDto = new ServiceAuthorizationRecordDTO();
            org.springframework.beans.BeanUtils.copyProperties(dto, aDto);
            aDto.setUserSid(userSid);
            // addAgent is called through this and has no @Transactional of its own, so every call
            // runs in this method's transaction. With rollbackFor = Exception, a failure on the
            // second of three users rolls back the first user's save as well.
            this.addAgent(aDto);
            add++;
        }
        return add;
    }

    @Override
    public ServiceAuthorizationRecord modifyAgent(ServiceAuthorizationRecordDTO dto) {
        // The record is looked up by the dto's sid. The user comes from the stored record, but the
        // tenant comes from the request.
        ServiceAuthorizationRecord existedRecord = serviceAuthorizationRecordCrudService.findBySid(dto.getSid());
        if (null == existedRecord) {
            throw new BusinessException(AGENT_AUTHORIZATION_CODE_NOT_EXIST);
        }
        User user = userCrudService.findBySid(existedRecord.getUserSid());
        if (null == user) {
            throw new BusinessException(USER_NOT_EXIST);
        }
        Tenant tenant = tenantCrudService.findBySid(dto.getTenantSid());
        if (null == tenant) {
            throw new BusinessException(TENANT_INVITED_USER_TENANT_EXISTED, new Object[]{dto.getTenantSid()});
        }
        if (!userInTenantCrudService.existsByUnionKey(tenant.getSid(), existedRecord.getUserSid())) {
            throw new BusinessException(USER_IN_TENANT_NOT_EXIST, new Object[]{user.getId(), tenant.getId()});
        }
        return this.updateServiceRecord(existedRecord, dto, tenant, user);
    }

    /**
     * 更新服务授权记录
     *
     * @param existedRecord
     * @param dto
     * @param tenant
     * @param user
     * @return ServiceAuthorizationRecord
     **/
    private ServiceAuthorizationRecord updateServiceRecord(ServiceAuthorizationRecord existedRecord, ServiceAuthorizationRecordDTO dto, Tenant tenant, User user) {
        // 更新数据
        ServiceAuthorizationRecord serviceAuthorizationRecord = new ServiceAuthorizationRecord();
        // Changes go to a fresh object, so existedRecord can serve as the before-image in the
        // change log.
        BeanUtils.mergeObject(existedRecord, serviceAuthorizationRecord);
        // A null disabled flag means no change. Disabling stamps the stop time and uses the given
        // stop type, or 1 when none is given; enabling clears both stop fields.
        if (null != dto.getDisabled() && serviceAuthorizationRecord.isDisabled() != dto.getDisabled()) {
            serviceAuthorizationRecord.setDisabled(dto.getDisabled());
            if (dto.getDisabled()) {
                serviceAuthorizationRecord.setStopDate(LocalDateTime.now());
                serviceAuthorizationRecord.setStopType(null == dto.getStopType() ? 1 : dto.getStopType());
            } else {
                serviceAuthorizationRecord.setStopType(null);
                serviceAuthorizationRecord.setStopDate(null);
            }
        }
        // When the end date changes, it overrides the disabled step above. For example, disabled =
        // true together with a new end date in the future leaves the record enabled; a new end
        // date in the past disables it with stop type 1 (addAgent uses 2).
        if (null != dto.getEndDate() && !dto.getEndDate().equals(serviceAuthorizationRecord.getEndDate())) {
            serviceAuthorizationRecord.setEndDate(dto.getEndDate());
            // 更新终止状态
            if (dto.getEndDate().isBefore(LocalDateTime.now())) {
                serviceAuthorizationRecord.setDisabled(true);
                serviceAuthorizationRecord.setStopDate(LocalDateTime.now());
                serviceAuthorizationRecord.setStopType(1);
            } else {
                serviceAuthorizationRecord.setDisabled(false);
                serviceAuthorizationRecord.setStopDate(null);
                serviceAuthorizationRecord.setStopType(null);
            }
        }

        serviceAuthorizationRecord.setExtendData(serviceAuthorizationRecord, 1);
        serviceAuthorizationRecordRepository.save(serviceAuthorizationRecord);

        // 如果是disabled 的，清除代理人缓存
        if (serviceAuthorizationRecord.isDisabled()) {
            deleteAgentRedisKeys(tenant.getId(), user.getId());
        }

        // log
        List<ServiceAuthorizationRecordChangeLogInfo> changeLogInfos = new ArrayList<>(1);
        ServiceAuthorizationRecordChangeLogInfo changeLogInfo = new ServiceAuthorizationRecordChangeLogInfo(existedRecord, serviceAuthorizationRecord, tenant, user);
        changeLogInfos.add(changeLogInfo);
        changeLogService.saveServiceAuthCodeRecordUpdateLogs(changeLogInfos);
        return serviceAuthorizationRecord;
    }

    /**
     * 删除代理用户缓存
     *
     * @param tenantId
     * @param agentUserId
     * @return void
     **/
    @Override
    public void deleteAgentRedisKeys(String tenantId, String agentUserId) {
        // The agent list key holds a list of cache keys; range 0 to -1 reads the whole list. Each
        // listed key maps to a token. The token's key and the listed key are both deleted, then
        // the list itself is deleted, whether or not it had entries.
        List<Object> range = RedisUtils.opsForList().range(LoginUser.agentListKey(tenantId, agentUserId), 0L, -1L);
        if (!CollectionUtils.isEmpty(range)) {
            for (Object key : range) {
                String token = RedisUtils.get(key.toString(), String.class);
                RedisUtils.delete(LoginUser.tokenKey(token));
                RedisUtils.delete(key.toString());
            }
        }
        RedisUtils.delete(LoginUser.agentListKey(tenantId, agentUserId));
    }

    /**
     * 批量变更服务授权记录
     *
     * @param dtoList
     * @param tenantSid
     * @return void
     **/
    @Override
    public void batchModifyAgent(List<ServiceAuthorizationRecordDTO> dtoList, Long tenantSid) {
        // The tenant is resolved once, and each item in the batch is checked against it.
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        if (null == tenant) {
            throw new BusinessException(TENANT_INVITED_USER_TENANT_EXISTED, new Object[]{tenantSid});
        }
        List<Long> sids = dtoList.stream().map(ServiceAuthorizationRecordDTO::getSid).collect(Collectors.toList());
        // An empty dto list is logged and ignored.
        if (sids.isEmpty()) {
            log.error("修改主键为空，{}", JsonUtils.writeValue(dtoList));
            return;
        }
        List<ServiceAuthorizationRecord> records = serviceAuthorizationRecordRepository.findInSids(sids);
        // Each item is checked and saved on its own. A missing record, missing user or missing
        // membership is logged and skipped without stopping the other items; this method declares
        // no transaction.
        dtoList.forEach(r -> {
            // Records are fetched in one query by sid and matched back to each dto.
            ServiceAuthorizationRecord existedRecord = records.stream().filter(re -> re.getSid() == r.getSid()).findFirst().orElse(null);
            if (null == existedRecord) {
                log.error("授权代理用户记录{}不存在", r.getSid());
                return;
            }
            User user = userCrudService.findBySid(existedRecord.getUserSid());
            if (null == user) {
                log.error("代理记录{}的用户{}不存在", r.getSid(), r.getUserSid());
                return;
            }
            if (!userInTenantCrudService.existsByUnionKey(tenant.getSid(), existedRecord.getUserSid())) {
                log.error("用户{}未加入到租户{}", user.getId(), tenant.getId());
                return;
            }
            ServiceAuthorizationRecord record = this.updateServiceRecord(existedRecord, r, tenant, user);
            log.info("变更成功，信息{}", JsonUtils.writeValue(record));
        });
    }

    /**
     * 分页查询服务授权记录
     *
     * @param dto
     * @param pageNum
     * @param pageSize
     * @param orderBy
     * @return
     */
    @Override
    public List<ServiceAuthorizationRecordVO> getRecords(ServiceAuthorizationRecordDTO dto, Integer pageNum, Integer pageSize, String orderBy) {
        // Delegates filtering, paging and ordering entirely to the mapper query.
        return serviceAuthorizationRecordMapper.selectServiceAuthorizationRecordList(dto, pageNum, pageSize, orderBy);
    }

    @Override
    @Transactional
    public void updateRecordStop(long tenantSid, long userSid, Integer stopType) {
        // Only the user's active record for the tenant is selected. If there is none, the call
        // does nothing; otherwise the record is stopped now with the given stop type.
        ServiceAuthorizationRecord record = serviceAuthorizationRecordMapper.selectByUserSidAndTenantSid(userSid, tenantSid, false);
        if (record != null) {
            record.setStopDate(LocalDateTime.now());
            record.setStopType(stopType);
            record.setDisabled(true);
            serviceAuthorizationRecordCrudService.update(record);
        }
    }

    /**
     * 根据授权码检查代理人是否在授权中
     * @param code
     * @param userId
     * @return boolean
     */
    @Override
    public boolean checkCanAgent(String code, String userId) {
        // Delegates to the mapper, which decides from the code and user id whether the agent is
        // currently authorized.
        return serviceAuthorizationRecordMapper.checkCanAgent(code, userId);
    }

    private void createRecord(ServiceAuthorizationRecordDTO dto) {
        ServiceAuthorizationRecord record = new ServiceAuthorizationRecord();
        // Builds the entity from the request's fields. save and saveIam call this after all checks
        // have passed.
        BeanUtils.mergeDifferentTypeObject(dto, record);
        serviceAuthorizationRecordCrudService.create(record);
    }
}
