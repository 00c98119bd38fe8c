/*
 * Serves admin endpoints for API metadata: bulk import, delete, anonymous-list update, paged
 * search and JSON export of one service's APIs, plus links between apps and those APIs and
 * display-name lookups. Most handlers pass the request straight to SpMetadataApiService,
 * SpMetadataApiRelationService or RamService and wrap the result in StdData. Write handlers carry
 * @Transactional, so a runtime exception from the service rolls back everything that call changed.
 */
package com.drarenor.dap.middleware.iam.api.service;

import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.permission.SpMetadataGetListRequest;
import com.drarenor.dap.middleware.iam.domain.request.GetApiDisplayNameRequest;
import com.drarenor.dap.middleware.iam.domain.service.permission.AppWithApiRelationVO;
import com.drarenor.dap.middleware.iam.domain.service.permission.MetadataApiVO;
import com.drarenor.dap.middleware.iam.entity.ServiceMetadataApi;
import com.drarenor.dap.middleware.iam.service.service.permission.SpMetadataApiRelationService;
import com.drarenor.dap.middleware.iam.service.service.permission.SpMetadataApiService;
import com.drarenor.dap.middleware.iam.support.auth.RamService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.github.pagehelper.PageSerializable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/service/permission")
public class SpMetadataController {

    private Logger logger = LoggerFactory.getLogger(SpMetadataController.class);

    @Autowired
    private SpMetadataApiService spMetadataApiService;

    @Autowired
    private SpMetadataApiRelationService spMetadataApiRelationService;

    @Autowired
    private RamService ramService;

    /**
     * @Desc: 微服务数据按照服务名覆盖导入
     * @param: [serviceMetadataApiList]
     */
    @PostMapping("/metadata/api/import")
    @Transactional
    public StdData importMetadataApi(@RequestBody List<ServiceMetadataApi> serviceMetadataApiList) {
        // An empty list is rejected with PARAM_MISS before the service is called; a missing body
        // is already refused by the required @RequestBody.
        if (serviceMetadataApiList.isEmpty()) {
            throw new BusinessException(I18nError.PARAM_MISS);
        }
        spMetadataApiService.importMetadataApis(serviceMetadataApiList);
        return StdData.ok().build();
    }

    /**
     * @Desc: 根据api元数据的sid删除微服务注册信息
     * @param: [apiSids]
     */
    @PostMapping("/metadata/api/delete")
    @Transactional
    public StdData deleteMetadataApi(@RequestBody List<Long> apiSids) {
        // Unlike import there is no emptiness check here; the list goes to the service as is.
        spMetadataApiService.delete(apiSids);
        return StdData.ok().build();
    }

    @PostMapping("/metadata/api/anonymous")
    @Transactional
    public StdData updateMetadataApiWhiteList(@RequestBody List<ServiceMetadataApi> apiList) {
        // Passes the submitted APIs to updateWhiteApis unchecked; the @Transactional boundary
        // covers the whole update.
        spMetadataApiService.updateWhiteApis(apiList);
        return StdData.ok().build();
    }

    /**
     * @Desc: 分页查询服务元数据 service-permission相关接口
     * @param: [request, page]
     */
    @GetMapping("/metadata/apis")
    public StdData<?> getList(SpMetadataGetListRequest request, Page page) {
        // Supplies the fallback sort, newest create_date first and then app, method and path, so
        // pages keep a stable order.
        page.setOrderByOrDefault("create_date desc,app,method,path");
        PageSerializable<ServiceMetadataApi> pageSerializable =
                spMetadataApiService.getList(request.toCondition(), page);
        return StdData.ok(pageSerializable);
    }

