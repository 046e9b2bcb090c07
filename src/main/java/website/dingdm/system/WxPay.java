/*
 * Holds WeChat Pay settings (app id, merchant id, signing key and notify URL) that WxPayUtils uses
 * to build and sign orders. The fields are public as well as reachable through getters and
 * setters, and WxPayUtils reads mechId and notifyUrl directly.
 */
package website.dingdm.system;

public class WxPay {
    public String appId,mechId,payKey,notifyUrl;

    public WxPay(String appId, String mechId, String payKey, String notifyUrl) {
        this.appId = appId;
        this.mechId = mechId;
        this.payKey = payKey;
        this.notifyUrl = notifyUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getMechId() {
        return mechId;
    }

    public String getPayKey() {
        return payKey;
    }

    public String getNotifyUrl() { return notifyUrl; }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMechId(String mechId) {
        this.mechId = mechId;
    }

    public void setPayKey(String payKey) {
        this.payKey = payKey;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
