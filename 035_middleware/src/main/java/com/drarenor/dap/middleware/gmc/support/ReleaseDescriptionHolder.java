package com.drarenor.dap.middleware.gmc.support;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.drarenor.dap.middleware.gmc.domain.excel.ReleaseDetailExcelVO;
import com.drarenor.dap.middleware.gmc.domain.excel.ReleaseHeadExcelVO;
import com.drarenor.dap.middleware.gmc.support.remote.DmcService;
import com.drarenor.dap.middleware.gmc.util.SpringBeanUtils;
import lombok.Data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The sheets of a release note workbook: head, overall, new and optimised lines. write() gives the
 * workbook back with the error columns filled.
 */
@Data
public class ReleaseDescriptionHolder {

    /**
     * Sheet names by index, 0 to 3; write() uses the index to pick the name.
     */
    private static final String[] SHEETS = {"版本信息", "概要总览", "新增内容", "优化内容"};

    private ReleaseHeadExcelVO head;
    private List<ReleaseDetailExcelVO> overall;
    private List<ReleaseDetailExcelVO> newRequest;
    private List<ReleaseDetailExcelVO> optimiseRequest;
    private String onWhichApp;

    /**
     * The file is fetched from DMC once, and each sheet is parsed by index from the same bytes: 0
     * head, 1 overall, 2 new, 3 optimised.
     */
    public static ReleaseDescriptionHolder read(String fileId) {
        byte[] bytes = SpringBeanUtils.getBean(DmcService.class).getFileBytes(fileId);
        ReleaseDescriptionHolder holder = new ReleaseDescriptionHolder();
        // Each read gets a fresh stream over the bytes, since a read consumes its stream.
        List<ReleaseHeadExcelVO> heads = EasyExcel.read(new ByteArrayInputStream(bytes)).head(ReleaseHeadExcelVO.class)
                .sheet(0).doReadSync();
        // An empty head sheet leaves head null; only the first head row is kept.
        holder.head = heads.isEmpty() ? null : heads.get(0);
        holder.overall = readDetails(bytes, 1);
        holder.newRequest = readDetails(bytes, 2);
        holder.optimiseRequest = readDetails(bytes, 3);
        return holder;
    }

    private static List<ReleaseDetailExcelVO> readDetails(byte[] bytes, int sheet) {
        return EasyExcel.read(new ByteArrayInputStream(bytes)).head(ReleaseDetailExcelVO.class).sheet(sheet).doReadSync();
    }

    /**
     * Writes the four sheets in index order under the names in SHEETS. A null head gives an empty
     * head sheet.
     */
    public byte[] write() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ExcelWriter writer = EasyExcel.write(out).build();
        writer.write(head == null ? List.of() : List.of(head), sheet(0, ReleaseHeadExcelVO.class));
        writer.write(overall, sheet(1, ReleaseDetailExcelVO.class));
        writer.write(newRequest, sheet(2, ReleaseDetailExcelVO.class));
        writer.write(optimiseRequest, sheet(3, ReleaseDetailExcelVO.class));
        // finish() flushes the workbook into out; the bytes are incomplete before it.
        writer.finish();
        return out.toByteArray();
    }

    /**
     * no must be 0 to 3, the bounds of SHEETS.
     */
    private static WriteSheet sheet(int no, Class<?> head) {
        return EasyExcel.writerSheet(no, SHEETS[no]).head(head).build();
    }
}
