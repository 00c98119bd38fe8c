package com.drarenor.dap.middleware.iam.service.sys;

import com.drarenor.dap.middleware.iam.domain.app.SysCascadeVO;
import com.drarenor.dap.middleware.iam.domain.app.SysVO;
import com.drarenor.dap.middleware.iam.domain.request.MetaUriRequest;
import com.drarenor.dap.middleware.iam.domain.sys.SysProductCodeRequestVO;
import com.drarenor.dap.middleware.iam.domain.sys.SysProductCodeResultVO;
import com.drarenor.dap.middleware.iam.domain.sys.SysWithPlatformVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.MultiLanguageSysDetailVO;

import java.util.List;

/**
 * Writes and deletes apps and their module and action trees. Each add takes the isCloud flag and
 * the sid of the tenant the write is made for.
 */
public interface SysService {

    long addSys(SysVO sysVO, boolean isCloud, long tenantSid);

    void addSysCascade(SysCascadeVO sysCascadeVO, boolean isCloud, long tenantSid);

    /**
     * Like addSysCascade, with a list of per-language app details passed alongside the tree.
     */
    void addSysCascadeWithLanguage(SysCascadeVO sysCascadeVO, List<MultiLanguageSysDetailVO> sysLanguageResources, boolean isCloud, long tenantSid);

    void deleteSysCascade(String sysId);

    void updateMetaUri(MetaUriRequest body);

    List<SysProductCodeResultVO> getSysProductCode(SysProductCodeRequestVO body);

    List<SysWithPlatformVO> getPlatformSys(SysWithPlatformVO body);
}
