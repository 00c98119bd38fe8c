package com.drarenor.dap.middleware.lmc.support.remote;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.lmc.domain.CommonVO;
import com.drarenor.dap.middleware.lmc.domain.oplog.ChangeQuery;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.domain.remote.LoginHistoryVO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Calls to IAM.
 */
public interface IamService {

    /**
     * PageData total counts all matches, not only the returned rows.
     */
    PageData<LoginHistoryVO> getLoginHistories(ChangeQuery changeQuery, String userToken);

    Map<String, Object> getRowPermission(String userToken, String iamUri);

    List<CommonVO> getCurrentTenantDevApp(String userToken, String iamUri);

    /**
     * Looks up tenants by their numeric sids.
     */
    List<CommonVO> getTenantIdsBySids(Collection<Long> tenantSids);

    String getUserToken(String tenantId, String iamUri);

    AuthoredUser getUserInfo(String userToken, String iamUri);
}
