/*
 * Talks to the e-signature platform over HTTP to create contracts. The template id, seller details
 * and sign-flow settings come from ContractMapper metadata. buildTemplateFormValues maps an order
 * and the buyer's certification onto template fields, buildTemplateDoc turns them into a file key,
 * buildSignFlow wraps that key with seller and buyer signers, and signFlows submits the flow. Each
 * remote call treats errCode 0 as success and otherwise throws a BusinessException carrying the
 * raw response. downloadContractFile fetches a signed file, uploads it through DmcService and
 * records a Contract row.
 */
package com.drarenor.dap.middleware.omc.support.esign.service.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.constant.I18nError;
import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailItemVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.entity.Contract;
import com.drarenor.dap.middleware.omc.mapper.ContractMapper;
import com.drarenor.dap.middleware.omc.repository.ContractRepository;
import com.drarenor.dap.middleware.omc.support.esign.domain.ContractEsign;
import com.drarenor.dap.middleware.omc.support.esign.domain.Esign;
import com.drarenor.dap.middleware.omc.support.esign.domain.Meta;
import com.drarenor.dap.middleware.omc.support.esign.domain.SignDoc;
import com.drarenor.dap.middleware.omc.support.esign.domain.SignDocDetail;
import com.drarenor.dap.middleware.omc.support.esign.domain.SignFlow;
import com.drarenor.dap.middleware.omc.support.esign.domain.SignFlowRs;
import com.drarenor.dap.middleware.omc.support.esign.domain.SignPos;
import com.drarenor.dap.middleware.omc.support.esign.domain.Signer;
import com.drarenor.dap.middleware.omc.support.esign.domain.TemplateDoc;
import com.drarenor.dap.middleware.omc.support.esign.domain.TemplateForm;
import com.drarenor.dap.middleware.omc.support.esign.domain.TemplateFormValue;
import com.drarenor.dap.middleware.omc.support.esign.domain.TemplateId;
import com.drarenor.dap.middleware.omc.support.esign.domain.TemplateInfo;
import com.drarenor.dap.middleware.omc.support.esign.domain.TemplateValue;
import com.drarenor.dap.middleware.omc.support.esign.domain.Verification;
import com.drarenor.dap.middleware.omc.support.esign.service.EsignService;
import com.drarenor.dap.middleware.omc.support.tsign.domain.DmcUploadResult;
import com.drarenor.dap.middleware.omc.support.tsign.service.DmcService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.net.URI;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class EsignServiceImpl implements EsignService {

    /**
     * Shared mapper used to serialize TemplateId and to parse the seller's sign position; remote
     * responses are instead parsed with a fresh mapper from JsonUtils on each call.
     */
    private static ObjectMapper objectMapper = JsonUtils.createObjectMapper();

    @Autowired
    private DmcService dmcService;

    /**
     * Selected by the qualifier esignRestTemplate; every remote call in this class goes through
     * it, including the file download.
     */
    @Qualifier("esignRestTemplate")
    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private ContractMapper contractMapper;

    @Autowired
    private ContractRepository contractRepository;

    /**
     * Turns ContractEsign properties into form values by bean-property name. A property is kept
     * only if its name is a key of templateForms and its value is non-null, and the form id comes
     * from that key. For example, with templateForms {orderNo=11, num2=14} and an order with one
     * item, orderNo gives (11, the order code), while num2 is null and is skipped. Values are sent
     * as toString(), so num1 becomes "1". The output follows the order of the property
     * descriptors, not the template's form order.
     */
    private static List<TemplateFormValue> buildTemplateFormValue(ContractEsign contract, Map<String, Integer> templateForms) {
        BeanWrapper src = new BeanWrapperImpl(contract);
        PropertyDescriptor[] pds = src.getPropertyDescriptors();
        List<TemplateFormValue> templateFormValues = new ArrayList<>();
        for (PropertyDescriptor pd : pds) {
            if (templateForms.containsKey(pd.getName())) {
                Object srcValue = src.getPropertyValue(pd.getName());
                if (srcValue != null) {
                    TemplateFormValue templateFormValue = new TemplateFormValue();
                    templateFormValue.setFormId(templateForms.getOrDefault(pd.getName(), null));
                    templateFormValue.setFormValue(srcValue.toString());
                    templateFormValues.add(templateFormValue);
                }
            }
        }
        return templateFormValues;
    }

    @Override
    public Map<String, Integer> getTemplateForms() {
        TemplateId templateId = new TemplateId();
        // The template id is stored as metadata under the key templateId; buildTemplateFormValues
        // reads the same key, so both methods refer to the same template.
        templateId.setTemplateId(contractMapper.findById("templateId"));
        return getTemplateForms(templateId);
    }

    @Override
    public Map<String, Integer> getTemplateForms(TemplateId templateId) {
        String result = null;
        try {
            String json = objectMapper.writeValueAsString(templateId);
            HttpEntity<String> request = new HttpEntity<>(json);
            String url = envProperties.getEsignUri() + "/esignpro/rest/template/api/getTemplateInfo";
            result = restTemplate.postForObject(url, request, String.class);
            Esign<TemplateInfo> esign = JsonUtils.createObjectMapper()
                    .readValue(result, new TypeReference<Esign<TemplateInfo>>() {
                    });

            // errCode 0 is the only success case; a non-zero code, a null parse result or any
            // exception inside the try falls through to the throw below.
            if (esign != null && esign.getErrCode() == 0) {
                // Maps form name to form id. Collectors.toMap throws on a repeated form name or a
                // null id, and the catch turns that into ERROR_20004 as well.
                return esign.getData().getTemplate().getTemplateForms().stream().collect(Collectors.toMap(TemplateForm::getFormName, TemplateForm::getFormId));
            }
        } catch (Exception e) {
        }
        // result holds the raw response text, or null when the request itself failed, and it goes
        // into the exception together with the template id.
        throw new BusinessException(I18nError.ERROR_20004, new Object[]{templateId.getTemplateId()}, result);
    }

    @Override
    public String buildTemplateDoc(TemplateValue templateValue) {
        String result = null;
        try {
            // The TemplateValue object is the request body and is serialized by the RestTemplate's
            // message converters, whereas getTemplateForms sends a string it has already
            // serialized.
            HttpEntity<TemplateValue> request = new HttpEntity<>(templateValue);
            String url = envProperties.getEsignUri() + "/esignpro/rest/template/api/buildTemplateDoc";
            result = restTemplate.postForObject(url, request, String.class);
            Esign<TemplateDoc> esign = JsonUtils.createObjectMapper()
                    .readValue(result, new TypeReference<Esign<TemplateDoc>>() {
                    });
            if (esign != null && esign.getErrCode() == 0) {
                // The returned file key is what buildSignFlow puts into the sign doc and into each
                // signer's doc detail.
                return esign.getData().getFileKey();
            }
        } catch (Exception e) {
        }
        throw new BusinessException(I18nError.ERROR_20005, new Object[]{templateValue.getTemplateId()}, result);
    }

    @Override
    public void signFlows(SignFlow signFlow) {
        String result = null;
        try {
            HttpEntity<SignFlow> request = new HttpEntity<>(signFlow);
            String url = envProperties.getEsignUri() + "/V1/signFlows/create";
            result = restTemplate.postForObject(url, request, String.class);
            Esign<SignFlowRs> esign = JsonUtils.createObjectMapper()
                    .readValue(result, new TypeReference<Esign<SignFlowRs>>() {
                    });
            // Only success is checked; the SignFlowRs payload is parsed but not returned.
            if (esign != null && esign.getErrCode() == 0) {
                return;
            }
        } catch (Exception e) {
        }
        // bizNo is the order sid set by buildSignFlow, so the error names the order.
        throw new BusinessException(I18nError.ERROR_20006, new Object[]{signFlow.getBizNo()}, result);
    }

    @Override
    public long downloadContractFile(String url, long orderSid, String flowId) {
        try {
            // Passing a java.net.URI makes RestTemplate use the address as given rather than
            // expanding it as a URI template. A malformed url throws URISyntaxException here, and
            // the catch wraps it.
            URI uri = new URI(url);
            ResponseEntity<byte[]> response = restTemplate.exchange(uri, HttpMethod.GET, null, byte[].class);
            // A null response body makes the ByteArrayInputStream constructor throw, which also
            // ends in ERROR_20007.
            DmcUploadResult dmcUploadResult = dmcService.uploadContract(orderSid, new ByteArrayInputStream(response.getBody()));
            // record
            Contract contract = new Contract();
            contract.setOrderSid(orderSid);
            contract.setFlowId(flowId);
            contract.setUploadFileId(dmcUploadResult.getFileId());
            contract.setUploadFileUrl(dmcUploadResult.getUrl());
            contract.setCreateDate(LocalDateTime.now());
            // contractArea is the configured country, so each record shows which deployment region
            // created it.
            contract.setContractArea(envProperties.getCountry());
            // Returns the sid the repository assigns on save. Any failure from the download
            // through to the save is rethrown as ERROR_20007 with the order sid and the cause's
            // message.
            return contractRepository.save(contract).getSid();
        } catch (Exception e) {
            throw new BusinessException(I18nError.ERROR_20007, new Object[]{orderSid}, e.getMessage());
        }
    }

    @Override
    public TemplateValue buildTemplateFormValues(OrderVO order, Verification verify) {
        // Type 2 metadata rows hold the seller's party and bank details, keyed by id. A repeated
        // id makes toMap throw, and this method does not catch it. A missing key leaves the
        // matching field null, so that field is dropped from the form values.
        Map<String, String> metas = contractMapper.findByType(2).stream().collect(Collectors.toMap(Meta::getId, Meta::getValue));
        ContractEsign contractEsign = new ContractEsign();
        contractEsign.setOrderNo(order.getOrderCode());
        contractEsign.setSeller(metas.get("seller"));
        contractEsign.setSellerAddress(metas.get("sellerAddress"));
        contractEsign.setSellerName(metas.get("sellerName"));
        contractEsign.setSellerTelephone(metas.get("sellerTelephone"));
        contractEsign.setAccountName(metas.get("accountName"));
        contractEsign.setBankName(metas.get("bankName"));
        contractEsign.setBankAccount(metas.get("bankAccount"));
        // Without a verification the buyer fields stay null and are left out of the template. Both
        // buyer and buyMan take the tenant name.
        if (verify != null) {
            contractEsign.setBuyer(verify.getAccountTenantName());
            contractEsign.setBuyerAddress(verify.getTenantAddress());
            contractEsign.setBuyerName(verify.getAccountName());
            contractEsign.setBuyerTelephone(verify.getAccountTelephone());
            contractEsign.setBuyMan(verify.getAccountTenantName());
        }

        OrderDetailVO orderDetail = order.getFirstOrderDetail();
        // The first order detail's quantity is used for every item row, and only that detail's
        // items are read.
        String quantity = orderDetail.getQuantity().toString();
        List<OrderDetailItemVO> items = orderDetail.getItems();
        int size = items.size();
        // Up to four item rows are filled, numbered 1 to 4, and items after the fourth are not
        // written. With two items, rows 1 and 2 are set, while rows 3 and 4 stay null and their
        // form values are skipped.
        if (size > 0) {
            contractEsign.setNum1(1);
            contractEsign.setItemName1(items.get(0).getItemName());
            contractEsign.setQuantity1(quantity);
            contractEsign.setUnit1(items.get(0).getUnit());
            // setScale(2, 6) keeps two decimals using rounding mode 6, which is BigDecimal's
            // half-even: 12.345 becomes 12.34 and 12.355 becomes 12.36.
            contractEsign.setPrice1(items.get(0).getUnitPrice().setScale(2, 6).toString());
            contractEsign.setPayPrice1(items.get(0).getPayPrice().setScale(2, 6).toString());
            if (size > 1) {
                contractEsign.setNum2(2);
                contractEsign.setItemName2(items.get(1).getItemName());
                contractEsign.setQuantity2(quantity);
                contractEsign.setUnit2(items.get(1).getUnit());
                contractEsign.setPrice2(items.get(1).getUnitPrice().setScale(2, 6).toString());
                contractEsign.setPayPrice2(items.get(1).getPayPrice().setScale(2, 6).toString());
                if (size > 2) {
                    contractEsign.setNum3(3);
                    contractEsign.setItemName3(items.get(2).getItemName());
                    contractEsign.setQuantity3(quantity);
                    contractEsign.setUnit3(items.get(2).getUnit());
                    contractEsign.setPrice3(items.get(2).getUnitPrice().setScale(2, 6).toString());
                    contractEsign.setPayPrice3(items.get(2).getPayPrice().setScale(2, 6).toString());
                    if (size > 3) {
                        contractEsign.setNum4(4);
                        contractEsign.setItemName4(items.get(3).getItemName());
                        contractEsign.setQuantity4(quantity);
                        contractEsign.setUnit4(items.get(3).getUnit());
                        contractEsign.setPrice4(items.get(3).getUnitPrice().setScale(2, 6).toString());
                        contractEsign.setPayPrice4(items.get(3).getPayPrice().setScale(2, 6).toString());
                    }
                }
            }
        }

        TemplateValue templateValue = new TemplateValue();
        templateValue.setTemplateId(contractMapper.findById("templateId"));
        // getTemplateForms() makes its own HTTP call to read the template's form ids, so this
        // method throws ERROR_20004 if that lookup fails.
        templateValue.setTemplateFormValues(buildTemplateFormValue(contractEsign, getTemplateForms()));
        return templateValue;
    }

    @Override
    public SignFlow buildSignFlow(String fileKey, Verification verify, long orderSid) {
        SignFlow signFlow = new SignFlow();
        // Type 3 metadata rows hold the sign-flow settings: subject, initiator account and
        // organization, sign scene, and the seller's sign-position JSON.
        Map<String, String> metas = contractMapper.findByType(3).stream().collect(Collectors.toMap(Meta::getId, Meta::getValue));
        signFlow.setBizNo(String.valueOf(orderSid));
        // The platform calls back to this service's notify address, and the flow is valid for one
        // year from the time it is built.
        signFlow.setCallbackUrl(envProperties.getNotifyUri() + "/api/esign/callback");
        signFlow.setComments(metas.get("subject"));
        signFlow.setInitiatorAccountId(metas.get("initiatorAccountId"));
        signFlow.setRedirectUrl(null);
        signFlow.setSignSceneNo(metas.get("signSceneNo"));
        signFlow.setSignValidity(LocalDateTime.now().plusYears(1));
        signFlow.setSubject(metas.get("subject"));
        // doc
        SignDoc signDoc = new SignDoc();
        signDoc.setDocFilekey(fileKey);
        signDoc.setDocName(metas.get("subject"));
        // The contract is the flow's single document, in order 1, and is named after the subject.
        signDoc.setDocOrder(1);
        signFlow.setSignDocs(Collections.singletonList(signDoc));

        List<Signer> signers = new ArrayList<>();
        // seller
        Signer seller = new Signer();
        // The seller signs first, with account type 1, as the initiator account on behalf of the
        // initiator organization, and is set to sign automatically.
        seller.setSignOrder(1);
        seller.setAccountType(1);
        seller.setAccountId(metas.get("initiatorAccountId"));
        seller.setAuthorizationOrganizeId(metas.get("initiatorOrganizeId"));
        seller.setAutoSign(true);
        SignDocDetail sellerDetail = new SignDocDetail();
        sellerDetail.setDocFilekey(fileKey);
        try {
            String sellerSignPosJson = metas.get("sellerSignPos");
            // The seller position is stored as JSON metadata; if it is missing or unreadable the
            // sign flow cannot be built.
            SignPos sellerSignPos = objectMapper.readValue(sellerSignPosJson, SignPos.class);
            sellerDetail.setSignPos(Collections.singletonList(sellerSignPos));
            seller.setSignDocDetails(Collections.singletonList(sellerDetail));
            signers.add(seller);
        } catch (Exception e) {
            // Failures surface as ERROR_20006 with the order sid, the same code signFlows uses.
            throw new BusinessException(I18nError.ERROR_20006, new Object[]{orderSid}, e.getMessage());
        }
        // buyer
        if (verify != null && verify.isPassed()) {
            Signer buyer = new Signer();
            buyer.setSignOrder(2);
            buyer.setAccountType(2);
            buyer.setAccountId(verify.getAccountId());
            buyer.setAuthorizationOrganizeId(verify.getAccountTenantId());
            buyer.setAutoSign(false);
            SignDocDetail buyerDetail = new SignDocDetail();
            buyerDetail.setDocFilekey(fileKey);
            SignPos buyerSignPos = new SignPos();
            // Only signType is set on the buyer's position, whereas the seller's position comes
            // entirely from metadata.
            buyerSignPos.setSignType(0);
            buyerDetail.setSignPos(Collections.singletonList(buyerSignPos));
            buyer.setSignDocDetails(Collections.singletonList(buyerDetail));
            signers.add(buyer);
        }
        signFlow.setSigners(signers);
        return signFlow;
    }
}
