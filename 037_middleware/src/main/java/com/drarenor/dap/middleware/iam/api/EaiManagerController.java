/*
 * Forms a single entry point for EAI calls. It reads a service name from the JSON in the
 * digi-service header and hands the request to each injected EaiAnalyzeService that supports that
 * name. It then returns the resulting EaiResponse. If the header is empty, carries no name, or no
 * service yields an execution result, the response holds code 500 and a description. Every path
 * sets the digi-srvver header, and digi-srvcode is derived from the final execution code.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.iam.domain.eai.EaiRequest;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponse;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponseExecution;
import com.drarenor.dap.middleware.iam.support.remote.eai.EaiAnalyzeService;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @apiNote EAI调用时入口
 * @apiName EaiManagerController
 **/

@RestController
@RequestMapping("/api/iam/v2/eai")
public class EaiManagerController {

    private Logger logger = LoggerFactory.getLogger(EaiManagerController.class);

    /**
     * Spring injects every EaiAnalyzeService bean. The list order decides which response is kept
     * when several beans support the same name.
     */
    @Autowired
    private List<EaiAnalyzeService> eaiAnalyzeServices;

    @PostMapping("")
    public ResponseEntity<?> analyzeEaiRequest(HttpServletRequest request, @RequestBody(required = false) EaiRequest eaiParameter, HttpServletResponse response) {
        // The body is optional, so the logged parameter may be null.
        logger.info("1.parameter:{}", JsonUtils.writeValue(eaiParameter));

        EaiResponse eaiResponse = new EaiResponse();
        EaiResponseExecution eaiResponseExecution = new EaiResponseExecution();

        //1.获取请求服务
        String serviceContent = request.getHeader("digi-service");
        if (StringUtils.isEmpty(serviceContent)) {
            eaiResponseExecution.setCode("500");
            eaiResponseExecution.setDescription("请求头digi-service信息为空");
            eaiResponse.getStd_data().setExecution(eaiResponseExecution);
        } else {
            // The header must hold a JSON object. A null parse result is handled by the check that
            // follows.
            HashMap serviceMap = JsonUtils.jsonToObj(serviceContent, HashMap.class);
            if (serviceMap != null && serviceMap.containsKey("name") && !StringUtils.isEmpty(serviceMap.get("name"))) {
                String serviceName = (String) serviceMap.get("name");

                //2.匹配请求服务，获取返回信息
                for (EaiAnalyzeService eaiService : eaiAnalyzeServices) {
                    // There is no break, so every supporting service runs and only the last one's
                    // response is kept.
                    if (eaiService.support(serviceName)) {
                        eaiResponse = eaiService.get(request, eaiParameter);
                    }
                }
                // A fresh EaiResponse has std_data but no execution. That means "no match" and "a
                // match whose result has no execution" are handled alike.
                if (eaiResponse.getStd_data().getExecution() == null) {
                    // Whatever a service returned is dropped and replaced by the error response.
                    eaiResponse = new EaiResponse();
                    eaiResponseExecution.setCode("500");
                    eaiResponseExecution.setDescription(String.format("请求服务%s不匹配", serviceName));
                    eaiResponse.getStd_data().setExecution(eaiResponseExecution);
                }
            } else {
                eaiResponseExecution.setCode("500");
                eaiResponseExecution.setDescription("请求头digi-service上的服务名称为空");
                eaiResponse.getStd_data().setExecution(eaiResponseExecution);
            }

        }
        response.addHeader("digi-srvver", "1.0");
        // Every branch above leaves an execution set. Code "0" maps to digi-srvcode "000" and
        // anything else maps to "100"; for example, "500" gives "100".
        if (!"0".equals(eaiResponse.getStd_data().getExecution().getCode())) {
            response.addHeader("digi-srvcode", "100");
        } else {
            response.addHeader("digi-srvcode", "000");
        }
        return ResponseEntity.ok(eaiResponse);
    }


}
