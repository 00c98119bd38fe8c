/*
 * Manages service authorization codes for each tenant: creating a code, listing codes, stopping a
 * code, copying a code into a fresh one, and listing the users currently authorized through a
 * code. Stopping and copying both go through the private stopAuthCode. It disables the code and
 * each of its non-disabled authorization records, then either removes each record's user from the
 * tenant (type 0) or deletes that user's agent keys (type 1). Copying reads the old code's active
 * records before stopping it, then saves a new code. It re-creates only the records whose end date
 * falls inside the new code's window. Codes are looked up by their UUID string, and audit fields
 * come from UserUtils.
 */
package com.drarenor.dap.middleware.iam.service.service.authorization.code.impl;

import com.drarenor.dap.middleware.commons.util.BeanUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.authorization.code.PageSearchParam;
import com.drarenor.dap.middleware.iam.domain.authorization.code.ServiceAuthorizationCodeDTO;
import com.drarenor.dap.middleware.iam.domain.authorization.code.ServiceAuthorizationCodeVO;
import com.drarenor.dap.middleware.iam.domain.authorization.record.ServiceAuthorizationRecordChangeLogInfo;
import com.drarenor.dap.middleware.iam.domain.authorization.record.ServiceAuthorizationRecordDTO;
import com.drarenor.dap.middleware.iam.domain.authorization.record.ServiceAuthorizationRecordVO;
import com.drarenor.dap.middleware.iam.domain.enumeration.StopTypeEnum;
import com.drarenor.dap.middleware.iam.entity.ServiceAuthorizationCode;
import com.drarenor.dap.middleware.iam.entity.ServiceAuthorizationRecord;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.ServiceAuthorizationCodeMapper;
import com.drarenor.dap.middleware.iam.mapper.ServiceAuthorizationRecordMapper;
import com.drarenor.dap.middleware.iam.repository.ServiceAuthorizationCodeRepository;
import com.drarenor.dap.middleware.iam.repository.ServiceAuthorizationRecordRepository;
import com.drarenor.dap.middleware.iam.service.service.authorization.code.ServiceAuthorizationCodeCrudService;
import com.drarenor.dap.middleware.iam.service.service.authorization.code.ServiceAuthorizationCodeService;
import com.drarenor.dap.middleware.iam.service.service.authorization.record.impl.ServiceAuthorizationRecordServiceImpl;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantOperationService;
import com.drarenor.dap.middleware.iam.support.log.ChangeLogService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.SnowFlake;
import com.drarenor.dap.middleware.util.UserUtils;
import com.github.pagehelper.PageSerializable;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ServiceAuthorizationCodeServiceImpl implements ServiceAuthorizationCodeService {

    private static final Logger log = LoggerFactory.getLogger(ServiceAuthorizationCodeServiceImpl.class);

    @Autowired
    private ServiceAuthorizationCodeCrudService serviceAuthorizationCodeCrudService;

    @Autowired
    private ServiceAuthorizationCodeRepository serviceAuthorizationCodeRepository;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private ServiceAuthorizationRecordRepository serviceAuthorizationRecordRepository;

    @Autowired
    private ServiceAuthorizationRecordMapper serviceAuthorizationRecordMapper;

    @Autowired
    private UserInTenantOperationService userInTenantOperationService;

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private ChangeLogService changeLogService;

    @Autowired
    private ServiceAuthorizationCodeMapper serviceAuthorizationCodeMapper;
    /**
     * The concrete record service is injected because stopAuthCode calls its deleteAgentRedisKeys
     * to clear the keys of type 1 users.
     */
    @Autowired
    private ServiceAuthorizationRecordServiceImpl serviceAuthorizationRecordService;

    /**
     * 新增授权码，只允许当前租户下，账务代理与登入代理类型，各存在一个生效中的代理码
     *
     * @param dto
     * @return
     */
    @Override
    public ServiceAuthorizationCode save(ServiceAuthorizationCodeDTO dto) {


        // A tenant may hold only one non-disabled code of each type, so creation is refused while
        // one exists and the caller must stop the active code first.
        if (serviceAuthorizationCodeRepository.existsByTenantSidAndDisabledAndType(dto.getTenantSid(), Boolean.FALSE, dto.getType())) {
            // 已存在生效中代理码，请先停用后再进行创建
            throw new BusinessException(I18nError.SERVICE_AUTH_CODE_EXISTED,dto.getTenantSid());
        }

        // The code value is a random UUID string, and the other methods look codes up by this
        // string.
        dto.setCode(UUID.randomUUID().toString());
        // For type 0 the start date is set to the moment of creation, replacing any value in the
        // dto; other types keep the dto's start date.
        if (0 == dto.getType()) {
            dto.setStartDate(LocalDateTime.now());
        }
        ServiceAuthorizationCode serviceAuthorizationCode = new ServiceAuthorizationCode();
        // The dto, including the code and start date set above, is merged onto the new entity, so
        // those assignments must come before this merge.
        BeanUtils.mergeDifferentTypeObject(dto, serviceAuthorizationCode);
        EntityUtils.setCreateFields(serviceAuthorizationCode);
        // Creator and modifier are set explicitly after the generic create fields, so the current
        // user's id and name are the values that get saved.
        serviceAuthorizationCode.setCreateById(UserUtils.getUserId());
        serviceAuthorizationCode.setCreateByName(UserUtils.getUserName());
        serviceAuthorizationCode.setModifyById(UserUtils.getUserId());
        serviceAuthorizationCode.setModifyByName(UserUtils.getUserName());
        serviceAuthorizationCodeRepository.save(serviceAuthorizationCode);
        return serviceAuthorizationCode;
    }

    /**
     * 停用授权码
     *
     * @param dto
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void stopCode(ServiceAuthorizationCodeDTO dto) {
        String code = dto.getCode();
        long tenantSid = dto.getTenantSid();
        // The tenant is resolved first because its id goes into the not-found error, and
        // stopAuthCode needs the tenant to remove users and clear keys.
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        if (tenant == null) {
            throw new BusinessException(I18nError.ERROR_21005, tenantSid);
        }
        // The lookup matches both the code string and the tenant, so a code belonging to another
        // tenant counts as not found.
        ServiceAuthorizationCode authorizationCode = serviceAuthorizationCodeRepository.findByCodeAndTenantSid(code, tenantSid);
        if (authorizationCode == null){
            throw new BusinessException(I18nError.SERVICE_AUTH_CODE_EXISTED,tenant.getId(),code);
        }
        // An already-disabled code is rejected, so its records and users are not processed a
        // second time.
        if (authorizationCode.isDisabled()){
            throw new BusinessException(I18nError.SERVICE_AUTH_CODE_DISABLE,code);
        }
        authorizationCode.setStopType(dto.getStopType());
        authorizationCode.setDisabled(Boolean.TRUE);

       // The stop type from the dto is passed on unchanged; inside stopAuthCode only the expired
       // stop type writes a stop change log.
       this.stopAuthCode(authorizationCode, tenant,dto.getStopType(), dto.getCode());
    }

    /** 获取授权码列表
     * @param searchParam
     * @return
     */
    @Override
    public PageSerializable getCodeList(PageSearchParam<ServiceAuthorizationCodeDTO> searchParam) {
        // Paging, ordering and filtering are all left to the mapper query, and the returned list
        // is wrapped for the caller without further processing.
        List<ServiceAuthorizationCodeVO> codeList=
                serviceAuthorizationCodeMapper.queryCodeList(searchParam.getPageNum(),searchParam.getPageSize(),
                        searchParam.getOrderBy(),searchParam.getParams());
        return new PageSerializable(codeList);
    }

    /**
     * 授权码复制
     *  1、复制旧授权码授权记录
     *  2、旧授权码权记录全部停用
     *  3、按停日期=复制用户的授权结束时间-条件的可以时间创建新授权记录
     * @param dto
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ServiceAuthorizationCode copy(ServiceAuthorizationCodeDTO dto) {
        // The copy looks the code up by its string alone, and the tenant is then taken from the
        // code that was found.
        ServiceAuthorizationCode serviceAuthorizationCode = serviceAuthorizationCodeRepository.findByCode(dto.getCode());

        if (null == serviceAuthorizationCode) {
            throw new BusinessException(I18nError.AUTHORIZATION_CODE_NOT_EXIST,dto.getCode());
        }
        if (serviceAuthorizationCode.isDisabled()){
            throw new BusinessException(I18nError.SERVICE_AUTHORIZATION_CODE_STOPPED,serviceAuthorizationCode.getCode());
        }
        Tenant tenant = tenantCrudService.findBySid(serviceAuthorizationCode.getTenantSid());
        if (null == tenant) {
            throw new BusinessException(I18nError.ERROR_21005, serviceAuthorizationCode.getTenantSid());
        }
        ServiceAuthorizationRecordDTO searchCondition = new ServiceAuthorizationRecordDTO();
        searchCondition.setCode(dto.getCode());
        searchCondition.setTenantSid(tenant.getSid());
        searchCondition.setDisabled(false);
        // The old code's non-disabled records must be read before stopAuthCode runs, because
        // stopping disables exactly these records. The query returns up to 99999 of them on the
        // first page, newest first.
        List<ServiceAuthorizationRecordVO> recordList = serviceAuthorizationRecordMapper.selectServiceAuthorizationRecordList(searchCondition, 1, 99999, "ar.create_date desc");
        // The old code is stopped with stop type 1. Its users are removed or their keys cleared
        // according to the code type before the new code is saved.
        this.stopAuthCode(serviceAuthorizationCode, tenant, 1, dto.getCode());
        // The new code takes its dates and agreement flag from the dto, its type and tenant from
        // the old code, and gets a fresh UUID code and a SnowFlake sid.
        ServiceAuthorizationCode newServiceAuthorizationCode = new ServiceAuthorizationCode();
        newServiceAuthorizationCode.setAccountAuthorizationAgreement(dto.getAccountAuthorizationAgreement());
        newServiceAuthorizationCode.setStartDate(dto.getStartDate());
        newServiceAuthorizationCode.setEndDate(dto.getEndDate());
        newServiceAuthorizationCode.setType(serviceAuthorizationCode.getType());
        newServiceAuthorizationCode.setCode(UUID.randomUUID().toString());
        newServiceAuthorizationCode.setTenantSid(serviceAuthorizationCode.getTenantSid());
        newServiceAuthorizationCode.setSid(SnowFlake.getInstance().newId());
        EntityUtils.setCreateFields(newServiceAuthorizationCode);
        newServiceAuthorizationCode.setCreateById(UserUtils.getUserId());
        newServiceAuthorizationCode.setCreateByName(UserUtils.getUserName());
        newServiceAuthorizationCode.setModifyById(UserUtils.getUserId());
        newServiceAuthorizationCode.setModifyByName(UserUtils.getUserName());
        serviceAuthorizationCodeRepository.save(newServiceAuthorizationCode);

        List<ServiceAuthorizationRecord> recodes = new ArrayList<>();
        List<ServiceAuthorizationRecordChangeLogInfo> changeLogInfos = new ArrayList<>();
        // A record is copied only if its end date is strictly after the new start, strictly before
        // the new end and still in the future. Take a window from day 0 to day 30 with now at day
        // 5: a record ending on day 20 is copied, one ending on day 30 is not, and one ending on
        // day 3 is not.
        recordList.forEach(r -> {
            //1、按停日期=复制用户的授权结束时间-条件的可以时间创建新授权记录
            if (!(r.getEndDate().isBefore(dto.getEndDate()) && r.getEndDate().isAfter(dto.getStartDate()) && r.getEndDate().isAfter(LocalDateTime.now()))
            ) {
                // Returning from the lambda skips only the current record; the loop continues with
                // the next one.
                return;
            }
            ServiceAuthorizationRecord serviceAuthorizationRecord = new ServiceAuthorizationRecord();
            serviceAuthorizationRecord.setCode(newServiceAuthorizationCode.getCode());
            serviceAuthorizationRecord.setAccountAuthorizationAgreement(true);
            serviceAuthorizationRecord.setUserSid(r.getUserSid());
            // Each copied record starts at the new code's start date and keeps its old end date,
            // which the filter has already placed strictly before the new code's end.
            serviceAuthorizationRecord.setStartDate(newServiceAuthorizationCode.getStartDate());
            serviceAuthorizationRecord.setEndDate(r.getEndDate());
            serviceAuthorizationRecord.setRemark(String.format("展延复制授权代理，授权码%s",dto.getCode()));
            serviceAuthorizationRecord.setExtendData(serviceAuthorizationRecord, 0);
            recodes.add(serviceAuthorizationRecord);

            // This User is built only from the record's user fields, to label the change log
            // entry; this method does not save it.
            User user =new User();
            user.setSid(r.getUserSid());
            user.setId(r.getUserId());
            user.setName(r.getUserName());
            ServiceAuthorizationRecordChangeLogInfo changeLogInfo = new ServiceAuthorizationRecordChangeLogInfo(null, serviceAuthorizationRecord,tenant,user);
            changeLogInfos.add(changeLogInfo);
        });
        // Records and their change logs are saved only if at least one record passed the filter;
        // otherwise the new code is returned with no records.
        if (!recodes.isEmpty()){
            serviceAuthorizationRecordRepository.saveAll((recodes));
            changeLogService.saveServiceAuthCodeRecordUpdateLogs(changeLogInfos);
        }

        return newServiceAuthorizationCode;


    }

    /** 获取已授权用户列表
     * @param code
     * @return
     */
    @Override
    public List<ServiceAuthorizationRecordVO> getProxyUsers(String code) {
        // The checks run in a fixed order. A code that has not started is reported as not started
        // even if it is also disabled, and an expired code is reported as expired before disabled
        // is checked.
        ServiceAuthorizationCode existedAuthCode = serviceAuthorizationCodeRepository.findByCode(code);
        if (null == existedAuthCode) {
            throw new BusinessException(I18nError.LOGIN_AGENT_CODE_NOT_EXISTED, code);
        } else {
            if (existedAuthCode.getStartDate().isAfter(LocalDateTime.now())) {
                throw new BusinessException(I18nError.LOGIN_AGENT_CODE_NOT_START,code);
            } else if (existedAuthCode.getEndDate().isBefore(LocalDateTime.now())) {
                throw new BusinessException(I18nError.LOGIN_AGENT_CODE_EXPIRED,code);
            } else if (existedAuthCode.isDisabled()) {
                throw new BusinessException(I18nError.LOGIN_AGENT_CODE_DISABLED,code);
            }
        }
        ServiceAuthorizationRecordDTO searchParams = new ServiceAuthorizationRecordDTO();
        // Only type 1 records that are not disabled are fetched, up to 9999 on the first page,
        // newest first.
        searchParams.setType(1);
        searchParams.setCode(code);
        searchParams.setDisabled(false);
        // Records are kept only if the current time lies strictly between their start and end
        // dates; the clock is read again for each comparison.
        List<ServiceAuthorizationRecordVO> serviceAuthorizationRecordVOS = serviceAuthorizationRecordMapper.selectServiceAuthorizationRecordList(searchParams, 1, 9999, "ar.create_date desc");

        // 过滤授权码失效的授权人员
        return serviceAuthorizationRecordVOS.stream().filter(u ->
                LocalDateTime.now().isBefore(u.getEndDate()) && LocalDateTime.now().isAfter(u.getStartDate())
        ).collect(Collectors.toList());
    }




    /**
     * Disables the code and every non-disabled record carrying the given code string, stamping
     * each with stopType. Both callers are transactional with rollback on any exception, so a
     * missing user below undoes the saves already made.
     */
    private void stopAuthCode(ServiceAuthorizationCode authorizationCode, Tenant tenant, Integer stopType, String code) {
        authorizationCode.setStopType(stopType);
        authorizationCode.setDisabled(Boolean.TRUE);

        // If no user id or name is in context, the modifier falls back to a fixed schedule id and
        // name, which marks stops made without a logged-in user.
        String modifyId = StringUtils.isEmpty(UserUtils.getUserId()) ? "schedule" : UserUtils.getUserId();
        String modifyName = StringUtils.isEmpty(UserUtils.getUserName()) ? "后台排程" : UserUtils.getUserName();
        EntityUtils.setModifyFields(authorizationCode);
        authorizationCode.setModifyById(modifyId);
        authorizationCode.setModifyByName(modifyName);
        serviceAuthorizationCodeRepository.save(authorizationCode);

        // 授权记录停用
        List<ServiceAuthorizationRecord> records = serviceAuthorizationRecordRepository.findByCodeAndDisabled(code, Boolean.FALSE);
        // One timestamp is taken before the loop, so every record stopped in this call gets the
        // same stop date.
        LocalDateTime dateTime = LocalDateTime.now();
        if (!records.isEmpty()) {
            records.forEach(r->{
                r.setStopType(stopType);
                r.setStopDate(dateTime);
                r.setDisabled(Boolean.TRUE);
                EntityUtils.setModifyFields(r);
                r.setModifyById(modifyId);
                r.setModifyByName(modifyName);
                serviceAuthorizationRecordRepository.save(r);
                // 授权码被停用后，处理关联用户
                User user = userCrudService.findBySid(r.getUserSid());
                // A record whose user cannot be found aborts the whole stop with an exception.
                if (user == null) {
                    throw new BusinessException(I18nError.ERROR_21001, r.getUserSid());
                }
                // 授权码类型0=账务代理，将关联用户从组织内退出
                if (0 == authorizationCode.getType()) {
                    // Type 0 removes the user from the code's tenant, type 1 deletes the user's
                    // agent keys by tenant id and user id, and any other type gets no user action.
                    userInTenantOperationService.exitTenant(tenant.getSid(), user);
                } else if (1 == authorizationCode.getType()) {
                    // 授权码类型1=登入代理
                    serviceAuthorizationRecordService.deleteAgentRedisKeys(tenant.getId(),user.getId());
                }
            });
        }

        // Calling equals on the enum value means a null stopType just skips the log; only the
        // expired stop type writes the stop change log.
        if(StopTypeEnum.EXPIRED_STOP.getValue().equals(stopType)){
            changeLogService.saveStopCodeChangeLogs(authorizationCode,tenant);
        }


    }
}
