package com.drarenor.dap.middleware.gmc.support.remote;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.gmc.domain.CommonVO;
import com.drarenor.dap.middleware.gmc.domain.goods.Goods2CloudMapping;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsAndLanguageVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.domain.remote.AppExpireNotifyUser;
import com.drarenor.dap.middleware.gmc.domain.remote.DevSys;
import com.drarenor.dap.middleware.gmc.domain.remote.SysFullInfoVO;
import com.drarenor.dap.middleware.gmc.domain.remote.SysNoticeVO;
import com.drarenor.dap.middleware.gmc.domain.remote.UserAndTenantSimpleInfo;
import com.drarenor.dap.middleware.gmc.domain.remote.UserConditionVO;
import com.drarenor.dap.middleware.gmc.domain.remote.UserVO;
import com.drarenor.dap.middleware.gmc.entity.CommonParam;
import com.drarenor.dap.middleware.gmc.entity.MultiLanguageResource;
import java.util.List;
import java.util.Map;

public interface IamService {
    /**
     * Two overloads; the second takes goods, language resources and a source IAM address
     * separately.
     */
    void addDefaultApp(GoodsAndLanguageVO goodsAndLanguageVO);

    void addDefaultApp(GoodsVO goodsVO,List<MultiLanguageResource> multiLanguageResources,String sourceIamUri);

    void updateBackUri(GoodsVO goodsVO);

    void updateCloudMappings(List<Goods2CloudMapping> cloudMappings);

    /**
     * userSid comes before tenantSid, the reverse of many other calls.
     */
    UserAndTenantSimpleInfo getUserAndTenantSimpleInfo(long userSid,long tenantSid);

    List<CommonParam> getTeamInfo();

    SysFullInfoVO getDevSysFullInfo(String sysId,String sourceIamUri);

    Map<String,Map<String,String>> getDevSysLanguage(String sysId);

    List<String> getSysIdSold(String devId);

    List<String> getWhiteList(String id);

    List<DevSys> findDevSysByTenant();

    List<CommonVO> getTenantSimples(List<String> tenantIds);

    void deleteSysInfo(String goodsCode);

    /**
     * Overloaded with addNotice(SysNoticeVO); this form takes notice types and an id.
     */
    void addNotice(List<String> noticeTypes, String id);

    Map getRowPermission(String userToken, String userId);

    List<SysNoticeVO> getSysNotice(String appId);

    void addNotice(SysNoticeVO sysNoticeVO);

    void deleteNotice(SysNoticeVO sysNoticeVO);

    List<String> getDevSys(String tenantId);

    UserVO getCurrentUser(AuthoredUser authoredUser);

    List<AppExpireNotifyUser> getExpireNotifyList(List<String> tenantIds);

    /**
     * byId selects how userIds are matched.
     */
    List<UserVO> getUserSimples(boolean byId, List<String> userIds);

    List<UserVO> getUsersByCondition(UserConditionVO condition);
}
