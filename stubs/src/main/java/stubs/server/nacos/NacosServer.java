package stubs.server.nacos;

import com.alibaba.nacos.api.config.remote.request.ConfigBatchListenRequest;
import com.alibaba.nacos.api.config.remote.request.ConfigChangeNotifyRequest;
import com.alibaba.nacos.api.config.remote.request.ConfigPublishRequest;
import com.alibaba.nacos.api.config.remote.request.ConfigQueryRequest;
import com.alibaba.nacos.api.config.remote.request.ConfigRemoveRequest;
import com.alibaba.nacos.api.config.remote.response.ConfigChangeBatchListenResponse;
import com.alibaba.nacos.api.config.remote.response.ConfigPublishResponse;
import com.alibaba.nacos.api.config.remote.response.ConfigQueryResponse;
import com.alibaba.nacos.api.config.remote.response.ConfigRemoveResponse;
import com.alibaba.nacos.api.grpc.auto.Payload;
import com.alibaba.nacos.api.naming.pojo.Instance;
import com.alibaba.nacos.api.naming.pojo.ServiceInfo;
import com.alibaba.nacos.api.naming.remote.request.BatchInstanceRequest;
import com.alibaba.nacos.api.naming.remote.request.InstanceRequest;
import com.alibaba.nacos.api.naming.remote.request.NotifySubscriberRequest;
import com.alibaba.nacos.api.naming.remote.request.ServiceQueryRequest;
import com.alibaba.nacos.api.naming.remote.request.SubscribeServiceRequest;
import com.alibaba.nacos.api.naming.remote.response.BatchInstanceResponse;
import com.alibaba.nacos.api.naming.remote.response.InstanceResponse;
import com.alibaba.nacos.api.naming.remote.response.QueryServiceResponse;
import com.alibaba.nacos.api.naming.remote.response.SubscribeServiceResponse;
import com.alibaba.nacos.api.naming.utils.NamingUtils;
import com.alibaba.nacos.api.remote.request.HealthCheckRequest;
import com.alibaba.nacos.api.remote.request.Request;
import com.alibaba.nacos.api.remote.request.ServerCheckRequest;
import com.alibaba.nacos.api.remote.response.ErrorResponse;
import com.alibaba.nacos.api.remote.response.HealthCheckResponse;
import com.alibaba.nacos.api.remote.response.Response;
import com.alibaba.nacos.api.remote.response.ServerCheckResponse;
import com.alibaba.nacos.common.remote.PayloadRegistry;
import com.alibaba.nacos.common.remote.client.grpc.GrpcUtils;
import com.alibaba.nacos.common.utils.MD5Utils;

import io.grpc.Context;
import io.grpc.Contexts;
import io.grpc.Grpc;
import io.grpc.InsecureServerCredentials;
import io.grpc.MethodDescriptor;
import io.grpc.Server;
import io.grpc.ServerInterceptor;
import io.grpc.ServerInterceptors;
import io.grpc.ServerServiceDefinition;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Stand-in for a Nacos 2 server (not to be had here): the gRPC protocol that nacos-client 2 speaks, on port
 * stubs.nacos.port (9848; a client with the server address host:P talks to port P + 1000, so this serves
 * localhost:8848). It keeps configs by namespace, group and data id, answers queries and pushes changes
 * to the connections that listen; it keeps service instances by namespace, group and service, answers
 * queries, pushes changes to the subscribed connections, and drops a connection's instances when it closes.
 */
@Component
public class NacosServer {

