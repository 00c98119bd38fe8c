/*
 * Serves a status endpoint built from DapEnv and two upgrade endpoints that delegate to an
 * optional UpgradeHandler bean.
 */
package com.drarenor.dap.middle.support;

import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.support.upgrade.UpgradeHandler;
import com.drarenor.dap.middleware.support.upgrade.VersionVO;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class DapCommonController {

  @Autowired
  private DapEnv dapEnv;

  /**
   * Left null when no UpgradeHandler bean exists; only the upgrade endpoints use it.
   */
  @Autowired(required = false)
  private UpgradeHandler upgradeHandler;

  /**
   * Maps the root path for GET; the five entries come back in insertion order, and server-time is
   * read anew on each call.
   */
  @GetMapping
  public ResponseEntity<?> index() {
    return ResponseEntity.ok(new LinkedHashMap<String, Object>(5) {
      {
        put("version", dapEnv.getVersion());
        put("build-time", dapEnv.getBuildTime());
        put("server-time", LocalDateTime.now());
        put("profiles-active", dapEnv.getActive());
        put("deploy-area", dapEnv.getDeployArea());
      }
    });
  }

  @PostMapping("/api/dapware/v1/upgrade")
  public ResponseEntity<?> upgrade(@RequestBody VersionVO version) {
    // check is called with the whole request before upgrade runs over the start-to-end range, and
    // the resulting list is returned unchanged.
    upgradeHandler.check(version);
    List<Object> upgrade = upgradeHandler.upgrade(version.getStartVersion(), version.getEndVersion());
    return ResponseEntity.ok(upgrade);
  }

  @PostMapping("/api/dapware/v1/upgrade/version")
  public ResponseEntity<?> upgradeVersion() {
    return ResponseEntity.ok(upgradeHandler.findLatestVersion());
  }

}
