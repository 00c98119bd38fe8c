/*
 * Styles cells as EasyExcel writes a sheet. Header cells in the first eight columns get a solid
 * dark blue fill and the rest a solid royal blue one, both with centered white 12-point text.
 * Content cells get a left-aligned style with thin black borders. The styles are built once in the
 * constructor and shared by every cell, and each hook merges one of them into the cell's own style
 * while skipping cells that carry no write data.
 */
package com.drarenor.dap.middleware.omc.domain.excel;

import com.alibaba.excel.metadata.data.WriteCellData;
import com.alibaba.excel.util.ListUtils;
import com.alibaba.excel.write.handler.context.CellWriteHandlerContext;
import com.alibaba.excel.write.metadata.style.WriteCellStyle;
import com.alibaba.excel.write.metadata.style.WriteFont;
import com.alibaba.excel.write.style.AbstractCellStyleStrategy;

import java.util.List;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;

/**
 * @description: 动态改变表头样式excel策略
 */
public class DynamicHeadStyleStrategy extends AbstractCellStyleStrategy {

    private final WriteCellStyle headStyleDarkBlue;
    private final WriteCellStyle headStyleRoyalBlue;
    /**
     * Holds the content styles, picked by row in turn. With the single entry built here every row
     * gets the same style, and adding entries would make rows cycle through them.
     */
    private final List<WriteCellStyle> contentWriteCellStyleList;


    /**
     * Builds a header style with the given indexed color as a solid fill, centered text, a white
     * 12-point font and wrapping.
     */
    private static WriteCellStyle buildHeadStyle(short color) {
        // 表头样式
        WriteCellStyle headStyle = new WriteCellStyle();
        headStyle.setFillForegroundColor(color);
        headStyle.setFillPatternType(FillPatternType.SOLID_FOREGROUND);
        headStyle.setHorizontalAlignment(HorizontalAlignment.CENTER);
        headStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        // 表头字体
        WriteFont headFont = new WriteFont();
        headFont.setFontHeightInPoints((short) 12);
        headFont.setFontName("微軟正黑體");
        headFont.setColor(IndexedColors.WHITE.getIndex());
        headStyle.setWriteFont(headFont);
        // 设置 自动换行
        headStyle.setWrapped(true);
        return headStyle;
    }

    /**
     * The borders are thin and black on all four sides, so the content cells form a grid.
     */
    private static WriteCellStyle buildContentStyle() {
        // 内容样式
        WriteCellStyle contentStyle = new WriteCellStyle();
        // 背景白色
        contentStyle.setFillForegroundColor(IndexedColors.WHITE.getIndex());
        // 水平居左
        contentStyle.setHorizontalAlignment(HorizontalAlignment.LEFT);
        contentStyle.setVerticalAlignment(VerticalAlignment.CENTER);
            // 设置边框颜色
        contentStyle.setLeftBorderColor(IndexedColors.BLACK.getIndex());
        contentStyle.setRightBorderColor(IndexedColors.BLACK.getIndex());
        contentStyle.setTopBorderColor(IndexedColors.BLACK.getIndex());
        contentStyle.setBottomBorderColor(IndexedColors.BLACK.getIndex());

        contentStyle.setBorderLeft(BorderStyle.THIN);
        contentStyle.setBorderRight(BorderStyle.THIN);
        contentStyle.setBorderTop(BorderStyle.THIN);
        contentStyle.setBorderBottom(BorderStyle.THIN);
        // 内容字体 大小
        WriteFont contentFont = new WriteFont();
        contentFont.setFontHeightInPoints((short)12);
        contentFont.setFontName("微軟正黑體");
        contentFont.setBold(false);
        contentStyle.setWriteFont(contentFont);

        // 设置自动换行
        contentStyle.setWrapped(true);

        return contentStyle;
    }


    public DynamicHeadStyleStrategy() {
        headStyleDarkBlue = buildHeadStyle(IndexedColors.DARK_BLUE.getIndex());
        headStyleRoyalBlue = buildHeadStyle(IndexedColors.ROYAL_BLUE.getIndex());
        contentWriteCellStyleList = ListUtils.newArrayList(buildContentStyle());
    }

    @Override
    protected void setHeadCellStyle(CellWriteHandlerContext context) {
        if (stopProcessing(context)){
            return;
        }
        // 前8列深蓝表头，其余宝蓝表头
        WriteCellStyle headWriteCellStyle = context.getCell().getColumnIndex() < 8? headStyleDarkBlue:headStyleRoyalBlue;
        WriteCellData<?> cellData = context.getFirstCellData();
        // Merges the chosen style into the cell's own style, creating that style first if the cell
        // has none.
        WriteCellStyle.merge(headWriteCellStyle, cellData.getOrCreateStyle());
    }

    @Override
    protected void setContentCellStyle(CellWriteHandlerContext context) {
        if (stopProcessing(context)) {
            return;
        }
        WriteCellData<?> cellData = context.getFirstCellData();
        // A null or zero relative row index uses the first style. Row 3 with one style computes 3
        // % 1 = 0, so it uses the first style too.
        if (context.getRelativeRowIndex() != null && context.getRelativeRowIndex() > 0){
            WriteCellStyle.merge(contentWriteCellStyleList.get(context.getRelativeRowIndex() % contentWriteCellStyleList.size()), cellData.getOrCreateStyle());
        } else {
            WriteCellStyle.merge(contentWriteCellStyleList.get(0), cellData.getOrCreateStyle());
        }

    }

    /**
     * Returns true when the cell has no first write data, so both hooks leave such cells unstyled.
     */
    protected boolean stopProcessing(CellWriteHandlerContext context) {
        return context.getFirstCellData() == null;
    }
}