    /**
     * @Desc: 根据服务名查找所有该服务的api，并以json文件形式导出
     * @param: [app, response]
     */
    @GetMapping("/metadata/api/export")
    public void exportApis(@RequestParam String app, HttpServletResponse response) throws Exception {
        // Output is built in three steps: serialize the app's APIs to JSON, write that JSON into a
        // temp file, then copy the file into the response body.
        List<MetadataApiVO> serviceApis = spMetadataApiService.exportApis(app);
        String jsonString = JsonUtils.createObjectMapper().writeValueAsString(serviceApis);
        response.getOutputStream();
        // With app crm the name becomes crm_api_metadata_ followed by the current day as
        // yyyy-MM-dd, and .json is appended for the download header.
        String fileName = String.format("%s_api_metadata_%s", app,
                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        response.setContentType("application/force-download");
        // The name is URL-encoded as UTF-8 so service names with non-ASCII characters survive in
        // the Content-disposition header.
        response.addHeader("Content-disposition", "attachment;filename=" + URLEncoder.encode(String.format("%s.json", fileName),
                "utf-8"));
        File file = File.createTempFile(fileName, ".json");
        // deleteOnExit removes the temp file when the JVM exits, not when the request ends.
        file.deleteOnExit();
        boolean fileCreated = file.createNewFile();
        if (!fileCreated) {
            logger.error("file not created");
        }
        try (Writer write = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            try (FileInputStream fis = new FileInputStream(file)) {
                // The writer is flushed and closed before reading so the full JSON is on disk when
                // the input stream starts copying it.
                write.write(jsonString);
                write.flush();
                write.close();
                OutputStream os = response.getOutputStream();
                byte[] buf = new byte[1024];
                int len = 0;
                // Copies in 1024-byte chunks until read returns -1 at end of file; len limits each
                // write to the bytes actually read.
                while ((len = fis.read(buf)) != -1) {
                    os.write(buf, 0, len);
                }
                fis.close();
                os.close();
            }
        }
    }

    @PostMapping("/metadata/api/relation")
    @Transactional
    public StdData relatedAppWithApi(@RequestBody @Valid AppWithApiRelationVO appWithApiRelationVO) {
        // @Valid on the body rejects a malformed AppWithApiRelationVO before save is called.
        spMetadataApiRelationService.save(appWithApiRelationVO);
        return StdData.ok().build();
    }

    @PostMapping("/metadata/api/relation/delete")
    @Transactional
    public StdData deleteAppWithApiRelation(@RequestBody List<Long> sids) {
        spMetadataApiRelationService.delete(sids);
        return StdData.ok().build();
    }

    @GetMapping("/metadata/relation/api")
    public StdData getRelations(@RequestParam Long dataSid,
                                @RequestParam(required = false, defaultValue = "1") Integer pageNum,
                                @RequestParam(required = false, defaultValue = "9999") Integer pageSize) {
        // Without paging parameters the defaults of page 1 and size 9999 return up to 9999
        // relations for dataSid in a single page.
        return StdData.ok(spMetadataApiRelationService.getList(dataSid, pageNum, pageSize));
    }

    @GetMapping("/metadata/relation")
    public StdData getRelatedAppInfo(@RequestParam Long apiSid) {
        return StdData.ok(spMetadataApiRelationService.getRelationInfo(apiSid));
    }

    /**
     * 查看关联商品元数据的api
     */
    @GetMapping("/goods/metadata/relation/api")
    public StdData<?> getGoodsRelation(@RequestParam String uri,
                                       @RequestParam(required = false, defaultValue = "0") Boolean showAll,
                                       @RequestParam(required = false, defaultValue = "1") Integer pageNum,
                                       @RequestParam(required = false, defaultValue = "10") Integer pageSize) {
        // The default showAll of 0 binds to false.
        return StdData.ok(ramService.getGoodsRelatedApis(uri,showAll,pageNum,pageSize));
    }

    @PostMapping("/metadata/quota/api/name")
    public StdData<String> getApiDisplayName(@RequestBody GetApiDisplayNameRequest request) {
        // request.valid() runs the request's own checks before the lookup by appId, method and
        // path.
        request.valid();
        List<String> displayNameList = spMetadataApiRelationService
                .getQuotaApiDisplayName(request.getAppId(), request.getMethod(), request.getPath());
        if (CollectionUtils.isEmpty(displayNameList)) {
            // No matching name yields a success response with no data rather than an error.
            return StdData.ok().build();
        }
        // 只取第一个
        String displayName = displayNameList.get(0);
        return StdData.ok(displayName);
    }
}
