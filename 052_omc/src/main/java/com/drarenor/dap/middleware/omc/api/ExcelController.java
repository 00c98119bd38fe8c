/*
 * Exposes Excel export and import endpoints for devices, custom-form orders, pre-orders, account
 * orders and cloud devices. Several handlers turn an optional params string into a condition
 * object through getSelf, query a mapper or service, and map each row into an Excel row class.
 * They then set download headers and let EasyExcel stream the workbook straight into the servlet
 * response. Pre-order and cloud-device work is handed to ExcelService. The cloud-device handlers
 * return StdData rather than writing to the response.
 */
package com.drarenor.dap.middleware.omc.api;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.write.builder.ExcelWriterBuilder;
import com.alibaba.excel.write.builder.ExcelWriterSheetBuilder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.domain.excel.AutoColumnWidthHandler;
import com.drarenor.dap.middleware.omc.domain.excel.DynamicHeadStyleStrategy;
import com.drarenor.dap.middleware.omc.domain.excel.OrderAccountExcel;
import com.drarenor.dap.middleware.omc.domain.excel.OrderDeviceExcel;
import com.drarenor.dap.middleware.omc.domain.request.CloudDeviceConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.CustomFormOrderVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderDeviceVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.request.PreOrderDTO;
import com.drarenor.dap.middleware.omc.mapper.DeviceMapper;
import com.drarenor.dap.middleware.omc.service.business.CustomFormCartService;
import com.drarenor.dap.middleware.omc.service.order.OrderQueryService;
import com.drarenor.dap.middleware.omc.support.excel.ExcelService;

import java.io.InputStream;
import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/omc/v2/excel")
public class ExcelController {

    @Autowired
    private DeviceMapper deviceMapper;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private CustomFormCartService customFormCartService;

    @Autowired
    private ExcelService excelService;

    @Autowired
    private OrderQueryService orderQueryService;

