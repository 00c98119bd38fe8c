package com.drarenor.dap.middleware.iam.service.sys.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.app.AppTokenQueryResultVO;
import com.drarenor.dap.middleware.iam.entity.AppToken;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.service.sys.AppTokenCrudService;
import com.drarenor.dap.middleware.iam.service.sys.AppTokenQueryService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppTokenQueryServiceImpl implements AppTokenQueryService {

    @Autowired
    private SysCrudService sysCrudService;
    @Autowired
    private AppTokenCrudService appTokenCrudService;

    @Override
    public AppTokenQueryResultVO getAppTokenQueryResultVO(long appSid) {
        Sys sys = sysCrudService.findBySid(appSid);
        if (sys == null) {
            throw new BusinessException(I18nError.SYS_NOT_EXISTED, appSid);
        }
        AppTokenQueryResultVO vo = new AppTokenQueryResultVO();
        vo.setSid(sys.getSid());
        vo.setId(sys.getId());
        vo.setName(sys.getName());
        // Tokens are keyed by the app id, not by its sid.
        AppToken appToken = appTokenCrudService.findById(sys.getId());
        vo.setToken(appToken == null ? null : appToken.getToken());
        return vo;
    }
}
