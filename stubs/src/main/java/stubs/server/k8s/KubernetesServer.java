package stubs.server.k8s;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the Kubernetes API (not rebuilt): a cluster of one node, this machine, read from
 * the machine itself (machine id, product UUID, boot id, OS), running one pod in each namespace
 * of stubs.k8s.namespaces. Answers the two lists the licence check reads: nodes and pods.
 */
@RestController
@RequestMapping("/api/v1")
public class KubernetesServer {

    private final List<String> namespaces;

    public KubernetesServer(@Value("${stubs.k8s.namespaces}") List<String> namespaces) {
        this.namespaces = namespaces;
    }

    @GetMapping("/nodes")
    public Map<String, Object> nodes() throws IOException {
        Map<String, Object> nodeInfo = Map.of("machineID", read("/etc/machine-id"),
                "systemUUID", read("/sys/class/dmi/id/product_uuid"), "bootID", read("/proc/sys/kernel/random/boot_id"),
                "operatingSystem", System.getProperty("os.name").toLowerCase(), "osImage", osImage(),
                "kernelVersion", System.getProperty("os.version"), "architecture", System.getProperty("os.arch"),
                "containerRuntimeVersion", "", "kubeletVersion", "", "kubeProxyVersion", "");
        Map<String, Object> status = Map.of("nodeInfo", nodeInfo,
                "addresses", List.of(Map.of("type", "InternalIP", "address", InetAddress.getLocalHost().getHostAddress())));
        Map<String, Object> node = Map.of("apiVersion", "v1", "kind", "Node", "metadata", Map.of("name", nodeName()), "status", status);
        return Map.of("apiVersion", "v1", "kind", "NodeList", "metadata", Map.of(), "items", List.of(node));
    }

    @GetMapping("/pods")
    public Map<String, Object> pods() throws IOException {
        String nodeName = nodeName();
        List<Map<String, Object>> pods = namespaces.stream()
                .map(namespace -> Map.<String, Object>of("apiVersion", "v1", "kind", "Pod",
                        "metadata", Map.of("name", namespace + "-0", "namespace", namespace),
                        "spec", Map.of("nodeName", nodeName, "containers", List.of(Map.of("name", namespace)))))
                .collect(Collectors.toList());
        return Map.of("apiVersion", "v1", "kind", "PodList", "metadata", Map.of(), "items", pods);
    }

    private static String nodeName() throws IOException {
        return InetAddress.getLocalHost().getHostName();
    }

    private static String osImage() {
        return read("/etc/os-release").lines().filter(line -> line.startsWith("PRETTY_NAME="))
                .map(line -> line.substring("PRETTY_NAME=".length()).replace("\"", "")).findFirst().orElse("");
    }

    // empty when the file cannot be read (the product UUID needs root)
    private static String read(String file) {
        try {
            return Files.readString(Path.of(file)).trim();
        } catch (IOException e) {
            return "";
        }
    }
}
