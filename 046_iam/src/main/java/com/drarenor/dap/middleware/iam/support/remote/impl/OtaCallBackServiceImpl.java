/*
 * Posts an OTA parameter object as JSON to a caller-supplied callback address and turns the HTTP
 * reply into an OtaResponseVO. Status 200 or 202 gives a successful result whose description is
 * the response text. Any other status gives a failed result carrying the code and the response
 * text.
 */
package com.drarenor.dap.middleware.iam.support.remote.impl;

import com.drarenor.dap.middleware.iam.domain.token.OtaParameter;
import com.drarenor.dap.middleware.iam.domain.token.OtaResponseVO;
import com.drarenor.dap.middleware.iam.support.remote.OtaCallBackService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class OtaCallBackServiceImpl implements OtaCallBackService {

  @Autowired
  private RestTemplate restTemplate;

  private static final Logger logger = LoggerFactory.getLogger(KanBanServiceImpl.class);

  /**
   * OTA回调
   *
   * @param otaParameter 参数实体
   * @param callback     回调地址
   * @return 回调结果
   */
  @Override
  public OtaResponseVO callBack(String callback, OtaParameter otaParameter) {
    // Any exception, including errors RestTemplate raises for failing statuses, is logged and
    // returned as a default OtaResponseVO rather than thrown.
    try {
      OtaResponseVO otaResponse = new OtaResponseVO();
      HttpHeaders headers = new HttpHeaders();
      headers.setContentType(MediaType.APPLICATION_JSON);
      HttpEntity<OtaParameter> request = new HttpEntity<>(otaParameter, headers);
      // The body is read as a raw Map and appears only through the response's toString.
      ResponseEntity<Map> response = restTemplate.postForEntity(callback, request, Map.class);
      int code = response.getStatusCodeValue();
      // Only 200 and 202 pass; for example, a 201 reply is reported as failed with code 201.
      if (code != HttpStatus.OK.value() && code != HttpStatus.ACCEPTED.value()) {
        otaResponse.setCode(response.getStatusCodeValue());
        otaResponse.setResult(false);
        otaResponse.setDescription(
            String.format("Http status code not 200 : [%s], response : [%s]", code,
                response.toString()));
      } else {
        otaResponse.setCode(response.getStatusCodeValue());
        otaResponse.setResult(true);
        otaResponse.setDescription(response.toString());
      }
      return otaResponse;
    } catch (Exception e) {
      logger.error("ota回调失败！", e);
      return new OtaResponseVO();
    }
  }
}
