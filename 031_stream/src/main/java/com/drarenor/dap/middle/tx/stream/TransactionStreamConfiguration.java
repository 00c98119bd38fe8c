package com.drarenor.dap.middle.tx.stream;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.context.annotation.ComponentScan;

/**
 * @ClassName TransactionStreamConfiguration
 * @Description 事务消息组件配置类
 *
 */
@AutoConfiguration
@ComponentScan(basePackages = {"com.drarenor.dap.middle.tx.stream"})
@MapperScan("com.drarenor.dap.middle.tx.stream.mapper")
public class TransactionStreamConfiguration {
}
