/*
 * Exposes HTTP endpoints that turn two uploaded files into registration data. parseFile and auth
 * share one decryption scheme: the first file's raw bytes, Base64-encoded, act as the passphrase;
 * the second file holds Base64 text that decrypt opens with AES and that is then parsed as JSON.
 * parseFile converts a purchase ticket into a Base64 register code, and auth applies a license to
 * an existing tenant through GroundRegisterService. A third GET endpoint returns apps from the
 * data-policy service for one fixed set of arguments.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.ground.dto.PurchaseTicketDTO;
import com.drarenor.dap.middleware.iam.domain.ground.dto.RegisterDTO;
import com.drarenor.dap.middleware.iam.domain.ground.dto.RegisterLicenseDTO;
import com.drarenor.dap.middleware.iam.domain.ground.vo.RegisterInfoVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicySchemaService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.support.ground.GroundRegisterService;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api/iam/v2/ground")
public class GroundController {

    private static final Logger logger = LoggerFactory.getLogger(GroundController.class);

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private GroundRegisterService groundRegisterService;

    @Autowired
    private DataPolicySchemaService dataPolicySchemaService;

    /**
     * Any failure while reading, Base64-decoding, decrypting or parsing is wrapped in a
     * BusinessException that keeps the original exception as its cause.
     */
    @PostMapping("/parse/file")
    public StdData parseFile(@RequestPart("fpxFile") MultipartFile fpxFile, @RequestPart("ticketFile") MultipartFile ticketFile) {
        try {
            byte[] fpxByte = fpxFile.getBytes();
            // The whole fpx file is the passphrase, so changing any single byte of it, even a
            // trailing newline, derives a different key and IV.
            String salt = Base64.getEncoder().encodeToString(fpxByte);
            // The ticket file must contain Base64 text; other content makes the decoder throw
            // IllegalArgumentException, which the catch below wraps.
            byte[] buffer = Base64.getDecoder().decode(ticketFile.getBytes());
            byte[] contentBytes = GroundController.decrypt(buffer, salt);

            // No charset is given, so the decrypted bytes are decoded with the platform default
            // charset.
            String content = new String(contentBytes);
            PurchaseTicketDTO purchaseTicketDTO = JsonUtils.jsonToObj(content, PurchaseTicketDTO.class);
            Long registerId = purchaseTicketDTO.getPurchaseId();
            RegisterDTO registerDTO = buildRegisterDTO(purchaseTicketDTO);
            // The register code is the RegisterDTO serialized to JSON, encoded as UTF-8 bytes and
            // then Base64-encoded; the purchase id is returned alongside it as the register id.
            String registerCode = Base64.getEncoder().encodeToString(JsonUtils.objToJson(registerDTO).getBytes(StandardCharsets.UTF_8));
            return StdData.ok(new RegisterInfoVO(registerCode, registerId));
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }

    /**
     * Copies seven ticket fields; the ticket's sid becomes purchaseTicketId. Returns null for a
     * null ticket.
     */
    private RegisterDTO buildRegisterDTO(PurchaseTicketDTO purchaseTicketDTO) {
        if (purchaseTicketDTO == null) {
            return null;
        }

        RegisterDTO registerDTO = new RegisterDTO();
        registerDTO.setPurchaseTicketId(purchaseTicketDTO.getSid());
        registerDTO.setPurchaseId(purchaseTicketDTO.getPurchaseId());
        registerDTO.setCustomerId(purchaseTicketDTO.getCustomerId());
        registerDTO.setPurchaseType(purchaseTicketDTO.getPurchaseType());
        registerDTO.setProductName(purchaseTicketDTO.getProductName());
        registerDTO.setProductVersion(purchaseTicketDTO.getProductVersion());
        registerDTO.setPurchaseMemo(purchaseTicketDTO.getPurchaseMemo());
        return registerDTO;
    }

    @PostMapping("/auth")
    public StdData auth(@RequestPart("fpxFile") MultipartFile fpxFile, @RequestPart("licenseFile") MultipartFile licenseFile,
                        @RequestPart("tenantId") String tenantId, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        // The tenant is looked up before the try block, so an unknown tenantId surfaces as
        // TENANT_NOT_EXISTED rather than as a wrapped exception.
        Tenant tenant = tenantCrudService.findById(tenantId);
        if(Objects.isNull(tenant)){
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantId);
        }

        try {
            byte[] fpxByte = fpxFile.getBytes();
            String salt = Base64.getEncoder().encodeToString(fpxByte);
            byte[] licenseBuffer = Base64.getDecoder().decode(licenseFile.getBytes());
            // The license is decrypted with the same key and IV derivation as the ticket in
            // parseFile.
            byte[] licenseContentBytes = GroundController.decrypt(licenseBuffer, salt);

            String licenseContent = new String(licenseContentBytes);
            RegisterLicenseDTO registerLicenseDTO = JsonUtils.jsonToObj(licenseContent, RegisterLicenseDTO.class);
            logger.info("证书内容:{}", JsonUtils.objToJson(registerLicenseDTO));

            groundRegisterService.registerAuth(registerLicenseDTO,tenant);
            return StdData.ok().build();
        } catch (Exception e) {
            logger.error("授权异常", e);
            // Only the message moves into the BusinessException; the full stack trace appears only
            // in the log line above.
            throw new BusinessException(e.getMessage());
        }
    }


    @GetMapping("/data/notifier/app")
    public ResponseEntity<?> getPermission() {
       // All five arguments are fixed, so this endpoint always asks for the same action.
       return ResponseEntity.ok(dataPolicySchemaService.getAppsByActionId("boss-message-center", "notifier",
                "appId", "BOSS", "boss-operations"));
    }


    /**
     * From the callers in this class salt is never null, because Base64 encoding always returns a
     * string. The system-property and built-in fallbacks therefore apply only to other inputs.
     */
    private static byte[] decrypt(byte[] content, String salt) {
        if (salt == null) {
            salt = System.getProperty("AES_SYS_KEY");
        }
        if (salt == null || salt.trim().length() == 0) {
            salt = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
        }
        try {
            // Create key and cipher
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-512");
            // SHA-512 yields 64 bytes. Bytes 0–31 become the 256-bit AES key, bytes 32–47 the
            // 16-byte CBC IV, and bytes 48–63 are ignored.
            byte[] generatedKeys = messageDigest.digest(salt.getBytes("UTF-8"));
            byte[] key = new byte[32];
            byte[] iv = new byte[16];
            System.arraycopy(generatedKeys, 0, key, 0, key.length);
            System.arraycopy(generatedKeys, key.length, iv, 0, iv.length);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            // decrypt the message
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            // doFinal strips the PKCS5 padding. A wrong passphrase usually fails here with a
            // padding error, which is rethrown with its message only.
            return cipher.doFinal(content);
        } catch (Exception e) {
            throw new BusinessException(e.getMessage());
        }
    }

}
