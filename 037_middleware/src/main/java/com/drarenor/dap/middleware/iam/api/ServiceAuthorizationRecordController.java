/*
 * Serves the endpoints for authorization records, the agent relationships tied to a service
 * authorization code: paged queries, add, batch add, modify, batch modify and a self-save. Every
 * query ends in the service's getRecords, called with a DTO sample, page number, page size and
 * order string, and the list is returned wrapped in PageSerializable. For /records and
 * /record/all, the tenant filter is left off when the caller belongs to the configured manager
 * tenant or passes a Sys-level permission check on the request path. The other handlers always
 * stamp the caller's tenantSid onto the DTO before querying or writing.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.authorization.code.PageSearchParam;
import com.drarenor.dap.middleware.iam.domain.authorization.record.ServiceAuthorizationRecordDTO;
import com.drarenor.dap.middleware.iam.domain.authorization.record.ServiceAuthorizationRecordVO;
import com.drarenor.dap.middleware.iam.entity.ServiceAuthorizationRecord;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.service.authorization.record.ServiceAuthorizationRecordService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.util.UserUtils;
import com.github.pagehelper.PageSerializable;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 授权记录Controller; 提供对授权记录的Crud;
 **/
@RestController
@RequestMapping("/api/iam/v2/service/authorization")
public class ServiceAuthorizationRecordController {

    /**
     * Does the querying and the record writes (add, batch add, modify, batch modify, save).
     */
    @Autowired
	private ServiceAuthorizationRecordService serviceAuthorizationRecordService;
    /**
     * Looks up the target user in getUserAgentLog.
     */
    @Autowired
	private UserCrudService userCrudService;
    /**
     * Checks that the looked-up user belongs to the caller's tenant.
     */
    @Autowired
	private UserInTenantCrudService userInTenantCrudService;
    /**
     * Supplies the manager tenant id that lifts the tenant filter on the cross-tenant queries.
     */
    @Autowired
	private EnvProperties envProperties;
	/**
	 * Runs the Sys-level access check that also lifts the tenant filter.
	 */
	@Autowired
	private AuthValidateService authValidateService;


	/**
	 * 获取当前租户的授权记录列表(分页); 支持搜索模式;
	 * @param pageNum
	 * @param pageSize
	 * @param orderBy
	 * @param params
	 * @return
	 */
	@GetMapping("/records")
	public StdData getRecords(@RequestParam(value="pageNum", defaultValue = "1") Integer pageNum,
									   @RequestParam(value="pageSize", defaultValue = "10") Integer pageSize,
									   @RequestParam(value="orderBy", defaultValue = "ar.create_date desc") String orderBy,
									   @RequestParam(value="params", required = false) String params) {
		// Builds the filter sample from the optional params string before tenant scoping is
		// decided.
		ServiceAuthorizationRecordDTO sample = ServiceAuthorizationRecordDTO.getSelf(params);
		// The tenant id is compared case-insensitively with the manager tenant, and the permission
		// check runs only when that comparison fails. A caller who passes either test sees records
		// of all tenants; anyone else is limited to their own tenant.
		if(!(UserUtils.getTenantId().equalsIgnoreCase(envProperties.getManagerTenant()) || this.authValidateService.checkAccessPermission(
			TargetType.Sys.name(),
			"GET",
			AppAuthContextHolder.getContext().getRequestInfo().getPath(), 
			UserUtils.getSysId()))) {
			sample.setTenantSid(UserUtils.getTenantSid());
		}
		// Page number, page size and orderBy come from query parameters, defaulting to page 1, 10
		// rows, newest first.
		List<ServiceAuthorizationRecordVO> nodes = serviceAuthorizationRecordService.getRecords(sample, pageNum, pageSize, orderBy);

		// Wraps the result list for the paged response format.
		return StdData.ok(new PageSerializable<>(nodes));
	}

	/**
	 * 代理授权记录
	 * @param searchContent
	 * @return
	 */

	@PostMapping("/record/list")
	public StdData getRecordListByCode(@RequestBody PageSearchParam<ServiceAuthorizationRecordDTO> searchContent
			, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user){

		if(0 == user.getTenantSid()){
			throw new BusinessException(I18nError.TENANT_ID_NOT_NULL);
		}

		// A code is required because this endpoint lists the records of one code only.
		if(null == searchContent || null == searchContent.getParams()
				|| StringUtils.isEmpty(searchContent.getParams().getCode()) ){
			throw new BusinessException(I18nError.AUTHORIZATION_CODE_CANNOT_EMPTY);
		}

		// Always scoped to the caller's tenant; there is no manager or Sys override here.
		searchContent.getParams().setTenantSid(user.getTenantSid());

		if(StringUtils.isEmpty(searchContent.getOrderBy())){
			searchContent.setOrderBy("ar.create_date desc");
		}

		List<ServiceAuthorizationRecordVO> result = serviceAuthorizationRecordService.getRecords(searchContent.getParams(),
				searchContent.getPageNum(), searchContent.getPageSize(), searchContent.getOrderBy());

		return StdData.ok(new PageSerializable<>(result));
	}

