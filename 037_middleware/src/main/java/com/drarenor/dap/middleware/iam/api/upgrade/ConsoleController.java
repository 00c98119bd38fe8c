/*
 * Exposes maintenance endpoints under /api/iam/v2/console. Two of them hand a repair run, and a
 * repair removal keyed by a hash, to EsCloudService inside a transaction. The third changes the
 * runtime log level through LogLevelService. The controller holds no state of its own beyond these
 * two service references, so every response body comes straight from the services.
 */
package com.drarenor.dap.middleware.iam.api.upgrade;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.iam.support.dump.escloud.EsCloudService;
import com.drarenor.dap.middleware.lmc.service.LogLevelService;
import com.drarenor.dap.middleware.lmc.service.impl.LogLevelServiceImpl;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/console")
public class ConsoleController {

    @Autowired
    private EsCloudService esCloudService;

    /**
     * Taken once from the static factory when the class loads instead of being injected, so every
     * instance of this controller shares it.
     */
    private static LogLevelService logLevelService = LogLevelServiceImpl.logLevelInstance();

    /**
     * rollbackFor Exception.class makes checked exceptions thrown by the service roll back the
     * transaction as well, not only unchecked ones.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/esc/function/repair")
    public ResponseEntity<?> repairFunction(){
        return ResponseEntity.ok(esCloudService.repairFunction());
    }

    @Transactional(rollbackFor = Exception.class)
    @DeleteMapping("/esc/function/repair")
    public ResponseEntity<?> repairFunctionDel(@RequestBody Map<String, String> body){
        // If the JSON body has no "hash" key, the map lookup yields null and that null is passed
        // to the service.
        return ResponseEntity.ok(esCloudService.repairFunctionDel(body.get("hash")));
    }

    @PutMapping("/log/{logLevel}")
    public ResponseEntity<?> updateLogLevel(@PathVariable String logLevel){
        String log4j2Level = logLevelService.updateLogLevel(logLevel);
        return ResponseEntity.ok(StdData.ok(log4j2Level));
    }
}
