package com.drarenor.dap.middleware.iam.service.sso.impl;

import com.drarenor.dap.middleware.iam.entity.SysSsoUrlConfig;
import com.drarenor.dap.middleware.iam.repository.SysSsoUrlConfigRepository;
import com.drarenor.dap.middleware.iam.service.sso.SysSsoUrlConfigQueryService;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class SysSsoUrlConfigQueryServiceImpl implements SysSsoUrlConfigQueryService {

    @Autowired
    private SysSsoUrlConfigRepository sysSsoUrlConfigRepository;

    @Override
    public List<SysSsoUrlConfig> findAllBySysContentAndSsoType(String sysContent, String ssoType) {
        // Every row is loaded and filtered in memory. The type must match exactly, and a null type
        // matches only rows with a null type. A blank text keeps all rows of the type; otherwise
        // the match is a case-sensitive substring of app id or name.
        return sysSsoUrlConfigRepository.findAll().stream()
                .filter(c -> Objects.equals(ssoType, c.getSsoType()))
                .filter(c -> !StringUtils.hasText(sysContent) || contains(c.getSysId(), sysContent) || contains(c.getSysName(), sysContent))
                .collect(Collectors.toList());
    }

    private static boolean contains(String value, String text) {
        // A null id or name never matches.
        return value != null && value.contains(text);
    }
}
