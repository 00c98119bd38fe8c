/*
 * Serves environment diagnostics and manual operations over HTTP. It returns the environment
 * properties bean after refreshing it, and reports each code counter kept in Redis next to the
 * highest matching value in the database. It can also run scheduled-task methods on demand and
 * AES-encrypt a supplied password. getCode builds an ordered body holding seconds left until end
 * of day and month, then one OeCode per prefix for mainland and Taiwan. Each OeCode is filled by
 * getOeCode from Redis (value, TTL) and from CodeMapper.
 */
package com.drarenor.dap.middleware.omc.api;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.mapper.CodeMapper;
import com.drarenor.dap.middleware.omc.support.schedule.ScheduleTaskService;
import com.drarenor.dap.middleware.omc.util.CodeUtil;
import com.drarenor.dap.middleware.omc.util.DateUtil;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 查看环境配置
 */
@RestController
public class EnvController {

    @Autowired
    private CodeMapper codeMapper;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Autowired
    private ScheduleTaskService scheduleTaskService;

    @GetMapping(value = "/api/omc/v2/env")
    public ResponseEntity<?> getRuntimeEnv(){
        // refresh runs on every request before the bean is serialised, so the response reflects
        // the bean as refresh leaves it.
        envProperties.refresh();
        return ResponseEntity.ok(envProperties);
    }

    @GetMapping(value = "/api/omc/v2/env/code")
    public ResponseEntity<?> getCode(){

        // LinkedHashMap keeps insertion order, so the JSON keys appear as code-ttl-second,
        // code-zh-CN, code-zh-TW.
        Map<String, Object> body = new LinkedHashMap<>();
        Map<String, Long> time = new LinkedHashMap<>();
        {
            // getSeconds keeps whole seconds only, as DateUtil computes the span from now to the
            // end of the day or month.
            time.put("now-to-end-day", DateUtil.toEndDay().getSeconds());
            time.put("now-to-end-month", DateUtil.toEndMonth().getSeconds());
            body.put("code-ttl-second", time);
        }
        List<OeCode> oeCodesCn = new ArrayList<>();
        {
            // The first argument picks the mapper query in getOeCode: 0 for order codes, 1 for
            // cart codes, 2 for pack codes. Only plain order numbers use orderCodePrefix. Dealer,
            // cart and mixed-product numbers use cartCodePrefix with their own tag.
            oeCodesCn.add(getOeCode(0, "订单号-大陆", CodeUtil.orderCodePrefix("C")));
            oeCodesCn.add(getOeCode(0, "经销商订单号-大陆", CodeUtil.cartCodePrefix("DEALC")));
            oeCodesCn.add(getOeCode(1, "购物单号-大陆", CodeUtil.cartCodePrefix("CARTC")));
            oeCodesCn.add(getOeCode(2, "组合商品订单号-大陆", CodeUtil.cartCodePrefix("MIXC")));
            body.put("code-zh-CN", oeCodesCn);
        }

        List<OeCode> oeCodesTw = new ArrayList<>();
        {
            oeCodesTw.add(getOeCode(0, "订单号-台湾", CodeUtil.orderCodePrefix("T")));
            oeCodesTw.add(getOeCode(0, "经销商订单号-台湾", CodeUtil.cartCodePrefix("DEALT")));
            oeCodesTw.add(getOeCode(1, "购物单号-台湾", CodeUtil.cartCodePrefix("CARTT")));
            oeCodesTw.add(getOeCode(2, "组合商品订单号-台湾", CodeUtil.cartCodePrefix("MIXT")));
            body.put("code-zh-TW", oeCodesTw);
        }



        return ResponseEntity.ok(body);
    }

    /**
     * 人工同步接口
     */
    @GetMapping(value = "/api/omc/v2/env/schedule")
    public  StdData synchronousPurchaseDate(){
        scheduleTaskService.manualAuthorization();
        return StdData.ok().build();
    }

    /**
     * 按方法名调用定时任务服务中的方法
     */
    @GetMapping(value = "/api/omc/v2/env/schedule/any")
    public  ResponseEntity<?> startScheduleTask(@RequestParam String methodName) throws InvocationTargetException, IllegalAccessException {
        // getMethods returns every public method, inherited ones included. Any whose name is a
        // suffix of methodName is invoked, so more than one can run. invoke passes no arguments,
        // so a matched method that takes parameters makes invoke throw IllegalArgumentException.
        Method[] methods = scheduleTaskService.getClass().getMethods();
        for(Method method:methods){
            if(methodName.endsWith(method.getName())){
                method.invoke(scheduleTaskService);
            }
        }
        // The same OK body comes back whether zero, one or several methods matched.
        return ResponseEntity.ok(HttpStatus.OK);
    }

    private OeCode getOeCode(int sign,String name,String key){
        // getExpire follows Redis TTL: seconds left, -1 when the key has no expiry, -2 when the
        // key is absent.
        final Object value = redisTemplate.opsForValue().get(key);
        final Long ttl = redisTemplate.getExpire(key);
        // Stays 0 when sign is outside 0 to 2, since no branch runs.
        long maxValue = 0;
        if(sign == 0){
            maxValue = codeMapper.findMaxOrderCode(key);
        } else if (sign == 1) {
            maxValue = codeMapper.findMaxCartCode(key);
        } else if (sign == 2){
            maxValue = codeMapper.findMaxPackCode(key);
        }

        OeCode oeCode = new OeCode();
        oeCode.setName(name);
        oeCode.setKey(key);
        oeCode.setTtl(ttl);
        oeCode.setValue(value);
        oeCode.setMaxDbValue(maxValue);
        return oeCode;
    }

    /**
     * 部署环境密码加密
     */
    @GetMapping(value = "/api/omc/v2/env/password")
    public StdData synchronousPurchaseDate(@RequestParam String dbPassword){
        // The plain dbPassword is encrypted with AES under KeyConstant.WECHAT_UNION_ID, and the
        // ciphertext comes back inside StdData.
        return StdData.ok(AES.encrypt(dbPassword, KeyConstant.WECHAT_UNION_ID));
    }

    @JsonInclude
    private static class OeCode{
        private String name;
        private String key;
        private Long ttl;
        private Object value;
        private Long maxDbValue;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public Long getTtl() {
            return ttl;
        }

        public void setTtl(Long ttl) {
            this.ttl = ttl;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public Long getMaxDbValue() {
            return maxDbValue;
        }

        public void setMaxDbValue(Long maxDbValue) {
            this.maxDbValue = maxDbValue;
        }
    }
}
