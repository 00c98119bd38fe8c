package com.drarenor.dap.middleware.iam.service;

import com.alibaba.excel.EasyExcel;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.iam.domain.excel.OrgExportExcelVO;
import com.drarenor.dap.middleware.iam.domain.org.ImportOrgExcelVO;
import com.drarenor.dap.middleware.iam.domain.org.OrgImportContext;
import com.drarenor.dap.middleware.iam.domain.org.OrgResultVO;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.repository.OrgRepository;
import com.drarenor.dap.middleware.iam.service.org.OrgAspectCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgQueryService;
import com.drarenor.dap.middleware.iam.service.org.OrgTypeCrudService;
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

    /**
     * A parent sid of 0 marks a root. The label becomes the exported id and the parent's id, and
     * the name is just the label upper-cased.
     */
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
        // The orgs are given out of order: sales (under hq) comes before hq, and east sits under
        // sales, so the export has to reorder them.
        Mockito.when(orgs.getAspect(42L, 9L)).thenReturn(List.of(org(3, 1, "sales"), org(1, 0, "hq"), org(2, 0, "lab"), org(4, 3, "east")));
        ExportOrgServiceImpl service = new ExportOrgServiceImpl();
        ReflectionTestUtils.setField(service, "orgQueryService", orgs);

        // The bytes are read back under the export VO's header from the first sheet, so its header
        // names must match what the export writes.
        List<OrgExportExcelVO> rows = EasyExcel.read(new ByteArrayInputStream(service.getOrgFileByte(9L)))
                .head(OrgExportExcelVO.class).sheet(0).doReadSync();

        // Depth-first: each child comes right after its parent and before the parent's next
        // sibling, while the roots keep their input order (hq before lab).
        assertThat(rows).extracting(OrgExportExcelVO::getId).containsExactly("hq", "sales", "east", "lab");
        // Roots export a null parent id; children carry their parent's label.
        assertThat(rows).extracting(OrgExportExcelVO::getOrgParentId).containsExactly(null, "hq", "sales", null);
    }

    @Test
    void anImportThatOnlyRenamesAnOrgSavesTheNewName() {
        AuthoredUser user = new AuthoredUser();
        user.setTenantSid(42L);
        AppAuthContextHolder.getContext().setAuthoredUser(user);
        Org hq = new Org();
        hq.setUri("drn:iam:org:defaultOrgCatalog:defaultOrgAspect:hq");
        hq.setUrn("默认组织分类:默认组织树:HQ");
        hq.setName("HQ");
        OrgRepository repository = Mockito.mock(OrgRepository.class);
        Mockito.when(repository.findByTenantSid(42L)).thenReturn(List.of(hq));
        // The lookup by tenant and uri returns the same instance as the tenant list, so the rename
        // shows on hq itself.
        Mockito.when(repository.findByTenantSidAndUri(42L, hq.getUri())).thenReturn(hq);
        OrgCrudService orgs = Mockito.mock(OrgCrudService.class);
        OrgImportContext context = new OrgImportContext();
        ReflectionTestUtils.setField(context, "orgRepository", repository);
        ReflectionTestUtils.setField(context, "orgCrudService", orgs);
        ReflectionTestUtils.setField(context, "orgCatalogCrudService", Mockito.mock(OrgCatalogCrudService.class));
        ReflectionTestUtils.setField(context, "orgAspectCrudService", Mockito.mock(OrgAspectCrudService.class));
        ReflectionTestUtils.setField(context, "orgTypeCrudService", Mockito.mock(OrgTypeCrudService.class));
        ImportOrgExcelVO row = new ImportOrgExcelVO();
        row.setOrgId("hq");
        // The row gives only the id and a new name; nothing else differs from the stored org.
        row.setName("Head office");

        context.checkImport(List.of(row));
        context.doImport();

        // The existing entity is saved, not a new one, so the rename updates hq in place.
        Mockito.verify(orgs).saveAll(List.of(hq));
        assertThat(hq.getName()).isEqualTo("Head office");
    }
}
