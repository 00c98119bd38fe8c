package com.drarenor.dap.middleware.omc.support.tsign.service;

import com.drarenor.dap.middleware.omc.support.tsign.domain.BaseTsign;
import com.drarenor.dap.middleware.omc.support.tsign.domain.DocTemplateResult;
import com.drarenor.dap.middleware.omc.support.tsign.domain.DocTemplateVO;
import com.drarenor.dap.middleware.omc.support.tsign.domain.DocUploadResult;
import com.drarenor.dap.middleware.omc.support.tsign.domain.DocUploadVO;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

/**
 * The tsign open API calls that upload a contract template: register the file (which gives its
 * key and an upload URL), put the bytes to that URL, make a template of the file.
 */
public interface OpenTreatyService {

    /**
     * The relative path is resolved against the Retrofit base URL.
     */
    @POST("v1/files/getUploadUrl")
    Observable<DocUploadResult> createContractFile(@Body DocUploadVO docUpload);

    @PUT
    Observable<BaseTsign> uploadContractFile(@Url String uploadUrl, @Header("Content-MD5") String contentMd5,
                                             @Header("Content-Type") String contentType, @Body RequestBody file);

    @POST("v1/docTemplates/createByUploadUrl")
    Observable<DocTemplateResult> createContractFileTemplate(@Body DocTemplateVO docTemplate);
}
