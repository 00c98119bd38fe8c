/*
 * Paged and spreadsheet-export queries over ISV credentials.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.tenant.isv.credential.IsvCredentialExcelVO;
import com.drarenor.dap.middleware.iam.domain.tenant.isv.credential.IsvCredentialListVO;
import com.drarenor.dap.middleware.iam.domain.tenant.isv.credential.IsvCredentialVO;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface IsvCredentialMapper {

    List<IsvCredentialListVO> findPage(IsvCredentialVO isvCredentialQueryVO);

    List<IsvCredentialExcelVO> findExcel(Long credentialSid, long isvSid);
}
