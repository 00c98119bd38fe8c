/*
 * Serves the upload and download endpoints. An upload is pushed twice: first through the DMC
 * client, then through the document storage service. That service's asynchronous completion
 * callback fills in the file id while the request thread waits on a latch, and the metadata is
 * then returned. A download passes the id to the download service.
 */
package com.drarenor.dap.middleware.boot.api;

import com.drarenor.dap.middleware.boot.service.DownloadService;
import com.drarenor.dap.middleware.dmc.DMC;
import com.drarenor.dmc.sdk.entity.FileInfo;
import com.drarenor.dmc.sdk.service.IDocumentStorageService;
import com.drarenor.dmc.sdk.service.upload.IGeneralDocumentUploader;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api/boot/v2")
public class DmcController {

	@Autowired
	private DMC dmcClient;

	@Autowired
	private IDocumentStorageService documentStorageService;

	@Autowired
	private DownloadService downloadService;

	@GetMapping("/upload")
	public ResponseEntity<?> upload(@RequestPart("file")MultipartFile file) throws Exception {

		byte[] bytes = file.getBytes();
		String originalFilename = file.getOriginalFilename();
		// The result of this chained upload is not used; the response reflects only the
		// storage-service upload below.
		dmcClient.setTenantId("11458").upload(bytes, originalFilename);

		// 定义文件对象
		FileInfo fileInfo = new FileInfo();
		fileInfo.setFileName(originalFilename);
		fileInfo.setSize(file.getSize());
		fileInfo.setContentType(file.getContentType());
		fileInfo.setTenantId("drarenor");

		// 上传结果异步返回，通过CountDownLatch保证功能完整性
		CountDownLatch latch = new CountDownLatch(1);
		IGeneralDocumentUploader uploader = documentStorageService.uploadDocument(bytes, fileInfo);
		uploader.upload().onCompleted(eventArgs -> {
			// Only a callback at percentage 1 counts as done: at 0.5 the id stays unset and the
			// latch stays open.
			if(eventArgs.getPercentage() == 1){
				fileInfo.setId(eventArgs.getFileId());
				latch.countDown();
			}
		});
		// the uploader reports no failure: a failed upload never calls back
		if (!latch.await(30, TimeUnit.SECONDS)) {
			// Reached after 30 seconds with no completing callback, so the caller gets an error
			// rather than metadata with no id.
			throw new TimeoutException("upload of " + originalFilename + " did not complete");
		}

		// The id written on the callback thread is visible here because countDown happens-before a
		// successful await returns.
		return ResponseEntity.ok(fileInfo);
	}

	@GetMapping("/download")
	public void download(@RequestParam String fileId) throws Exception{
		downloadService.download(fileId);
	}

}
