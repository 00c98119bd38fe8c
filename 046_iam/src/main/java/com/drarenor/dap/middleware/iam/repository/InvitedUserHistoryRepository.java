package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.InvitedUserHistory;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

/**
 * 邀請成員(接受)歷史 repository <br/>
 * 1. 企業邀請使用者<br/>
 * 2. 使用者申請加入企業
 */
public interface InvitedUserHistoryRepository extends BaseEntityRepository<InvitedUserHistory,Long> {

    /**
     * 根據當前租戶sid 查詢對應的邀請歷史記錄
     * @param tenantSid 當前租戶 sid
     * @param isApplyForEntry 用於區別查詢的是否是使用者申請加入企業
     * 若 isApplyForEntry = false 查詢的是企業邀請使用者
     * 若 isApplyForEntry = true 查詢的是使用者申請加入企業
     * @return InvitedUserHistory 邀請歷史記錄
     */
    List<InvitedUserHistory> findByTenantSidAndType(Long tenantSid, Boolean isApplyForEntry);

    /**
     *  根據當前租戶sid 查詢對應的記錄條目數
     * @param tenantSid 當前租戶
     * @param isApplyForEntry 用於區別查詢的是企業邀請使用者還是使用者申請加入企業
     * @return 邀請數量
     */
    Long countByTenantSidAndType(Long tenantSid, Boolean isApplyForEntry);

    /**
     *  根據當前租戶sid 查詢對應狀態的記錄條目數
     * @param tenantSid 當前租戶
     * @param status 需要查找的狀態
     * @param isApplyForEntry 用於區別查詢的是企業邀請使用者還是使用者申請加入企業
     * @return 邀請數量
     */
    Long countByTenantSidAndAcceptedStatusAndType(Long tenantSid, String status, Boolean isApplyForEntry);

    /**
     * 根據當前租戶sid 查詢對應狀態的記錄條目數
     * @param tenantSid 當前 租戶 sid
     * @param statuses 需要查找的狀態
     * @param isApplyForEntry 用於區別查詢的是企業邀請使用者還是使用者申請加入企業
     * @return 記錄數量
     */
    Long countByTenantSidAndAcceptedStatusInAndType(Long tenantSid, List<String> statuses, Boolean isApplyForEntry);

    /**
     * 根據人員SID&Email&電話號碼查詢對應的邀請歷史記錄
     * @param userSid 當前使用者 sid
     * @param userEmail 當前使用者 Email
     * @param userTel 當前使用者 電話號碼
     * @return InvitedUserHistory 邀請歷史記錄
     */
    @Query(value = "SELECT * FROM `inviteduserhistory` WHERE ((`mode`= 'userId' and `USER_SID`= ?1 ) " +
            "OR  (`mode`= 'email' and `USER_EMAIL`= ?2 and `USER_EMAIL` != '') " +
            "OR (`mode`= 'mobilephone1' and `USER_TEL`= ?3 and `USER_TEL` != '')) " +
            "AND `TYPE`= 0 ORDER BY `REQUEST_DATE` DESC", nativeQuery = true)
    List<InvitedUserHistory> findTenantInvitedUser(Long userSid, String userEmail, String userTel);

    /**
     * 查詢人員申請加入企業歷史
     * @param userSid 當前使用者 sid
     * @return 申請歷史記錄
     */
    @Query(value = "SELECT * FROM `inviteduserhistory` WHERE `USER_SID`= ?1 AND `TYPE`= 1 ORDER BY `REQUEST_DATE` DESC", nativeQuery = true)
    List<InvitedUserHistory> findTenantApplyUser(Long userSid);

    /**
     * 根據租戶sid、人員SID&Email&電話號碼查詢對應的邀請歷史記錄
     * @param tenantSid 當前租戶 sid
     * @param userSid 當前使用者 sid
     * @param userEmail 當前使用者 Email
     * @param userTel 當前使用者 電話號碼
     * @return InvitedUserHistory 邀請歷史記錄
     */
    @Query(value = "SELECT * FROM `inviteduserhistory` WHERE `TENANT_SID`= ?1 AND (`USER_SID`= ?2 OR (`USER_EMAIL` = ?3 AND `USER_EMAIL` != '') OR (`USER_TEL`= ?4 AND `USER_TEL` != '')) AND `TYPE`= 0 ORDER BY `REQUEST_DATE` DESC", nativeQuery = true)
    List<InvitedUserHistory> findInvitedUserHistories(Long tenantSid, Long userSid, String userEmail, String userTel);

    /**
     * 根據租戶sid、人員SID&Email&電話號碼查詢對應的申請加入企業歷史記錄
     * @param tenantSid 當前租戶 sid
     * @param userSid 當前使用者 sid
     * @param userEmail 當前使用者 Email
     * @param userTel 當前使用者 電話號碼
     * @return InvitedUserHistory 申請歷史記錄
     */
    @Query(value = "SELECT * FROM `inviteduserhistory` WHERE `TENANT_SID`= ?1 AND (`USER_SID`= ?2 OR (`USER_EMAIL`= ?3 AND `USER_EMAIL` != '') OR (`USER_TEL`= ?4 AND `USER_TEL` != '')) AND `TYPE`= 1 ORDER BY `REQUEST_DATE` DESC", nativeQuery = true)
    List<InvitedUserHistory> findApplyTenantHistories(Long tenantSid, Long userSid, String userEmail, String userTel);

    /**
     * 根據租戶sid、人員SID&Email&電話號碼及接受狀態查詢對應的歷史記錄
     * @param tenantSid 當前租戶 sid
     * @param userSid 當前使用者 sid
     * @param userEmail 當前使用者 Email
     * @param userTel 當前使用者 電話號碼
     * @param acceptedStatus 需要查找的狀態
     * @return InvitedUserHistory 歷史記錄
     */
    @Query(value = "SELECT * FROM `inviteduserhistory` WHERE `TENANT_SID`= ?1 AND (`USER_SID`= ?2 OR (`USER_EMAIL`= ?3 AND `USER_EMAIL` != '') OR (`USER_TEL`= ?4 AND `USER_TEL` != '')) AND `ACCEPTED_STATUS` in ?5 ORDER BY `REQUEST_DATE` DESC", nativeQuery = true)
    List<InvitedUserHistory> findInvitedUserHistories(Long tenantSid, Long userSid, String userEmail, String userTel, List<String> acceptedStatus);

    /**
     * 根據邀請歷史 sid 查找對應 userSid
     * @param sid 當前 邀請歷史 sid
     * @return 使用者 sid
     */
    @Query("SELECT i.userSid FROM InvitedUserHistory i WHERE i.sid =:sid")
    Long findUserSidBySid(@Param("sid") Long sid);

    /**
     * 根據邀請歷史 sid 查找對應 tenantSid
     * @param sid 當前 邀請歷史 sid
     * @return 租戶 sid
     */
    @Query("SELECT i.tenantSid FROM InvitedUserHistory i WHERE i.sid =:sid")
    Long findTenantSidBySid(@Param("sid") Long sid);

    /**
     * Bulk JPQL delete that bypasses the persistence context, so history entities already loaded
     * stay stale. It returns the number of rows removed, and it needs an active transaction from
     * the caller because none is declared here.
     */
    @Modifying
    @Query("DELETE FROM InvitedUserHistory iuh WHERE iuh.userSid = :userSid")
    int deleteInvitedUserHistoryByUserSid(@Param("userSid") Long userSid);
}
