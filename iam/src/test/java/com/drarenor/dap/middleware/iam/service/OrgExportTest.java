package com.drarenor.dap.middleware.iam.service;

import com.alibaba.excel.EasyExcel;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.iam.domain.excel.OrgExportExcelVO;
import com.drarenor.dap.middleware.iam.domain.org.OrgResultVO;
import com.drarenor.dap.middleware.iam.service.org.OrgQueryService;
import com.drarenor.dap.middleware.iam.service.org.impl.ExportOrgServiceImpl;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.mockito.Mockito;
import org.springframework.test.util.ReflectionTestUtils;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The org export of one organization tree: each organization under the template's header, right
 * after its parent, with the parent's id.
 */
class OrgExportTest {

    @AfterEach
    void clear() {
        AppAuthContextHolder.clearContext();
    }

    private static OrgResultVO org(long sid, int parentSid, String label) {
        OrgResultVO org = new OrgResultVO();
        org.setSid(sid);
        org.setParentSid(parentSid);
        org.setLabel(label);
        org.setName(label.toUpperCase());
        return org;
    }

    @Test
    void childrenFollowTheirParents() {
        AuthoredUser user = new AuthoredUser();
        user.setTenantSid(42L);
        AppAuthContextHolder.getContext().setAuthoredUser(user);
        OrgQueryService orgs = Mockito.mock(OrgQueryService.class);
        Mockito.when(orgs.getAspect(42L, 9L)).thenReturn(List.of(org(3, 1, "sales"), org(1, 0, "hq"), org(2, 0, "lab"), org(4, 3, "east")));
        ExportOrgServiceImpl service = new ExportOrgServiceImpl();
        ReflectionTestUtils.setField(service, "orgQueryService", orgs);

        List<OrgExportExcelVO> rows = EasyExcel.read(new ByteArrayInputStream(service.getOrgFileByte(9L)))
                .head(OrgExportExcelVO.class).sheet(0).doReadSync();

        assertThat(rows).extracting(OrgExportExcelVO::getId).containsExactly("hq", "sales", "east", "lab");
        assertThat(rows).extracting(OrgExportExcelVO::getOrgParentId).containsExactly(null, "hq", "sales", null);
    }
}
