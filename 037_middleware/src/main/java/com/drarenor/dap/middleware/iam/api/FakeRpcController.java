/*
 * Serves two read-only lookups from DevSysMapper in place of remote calls. One takes a developer
 * id from the request body and returns only the ids of that developer's systems. The other returns
 * whatever findDevSysByTenant yields, unchanged.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.iam.domain.dev.DevelopSys;
import com.drarenor.dap.middleware.iam.mapper.DevSysMapper;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用来模拟rpc接口
 */
@RestController
@RequestMapping("/api/iam/v2")
public class FakeRpcController {

    @Autowired
    private DevSysMapper devSysMapper;

    private static final String KEY_DEV_ID = "devId";
    /**
     * 找出当前开发商所售卖的产品
     * @param params
     * @return
     */
    @PostMapping("/dev/sys/id/sold")
    public ResponseEntity<?> none(@RequestBody Map<String, Object> params) {
        // When the body has no "devId" key, the result is an empty list rather than an error.
        if (params != null && params.containsKey(KEY_DEV_ID)) {
            // The value under "devId" is cast to String, so a number or other type in the JSON
            // body throws ClassCastException.
            List<DevelopSys> sys = devSysMapper.findSysByTenantId((String) params.get(KEY_DEV_ID), 1);
            // Only each system's id is returned, in the order the mapper gave them.
            return ResponseEntity.ok(sys.stream().map(DevelopSys::getId).collect(Collectors.toList()));
        }
        // just return a empty list;
        return ResponseEntity.ok(Collections.emptyList());
    }

    @GetMapping("/dev/sys/devtenant")
    public ResponseEntity<?> getDevSysFullInfo() {
        return ResponseEntity.ok(devSysMapper.findDevSysByTenant());
    }

}
