/*
 * Holds the dispatcher reference settings as package-private fields with Lombok getters and
 * setters; the boolean fields get isX getters, such as isInjvm, which the configuration class
 * calls. Every field starts with a default: empty strings and arrays, false for the booleans
 * except init, which starts true, and -1 for connections, callbacks, retries, actives, timeout and
 * providerPort. DwDubboConsumerReferenceConfigConfiguration reads these through the getters and
 * copies them onto a ReferenceConfig.
 */
package com.drarenor.dap.nest.infrastructure.dubbo.consumer.temp;

import lombok.Getter;
import lombok.Setter;

import org.apache.dubbo.config.annotation.Method;

/**
 * dubbo的DwDubboDispatcherReferenceProperties
 *
 *
 */
@Setter
@Getter
public class DwDubboDispatcherReferenceProperties {

    /**
     * 服务版本
     */
    String version = "";
    /**
     * 服务分组
     */
    String group = "";
    /**
     * 直接连接的URL
     */
    String url = "";
    /**
     * 客户端
     */
    String client = "";
    /**
     * 泛化接口
     *
     * @deprecated
     */
    boolean generic = false;
    /**
     * 本地JVM调用
     */
    @Deprecated
    boolean injvm = false;
    /**
     * 启动时检查依赖
     */
    boolean check = false;
    /**
     * 尽早初始化
     */
    boolean init = true;
    /**
     * 是否延迟引用
     */
    boolean lazy = false;
    /**
     * 是否建立stubevent通道
     */
    boolean stubevent = false;
    /**
     * 重新重连间隔
     */
    String reconnect = "";
    /**
     * 总是请求同一台机器
     */
    boolean sticky = false;
    /**
     * 指定代理
     */
    String proxy = "";
    /**
     * 服务存根
     */
    String stub = "";
    /**
     * 集群策略
     */
    String cluster = "";
    /**
     * 每服务消费者和每提供者的最大连接数
     */
    int connections = -1;
    /**
     * 每个连接提供最大回调服务
     */
    int callbacks = -1;
    /**
     * 连接时回调
     */
    String onconnect = "";
    /**
     * 断开连接时回调
     */
    String ondisconnect = "";
    /**
     * 消费者的所有者
     */
    String owner = "";
    /**
     * 调用层
     */
    String layer = "";
    /**
     * 失败重试次数
     */
    int retries = -1;
    /**
     * 负载均衡值
     */
    String loadbalance = "";
    /**
     * 异步调用选项
     */
    boolean async = false;
    /**
     * 最大并发调用客户端
     */
    int actives = -1;
    /**
     * 是否等待消息发出
     */
    boolean sent = false;
    /**
     * 服务降级Mock
     */
    String mock = "";
    /**
     * 合并的参数
     */
    String merger = "";
    /**
     * 结果缓存
     */
    String cache = "";
    /**
     * 参数验证
     */
    String validation = "";
    /**
     * 调用超时时间
     */
    int timeout = -1;
    /**
     * 过滤器名称
     */
    String[] filter = {};

    /**
     * 调用监听器
     */
    String[] listener = {};
    /**
     * 自定义参数
     */
    String[] parameters = {};
    /**
     * 已弃用
     */
    @Deprecated
    String application = "";

    String module = "";

    String consumer = "";

    String monitor = "";

    String[] registry = {};
    /**
     * 协议名
     */
    String protocol = "";

    /**
     * Copied to ReferenceConfig.setTag.
     */
    String tag = "";

    /**
     * This is Dubbo's annotation type org.apache.dubbo.config.annotation.Method, not
     * java.lang.reflect.Method.
     */
    Method[] methods = {};

    /**
     * Copied to ReferenceConfig.setId; it is not the Spring bean name "dwDubboDispatcherService".
     */
    String id = "";

    /**
     * 选择唯一的提供者
     */
    @Deprecated
    String[] services = {};

    /**
     * 仅引用指定的提供者
     */
    String[] providedBy = {};

    /**
     * Copied to ReferenceConfig.setProviderPort as is, including the -1 default.
     */
    int providerPort = -1;

    String providerNamespace = "";

    /**
     * Copied to ReferenceConfig.setScope.
     */
    String scope = "";

    /**
     * Copied to ReferenceConfig.setReferAsync.
     */
    boolean referAsync = false;

    /**
     * Copied to ReferenceConfig.setUnloadClusterRelated.
     */
    boolean unloadClusterRelated = false;

}
