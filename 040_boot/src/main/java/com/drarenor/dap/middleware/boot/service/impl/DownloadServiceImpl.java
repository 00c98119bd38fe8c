/*
 * Downloads a file from the document store into a local directory. Metadata comes from the DMC
 * client, and the URL is built from the configured URI, the shared bucket name and the file id.
 * The response body is streamed into a file under the configured download directory. When async
 * execution is enabled, callers return before the transfer finishes and do not see its exceptions.
 */
package com.drarenor.dap.middleware.boot.service.impl;

import com.drarenor.dap.middleware.boot.config.DmcConfig;
import com.drarenor.dap.middleware.boot.domain.EnvProperties;
import com.drarenor.dap.middleware.boot.service.DownloadService;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.dmc.DMC;
import com.drarenor.dap.middleware.dmc.model.FileInfo;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Random;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.util.StreamUtils;
import org.springframework.web.client.RequestCallback;
import org.springframework.web.client.RestTemplate;

@Service
public class DownloadServiceImpl implements DownloadService {

	@Autowired
	private DMC dmcClient;

	@Autowired
	private RestTemplate restTemplate;

	@Autowired
	private EnvProperties envProperties;

	@Async
	@Override
	public void download(String fileId) throws Exception {

		FileInfo fileInfo = dmcClient.getFileInfo(fileId);
		String url = String.format("%s/api/dmc/v2/file/%s/download/%s", envProperties.getDmcUri(), DmcConfig.bucket, fileId);
		// Making the base absolute and normalized lets the startsWith check below compare clean
		// paths.
		Path baseDir = Paths.get(envProperties.getDmcDownloadDir()).toAbsolutePath().normalize();
		Path targetPath = baseDir.resolve(String.format("%s-%s.%s", fileInfo.getDisplayName(), new Random(), fileInfo.getExtension())).normalize();
		// The display name comes from stored metadata; a name such as "../x" normalizes to a path
		// outside baseDir and is rejected here, before any request or write.
		if (!targetPath.startsWith(baseDir)) {
			throw new IllegalArgumentException("Invalid file name: " + fileInfo.getDisplayName());
		}

		RequestCallback requestCallback = rc -> {
			HttpHeaders headers = rc.getHeaders();
			headers.setAccept(Arrays.asList(MediaType.APPLICATION_OCTET_STREAM, MediaType.ALL));
			// The token goes under the same user token header key that the tenant filter reads.
			headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, dmcClient.getToken());
		};

		// Stream the response body straight into the target file
		restTemplate.execute(url, HttpMethod.GET, requestCallback, clientHttpResponse->{
			// Files.newOutputStream creates or truncates the target, and try-with-resources closes
			// it even if the copy fails.
			try (OutputStream out = Files.newOutputStream(targetPath)) {
				StreamUtils.copy(clientHttpResponse.getBody(), out);
			}
			// The extractor's result is unused; the file written to disk is the output.
			return null;
		});

	}

}
