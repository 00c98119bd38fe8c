/*
 * Declares MyBatis reads and writes on user-role assignments. Reads cover the roles held by one
 * user or a set of users and the users holding a role in a tenant, including paged and filtered
 * lists. Writes remove assignments in bulk or change their status. Each method maps to a statement
 * of the same name, which refers to the arguments by the @Param names given here.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.excel.RoleExportExcelVO;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.role.RoleInfo;
import com.drarenor.dap.middleware.iam.domain.roleuser.RoleUserListVO;
import com.drarenor.dap.middleware.iam.domain.roleuser.UserRoleListVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInRoleInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInfoVO;
import com.drarenor.dap.middleware.iam.entity.User;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface UserInRoleMapper {

    List<QueryRoleResultVO> queryUserInRoleByUser(@Param("tenantSid") long tenantSid,
                                                  @Param("userSid") long userSid);

    /**
     * batch query role by  users, depending on onlyValid to specified whether return valid role or not
     *
     * @param tenantSid tenant Sid
     * @param userSids  user sids
     * @param onlyValid return only valid role or not
     * @return
     */
    List<QueryRoleResultVO> queryUserInRoleByUsers(@Param("tenantSid") long tenantSid,
                                                   @Param("userSids") List<Long> userSids,
                                                   @Param("onlyValid") boolean onlyValid);

    List<RoleExportExcelVO> queryUserRoleInfoByUser(@Param("tenantSid") long tenantSid);

    List<QueryRoleResultVO> findUserRoles(@Param("tenantSid") long tenantSid);

    /**
     * This takes no tenant parameter, so no argument limits the rows to one tenant.
     */
    List<QueryRoleResultVO> findAllUserRoles();

    /**
     * It returns one object: MyBatis yields null for no match and throws TooManyResultsException
     * if the statement returns several rows.
     */
    QueryRoleResultVO queryUserInRoleByRoleId(@Param("tenantSid") long tenantSid,
                                              @Param("roleId") String roleId);

    QueryRoleResultVO queryUserInRoleByUserAndRole(@Param("tenantSid") long tenantSid,
                                                   @Param("userSid") long userSid,
                                                   @Param("roleId") String roleId);

    /**
     * Here tenantSid is a boxed Long, so a null reaches the statement. The primitive long
     * parameters elsewhere would instead throw NullPointerException when unboxed at the call site.
     */
    QueryRoleResultVO queryUserInRoleByRoleSid(@Param("tenantSid") Long tenantSid,
                                               @Param("roleSid") long roleSid);

    List<User> queryUserInRole(@Param("roleSid") long roleSid);

    List<User> queryUserInRoleInTenant(@Param("tenantSid") long tenantSid,
                                       @Param("roleSid") long roleSid,
                                       @Param("status") Integer status);

    List<String> queryUserIdInRole(@Param("roleIds") List<String> roleIds,
                                   @Param("tenantSid") long tenantSid);

    List<UserInfoVO> queryUserInRoleUserName(@Param("tenantSid") long tenantSid,
                                             @Param("roleSid") long roleSid,
                                             @Param("userName") String userName);

    /**
     * Filter properties are reached through the dto prefix, and the boxed paging and ordering
     * arguments may be null.
     */
    List<UserInfoVO> queryUserListInRole(@Param("tenantSid") long tenantSid,
                                         @Param("roleSid") long roleSid,
                                         @Param("dto") UserInRoleInfoVO dto,
                                         @Param("pageNum") Integer pageNum,
                                         @Param("pageSize") Integer pageSize,
                                         @Param("orderBy") String orderBy);

    /**
     * The primitive boolean return cannot be null. If the statement yields no row, MyBatis throws
     * BindingException instead of returning false.
     */
    boolean hasRole(@Param("tenantSid") long tenantSid, @Param("userSid") long userSid, @Param("roleId") String roleId);

    /**
     * Each element is a raw map from column label to value, so callers depend on the column names
     * the statement selects.
     */
    List<Map> queryUserInRoleSimpleInfo(@Param("tenantSid") long tenantSid, @Param("userSid") long userSid);

    /**
     * This removes the listed users from one role in one tenant. The void return means the number
     * of affected rows is not reported.
     */
    void deleteRoleUsers(@Param("tenantSid") long tenantSid,
                         @Param("roleSid") long roleSid,
                         @Param("userSids") List<Long> userSids);

    /**
     * This writes a single status value to every row identified by sids within the tenant.
     */
    void updateStatus(@Param("tenantSid") long tenantSid,
                      @Param("status") boolean status,
                      @Param("sids") List<Long> sids);

    List<RoleInfo> queryRolesByUser(@Param("tenantSid") long tenantSid,
                                    @Param("userSid") long userSid);

    /**
     * It takes a list of tenant sids rather than one, so a single call can span several tenants.
     */
    List<UserInfoVO> queryUsersByRole(@Param("tenantSids") List<Long> tenantSids,
                                      @Param("roleId") String roleId,
                                      @Param("condition") UserInRoleInfoVO condition);

    /**
     * 查詢該角色權限沒有分配到的下的用戶
     *
     * @param tenantSid 租戶id
     * @param roleSid   角色id
     * @param condition 分頁查詢條件
     * @return
     */
    List<User> queryUserNotInRoleInTenantPage(long tenantSid, long roleSid, UserInRoleInfoVO condition);


    /**
     * 根據租戶和角色sid批量查找用戶
     * @param tenantSid 租戶sid
     * @param roleSids 角色sids
     * @return QueryRoleResultVO
     */
    List<QueryRoleResultVO> batchQueryUserInRole(@Param("tenantSid") long tenantSid, @Param("roleSids")List<Long> roleSids);

    List<RoleUserListVO> findUserByRoleSid(@Param("tenantSid") long tenantSid, @Param("roleSid") long roleSid);

    /**
     * onlyValid is passed as a named flag for the statement to branch on, as in
     * queryUserInRoleByUsers.
     */
    List<UserRoleListVO> findRoleByUserSid(@Param("tenantSid") long tenantSid,
                                           @Param("userSid") long userSid,
                                           @Param("onlyValid") boolean onlyValid);

}
