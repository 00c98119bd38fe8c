/*
 * Reads cluster nodes and pods through the Kubernetes core API and turns them into DeviceInfo and
 * PodInfo records used as machine identity. A static initializer builds one shared ApiClient and
 * installs it as the library default, so every CoreV1Api created later uses it. The client comes
 * from the in-cluster service account, or else from a kubeconfig bundled on the classpath.
 * getNodeInfo(namespace) joins the two listings: it collects the node names of pods whose
 * namespace matches and keeps only those nodes. Failures from the API calls are logged and turned
 * into empty lists.
 */
package com.drarenor.dap.middle.license.processor;

import com.drarenor.dap.middle.license.bean.DeviceInfo;
import com.drarenor.dap.middle.license.bean.PodInfo;

import io.kubernetes.client.openapi.ApiClient;
import io.kubernetes.client.openapi.ApiException;
import io.kubernetes.client.openapi.Configuration;
import io.kubernetes.client.openapi.apis.CoreV1Api;
import io.kubernetes.client.openapi.models.V1Node;
import io.kubernetes.client.openapi.models.V1NodeAddress;
import io.kubernetes.client.openapi.models.V1NodeList;
import io.kubernetes.client.openapi.models.V1NodeStatus;
import io.kubernetes.client.openapi.models.V1NodeSystemInfo;
import io.kubernetes.client.openapi.models.V1ObjectMeta;
import io.kubernetes.client.openapi.models.V1Pod;
import io.kubernetes.client.openapi.models.V1PodList;
import io.kubernetes.client.openapi.models.V1PodSpec;
import io.kubernetes.client.util.ClientBuilder;
import io.kubernetes.client.util.Config;
import io.kubernetes.client.util.KubeConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * K8s机器码获取
 */
public class K8sProcessor {

    private static final Logger logger = LoggerFactory.getLogger(K8sProcessor.class);
    /**
     * Node address type whose value is copied into the DeviceInfo ip; addresses of other types are
     * passed over.
     */
    private static final String InternalIP = "InternalIP";
    private static final String CONFIG_PATH = "/206_config";
    /**
     * Set once by the static block and shared by all calls through the default Configuration.
     */
    private static ApiClient client;

    static {
        try {
            // Any exception here, for example when not running inside a pod, falls through to the
            // bundled kubeconfig.
            client = Config.fromCluster();
        } catch (Exception thr) {
            try {
                InputStream inputStream = K8sProcessor.class.getResourceAsStream(CONFIG_PATH);
                client = ClientBuilder
                        .kubeconfig(
                                KubeConfig
                                        .loadKubeConfig(new InputStreamReader(inputStream)))
                        .build();
            } catch (IOException e) {
                // Logs the in-cluster error message with the kubeconfig read error as cause, then
                // fails class initialization, so any later use of this class fails as well.
                logger.error(thr.getMessage(), e);
                throw new RuntimeException(thr);
            }
        }
        // Must run before any CoreV1Api is built, since the no-argument constructor picks up this
        // default client.
        io.kubernetes.client.openapi.Configuration.setDefaultApiClient(client);
    }

    public static void main(String[] args) throws Exception {
        // Manual check that prints the nodes hosting pods in namespaces containing "dmc", then
        // every node, then every pod.
        getNodeInfo("dmc").forEach(System.out::println);
        getNodeInfo().forEach(System.out::println);
        getPodInfo().forEach(System.out::println);
    }

    public static List<PodInfo> getPodInfo() {
        try {
            CoreV1Api api = new CoreV1Api();
            // With every filter and paging argument null, this lists the pods of all namespaces in
            // one call.
            V1PodList podList = api
                    .listPodForAllNamespaces(null, null, null, null,
                            null, null, null, null,
                            null, null, null);
            List<PodInfo> podInfos = new ArrayList<>();
            for (V1Pod pod : podList.getItems()) {
                V1ObjectMeta metadata = pod.getMetadata();
                V1PodSpec spec = pod.getSpec();
                // Pods lacking metadata or spec are dropped, so the result can be shorter than the
                // API list; nodeName stays null for a pod the scheduler has not placed.
                if (metadata != null && spec != null) {
                    PodInfo podInfo = new PodInfo();
                    podInfo.setName(metadata.getName());
                    podInfo.setNamespace(metadata.getNamespace());
                    podInfo.setNodeName(spec.getNodeName());
                    podInfos.add(podInfo);
                }
            }
            return podInfos;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            // Any exception yields an empty list, which callers cannot tell apart from a cluster
            // with no pods.
            return Collections.emptyList();
        }
    }

    public static List<DeviceInfo> getNodeInfo(String namespace) {
        // The namespace test is a substring match, not equality: "dmc" also matches "dmc-test".
        List<String> nodeNames = getPodInfo().stream()
                .filter(p -> p.getNamespace().contains(namespace))
                .map(PodInfo::getNodeName).collect(Collectors.toList());
        // Example: pods in "dmc" run on node-a and node-b, and the cluster has node-a, node-b and
        // node-c, so node-a and node-b are returned. Several pods on one node still yield that
        // node once, because the filter runs over the node list. No matching pod gives an empty
        // list.
        return getNodeInfo().stream()
                .filter(p -> nodeNames.contains(p.getNodeName()))
                .collect(Collectors.toList());
    }

    /**
     * 获取节点设备信息
     *
     * @return 节点设备信息
     */
    public static List<DeviceInfo> getNodeInfo() {
        try {
            CoreV1Api api = new CoreV1Api();
            // Lists every node with no selectors applied.
            V1NodeList nodeList = api
                    .listNode(null, null, null, null,
                            null, null, null, null,
                            null, null, false);
            List<DeviceInfo> deviceInfos = new ArrayList<>();
            for (V1Node v1Node : nodeList.getItems()) {
                V1NodeStatus nodeStatus = v1Node.getStatus();
                // Nodes without a status are skipped entirely.
                if (nodeStatus != null) {
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.setNodeName(v1Node.getMetadata().getName());
                    V1NodeSystemInfo nodeInfo = nodeStatus.getNodeInfo();
                    // Without system info the record keeps only the node name and possibly the IP,
                    // and machineId stays null.
                    if (nodeInfo != null) {
                        deviceInfo.setMachineId(nodeInfo.getMachineID());
                        deviceInfo.setSystemUUID(nodeInfo.getSystemUUID());
                        deviceInfo.setBootID(nodeInfo.getBootID());
                        deviceInfo.setOsName(nodeInfo.getOperatingSystem());
                        deviceInfo.setOsImage(nodeInfo.getOsImage());
                        // osVersion receives the kernel version, not the OS image version.
                        deviceInfo.setOsVersion(nodeInfo.getKernelVersion());
                        deviceInfo.setOsArch(nodeInfo.getArchitecture());
                    }
                    if (nodeStatus.getAddresses() != null) {
                        for (V1NodeAddress address : nodeStatus.getAddresses()) {
                            // Only the first InternalIP is kept; with none, ip stays null.
                            if (InternalIP.equals(address.getType())) {
                                deviceInfo.setIp(address.getAddress());
                                break;
                            }
                        }
                    }
                    deviceInfos.add(deviceInfo);
                }
            }
            return deviceInfos;
        } catch (ApiException e) {
            logger.error(e.getMessage(), e);
            return Collections.emptyList();
        }
    }
}
