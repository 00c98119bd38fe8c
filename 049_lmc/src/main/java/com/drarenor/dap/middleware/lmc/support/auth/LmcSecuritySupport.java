package com.drarenor.dap.middleware.lmc.support.auth;

import com.drarenor.dap.middle.support.DefaultDapSecuritySupport;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class LmcSecuritySupport extends DefaultDapSecuritySupport {

    @Override
    public String[] getWhiteList() {
        // A new array is built on each call, so a caller that edits the result cannot change what
        // later callers get.
        return new String[] { "/api/lmc/v1/api-docs/**", "/api/lmc/v1/env/**",
                "/api/lmc/v1/devlog", "/api/lmc/v1/devlog/batch",
                "/api/lmc/v1/eventlog", "/api/lmc/v1/eventlog/batch",
                "/api/lmc/v1/logsetting/apps/exclude",
                "/api/lmc/v1/devlogs","/api/lmc/v1/logsetting/log/total",
                "/api/lmc/v1/stats/counts/search",
                "/configuration/ui","/configuration/security",
                "/api/lmc/v1/devlog/redirect/mmc",
                "/api/lmc/v1/logsetting/apps",
                "/api/lmc/v1/esp/log/exchange/create",
                "/api/lmc/v1/data/upgrade/**",
                "/api/lmc/v1/devlogs/cloud/area/user"
        };
    }

    @Override
    public List<String> getAppTokenWhiteList() {
        // A new mutable list is built on each call; two of its three entries also appear in
        // getWhiteList.
        List<String> noCheck = new ArrayList<>();
        noCheck.add("/env");
        noCheck.add("/api/lmc/v1/devlog/batch");
        noCheck.add("/api/lmc/v1/devlog");
        return noCheck;
    }

}
