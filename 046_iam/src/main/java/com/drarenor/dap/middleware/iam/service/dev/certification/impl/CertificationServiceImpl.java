/*
 * Looks up a tenant's certification record by tenant sid and creates and saves a default one only
 * when none is found, so a later call for the same tenant gets the stored record back instead of
 * adding another.
 */
package com.drarenor.dap.middleware.iam.service.dev.certification.impl;

import com.drarenor.dap.middleware.iam.entity.DevCertificationDO;
import com.drarenor.dap.middleware.iam.repository.CertificationRepository;
import com.drarenor.dap.middleware.iam.service.dev.certification.CertificationService;
import com.drarenor.dap.middleware.util.EntityUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CertificationServiceImpl implements CertificationService {
    @Autowired
    private CertificationRepository certificationRepository;

    @Override
    public DevCertificationDO saveDefaultTenant(Long tenantSid) {
       DevCertificationDO devCertificationDO=certificationRepository.findByTenantSid(tenantSid);
       // An existing record is returned as loaded, so its selfUploadImage flag and other fields
       // are never reset here.
       if(null==devCertificationDO) {
           devCertificationDO=new DevCertificationDO();
           devCertificationDO.setTenantSid(tenantSid);
           devCertificationDO.setSelfUploadImage(Boolean.TRUE);
           // The create fields are filled in before save so that the new row is stored with them.
           EntityUtils.setCreateFields(devCertificationDO);
           certificationRepository.save(devCertificationDO);
       }
       return devCertificationDO;
    }
}
