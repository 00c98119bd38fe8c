package com.drarenor.dap.middleware.cac.service.excel.impl;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.write.handler.CellWriteHandler;
import com.alibaba.excel.write.handler.context.CellWriteHandlerContext;
import com.alibaba.excel.write.style.column.LongestMatchColumnWidthStyleStrategy;
import com.drarenor.dap.middleware.cac.constant.I18nCode;
import com.drarenor.dap.middleware.cac.domain.AuthorizationVO;
import com.drarenor.dap.middleware.cac.domain.SearchParamVO;
import com.drarenor.dap.middleware.cac.domain.excel.AuthorizationInfoExcel;
import com.drarenor.dap.middleware.cac.domain.excel.MergeRowStrategy;
import com.drarenor.dap.middleware.cac.domain.remote.TenantInfo;
import com.drarenor.dap.middleware.cac.service.business.AuthorizeQueryService;
import com.drarenor.dap.middleware.cac.service.excel.ExcelService;
import com.drarenor.dap.middleware.cac.support.remote.IamService;
import com.drarenor.dap.middleware.exception.BusinessException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import javax.servlet.http.HttpServletResponse;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * The authorization list as xlsx: a row per authorization, followed by a row per module when asked
 * for, the goods and tenant cells merged over them; headers in the caller's language.
 */
@Service
public class ExcelServiceImpl implements ExcelService {

    @Autowired
    private AuthorizeQueryService authorizeQueryService;
    @Autowired
    private IamService iamService;

    @Override
    public void exportAuthorizationInfo(SearchParamVO condition, Integer pageNum, Integer pageSize, String orderBy, HttpServletResponse response) {
        // Only the requested page is exported, with the same paging and order as the list query.
        List<AuthorizationVO> authorizations = authorizeQueryService.getAuthorizations(condition, pageNum, pageSize, orderBy, true).getList();
        // Tenant contacts are fetched only when asked for, once per distinct tenant id; a tenant
        // returned twice keeps its first entry. Otherwise every lookup below misses and the row
        // gets a null tenant.
        Map<String, TenantInfo> tenants = Boolean.TRUE.equals(condition.getWithTenantContact())
                ? iamService.getTenantInfos(authorizations.stream().map(AuthorizationVO::getTenantId).distinct().collect(Collectors.toList()), null, false)
                .stream().collect(Collectors.toMap(TenantInfo::getId, Function.identity(), (a, b) -> a))
                : Collections.emptyMap();
        List<AuthorizationInfoExcel> rows = new ArrayList<>();
        // Key is the sheet row index, counted from 1 because row 0 is the header; the value is the
        // authorization's group. For example, authorizations with 2 modules and then 0 modules
        // give rows 1, 2 and 3 in group 1 and row 4 in group 2.
        Map<Integer, Long> groups = new HashMap<>();
        long group = 0;
        for (AuthorizationVO authorization : authorizations) {
            group++;
            // Recorded before the add, so rows.size() + 1 is the index that the row added next
            // will take below the header.
            groups.put(rows.size() + 1, group);
            rows.add(new AuthorizationInfoExcel(authorization, tenants.get(authorization.getTenantId())));
            // Module rows follow their authorization and share its group, so MergeRowStrategy
            // merges the group's cells over them.
            if (Boolean.TRUE.equals(condition.getWithModule())) {
                for (int i = 0; i < authorization.getEnabledModules().size(); i++) {
                    groups.put(rows.size() + 1, group);
                    rows.add(new AuthorizationInfoExcel(authorization.getEnabledModules().get(i)));
                }
            }
        }
        try {
            response.setContentType("application/vnd.ms-excel");
            response.setCharacterEncoding("UTF-8");
            response.setHeader("Content-disposition", "attachment;filename=" + URLEncoder.encode("authorizations", StandardCharsets.UTF_8) + ".xlsx");
            EasyExcel.write(response.getOutputStream(), AuthorizationInfoExcel.class)
                    .registerWriteHandler(new LongestMatchColumnWidthStyleStrategy())
                    .registerWriteHandler(new MergeRowStrategy(groups, 3))
                    .registerWriteHandler(new CellWriteHandler() {
                        @Override
                        public void afterCellDispose(CellWriteHandlerContext context) {
                            // Only header cells are relabelled. Column n takes the message of
                            // I18nCode CAC_AUTH_INFO_EXPORT_n, so every exported column needs such
                            // a code.
                            if (Boolean.TRUE.equals(context.getHead())) {
                                context.getCell().setCellValue(I18nCode.valueOf("CAC_AUTH_INFO_EXPORT_" + context.getColumnIndex()).getMessage());
                            }
                        }
                    })
                    .sheet("Sheet1").doWrite(rows);
        } catch (Exception e) {
            // Every failure, from the header lookup to the write, becomes one BusinessException
            // that keeps the cause.
            throw new BusinessException("导出授权信息失败", e);
        }
    }
}
