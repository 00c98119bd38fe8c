/*
 * Provides one endpoint that reads the stored contract file record and one that takes an uploaded
 * file and builds a ContractFile from it. The upload path registers the file with the signing
 * service, sends its bytes to the upload URL the service returns, creates a template from the
 * returned file key and then saves the record. The three remote calls are chained through
 * subscribe completion callbacks, so each starts only after the previous one completes, and all of
 * them fill in the same ContractFile instance. Every stage reports its errors to one shared
 * TsignException, which is asked to throw before the record is returned.
 */
package com.drarenor.dap.middleware.omc.support.tsign.api;

import com.drarenor.dap.middleware.commons.crypto.DigestUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.constant.I18nError;
import com.drarenor.dap.middleware.omc.entity.ContractFile;
import com.drarenor.dap.middleware.omc.repository.ContractFileRepository;
import com.drarenor.dap.middleware.omc.support.tsign.domain.BaseTsign;
import com.drarenor.dap.middleware.omc.support.tsign.domain.DocTemplateVO;
import com.drarenor.dap.middleware.omc.support.tsign.domain.DocUploadResult;
import com.drarenor.dap.middleware.omc.support.tsign.domain.DocUploadVO;
import com.drarenor.dap.middleware.omc.support.tsign.exception.TsignException;
import com.drarenor.dap.middleware.omc.support.tsign.service.OpenTreatyService;

import java.io.IOException;
import java.time.LocalDateTime;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api/omc/v2/contract/file")
public class ContractFileController {

  /**
   * Optional injection: when no OpenTreatyService bean exists this field stays null, and
   * findContractFile does not use it.
   */
  @Autowired(required = false)
  private OpenTreatyService openTreatyService;

  @Autowired
  private ContractFileRepository contractFileRepository;

  /**
   * 查询合同文件.
   */
  @GetMapping
  public ResponseEntity<?> findContractFile() {
    // Returns whatever the repository's first-by-sid lookup yields, wrapped in a 200 response.
    return ResponseEntity.ok(this.contractFileRepository.findFirstByOrderBySid());
  }

  /**
   * 上传合同模板.
   */
  @PostMapping
  public ResponseEntity<?> uploadTemplate(@RequestPart("file") MultipartFile file) {
    // Responds with the ContractFile as filled in by the upload chain, including the template id
    // once the template stage has run.
    return ResponseEntity.ok(uploadTsign(file));
  }

  private ContractFile uploadTsign(MultipartFile file) {
    //建立檔案上傳資料
    DocUploadVO docUploadVO = new DocUploadVO();
    docUploadVO.setFileName(file.getOriginalFilename());
    // Declared outside the try so the completion callback can capture it; the catch always throws,
    // so bytes is definitely assigned and effectively final after the try.
    byte[] bytes;
    try {
      bytes = file.getBytes();
      // The digest comes from the same byte array that is later sent as the upload body, so the
      // MD5 declared to the service matches the data sent in the second stage.
      docUploadVO.setContentMd5(DigestUtils.md5(bytes));
    } catch (IOException e) {
      throw new BusinessException(I18nError.ERROR_90006);
    }
    docUploadVO.setContentType(file.getContentType());
    docUploadVO.setFileSize(file.getSize());

    // One collector is the error handler of all three subscriptions and also receives save
    // failures, so errors from every stage end up in the same place.
    TsignException tsignException = new TsignException();
    ContractFile contractFile = new ContractFile();
    this.openTreatyService.createContractFile(docUploadVO)
        .subscribe(result -> {
          DocUploadResult docUpload = result;
          // When the response carries no data, fileKey and uploadUrl stay unset and the later
          // stages read them as null.
          if (docUpload.getData() != null) {
            contractFile.setFileKey(docUpload.getFileKey());
            contractFile.setUploadUrl(docUpload.getUploadUrl());
          }
        }, tsignException, () -> {
          //上傳至雲端硬碟
          contractFile.setFileName(docUploadVO.getFileName());
          contractFile.setContentMd5(docUploadVO.getContentMd5());
          contractFile.setContentType(docUploadVO.getContentType());

          // The bytes go as a raw octet-stream body, while the declared content type and MD5 are
          // passed to uploadContractFile as separate arguments.
          RequestBody fileBytes = RequestBody.create(MediaType.parse("application/octet-stream"), bytes);
          this.openTreatyService.uploadContractFile(contractFile.getUploadUrl(), contractFile.getContentMd5(),
              contractFile.getContentType(), fileBytes)
              .subscribe(result -> result.checkHasError(), tsignException, () -> {
                // Flag and timestamp are set only in the upload's completion callback, after
                // checkHasError has run on each emitted result.
                contractFile.setIsUploadFile("1");
                contractFile.setUploadDate(LocalDateTime.now());
                //設定模板
                DocTemplateVO docTemplateVO = new DocTemplateVO();
                docTemplateVO.setFileKey(contractFile.getFileKey());
                // Names are made distinct by the current epoch millisecond, e.g. 1234 gives
                // northwind_1234, so two uploads in the same millisecond would get the same name.
                docTemplateVO.setTemplateName("northwind_" + System.currentTimeMillis());
                this.openTreatyService.createContractFileTemplate(docTemplateVO)
                    .subscribe(result -> {
                      contractFile.setTemplateId(result.getTemplateId());
                      contractFile.setTemplateDate(LocalDateTime.now());
                    }, tsignException, () -> {
                      // The record is persisted only when all three stages complete. A failure at
                      // any earlier stage leaves nothing saved; a failed save goes to tsignException.
                      try {
                        this.contractFileRepository.save(contractFile);
                      } catch (Exception e) {
                        tsignException.accept(e);
                      }
                    });
              });
        });

    // Runs after the chain has been set up, so any error the stages recorded reaches the caller
    // instead of the partly filled record.
    tsignException.throwException();

    return contractFile;
  }
}
