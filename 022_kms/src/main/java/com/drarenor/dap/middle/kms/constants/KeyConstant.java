/*
 * Loads each key this module exposes once, when the class is first initialized. Each public field
 * is filled by passing a file name and an algorithm, AES or RSA, to PemUtils.readKeyFromPemFile.
 * The private names are compile-time string constants, so they are ready before any reader call
 * runs. Callers read the public fields directly, and nothing here reloads them.
 */
package com.drarenor.dap.middle.kms.constants;

import com.drarenor.dap.middle.kms.utils.PemUtils;
import com.drarenor.dap.middleware.commons.crypto.constant.AlgorithmEnum;

public class KeyConstant {
    /**
     * AES加密物理地址
     */
    private static final String CAS_PATH = "cas_aes_key.pem";
    /**
     * Each file name matches one public field below with the same stem.
     */
    private static final String CONSOLE_PATH = "console_aes_key.pem";
    private static final String DRARENOR_PATH = "drarenor_aes_key.pem";
    private static final String LOGIN_PATH = "login_aes_key.pem";
    private static final String LOGIN_AGENT_PATH = "login_agent_aes_key.pem";
    private static final String OTHER_PATH = "other_aes_key.pem";
    private static final String TEMP_TOKEN_SECRET_PATH = "temp_token_secret_aes_key.pem";
    private static final String WECHAT_UNION_ID_PATH = "wechat_union_id_aes_key.pem";

    /**
     * AES加密向量
     */
    private static final String IV_STR_PATH = "aes_iv.pem";

    /**
     * RSA密钥物理地址
     */
    private static final String BASE64_PRIVATE_KEY_PATH = "identity_rsa_private_key.pem";
    private static final String BASE64_PUBLIC_KEY_PATH = "identity_rsa_public_key.pem";

    /**
     * 验证码密钥物理地址
     */
    private static final String VERIFICATION_CODE_PATH = "verification_code_aes_key.pem";

    /**
     * The initializers run top to bottom. If any reader call throws, class initialization fails,
     * and later access to any field of this class fails too.
     */
    public static final String IV_STR = PemUtils.readKeyFromPemFile(IV_STR_PATH, AlgorithmEnum.AES);
    public static final String CAS = PemUtils.readKeyFromPemFile(CAS_PATH, AlgorithmEnum.AES);
    public static final String CONSOLE = PemUtils.readKeyFromPemFile(CONSOLE_PATH, AlgorithmEnum.AES);
    public static final String DRARENOR = PemUtils.readKeyFromPemFile(DRARENOR_PATH, AlgorithmEnum.AES);
    public static final String LOGIN = PemUtils.readKeyFromPemFile(LOGIN_PATH, AlgorithmEnum.AES);
    public static final String LOGIN_AGENT = PemUtils.readKeyFromPemFile(LOGIN_AGENT_PATH, AlgorithmEnum.AES);
    public static final String OTHER = PemUtils.readKeyFromPemFile(OTHER_PATH, AlgorithmEnum.AES);
    public static final String TEMP_TOKEN_SECRET = PemUtils.readKeyFromPemFile(TEMP_TOKEN_SECRET_PATH, AlgorithmEnum.AES);
    public static final String WECHAT_UNION_ID = PemUtils.readKeyFromPemFile(WECHAT_UNION_ID_PATH, AlgorithmEnum.AES);
    /**
     * Only these two fields are read as RSA; every other field is read as AES.
     */
    public static final String BASE64_PRIVATE_KEY = PemUtils.readKeyFromPemFile(BASE64_PRIVATE_KEY_PATH, AlgorithmEnum.RSA);
    public static final String BASE64_PUBLIC_KEY = PemUtils.readKeyFromPemFile(BASE64_PUBLIC_KEY_PATH, AlgorithmEnum.RSA);
    public static final String VERIFICATION_CODE_KEY = PemUtils.readKeyFromPemFile(VERIFICATION_CODE_PATH, AlgorithmEnum.AES);
}
