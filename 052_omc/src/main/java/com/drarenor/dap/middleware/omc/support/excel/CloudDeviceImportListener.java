package com.drarenor.dap.middleware.omc.support.excel;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.read.listener.ReadListener;
import com.drarenor.dap.middleware.omc.domain.excel.CloudDeviceExcelVO;
import com.drarenor.dap.middleware.omc.entity.OrderCloudDevice;
import com.drarenor.dap.middleware.omc.mapper.OrderCloudDeviceMapper;
import com.drarenor.dap.middleware.omc.repository.OrderCloudDeviceRepository;
import com.drarenor.dap.middleware.omc.service.order.OrderQueryService;
import com.drarenor.dap.middleware.omc.service.preorder.PreOrderDetailService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.util.StringUtils;

/**
 * Reads a cloud device workbook (the export's columns) and writes the columns that operations
 * fill in (tag, database and audit platform accounts, case number, actual spec, remarks) to the
 * device of each row's sid. Rows whose device is unknown, or whose case number or spec cannot be
 * read, are returned as errors.
 */
public class CloudDeviceImportListener implements ReadListener<CloudDeviceExcelVO> {

    /**
     * Both parts are optional and the match ignores case: "4C8G" gives groups 4 and 8, "4C" gives
     * 4 and null, "8g" gives null and 8, and the empty string also matches with both null.
     */
    private static final Pattern SPEC = Pattern.compile("(?:(\\d+)C)?(?:(\\d+)G)?", Pattern.CASE_INSENSITIVE);

    private final OrderCloudDeviceRepository orderCloudDeviceRepository;
    private final List<CloudDeviceExcelVO> importSuccessResults = new ArrayList<>();
    private final List<CloudDeviceExcelVO> errorResults = new ArrayList<>();

    public CloudDeviceImportListener(OrderCloudDeviceRepository orderCloudDeviceRepository, OrderQueryService orderQueryService,
                                     OrderCloudDeviceMapper orderCloudDeviceMapper, PreOrderDetailService preOrderDetailService) {
        this.orderCloudDeviceRepository = orderCloudDeviceRepository;
    }

    @Override
    public void invoke(CloudDeviceExcelVO row, AnalysisContext context) {
        // A blank sid or one that is not all digits counts as an unknown device, so Long.valueOf
        // is only reached with digits.
        OrderCloudDevice device = StringUtils.hasText(row.getSid()) && row.getSid().trim().matches("\\d+")
                ? orderCloudDeviceRepository.findById(Long.valueOf(row.getSid().trim())).orElse(null) : null;
        if (device == null) {
            error(row, "云资源不存在");
            return;
        }
        // A blank spec becomes the empty string, which the pattern accepts, so both actual core
        // and memory are cleared.
        Matcher spec = SPEC.matcher(StringUtils.hasText(row.getActualSpec()) ? row.getActualSpec().trim() : "");
        if (!spec.matches()) {
            error(row, "云资源实际规格格式错误，应如 4C8G");
            return;
        }
        // All checks run before any setter, so a rejected row leaves the loaded device unchanged
        // and unsaved.
        if (StringUtils.hasText(row.getCaseNumber()) && !row.getCaseNumber().trim().matches("\\d+")) {
            error(row, "实例编号须为数字");
            return;
        }
        device.setTag(row.getTag());
        device.setDbUrl(row.getDbUrl());
        device.setDbAdmin(row.getDbAdmin());
        device.setArcheryUrl(row.getArcheryUrl());
        device.setArcheryId(row.getArcheryId());
        device.setRemark(row.getRemark());
        device.setDescription(row.getDescription());
        // A blank case number clears the field to null.
        device.setCaseNumber(StringUtils.hasText(row.getCaseNumber()) ? Integer.valueOf(row.getCaseNumber().trim()) : null);
        // The groups are the raw digit strings, null for a part the spec leaves out.
        device.setActualCore(spec.group(1));
        device.setActualMemory(spec.group(2));
        EntityUtils.setModifyFields(device);
        orderCloudDeviceRepository.save(device);
        importSuccessResults.add(row);
    }

    /**
     * Rows are saved one at a time, so an error here does not undo rows saved before it.
     */
    private void error(CloudDeviceExcelVO row, String message) {
        row.setErrorMsg(message);
        errorResults.add(row);
    }

    @Override
    public void doAfterAllAnalysed(AnalysisContext context) {
    }

    public List<CloudDeviceExcelVO> getImportSuccessResults() {
        return importSuccessResults;
    }

    public List<CloudDeviceExcelVO> getErrorResults() {
        return errorResults;
    }
}