	/**
	 * 获取代理记录列表
	 * @param searchContent
	 * @return
	 */
	@PostMapping("/record/all")
	public StdData getRecordList(@RequestBody PageSearchParam<ServiceAuthorizationRecordDTO> searchContent
			,@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user){
		// A missing body or params becomes an empty DTO, so the tenant can be set and getRecords
		// gets a non-null sample.
		if(null == searchContent ){
			searchContent = new PageSearchParam<>();
			searchContent.setParams(new ServiceAuthorizationRecordDTO());
		}
		if(null == searchContent.getParams() ){
			searchContent.setParams(new ServiceAuthorizationRecordDTO());
		}
		if(StringUtils.isEmpty(searchContent.getOrderBy())){
			searchContent.setOrderBy("ar.create_date desc");
		}
		// Same manager-tenant or Sys-permission override as getRecords, but checked for the POST
		// method. Otherwise the tenant comes from the request attribute rather than UserUtils.
		if(!(UserUtils.getTenantId().equalsIgnoreCase(envProperties.getManagerTenant()) || this.authValidateService.checkAccessPermission(
			TargetType.Sys.name(),
			"POST",
			AppAuthContextHolder.getContext().getRequestInfo().getPath(),
			UserUtils.getSysId()))) {
			searchContent.getParams().setTenantSid(user.getTenantSid());
		}
		List<ServiceAuthorizationRecordVO> result = serviceAuthorizationRecordService.getRecords(searchContent.getParams(),
				searchContent.getPageNum(), searchContent.getPageSize(), searchContent.getOrderBy());

		return StdData.ok(new PageSerializable<>(result));
	}

	/**
	 * 添加代理关系
	 * @param serviceAuthorizationRecordDTO
	 * @param authoredUser
	 * @return
	 */
	@PostMapping("/record/add")
	public StdData addRecord(
		@RequestBody ServiceAuthorizationRecordDTO serviceAuthorizationRecordDTO
		,@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser){
		// Besides the tenant check, the code, a signed agreement and an end date are asserted
		// before anything is written.
		if(0 == authoredUser.getTenantSid()){
			throw new BusinessException(I18nError.TENANT_ID_NOT_NULL);
		}
        Assert.hasText(serviceAuthorizationRecordDTO.getCode(), "代理授权码不能为空");
		Assert.isTrue(serviceAuthorizationRecordDTO.getAccountAuthorizationAgreement(), "授权同意书未签署");
		Assert.notNull(serviceAuthorizationRecordDTO.getEndDate(), "代理授权截止时间不能为空");
		// The record is bound to the caller's tenant, so a client-sent tenantSid is ignored.
		serviceAuthorizationRecordDTO.setTenantSid(authoredUser.getTenantSid());
		ServiceAuthorizationRecord record = serviceAuthorizationRecordService.addAgent(serviceAuthorizationRecordDTO);
		// Returns only the new record's sid, not the whole record.
		return StdData.ok(record.getSid());
	}

	/**
	 * Unlike addRecord, the tenant comes from UserUtils instead of the request attribute, and
	 * there is no check for a tenantSid of 0.
	 */
	@PostMapping("/record/add/batch")
	public StdData<Integer> batchAddRecord(@RequestBody ServiceAuthorizationRecordDTO serviceAuthorizationRecordDTO){
        Assert.hasText(serviceAuthorizationRecordDTO.getCode(), "代理授权码不能为空");
        Assert.isTrue(serviceAuthorizationRecordDTO.getAccountAuthorizationAgreement(), "授权同意书未签署");
        Assert.notNull(serviceAuthorizationRecordDTO.getEndDate(), "代理授权截止时间不能为空");
		serviceAuthorizationRecordDTO.setTenantSid(UserUtils.getTenantSid());
		int add = serviceAuthorizationRecordService.batchAddAgent(serviceAuthorizationRecordDTO);
		// The count returned by batchAddAgent is passed back as the response data.
		return StdData.ok(Integer.valueOf(add));
	}

	/**
	 * 修改代理关系
	 * @param dto
	 * @param user
	 * @return
	 */
	@PostMapping("/record/mod")
	public StdData modifyRecord(@RequestBody ServiceAuthorizationRecordDTO dto
								,@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user){
		if(0 == user.getTenantSid()){
			throw new BusinessException(I18nError.TENANT_ID_NOT_NULL);
		}
		// The sid identifies which record to change; the tenant is then forced to the caller's.
		Assert.notNull(dto.getSid(), "代理用户主键不能为空");
		dto.setTenantSid(user.getTenantSid());

		ServiceAuthorizationRecord record = serviceAuthorizationRecordService.modifyAgent(dto);
		// Returns the sid of the record the service modified.
		return StdData.ok(record.getSid());
	}

