package com.drarenor.dap.middleware.iam.util;

import com.alibaba.excel.write.metadata.style.WriteCellStyle;
import com.alibaba.excel.write.style.HorizontalCellStyleStrategy;

import org.apache.poi.ss.usermodel.VerticalAlignment;

public class ExcelFillCellMergeStrategy {

    private ExcelFillCellMergeStrategy() {
    }

    /**
     * Content cells wrap their text (the exported lists are joined by line breaks) and sit vertically centred.
     */
    public static HorizontalCellStyleStrategy getStyleStrategy() {
        WriteCellStyle content = new WriteCellStyle();
        content.setWrapped(true);
        content.setVerticalAlignment(VerticalAlignment.CENTER);
        // The empty head style leaves header cells at the library default; only content cells wrap
        // and centre.
        return new HorizontalCellStyleStrategy(new WriteCellStyle(), content);
    }
}
