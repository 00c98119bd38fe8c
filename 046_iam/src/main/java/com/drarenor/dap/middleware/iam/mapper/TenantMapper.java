/*
 * Declares the MyBatis statements for tenants: lookups by user, app, customer, tax code, licence
 * number and id lists; sub-tenant and source-tenant links; data and permission export records; and
 * a few updates. Most arguments are bound by @Param name, which the mapped statements must use,
 * while methods without it rely on MyBatis positional or single-parameter binding. Single-object
 * returns give null when no row matches and fail when several rows match.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.CommonVO;
import com.drarenor.dap.middleware.iam.domain.SiteMessageDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.IsvRelationDevVO;
import com.drarenor.dap.middleware.iam.domain.tenant.PermissionExportDataVO;
import com.drarenor.dap.middleware.iam.domain.tenant.QuerySysInTenantPageVO;
import com.drarenor.dap.middleware.iam.domain.tenant.QueryTenantCountRequest;
import com.drarenor.dap.middleware.iam.domain.tenant.SubTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantContactInfoVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantExportDataVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantRelevantInfoVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantSimpleVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.UserStatusResultVO;
import com.drarenor.dap.middleware.iam.domain.user.TenantRelationWithUserWithStatusVO;
import com.drarenor.dap.middleware.iam.entity.DevCertificationDO;
import com.drarenor.dap.middleware.iam.entity.InvoiceInfo;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TenantDataExportRecord;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * SATenant实体类Mapper
 */
@Repository
public interface TenantMapper {
	/**
	 * The ids here and in the other user-sid lookups are primitive longs, so a null Long fails by
	 * unboxing at the call site.
	 */
	List<Tenant> getTenantsByUserSidAndSysSid(@Param("userSid") long userSid, @Param("sysSid") long sysSid);

	List<Tenant> getTenantsByJoinedUserSid(@Param("userSid") long userSid);

	List<TenantRelationWithUserWithStatusVO> getTenantWithUserByJoinedUserSid(@Param("userSid") long userSid);

	List<TenantRelationWithUserWithStatusVO> getTenantExcludeSensitiveWithUserByJoinedUserSid(@Param("userSid") long userSid);

	List<TenantRelationWithUserWithStatusVO> getTenantBasicInfoWithUserByJoinedUserSid(@Param("userSid") long userSid);

	List<TenantRelevantInfoVO> getTenantRelevantInfo(@Param("tenantContent") String tenantContent, @Param("unifiedTaxationCode") String unifiedTaxationCode);

	List<String> getTenantIdsByAppId(String appId);

	List<TenantVO> getTenantsByAppId(@Param("appId") String appId, @Param("customerId") String customerId);

	TenantContactInfoVO getTenantContactInfoVO(String tenantId);

	List<TenantSimpleVO> getTenantSidsByTenantIds(@Param("tenantIds") List<String> tenantIds);

	List<TenantVO> getTenantByTenantIds(@Param("tenantIds") List<String> tenantIds, @Param("testTenant") Boolean testTenant);

	/**
	 * The argument named tenantIds holds sids and is bound as tenantSids.
	 */
	List<TenantVO> getTenantByTenantSids(@Param("tenantSids") List<Long> tenantIds);

	/**
	 * tenantSid is bound as sid and isTest as test, so the statement must use those names.
	 */
	List<SubTenantVO> findSubTenantBySid(@Param("sid") long tenantSid, @Param("test") boolean isTest);

	/**
	 * Boxed Boolean, so a null result from the statement reaches the caller as null rather than
	 * false.
	 */
	Boolean checkTenantCustomerId(@Param("sid") long tenantSid);

	void addSourceTenantSid(@Param("sid") long tenantSid, @Param("sourceTenantSid") long sourceTenantSid);

	/**
	 * Returns a long; if the statement is a delete, MyBatis gives the number of rows affected.
	 */
	long deleteSourceTenantSid(@Param("sid") long tenantSid);

	List<Tenant> findByInvoiceInfoTaxCodeAndCustomerIdIsNull(@Param("taxCode") String taxCode);

	List<CommonVO> findTenants(@Param("tenantIds") List<String> tenantIds);

	/**
	 * tenantSid is a primitive long here but a boxed Long in the two licence-number lookups below,
	 * which therefore accept null.
	 */
	List<InvoiceInfo> getByTaxCodeAndEnterPriseTypeNoTenantSid(@Param("taxCode") String taxCode, @Param("tenantSid") long tenantSid, @Param("enterpriseType") Integer enterpriseType);

	List<DevCertificationDO> getByLicenseNumberAndEnterPriseTypeNoTenantSid(@Param("licenseNumber") String licenseNumber, @Param("tenantSid") Long tenantSid, @Param("enterpriseType") Integer enterpriseType);

	List<DevCertificationDO> getByLicenseNumber(@Param("licenseNumber") String licenseNumber, @Param("tenantSid") Long tenantSid);

	List<Long> getTenants();

	List<IsvRelationDevVO> findDevInfoByIsvTenantSid(@Param("isvTenantSid") long isvTenantSid);