    @GetMapping("/device/export")
    public void deviceExport(@RequestParam(name = "orderBy",defaultValue = "d.sid desc") String orderBy,
                             @RequestParam(name = "params",required = false) String params, HttpServletResponse response) throws Exception{
        OrderDeviceVO orderDeviceVO = OrderDeviceVO.getSelf(params);
        // orderBy is passed to the mapper as given, defaulting to "d.sid desc".
        List<OrderDeviceVO> devices = deviceMapper.findDevicesExport(orderDeviceVO,orderBy);
        List<OrderDeviceExcel> deviceExcels = new ArrayList<>();
        devices.forEach(o -> {
            deviceExcels.add(new OrderDeviceExcel(o));
        });

        InputStream inputStream;
        // Locale.TRADITIONAL_CHINESE is zh_TW, so getCountry gives "TW". A configured country of
        // "tw" or "TW" picks the Taiwan template; any other value, null included, falls to the
        // mainland template.
        if(Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getCountry())){
            inputStream = this.getClass().getResourceAsStream("/static/templates/device_export_template_TW.xlsx");
        }else{
            inputStream = this.getClass().getResourceAsStream("/static/templates/device_export_template_CN.xlsx");
        }
        response.setContentType("application/vnd.ms-excel");
        response.setCharacterEncoding("UTF-8");
        // URLEncoder turns the Chinese name into UTF-8 percent escapes, so the header value stays
        // ASCII.
        final String fileName = URLEncoder.encode("设备授权商品列表", "UTF-8");
        response.setHeader("Content-disposition", "attachment;filename=" + fileName + ".xlsx");
        // The rows fill sheet 0 of the chosen template. needHead(false) leaves the header rows to
        // the template instead of the OrderDeviceExcel annotations.
        EasyExcel.write(response.getOutputStream(),OrderDeviceExcel.class).withTemplate(inputStream)
                .sheet(0).needHead(false)
                .doWrite(deviceExcels);
    }

    @GetMapping("/custom/form/{id}/export")
    public void customFormExport(@PathVariable String id,
                                 @RequestParam(name = "pageNum",defaultValue = "1") final Integer pageNum,
                                 @RequestParam(name = "pageSize",defaultValue = "10") final Integer pageSize,
                                 @RequestParam(name = "orderBy",defaultValue = "o.create_date desc") String orderBy,
                                 @RequestParam(name = "params",required = false) String params, HttpServletResponse response) throws Exception{
        CustomFormOrderVO condition = CustomFormOrderVO.getSelf(params);
        // The path id overrides any custom form id carried in params.
        condition.setCustomFormId(id);
        // Only one page is exported: with the defaults, the first 10 orders.
        List<CustomFormOrderVO> customFormOrderList = customFormCartService.getCustomFormOrderList(condition,pageNum,pageSize,orderBy);
        // Header columns come from the first order's form content, so every row is laid out by
        // that first order's fields. An empty result gives no header.
        List<List<String>> headList = customFormOrderList.isEmpty() ? new ArrayList<>()
                : excelService.getHeadList(customFormOrderList.get(0).getCustomFormContentVO());
        List<List<Object>> lists =  excelService.getWeekList(customFormOrderList);
        response.setContentType("application/vnd.ms-excel");
        response.setCharacterEncoding("utf-8");
        // The pattern yields 14 digits, so the file is named extra_ followed by those digits and
        // .xlsx.
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        String localTime = df.format(LocalDateTime.now());
        final String fileName = URLEncoder.encode("extra_" + localTime + ".xlsx", "UTF-8");
        response.setHeader("Content-disposition", "attachment;filename=" + fileName);
        // With no row class, the dynamic headList defines the columns. The two handlers adjust
        // column widths and header style as the sheet is written.
        EasyExcel.write(response.getOutputStream())
                .head(headList)
                .registerWriteHandler(new AutoColumnWidthHandler())
                .registerWriteHandler(new DynamicHeadStyleStrategy())
                .sheet("Sheet1")
                .doWrite(lists);
    }

    @GetMapping("/pre/orders/export")
    public void exportPreOrders(@RequestParam(name = "orderBy",defaultValue = "po.order_type, po.sid desc") String orderBy,
                                @RequestParam(value = "params",required = false) String params,
                                HttpServletResponse response) throws Exception{
        PreOrderDTO preOrderDTO = PreOrderDTO.getSelf(params);
        excelService.exportPreOrders(orderBy,preOrderDTO,response);
    }

    @PostMapping("/account/orders/export")
    public void exportAccountOrders(@RequestBody(required = false) OrderConditionVO body,
                                    @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser,
                                    HttpServletResponse response) throws Exception{
        // A missing body still exports, using a default condition.
        if(body == null){
            body = new OrderConditionVO();
        }
        body.setAccountFields();
        // pageSize set to Integer.MAX_VALUE makes a single page hold all matching orders. pageNum
        // falls back to 1 when absent, so the whole result set is exported.
        body.setPageSize(Integer.MAX_VALUE);
        body.setPageNum(Optional.ofNullable(body.getPageNum()).orElse(1));
        List<OrderVO> orders = orderQueryService.getTenantOrders(body,body.getPageNum(),body.getPageSize(),body.getOrderBy());
        List<OrderAccountExcel> accountOrders = new ArrayList<>();
        orders.forEach(o -> {
            accountOrders.add(new OrderAccountExcel(o));
        });
        response.setContentType("application/vnd.ms-excel");
        response.setCharacterEncoding("UTF-8");
        final String fileName = URLEncoder.encode("账务管理订单", "UTF-8");
        response.setHeader("Content-disposition", "attachment;filename=" + fileName + ".xlsx");
        // The header and columns come from the OrderAccountExcel class, since no template is used
        // here.
        EasyExcel.write(response.getOutputStream(),OrderAccountExcel.class)
                .sheet("Sheet1").doWrite(accountOrders);
    }

    @PostMapping("/cloud/device/export")
    public StdData exportCloudDevice(@RequestBody CloudDeviceConditionVO deviceCondition) throws Exception{
        // Sorts by "createDate desc" only when the caller sent no orderBy.
        deviceCondition.setOrderBy(Optional.ofNullable(deviceCondition.getOrderBy()).orElse("createDate desc"));
        // Whatever exportCloudDevice returns is wrapped in StdData; nothing is written to an HTTP
        // response stream here.
        return StdData.ok(excelService.exportCloudDevice(deviceCondition));
    }

    @PostMapping("/cloud/device/import/{fileId}")
    public StdData importCloudDevice(@PathVariable String fileId){
        // fileId is handed to ExcelService as is, and its import result is wrapped in StdData.
        return StdData.ok(excelService.importCloudDevice(fileId));
    }


}