    private static final Context.Key<String> Connection = Context.key("connection");
    private static final MethodDescriptor.Marshaller<Payload> Marshaller = new MethodDescriptor.Marshaller<>() {
        @Override
        public InputStream stream(Payload payload) {
            return payload.toByteString().newInput();
        }

        @Override
        public Payload parse(InputStream stream) {
            try {
                return Payload.parseFrom(stream);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    };

    private final int port;
    private Server server;
    private final AtomicLong clock = new AtomicLong();
    /**
     * Configs and instances live only in memory and are gone after a restart, unlike a Nacos
     * server, which keeps its configs.
     */
    private final Map<String, String> configs = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> configListeners = new ConcurrentHashMap<>();
    /** namespace|group@@service to instance id to instance */
    private final Map<String, Map<String, Instance>> services = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> subscribers = new ConcurrentHashMap<>();
    /** connection to the namespace|group@@service|instance id of its instances */
    private final Map<String, Set<String>> owned = new ConcurrentHashMap<>();
    private final Map<String, StreamObserver<Payload>> streams = new ConcurrentHashMap<>();

    public NacosServer(@Value("${stubs.nacos.port:9848}") int port) {
        this.port = port;
    }

    @PostConstruct
    public void start() throws IOException {
        // the request and response types, found through the class loader of this thread
        PayloadRegistry.init();
        MethodDescriptor<Payload, Payload> request = MethodDescriptor.<Payload, Payload>newBuilder().setType(MethodDescriptor.MethodType.UNARY)
                .setFullMethodName("Request/request").setRequestMarshaller(Marshaller).setResponseMarshaller(Marshaller).build();
        MethodDescriptor<Payload, Payload> stream = MethodDescriptor.<Payload, Payload>newBuilder().setType(MethodDescriptor.MethodType.BIDI_STREAMING)
                .setFullMethodName("BiRequestStream/requestBiStream").setRequestMarshaller(Marshaller).setResponseMarshaller(Marshaller).build();
        ServerInterceptor connection = new ServerInterceptor() {
            @Override
            public <Q, R> io.grpc.ServerCall.Listener<Q> interceptCall(io.grpc.ServerCall<Q, R> call, io.grpc.Metadata headers, io.grpc.ServerCallHandler<Q, R> next) {
                String remote = String.valueOf(call.getAttributes().get(Grpc.TRANSPORT_ATTR_REMOTE_ADDR));
                return Contexts.interceptCall(Context.current().withValue(Connection, remote), call, headers, next);
            }
        };
        server = Grpc.newServerBuilderForPort(port, InsecureServerCredentials.create())
                .addService(ServerInterceptors.intercept(ServerServiceDefinition.builder("Request")
                        .addMethod(request, ServerCalls.asyncUnaryCall((payload, observer) -> {
                            observer.onNext(GrpcUtils.convert(handle((Request) GrpcUtils.parse(payload), Connection.get())));
                            observer.onCompleted();
                        })).build(), connection))
                .addService(ServerInterceptors.intercept(ServerServiceDefinition.builder("BiRequestStream")
                        .addMethod(stream, ServerCalls.asyncBidiStreamingCall(this::open)).build(), connection))
                .build().start();
    }

    @PreDestroy
    public void stop() {
        server.shutdownNow();
    }

    public int getPort() {
        return server.getPort();
    }

    /**
     * The connection's stream: it carries the client's set-up and its answers to the pushes.
     */
    private StreamObserver<Payload> open(StreamObserver<Payload> observer) {
        String connection = Connection.get();
        streams.put(connection, observer);
        // Messages the client sends on the stream are ignored here, both its connection set-up and
        // its answers to pushes; a Nacos server reads the set-up.
        return new StreamObserver<>() {
            @Override
            public void onNext(Payload payload) {
            }

            @Override
            public void onError(Throwable t) {
                close(connection);
            }

            @Override
            public void onCompleted() {
                close(connection);
            }
        };
    }

    private void close(String connection) {
        streams.remove(connection);
        configListeners.values().forEach(listeners -> listeners.remove(connection));
        subscribers.values().forEach(listeners -> listeners.remove(connection));
        for (String instance : owned.getOrDefault(connection, Set.of())) {
            int at = instance.lastIndexOf('|');
            String service = instance.substring(0, at);
            services.getOrDefault(service, Map.of()).remove(instance.substring(at + 1));
            notifySubscribers(service);
        }
        owned.remove(connection);
    }

    Response handle(Request request, String connection) {
        Response response = answer(request, connection);
        response.setRequestId(request.getRequestId());
        return response;
    }

    private Response answer(Request request, String connection) {
        if (request instanceof ServerCheckRequest) {
            return new ServerCheckResponse(connection);
        }
        if (request instanceof HealthCheckRequest) {
            return new HealthCheckResponse();
        }
        if (request instanceof ConfigQueryRequest) {
            ConfigQueryRequest query = (ConfigQueryRequest) request;
            String content = configs.get(configKey(query.getTenant(), query.getGroup(), query.getDataId()));
            if (null == content) {
                return ConfigQueryResponse.buildFailResponse(ConfigQueryResponse.CONFIG_NOT_FOUND, "config data not exist");
            }
            ConfigQueryResponse response = ConfigQueryResponse.buildSuccessResponse(content);
            response.setMd5(md5(content));
            // lastModified is a count from the shared clock, not a time in milliseconds as a Nacos
            // server gives.
            response.setLastModified(clock.incrementAndGet());
            return response;
        }
        if (request instanceof ConfigPublishRequest) {
            ConfigPublishRequest publish = (ConfigPublishRequest) request;
            changeConfig(publish.getTenant(), publish.getGroup(), publish.getDataId(), publish.getContent());
            return ConfigPublishResponse.buildSuccessResponse();
        }
        if (request instanceof ConfigRemoveRequest) {
            ConfigRemoveRequest remove = (ConfigRemoveRequest) request;
            changeConfig(remove.getTenant(), remove.getGroup(), remove.getDataId(), null);
            return ConfigRemoveResponse.buildSuccessResponse();
        }
        if (request instanceof ConfigBatchListenRequest) {
            ConfigBatchListenRequest listen = (ConfigBatchListenRequest) request;
            ConfigChangeBatchListenResponse response = new ConfigChangeBatchListenResponse();
            for (ConfigBatchListenRequest.ConfigListenContext context : listen.getConfigListenContexts()) {
                String key = configKey(context.getTenant(), context.getGroup(), context.getDataId());
                Set<String> listeners = configListeners.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet());
                if (listen.isListen()) {
                    listeners.add(connection);
                    if (!md5(configs.get(key)).equals(context.getMd5())) {
                        response.addChangeConfig(context.getDataId(), context.getGroup(), context.getTenant());
                    }
                } else {
                    listeners.remove(connection);
                }
            }
            return response;
        }
        if (request instanceof InstanceRequest) {
            InstanceRequest instance = (InstanceRequest) request;
            changeInstances(connection, instance, List.of(instance.getInstance()), instance.getType().startsWith("register"));
            return new InstanceResponse(instance.getType());
        }
        if (request instanceof BatchInstanceRequest) {
            BatchInstanceRequest batch = (BatchInstanceRequest) request;
            changeInstances(connection, batch, batch.getInstances(), true);
            return new BatchInstanceResponse(batch.getType());
        }
        if (request instanceof SubscribeServiceRequest) {
            SubscribeServiceRequest subscribe = (SubscribeServiceRequest) request;
            String service = serviceKey(subscribe.getNamespace(), subscribe.getGroupName(), subscribe.getServiceName());
            Set<String> listeners = subscribers.computeIfAbsent(service, k -> ConcurrentHashMap.newKeySet());
            if (subscribe.isSubscribe()) {
                listeners.add(connection);
            } else {
                listeners.remove(connection);
            }
            return new SubscribeServiceResponse(200, "success", serviceInfo(service));
        }
        if (request instanceof ServiceQueryRequest) {
            ServiceQueryRequest query = (ServiceQueryRequest) request;
            return QueryServiceResponse.buildSuccessResponse(serviceInfo(serviceKey(query.getNamespace(), query.getGroupName(), query.getServiceName())));
        }
        // Request types that a Nacos server serves but that are not listed above get this error
        // here.
        return ErrorResponse.build(501, "not served by the Nacos stand-in: " + request.getClass().getSimpleName());
    }

    private void changeConfig(String tenant, String group, String dataId, String content) {
        String key = configKey(tenant, group, dataId);
        if (null == content) {
            configs.remove(key);
        } else {
            configs.put(key, content);
        }
        ConfigChangeNotifyRequest notify = ConfigChangeNotifyRequest.build(dataId, group, tenant);
        configListeners.getOrDefault(key, Set.of()).forEach(listener -> push(listener, notify));
    }

    private void changeInstances(String connection, com.alibaba.nacos.api.naming.remote.request.AbstractNamingRequest request,
                                 List<Instance> instances, boolean register) {
        String service = serviceKey(request.getNamespace(), request.getGroupName(), request.getServiceName());
        Map<String, Instance> registered = services.computeIfAbsent(service, k -> new ConcurrentHashMap<>());
        for (Instance instance : instances) {
            String id = instance.getIp() + "#" + instance.getPort() + "#" + instance.getClusterName() + "#" + service.substring(service.indexOf('|') + 1);
            instance.setInstanceId(id);
            if (register) {
                registered.put(id, instance);
                if (instance.isEphemeral()) {
                    owned.computeIfAbsent(connection, k -> ConcurrentHashMap.newKeySet()).add(service + "|" + id);
                }
            } else {
                registered.remove(id);
            }
        }
        notifySubscribers(service);
    }

    private void notifySubscribers(String service) {
        ServiceInfo serviceInfo = serviceInfo(service);
        NotifySubscriberRequest notify = NotifySubscriberRequest.buildNotifySubscriberRequest(serviceInfo);
        notify.setNamespace(service.substring(0, service.indexOf('|')));
        notify.setGroupName(serviceInfo.getGroupName());
        notify.setServiceName(NamingUtils.getServiceName(serviceInfo.getName()));
        subscribers.getOrDefault(service, Set.of()).forEach(subscriber -> push(subscriber, notify));
    }

    private ServiceInfo serviceInfo(String service) {
        String groupedName = service.substring(service.indexOf('|') + 1);
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.setName(groupedName);
        serviceInfo.setGroupName(NamingUtils.getGroupName(groupedName));
        // The request's clusters and healthy-only flag are not read, so every instance is listed;
        // a Nacos server filters by them.
        serviceInfo.setClusters("");
        serviceInfo.setHosts(new ArrayList<>(services.getOrDefault(service, Map.of()).values()));
        serviceInfo.setLastRefTime(clock.incrementAndGet());
        return serviceInfo;
    }

    private void push(String connection, Request request) {
        StreamObserver<Payload> stream = streams.get(connection);
        if (null != stream) {
            // A push goes out once and the client's answer is not awaited, whereas a Nacos server
            // waits for it and retries failed pushes.
            request.setRequestId(String.valueOf(clock.incrementAndGet()));
            synchronized (stream) {
                stream.onNext(GrpcUtils.convert(request));
            }
        }
    }

    private static String configKey(String tenant, String group, String dataId) {
        return (null == tenant ? "" : tenant) + "|" + group + "|" + dataId;
    }

    private static String serviceKey(String namespace, String group, String service) {
        return (null == namespace || namespace.isEmpty() ? "public" : namespace) + "|" + NamingUtils.getGroupedName(service, group);
    }

    private static String md5(String content) {
        return null == content ? "" : MD5Utils.md5Hex(content, "UTF-8");
    }
}