	Tenant findSourceTenant(@Param("tenantId") String tenantId);

	List<TenantDataExportRecord> findTenantDataExportRecord(@Param("tenantSid") long tenantSid, @Param("monthInt") int monthInt);

	/**
	 * If the statement is an update, the int is the number of rows changed.
	 */
	int updatePermissionExportRecordState(@Param("expireDate") LocalDateTime expireDate);

	List<TenantDataExportRecord> findTenantDataExportRecordByState(@Param("state") Integer state);

	/**
	 * pageNum and pageSize are primitive ints here and in queryPermissionExportRecord, so callers
	 * must always supply them.
	 */
	List<TenantExportDataVO> findTenantDataExportRecordByContent(@Param("pageNum")  int pageNum, @Param("pageSize") int pageSize, @Param("orderBy") String orderBy,@Param("dto") TenantExportDataVO dto);

	List<PermissionExportDataVO> queryPermissionExportRecord(@Param("pageNum") int pageNum, @Param("pageSize") int pageSize, @Param("orderBy") String orderBy, @Param("dto") TenantExportDataVO dto);

	List<TenantVO> findTenantByCustomerId(@Param("customerId") String customerId, @Param("comeFrom") String comeFrom);

	List<Tenant> findTenantByUserSidAndSysSid(@Param("userSid") Long userSid, @Param("sysSid") Long sysSid, @Param("tenantVisible") boolean tenantVisible);

	List<Tenant> findTwoTenantByUserSid(@Param("userSid") Long userSid, @Param("tenantVisible") Boolean tenantVisible);

	List<Tenant> findTenantsInSids(@Param("userSid") Long userSid, @Param("tenantSids") List<Long> tenantSids);

	Tenant findTenantByUserSidAndTenantSid(@Param("userSid") Long userSid, @Param("tenantSid") Long tenantSid, @Param("tenantVisible") Boolean tenantVisible);

	List<TenantVO> findTenantsByCustomerId(@Param("customerId") String customerId);

	/**
	 * Takes no arguments, so which tenant is returned is set entirely by the statement.
	 */
	Tenant findDefaultTenant();

	Tenant findTenantById(@Param("id") String id);

	Tenant findBySid(@Param("tenantSid") long tenantSid);

	/**
	 * Two unannotated arguments, one a list: the statement sees them as param1/param2 or
	 * arg0/arg1, or by name only when parameter names are compiled in.
	 */
	List<UserStatusResultVO> queryUserStatusInTenant(long sid, List<String> tenantIds);

	/**
	 * Both arguments are unannotated Strings, including userSid, which is a long in the other
	 * methods of this mapper.
	 */
	List<SiteMessageDTO> getContact4CurrentUser(String userSid,String tenantId);

	List<SiteMessageDTO> getTenantSuperAdmin(String tenantId);


	List<TenantSimpleVO> findSysTenants(@Param("sysId") String sysId);

	List<Tenant> queryTenantByContent(@Param("content") String content, @Param("open") boolean open);

	List<String> getTestTenantIds();

	/**
	 * A lone unannotated List is exposed to the statement under MyBatis's collection names, such
	 * as list and collection.
	 */
	List<TenantSimpleVO> findTenantsSimpleByIds(List<String> tenantIds);

	/**
	 * The whole condition object is the parameter, so the statement reads its properties by name.
	 */
	List<TenantVO> getTenantsByAppIds(QuerySysInTenantPageVO condition);

	List<TenantSimpleVO> getTenantList(@Param("pageNum") int pageNum,@Param("pageSize") int pageSize,
									   @Param("appIds") List<String> appIds, @Param("tenantContent") String tenantContent);

	List<CommonVO> querySameCustomer(String tenantId);

	/**
	 * Returns Integer, so a missing value comes back as null rather than 0.
	 */
	Integer tenantId();

	List<Tenant> findWechatTenant(@Param("tenantContent") String tenantContent);

	List<TenantRelevantInfoVO> findAllTenantCount(@Param("tenantIds") List<String> tenantIds);

	List<TenantSimpleVO> findTenantsBasicByIds(@Param("tenantIds") List<String> tenantIds);

	List<TenantRelevantInfoVO> getTenantCount(@Param("dto") QueryTenantCountRequest dto);

	List<Tenant> getTenantNameList(@Param("tenantContent") String tenantContent);

	List<Long> getSidsByAppSidNotInSysInTenant(Long appSid);

	/**
	 * Takes no argument and returns nothing, so what changes is set entirely by the statement.
	 */
	void updateVersion();

	List<CommonVO> getTestTenantInfos();

	void updateNameByTenantSid(@Param("tenantSid") Long tenantSid, @Param("name") String name);

	List<TenantRelationWithUserWithStatusVO> getIndividualTenantWithUserByJoinedUserSid(@Param("userSid") long userSid);

	/**
	 * dealer is boxed, so null can be passed as well as true or false.
	 */
	List<Long> getSidByDealer(@Param("dealer") Boolean dealer);
}
