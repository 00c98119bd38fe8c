package com.drarenor.dap.middleware.boot.config;

import com.drarenor.dap.middleware.dmc.DMC;
import com.drarenor.dap.middleware.dmc.DMCBuilder;
import com.drarenor.dmc.sdk.config.ServerSetting;
import com.drarenor.dmc.sdk.service.IDocumentStorageService;
import com.drarenor.dmc.sdk.service.impl.DocumentStorageService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DmcConfig {

	public static final String uri = "http://172.16.2.141:31725";
	public static final String bucket = "test";

	private static final String username = "test";
	private static final String password = "<password>";

	static {

		ServerSetting.setServiceUrl(uri);
		ServerSetting.setIdentityAdminName("admin");
		ServerSetting.setIdentityAdminPwd("<admin-password>");
		ServerSetting.setIdentityName(username);
		ServerSetting.setIdentityPwd(password);
		ServerSetting.setBucketName(bucket);

	}

	@Bean
	public DMC dmcClient(){
		return DMCBuilder.create().build(uri,username,password,bucket);
	}

	@Bean
	public IDocumentStorageService documentStorageService(){
		return DocumentStorageService.instance();
	}
}