	/**
	 * 批量修改代理关系
	 * @param dtoList
	 * @param user
	 * @return
	 */
	@PostMapping("/record/batch/mod")
	public StdData batchModifyRecords(@RequestBody List<ServiceAuthorizationRecordDTO> dtoList,
									  @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user){
		if(0 == user.getTenantSid()){
			throw new BusinessException(I18nError.TENANT_ID_NOT_NULL);
		}

		// The tenant goes in as its own argument instead of being stamped onto each DTO in the
		// list.
		serviceAuthorizationRecordService.batchModifyAgent(dtoList,user.getTenantSid());
		// Returns an empty success body; nothing from the batch is returned.
		return StdData.ok().build();
	}

	/**
	 * 获取当前登录用户代理操作(记录)可以查看的记录;支持搜索模式;
	 *
	 * @param authoredUser
	 * @return
	 */
	@PostMapping("/user/records")
	public StdData<?> getUserAgentLog(@RequestBody(required = false) PageSearchParam<ServiceAuthorizationRecordDTO> searchParam,
									  @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
		// Lists records for one user of the caller's tenant, by default the caller.
		if(0 == authoredUser.getTenantSid()){
			throw new BusinessException(I18nError.TENANT_ID_NOT_NULL);
		}

		// The caller's id is the default target; it is replaced only in the last branch below.
		String userId = authoredUser.getUserId();

		// A missing body or missing params gets a fresh DTO with the caller's userId and tenant.
		// An empty userId is filled with the caller's. Otherwise the given userId becomes the
		// target, and it is checked below.
		if(null == searchParam){
			searchParam = new PageSearchParam<>();
			ServiceAuthorizationRecordDTO serviceAuthorizationRecordDTO = new ServiceAuthorizationRecordDTO();
			serviceAuthorizationRecordDTO.setUserId(userId);
			serviceAuthorizationRecordDTO.setTenantSid(authoredUser.getTenantSid());
			searchParam.setParams(serviceAuthorizationRecordDTO);
		}else if( null == searchParam.getParams()){
			ServiceAuthorizationRecordDTO serviceAuthorizationRecordDTO = new ServiceAuthorizationRecordDTO();
			serviceAuthorizationRecordDTO.setUserId(userId);
			serviceAuthorizationRecordDTO.setTenantSid(authoredUser.getTenantSid());
			searchParam.setParams(serviceAuthorizationRecordDTO);
		}else if(StringUtils.isEmpty(searchParam.getParams().getUserId())){
			searchParam.getParams().setUserId(userId);
		}else{
			//根据指定参数中的用户id查询用户;
			userId = searchParam.getParams().getUserId();
		}
		// Reset in every branch, so the query never leaves the caller's tenant even when params
		// carried another tenantSid.
		searchParam.getParams().setTenantSid(authoredUser.getTenantSid());
		//默认创建时间降序排列
		if(StringUtils.isEmpty(searchParam.getOrderBy())){
			searchParam.setOrderBy("ar.create_date desc");
		}

		//根据用户id查询用户;
		User user = userCrudService.findById(userId);
		// The target user must exist and must belong to the caller's tenant. Without these checks
		// a userId from another tenant could be queried.
		if (null == user) {
			throw new BusinessException(I18nError.USER_NOT_EXIST, userId);
		}
		//判断用户必须存在于当前租户之中;
		if (!this.userInTenantCrudService.existsByUnionKey(authoredUser.getTenantSid(), user.getSid())) {
			throw new BusinessException(I18nError.USER_NOT_IN_TENANT, user.getId(), authoredUser.getTenantId());
		}

		// The query uses the params as adjusted above: the target userId, the caller's tenant and
		// the default ordering.
		List<ServiceAuthorizationRecordVO> list = serviceAuthorizationRecordService.getRecords(
				searchParam.getParams(), searchParam.getPageNum(), searchParam.getPageSize(), searchParam.getOrderBy());

		return StdData.ok(new PageSerializable<>(list));
	}

	/**
	 * 授权码：代理-授权用户
	 * @param dto
	 * @param authoredUser
	 * @return
	 */
	@PostMapping("/record/save")
	public ResponseEntity<ServiceAuthorizationRecordVO> saveRecord(@RequestBody ServiceAuthorizationRecordDTO dto,
			@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
		// The code is required; the record is always saved for the caller.
		if(StringUtils.isEmpty(dto.getCode())){
			throw new BusinessException(I18nError.SERVICE_AUTH_CODE_EMPTY);
		}
		// Checks the caller's user sid, not the tenantSid, even though the error reported is the
		// tenant one.
		if(authoredUser.getSid() == 0){
			throw new BusinessException(I18nError.USER_TENANT_SID_EMPTY);
		}
		//此处仅允许当前登录用户自行保存一个授权码记录;
		dto.setUserSid(authoredUser.getSid());
		// User id, sid and name are overwritten from the caller, so a client cannot save a record
		// on behalf of another user.
		dto.setUserId(authoredUser.getUserId());
		dto.setUserName(authoredUser.getUserName());
		// Returns the saved VO directly with HTTP 200 instead of wrapping it in StdData as the
		// other endpoints do.
		return ResponseEntity.ok(serviceAuthorizationRecordService.saveIam(dto));
	}
}
