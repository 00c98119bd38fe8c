/*
 * Imports roles from a spreadsheet held in the file service by two separate flows, each returning
 * an ImportExcelResultVO with success and error counts. importRoleExcel reads the first sheet into
 * a RoleExcelListener built with the role and org services and the tenant id. When rows fail,
 * excelWriter writes them into a region-specific template in a temp file, which is uploaded
 * through DmcService and then deleted. importRoleExcelNew reads into a RoleExcelNewListener built
 * with the role and language services, also reports the listener's sheet-level validation error,
 * and writes failed rows into a separate role template. The first flow logs a failure and throws
 * EXPORT_FAILED; the second wraps the original exception without logging.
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
import com.drarenor.dap.middleware.iam.domain.excel.RoleExcelNewVO;
import com.drarenor.dap.middleware.iam.domain.excel.RoleExcelVO;
import com.drarenor.dap.middleware.iam.domain.tenant.ImportExcelResultVO;
import com.drarenor.dap.middleware.iam.service.org.OrgAspectCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgTypeCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.support.excel.ImportRoleExcelService;
import com.drarenor.dap.middleware.iam.support.excel.RoleExcelListener;
import com.drarenor.dap.middleware.iam.support.excel.RoleExcelNewListener;
import com.drarenor.dap.middleware.iam.support.remote.DmcService;
import com.drarenor.dap.middleware.language.service.LanguageCrudService;
import com.drarenor.dmc.sdk.entity.FileInfo;
import com.drarenor.dmc.sdk.service.download.FileService;
import com.drarenor.dmc.sdk.service.download.IFileService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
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
public class ImportRoleExcelServiceImpl implements ImportRoleExcelService {

    private static final Logger log = LoggerFactory.getLogger(ImportRoleExcelServiceImpl.class);

    @Autowired
    private RoleCatalogCrudService roleCatalogCrudService;

    @Autowired
    private RoleCrudService roleCrudService;

    @Autowired
    private OrgCatalogCrudService orgCatalogCrudService;

    @Autowired
    private OrgAspectCrudService orgAspectCrudService;

    @Autowired
    private OrgTypeCrudService orgTypeCrudService;

    @Autowired
    private OrgCrudService orgCrudService;
    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private DmcService dmcService;
    @Autowired
    private LanguageCrudService languageCrudService;


    @Override
    public ImportExcelResultVO importRoleExcel(String fileId, long tenantSid) {

        IFileService fileService = FileService.fileInstance();
        // In this flow the download is outside the try block, so its exceptions propagate
        // unwrapped.
        byte[] bytes = fileService.download(fileId);
        InputStream fis = new ByteArrayInputStream(bytes);

        try {
            //读取文件流
            AnalysisEventListener readListener = new RoleExcelListener(roleCatalogCrudService, roleCrudService,
                orgCatalogCrudService, orgAspectCrudService, orgTypeCrudService, tenantSid, orgCrudService);
            // The listener is created per call, and its constructor takes tenantSid before
            // orgCrudService, so the argument order must match RoleExcelListener's signature.
            ExcelReader excelReader = EasyExcel.read(fis, RoleExcelVO.class, readListener).build();
            // Only sheet index 0 is parsed; rows are mapped through the RoleExcelVO head
            // definition.
            ReadSheet readSheet = EasyExcel.readSheet(0).build();

            //按照行读取
            excelReader.read(readSheet);
            //导入成功的结果
            List<RoleExcelVO> roleExcelVOList = ((RoleExcelListener) readListener).getRoleExcelVOS();
            //导入失败的结果
            List<RoleExcelVO> errRoleExcelVOList = ((RoleExcelListener) readListener).getErrRoleExcelVOS();
            //关闭数据流
            excelReader.finish();
            // The listener's lists were read before finish, and closing the byte stream after
            // finish releases the input once parsing is complete.
            fis.close();

            ImportExcelResultVO importExcelResultVO = new ImportExcelResultVO();
            importExcelResultVO.setErrorCount(errRoleExcelVOList.size());
            importExcelResultVO.setSuccessCount(roleExcelVOList.size());

            //失败数据大于0，创建失败excel,上传dmc
            if (errRoleExcelVOList.size() > 0) {
                // Written as a uniquely named temp file, so concurrent failing imports never share
                // a file.
                File file = excelWriter(errRoleExcelVOList);
                // The temp file's bytes are read before the delete further down; swapping the
                // order would leave nothing to upload.
                byte[] fileBytes = dmcService.getFileByte(file);
                FileInfo fileInfo = new FileInfo();
                fileInfo.setFileName(file.getName());
                fileInfo.setDisplayName(file.getName());
                fileInfo.setExtension("xlsx");
                String shareFileId = dmcService.getShareFileId(fileBytes, fileInfo);
                importExcelResultVO.setErrorFileUri(shareFileId);
                importExcelResultVO.setErrorFileName(file.getName());
                // A failed delete is only logged; the counts and share id are still returned and
                // the file remains in the temp directory.
                boolean delete = file.delete();
                if (!delete) {
                    log.error("file {} not deleted", file);
                }
            }
            return importExcelResultVO;
        } catch (Exception e) {
            // This covers template loading, writing, upload and a null configured country, all
            // reported as EXPORT_FAILED.
            log.error("导出异常", e);
            throw new BusinessException(I18nError.EXPORT_FAILED);
        }
    }

    /**
     * 导出错误excel
     *
     * @param errRoleExcelVOList errRoleExcelVOList
     */
    private File excelWriter(List<RoleExcelVO> errRoleExcelVOList) throws Exception {

        // Example: 2024-03-05 14:07:09 yields roleError_20240305140709_<unique>.xlsx.
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        String localTime = df.format(LocalDateTime.now());
        String fileName = "roleError_" + localTime + "_";
        File file = Files.createTempFile(fileName, ".xlsx").toFile();

        InputStream inputStream;
        // The country is upper-cased and compared with "TW", the country of
        // Locale.TRADITIONAL_CHINESE: "tw" selects the TW template, while "CN" or any other value
        // selects the CN template.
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
        // finish flushes and closes the workbook, so it has to run before the file is returned and
        // read for upload.
        WriteSheet writeSheet = EasyExcel.writerSheet(0).build();
        excelWriter.write(errRoleExcelVOList, writeSheet);
        excelWriter.finish();
        return file;

    }

    @Override
    public ImportExcelResultVO importRoleExcelNew(String fileId, long tenantSid) {
        // Here the download is inside the try block, so a download failure is also wrapped in a
        // BusinessException that keeps the original cause.
        try {
            InputStream fis = new ByteArrayInputStream(FileService.fileInstance().download(fileId));
            RoleExcelNewListener listener =
                new RoleExcelNewListener(roleCatalogCrudService, roleCrudService, tenantSid, languageCrudService);
            // sheet() with no argument reads the first sheet, and headRowNumber(1) makes row 1 the
            // header so data begins on row 2; doRead runs synchronously, so the listener's lists
            // are complete when it returns.
            EasyExcel.read(fis, RoleExcelNewVO.class, listener).sheet().headRowNumber(1).doRead();
            List<RoleExcelNewVO> errorList = listener.getFailed();
            ImportExcelResultVO importExcelResultVO = new ImportExcelResultVO();
            importExcelResultVO.setSuccessCount(listener.getSuccess().size());
            importExcelResultVO.setErrorCount(errorList.size());
            // The sheet-level validation error is copied whether or not any row failed.
            importExcelResultVO.setSheetValidateError(listener.getSheetValidateError());
            if (!errorList.isEmpty()) {
                DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
                String localTime = df.format(LocalDateTime.now());
                // Example: 2024-03-05 14:07:09 gives the name error_20240305140709.xlsx.
                String fileName = String.format("error_%s.xlsx", localTime);
                // createTempFile puts a random part between prefix and suffix, and the suffix here
                // is "xlsx" without a dot, so the file on disk is named like
                // error_20240305140709.xlsx<random>xlsx rather than fileName.
                File file = Files.createTempFile(fileName, "xlsx").toFile();
                InputStream inputStream = new DefaultResourceLoader()
                    .getResource("classpath:/static/templates/import_role.xlsx")
                    .getInputStream();
                //按照模版写入
                ExcelWriter excelWriter = EasyExcel.write(file).withTemplate(inputStream).build();
                WriteSheet writeSheet = EasyExcel.writerSheet(0).build();
                excelWriter.write(errorList, writeSheet);
                excelWriter.finish();
                FileInfo fileInfo = new FileInfo();
                // Both the uploaded entry and errorFileName use fileName, not the temp file's own
                // name, and no display name is set.
                fileInfo.setFileName(fileName);
                fileInfo.setExtension("xlsx");
                try (InputStream input = new FileInputStream(file)) {
                    // The buffer size comes from available() on a freshly opened local file. A
                    // read of zero or fewer bytes only logs an error, and the upload below still
                    // runs with that buffer.
                    byte[] bytes = new byte[input.available()];
                    int read = input.read(bytes);
                    if (read <= 0) {
                        log.error("nothing to read");
                    }
                    // The upload runs inside the try-with-resources block, so the file stream is
                    // closed only after the share id has been obtained.
                    importExcelResultVO.setErrorFileUri(dmcService.getShareFileId(bytes, fileInfo));
                    importExcelResultVO.setErrorFileName(fileName);
                }
            }
            return importExcelResultVO;
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }
}
