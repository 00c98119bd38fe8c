/*
 * Receives invoice data sync requests under /api/iam/v3/invoice and passes them to
 * InvoiceDataSyncService. One endpoint takes a posted list of invoice records, the other only an
 * area name from the path. Neither looks at a result: both answer 200 once the service call
 * returns, and any exception from the service propagates to the caller.
 */
package com.drarenor.dap.middleware.iam.api.upgrade;

import com.drarenor.dap.middleware.iam.domain.invoiceinfo.InvoiceInfoVO;
import com.drarenor.dap.middleware.iam.service.invoiceinfo.InvoiceDataSyncService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v3/invoice")
public class InvoiceDataSyncController {

    @Autowired
    private InvoiceDataSyncService invoiceDataSyncService;

    @PostMapping("/datasync/from/intracompany")
    public ResponseEntity<?> invoiceDataSyncFromIntraCompany(@RequestBody List<InvoiceInfoVO> invoiceInfoVOS){
        // The posted list goes to the service as received; this endpoint checks neither its size
        // nor its contents.
        invoiceDataSyncService.invoiceDataSyncFromIntraCompany(invoiceInfoVOS);
        return ResponseEntity.ok(HttpStatus.OK);
    }

    @PostMapping("/datasync/from/certification/{area}")
    public ResponseEntity<?> invoiceDataSyncFromCertification(@PathVariable String area){
        // The area path segment is passed through unchanged, with no validation at this layer.
        invoiceDataSyncService.invoiceDataSyncFromCertification(area);
        return ResponseEntity.ok(HttpStatus.OK);
    }
}
