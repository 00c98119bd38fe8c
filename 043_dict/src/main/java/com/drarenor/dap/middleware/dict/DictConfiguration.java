package com.drarenor.dap.middleware.dict;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@MapperScan("com.drarenor.dap.middleware.dict.mapper")
public class DictConfiguration {

}
