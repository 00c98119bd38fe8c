/*
 * Configures the document-storage client. At context startup the constructor writes the service
 * URL, the admin and regular identities and the bucket into the static ServerSetting. Two beans
 * then expose a DMC client built from the same URI, user, password and bucket, and the shared
 * DocumentStorageService instance.
 */
package com.drarenor.dap.middleware.boot.config;

import com.drarenor.dap.middleware.boot.domain.EnvProperties;
import com.drarenor.dap.middleware.dmc.DMC;
import com.drarenor.dap.middleware.dmc.DMCBuilder;
import com.drarenor.dmc.sdk.config.ServerSetting;
import com.drarenor.dmc.sdk.service.IDocumentStorageService;
import com.drarenor.dmc.sdk.service.impl.DocumentStorageService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DmcConfig {

	/**
	 * This is public because DownloadServiceImpl builds its download URL from this bucket name.
	 */
	public static final String bucket = "test";

	private static final String username = "test";
	private static final String password = "<password>";

	public DmcConfig(EnvProperties envProperties) {

		ServerSetting.setServiceUrl(envProperties.getDmcUri());
		ServerSetting.setIdentityAdminName("admin");
		ServerSetting.setIdentityAdminPwd("<admin-password>");
		ServerSetting.setIdentityName(username);
		ServerSetting.setIdentityPwd(password);
		ServerSetting.setBucketName(bucket);

	}

	@Bean
	public DMC dmcClient(EnvProperties envProperties){
		return DMCBuilder.create().build(envProperties.getDmcUri(),username,password,bucket);
	}

	@Bean
	public IDocumentStorageService documentStorageService(){
		return DocumentStorageService.instance();
	}
}
