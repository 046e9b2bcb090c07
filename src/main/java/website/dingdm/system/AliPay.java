/*
 * Holds the five Alipay settings that AliPayUtils.aliParam signs an order with, as public fields
 * with plain getters.
 */
package website.dingdm.system;

public class AliPay {
    /**
     * The Alipay settings that AliPayUtils signs with.
     */
    public String appId,charset,notifyUrl,signType,merchantPrivateKey;

    /**
     * Arguments go in field order; JobsTest passes "RSA2" as the sign type and the merchant key as
     * Base64 of a PKCS#8 private key.
     */
    public AliPay(String appId, String charset, String notifyUrl, String signType, String merchantPrivateKey) {
        this.appId = appId;
        this.charset = charset;
        this.notifyUrl = notifyUrl;
        this.signType = signType;
        this.merchantPrivateKey = merchantPrivateKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getCharset() {
        return charset;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getSignType() {
        return signType;
    }

    public String getMerchantPrivateKey() {
        return merchantPrivateKey;
    }
}
