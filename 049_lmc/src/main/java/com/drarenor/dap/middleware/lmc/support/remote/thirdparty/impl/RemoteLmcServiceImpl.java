/*
 * Fetches the application log settings of another LMC instance from its base URI. It makes one GET
 * to that instance's log-setting apps endpoint and unwraps the paged standard response into a
 * plain list of AppSetting.
 */
package com.drarenor.dap.middleware.lmc.support.remote.thirdparty.impl;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.entity.logsetting.AppSetting;
import com.drarenor.dap.middleware.lmc.support.remote.thirdparty.RemoteLmcService;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * 远程lmc调用实现类
 *
 */
@Service
public class RemoteLmcServiceImpl implements RemoteLmcService {

  @Autowired
  private RestTemplate restTemplate;

  @Override
  public List<AppSetting> getAppSettings(String lmcUri) {

    // The JSON content type is set even though the GET sends no body.
    HttpHeaders headers = new HttpHeaders();
    headers.setContentType(MediaType.APPLICATION_JSON);
    HttpEntity<Object> request = new HttpEntity<>(headers);
    // A pageSize of Integer.MAX_VALUE requests every row in one page, so no paging loop is needed.
    String url = lmcUri + "/api/lmc/v1/logsetting/apps/exclude" + "?params={}&pageSize=" + Integer.MAX_VALUE;
    ResponseEntity<StdData<PageData<AppSetting>>> responseEntity = restTemplate.exchange(
        url, HttpMethod.GET, request,
        new ParameterizedTypeReference<StdData<PageData<AppSetting>>>() {});

    // A null body, data or list gives an empty list; HTTP and decoding errors are not caught and
    // reach the caller.
    return Optional.ofNullable(responseEntity.getBody()).map(StdData::getData).map(PageData::getList).orElse(Collections.emptyList());
  }
}
