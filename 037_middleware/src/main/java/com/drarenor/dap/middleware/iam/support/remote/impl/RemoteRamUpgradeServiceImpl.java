/*
 * Calls a remote RAM service over HTTP to fetch routes, grants and policies, each method posting a
 * JSON body to a fixed path under the caller-supplied base URI. Every request carries the user
 * token taken from the DTO in a header, and every call goes through dapRetryRestTemplate.
 * Responses are read as a StdData envelope whose data is unwrapped; a missing body or missing data
 * becomes an empty list for the find methods and PageData.zero() for the paged searches. The
 * methods share no state beyond the injected templates and can be called in any order.
 */
package com.drarenor.dap.middleware.iam.support.remote.impl;

import com.drarenor.dap.middle.ram.domain.vo.GrantVO;
import com.drarenor.dap.middle.ram.domain.vo.RouteVO;
import com.drarenor.dap.middle.ram.entity.Grant;
import com.drarenor.dap.middle.ram.entity.Policy;
import com.drarenor.dap.middle.ram.entity.Route;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.PageData;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.iam.domain.ram.RamUpgradePolicyDTO;
import com.drarenor.dap.middleware.iam.support.remote.RemoteRamUpgradeService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class RemoteRamUpgradeServiceImpl implements RemoteRamUpgradeService {

    /**
     * Injected by bean name, so it resolves to that specific RestTemplate rather than by type; all
     * five methods send through it.
     */
    @Resource(name = "dapRetryRestTemplate")
    private RestTemplate dapRetryRestTemplate;

    @Autowired
    private RestTemplate restTemplate;

    /**
     * Posts the whole DTO as the JSON body, so every field it serializes reaches the route
     * endpoint, unlike the grant and search calls that send a hand-picked map.
     */
    @Override
    public List<Route> findRoute(RamUpgradePolicyDTO ramUpgradePolicyDTO, String ramUri) {
        // ramUri is prefixed as given with no separator handling, so a base ending in a slash
        // yields a doubled slash before api.
        String uri = ramUri+"/api/ram/v2/route/find";
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY,ramUpgradePolicyDTO.getUserToken());
        HttpEntity<Object> request = new HttpEntity<>(ramUpgradePolicyDTO, headers);
        // The anonymous ParameterizedTypeReference keeps the nested generic type so the body is
        // deserialized as StdData of a Route list rather than raw maps.
        ResponseEntity<StdData<List<Route>>> response = dapRetryRestTemplate.exchange(uri, HttpMethod.POST, request,
                new ParameterizedTypeReference<StdData<List<Route>>>() {
                });
        // Yields an empty list both when the response has no body and when the envelope's data is
        // null, so the result is never null.
        return Optional.ofNullable(response.getBody())
                .map(StdData::getData)
                .orElse(Collections.emptyList());
    }

    @Override
    public List<Grant> findGrant(RamUpgradePolicyDTO ramUpgradePolicyDTO, String ramUri) {
        String uri = ramUri+"/api/ram/v2/grant/find";
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY,ramUpgradePolicyDTO.getUserToken());
        // Only these filters are sent, and the DTO's app value goes out under both the app and
        // policyApp keys.
        Map<String,Object> params=new HashMap<>();
        params.put("app",ramUpgradePolicyDTO.getApp());
        params.put("beginDate",ramUpgradePolicyDTO.getBeginDate());
        params.put("endDate",ramUpgradePolicyDTO.getEndDate());
        params.put("policyApp",ramUpgradePolicyDTO.getApp());
        params.put("policyTypes",ramUpgradePolicyDTO.getTypes());
        HttpEntity<Object> request = new HttpEntity<>(params, headers);
        ResponseEntity<StdData<List<Grant>>> response = dapRetryRestTemplate.exchange(uri, HttpMethod.POST, request,
                new ParameterizedTypeReference<StdData<List<Grant>>>() {
                });

        return Optional.ofNullable(response.getBody())
                .map(StdData::getData)
                .orElse(Collections.emptyList());
    }

    /**
     * Same flow as findRoute, posting the full DTO to the policy find path and unwrapping a Policy
     * list.
     */
    @Override
    public List<Policy> findPolicy(RamUpgradePolicyDTO ramUpgradePolicyDTO, String ramUri) {
        String uri = ramUri+"/api/ram/v2/policy/find";
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY,ramUpgradePolicyDTO.getUserToken());
        HttpEntity<Object> request = new HttpEntity<>(ramUpgradePolicyDTO, headers);
        ResponseEntity<StdData<List<Policy>>> response = dapRetryRestTemplate.exchange(uri, HttpMethod.POST, request,
                new ParameterizedTypeReference<StdData<List<Policy>>>() {
                });
        return Optional.ofNullable(response.getBody())
                .map(StdData::getData)
                .orElse(Collections.emptyList());
    }

    @Override
    public PageData<GrantVO> searchGrantPolicy(RamUpgradePolicyDTO ramUpgradePolicyDTO, String ramUri) {
        String uri = ramUri+"/api/ram/v2/gp/search";
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY,ramUpgradePolicyDTO.getUserToken());
        Map<String,Object> params=new HashMap<>();
        // Page 1 with a size of 99999 asks for the whole result in one call; rows past the 99999th
        // would not be fetched.
        params.put("pageSize",99999);
        params.put("pageNum",1);
        params.put("policyApp",ramUpgradePolicyDTO.getApp());
        params.put("beginDate",ramUpgradePolicyDTO.getBeginDate());
        params.put("endDate",ramUpgradePolicyDTO.getEndDate());
        params.put("policyTypes",ramUpgradePolicyDTO.getTypes());
        HttpEntity<Object> request = new HttpEntity<>(params, headers);
        ResponseEntity<StdData<PageData<GrantVO>>> response = dapRetryRestTemplate.exchange(uri, HttpMethod.POST, request,
                new ParameterizedTypeReference<StdData<PageData<GrantVO>>>() {
                });

        // A null body or null data falls back to PageData.zero() instead of returning null.
        return Optional.ofNullable(response.getBody())
                .map(StdData::getData)
                .orElse(PageData.zero());
    }

    @Override
    public PageData<RouteVO> searchPolicyRoute(RamUpgradePolicyDTO ramUpgradePolicyDTO, String ramUri) {
        String uri = ramUri+"/api/ram/v2/pr/search/route";
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY,ramUpgradePolicyDTO.getUserToken());
        Map<String,Object> params=new HashMap<>();
        params.put("pageSize",99999);
        params.put("pageNum",1);
        params.put("policyApp",ramUpgradePolicyDTO.getApp());
        params.put("beginDate",ramUpgradePolicyDTO.getBeginDate());
        params.put("endDate",ramUpgradePolicyDTO.getEndDate());
        // Same request shape as searchGrantPolicy, except the type filter goes under the key types
        // instead of policyTypes.
        params.put("types",ramUpgradePolicyDTO.getTypes());
        HttpEntity<Object> request = new HttpEntity<>(params, headers);
        ResponseEntity<StdData<PageData<RouteVO>>> response = dapRetryRestTemplate.exchange(uri, HttpMethod.POST, request,
                new ParameterizedTypeReference<StdData<PageData<RouteVO>>>() {
                });
        return Optional.ofNullable(response.getBody())
                .map(StdData::getData)
                .orElse(PageData.zero());
    }
}
