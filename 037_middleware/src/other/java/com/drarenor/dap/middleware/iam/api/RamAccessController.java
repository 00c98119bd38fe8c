/*
 * RAM endpoints: one answers whether a target may call a given HTTP method and path, the other
 * upgrades policy permissions from a source cloud area. The access check returns the service
 * result in a plain ResponseEntity rather than the StdData wrapper used by the upgrade and by the
 * other controllers.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.iam.domain.ram.RamAccessCheckInfoVO;
import com.drarenor.dap.middleware.iam.domain.ram.RamUpgradePolicyDTO;
import com.drarenor.dap.middleware.iam.support.auth.RamService;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.util.UserUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/ram")
public class RamAccessController {
    private static final Logger LOGGER = LoggerFactory.getLogger(RamAccessController.class);
    @Autowired
    private AuthValidateService authValidateService;
    @Autowired
    private RamService ramService;
    /**
     * 【重要接口】检查目标对象对指定接口的访问权限
     *
     */
    @PostMapping("/access/check")
    public ResponseEntity<?> checkAccessPermission(@RequestBody RamAccessCheckInfoVO checkInfoVO) {
        // The body is whatever checkAccessPermission returns, always with HTTP 200, so callers
        // read the decision from the body rather than the status code.
        return ResponseEntity.ok(authValidateService.checkAccessPermission(checkInfoVO.getTargetType(),
                checkInfoVO.getMethod(), checkInfoVO.getPath(), checkInfoVO.getTargetId()));
    }

    /**
     * 升级云区策略权限
     *
     */
    @PostMapping("/policy/cloud/area/upgrade")
    public StdData<?> upgradeCloudAreaPolicy(@RequestBody RamUpgradePolicyDTO dto) {
        // Assert.hasLength throws IllegalArgumentException on null or empty input, so both checks
        // run before any logging or upgrade work.
        Assert.hasLength(dto.getSourceCloudArea(), "来源云区不能为空");
        Assert.hasLength(dto.getUserToken(), "来源云区用户token不能为空");
        // Only the current user id and the source cloud area are logged; the user token is kept
        // out of the log.
        LOGGER.info("{} 执行升级iam-ram策略权限 {}", UserUtils.getUserId(), dto.getSourceCloudArea());
        ramService.upgradeCloudAreaPolicy(dto);
        return StdData.ok("升级完成");
    }
}
