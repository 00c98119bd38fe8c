package com.drarenor.dap.middleware.iam.service.dev.sys;

import com.drarenor.dap.middleware.iam.domain.dev.DeleteCheckDTO;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysDTO;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysInfoVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysSyncVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysVO3;
import com.drarenor.dap.middleware.iam.domain.dev.DevelopApp;
import com.drarenor.dap.middleware.iam.domain.dev.DevelopSys;
import com.drarenor.dap.middleware.iam.entity.DevAppSecret;
import com.drarenor.dap.middleware.iam.entity.DevSys;
import com.github.pagehelper.PageSerializable;

import java.util.List;
import java.util.Map;

/**
 * App (DevSys) operations: create, update, import, sync, delete, secrets and landing-page binding.
 */
public interface DevSysService {

    /**
     * 获取app完整信息
     * @param sysId
     * @return
     */
    DevSysInfoVO getDevSysFullInfo(String sysId);

    /**
     * 创建和修改app接口
     *
     * @param devSysDTO
     * @return
     */
    long save(DevSysDTO devSysDTO);

    /**
     * 导入app
     * @param appId
     * @param appName
     * @param developApp
     * @return
     */
    long importSys(String appId, String appName, DevelopApp developApp);

    /**
     * 同步app配置
     *
     * @param sys
     * @param tenantId
     * @param newDevAppSecret
     * @param region
     */
    void sync(DevSys sys, String tenantId, DevAppSecret newDevAppSecret, String region);

    /**
     * 同步app配置
     *
     * @param sys
     * @param tenantId
     * @param newDevAppSecret
     */
    void sync(DevSys sys, String tenantId, DevAppSecret newDevAppSecret);

    /**
     * 修改app
     * @param devSysDTO
     */
    void update(DevSysDTO devSysDTO);

    /**
     * 根据sid获取app信息
     * @param sid
     * @return
     */
    DevSysVO findDevSysBySid(Long sid);

    /**
     * 根据id获取app信息
     * @param id
     * @return
     */
    DevSysVO findDevSysById(String id);

    /**
     * Same lookup as findDevSysById, also matched on the given tenant id.
     */
    DevSysVO findDevSysByIdAndTenantId(String id, String tenantId);

    /**
     * 根据sid删除
     * @param devSysSid
     */
    void deleteDevSysBySid(Long devSysSid);

    /**
     * 获取app信息 分页
     * @param page
     * @param rows
     * @param sort
     * @param devSysDTO
     * @return
     */
    PageSerializable<DevSysVO> findDevSyses(Integer page, Integer rows, String sort, DevSysDTO devSysDTO);

    /**
     * app报表删除检查
     *
     * @param appId
     * @return
     */
    DeleteCheckDTO deleteAppCascadeCheck(String appId);

    /**
     * app报表级联删除
     *
     * @param dto
     * @return
     */
    Boolean deleteAppCascadeDelete(DeleteCheckDTO dto);

    /**
     * 更新app为不可见
     * @param sid
     */
    void updateDevSysVisible(Long sid);

    /**
     * 查询app信息 并查询秘钥
     * @param sysId
     * @param withSecret
     * @return
     */
    DevelopApp getDevAppInfo(String sysId, Boolean withSecret);

    /**
     * 查询获取app信息
     * @param sysId
     * @param withSecret
     * @param withApiMetadata
     * @return
     */
    DevelopApp getDevAppInfoWithApiMetadata(String sysId, Boolean withSecret, Boolean withApiMetadata);

    /**
     * Returns the DevelopApp form of the app with the given sysId.
     */
    DevelopApp getDevApp(String sysId);

    /**
     * 通过参数获取app列表
     * @param devSysDTO
     * @return
     */
    List<DevSysVO> findDevSyses(DevSysDTO devSysDTO);

    /**
     * 获取所有app信息
     * @param query
     * @return
     */
    List<DevSysVO> getAllSysInfos(DevSysDTO query);

    /**
     * 更新app 关联的租户
     * @param rs
     */
    void updateAppToTenant(DevSysVO rs);

    /**
     * 绑定落地页app列表
     * @param devSysDTO
     */
    void bindingLandingSys(DevSysDTO devSysDTO);

    /**
     * 解绑落地页app
     * @param devSysDTO
     */
    void unbindLandingSys(DevSysDTO devSysDTO);

    /**
     * 获取绑定的落地页app列表
     * @param devSysDTO
     * @return
     */
    List<DevSysVO> getLandingSysInfos(DevSysDTO devSysDTO);

    /**
     * 根据id 判断成品环境是否存在
     * @param devSysId
     * @return
     */
    boolean existsWithProdById(String devSysId);

    /**
     * Finds one app from the criteria in the DTO.
     */
    DevSysVO findDevSys(DevSysDTO devSysDTO);

    /**
     * app级联删除
     * @param devSysId
     * @return
     */
    Boolean deleteAppCascade(String devSysId);

    /**
     * Updates an app from the fields carried in DevSysVO3.
     */
    void updateSys(DevSysVO3 devSysVO3);

    /**
     * Replaces the secret of the app with the given sysId.
     */
    void resetAppSecret(String sysId);

    /**
     * Syncs apps as described by the given DevSysSyncVO.
     */
    void syncSys(DevSysSyncVO devSysSyncVO);

    /**
     * Upgrades the sync for one app and returns a String result.
     */
    String syncSysUpgrade(String sysId);

    /**
     * Deletes the app with the given sysId; the name marks it as the Intelly variant.
     */
    void deleteIntellySys(String sysId);

    /**
     * Returns the current secret as a single String.
     */
    String getCurrentSecret();

    /**
     * Each map in the list holds string keys and values for one enabled secret.
     */
    List<Map<String, String>> getCurrentEnableSecret();

    /**
     * Lists DevelopSys entries; the name ties it to customer cross lookups.
     */
    List<DevelopSys> getDevSysOrByCustomerCross();

    /**
     * Lists DevelopSys entries for the given customerId.
     */
    List<DevelopSys> getDevSysOrByCustomer(String customerId);
}
