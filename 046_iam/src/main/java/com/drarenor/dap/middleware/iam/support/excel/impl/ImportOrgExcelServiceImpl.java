/*
 * Imports organization rows from a spreadsheet held in the file service and reports how many rows
 * were accepted or rejected. importOrgExcel downloads the bytes by file id and streams the first
 * sheet row by row into an OrgExcelListener, which gets the four org services and the tenant id
 * and sorts rows into a success list and an error list. If any row failed, excelWriter fills a
 * region-specific template with the failed rows in a temp file. That file is uploaded through
 * DmcService for a share id and then deleted. Any exception after the download is logged and
 * rethrown as a BusinessException with EXPORT_FAILED.
 */
package com.drarenor.dap.middleware.iam.support.excel.impl;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelReader;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.event.AnalysisEventListener;
import com.alibaba.excel.read.metadata.ReadSheet;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.excel.OrgExcelVO;
import com.drarenor.dap.middleware.iam.domain.tenant.ImportExcelResultVO;
import com.drarenor.dap.middleware.iam.service.org.OrgAspectCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgTypeCrudService;
import com.drarenor.dap.middleware.iam.support.excel.ImportOrgExcelService;
import com.drarenor.dap.middleware.iam.support.excel.OrgExcelListener;
import com.drarenor.dap.middleware.iam.support.remote.DmcService;
import com.drarenor.dmc.sdk.entity.FileInfo;
import com.drarenor.dmc.sdk.service.download.FileService;
import com.drarenor.dmc.sdk.service.download.IFileService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.stereotype.Service;

@Service
public class ImportOrgExcelServiceImpl implements ImportOrgExcelService {

    private static final Logger log = LoggerFactory.getLogger(ImportOrgExcelServiceImpl.class);

    @Autowired
    private OrgCatalogCrudService orgCatalogCrudService;
    @Autowired
    private OrgTypeCrudService orgTypeCrudService;
    @Autowired
    private OrgAspectCrudService orgAspectCrudService;
    @Autowired
    private OrgCrudService orgCrudService;
    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private DmcService dmcService;

    @Override
    public ImportExcelResultVO importOrgExcel(String fileId, long tenantSid) {

        IFileService fileService = FileService.fileInstance();
        // The download runs before the try block, so a failure here reaches the caller as is, not
        // as EXPORT_FAILED.
        byte[] bytes = fileService.download(fileId);
        InputStream fis = new ByteArrayInputStream(bytes);

        try {
            //读取文件流
            AnalysisEventListener readListener = new OrgExcelListener(orgCatalogCrudService, orgTypeCrudService,
                orgAspectCrudService, orgCrudService, tenantSid);
            // A new listener is built on each call, so concurrent imports never share its success
            // and error lists; the service itself holds only injected collaborators.
            ExcelReader excelReader = EasyExcel.read(fis, OrgExcelVO.class, readListener).build();
            // Only the sheet at index 0 is read; any other sheets in the workbook are ignored.
            ReadSheet readSheet = EasyExcel.readSheet(0).build();
            //按照行读取
            excelReader.read(readSheet);
            //导入成功的结果
            List<OrgExcelVO> orgExcelVOList = ((OrgExcelListener) readListener).getOrgExcelVOS();
            //导入失败的结果
            List<OrgExcelVO> errOrgExcelVOList = ((OrgExcelListener) readListener).getErrOrgExcelVOS();
            //关闭数据流
            excelReader.finish();
            fis.close();

            ImportExcelResultVO importExcelResultVO = new ImportExcelResultVO();
            // Both counts are the sizes of the listener's lists as they stand after the whole
            // sheet has been read.
            importExcelResultVO.setErrorCount(errOrgExcelVOList.size());
            importExcelResultVO.setSuccessCount(orgExcelVOList.size());

            //失败数据大于0，创建失败excel,上传dmc
            if (errOrgExcelVOList.size() > 0) {
                // The error workbook is written as a uniquely named temp file, so two failing
                // imports in the same second never share a file.
                File file = excelWriter(errOrgExcelVOList);
                byte[] fileBytes = dmcService.getFileByte(file);
                FileInfo fileInfo = new FileInfo();
                fileInfo.setFileName(file.getName());
                fileInfo.setDisplayName(file.getName());
                fileInfo.setExtension("xlsx");
                // The returned share id is what the caller receives as errorFileUri; errorFileName
                // is the temp file's generated name, random part included.
                String shareFileId = dmcService.getShareFileId(fileBytes, fileInfo);
                importExcelResultVO.setErrorFileUri(shareFileId);
                importExcelResultVO.setErrorFileName(file.getName());
                // Deletion comes only after getFileByte has read the content. A failed delete is
                // just logged, the result is still returned and the file stays in the temp
                // directory.
                boolean delete = file.delete();
                if (!delete) {
                    log.error("file {} not deleted", file);
                }
            }
            return importExcelResultVO;
        } catch (Exception e) {
            log.error("导出异常", e);
            throw new BusinessException(I18nError.EXPORT_FAILED);
        }
    }

    /**
     * 导出错误excel
     *
     * @param errOrgExcelVOList errOrgExcelVOList
     * @return File
     */
    private File excelWriter(List<OrgExcelVO> errOrgExcelVOList) throws Exception {
        // Example: 2024-03-05 14:07:09 gives the name orgError_20240305140709_<unique>.xlsx.
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        String localTime = df.format(LocalDateTime.now());
        File file = File.createTempFile("orgError_" + localTime + "_", ".xlsx");

        InputStream inputStream;
        // Locale.TRADITIONAL_CHINESE.getCountry() is "TW", and the configured country is
        // upper-cased first, so "tw" or "TW" selects the TW template and every other value, such
        // as "CN" or "US", selects the CN template.
        if (!Locale.TRADITIONAL_CHINESE.getCountry().equals(envProperties.getCountry().toUpperCase())) {
            inputStream = new DefaultResourceLoader()
                .getResource("classpath:/static/templates/account_import_template_error_CN.xlsx")
                .getInputStream();
        } else {
            inputStream = new DefaultResourceLoader()
                .getResource("classpath:/static/templates/account_import_template_error_TW.xlsx")
                .getInputStream();
        }
        //按照模版写入
        ExcelWriter excelWriter = EasyExcel.write(file).withTemplate(inputStream).build();
        // The failed rows are filled into the template's first sheet; finish must run before the
        // file is returned, because it flushes and closes the workbook that the caller then reads
        // and uploads.
        WriteSheet writeSheet = EasyExcel.writerSheet(0).build();
        excelWriter.write(errOrgExcelVOList, writeSheet);
        excelWriter.finish();
        return file;

    }


}
