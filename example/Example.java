/*
 * Calls each utility once from main: an upload to Qiniu that is then downloaded back, one SMS, a
 * signed Alipay order, a signed WeChat Pay request and a Word file rendered from a template. The
 * Qiniu SDK's zone lookup and the JVM's HTTP proxy are pointed at the two stub servers before any
 * call, so the upload and the SMS reach them on the loopback address.
 */
import java.math.BigDecimal;
import java.net.URL;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockMultipartFile;

import com.qiniu.common.AutoZone;

import website.dingdm.enums.FileTypeEnum;
import website.dingdm.system.AliPay;
import website.dingdm.system.WxPay;
import website.dingdm.utils.AliPayUtils;
import website.dingdm.utils.QiniuUtils;
import website.dingdm.utils.SmsUtils;
import website.dingdm.utils.WordUtils;
import website.dingdm.utils.WxPayUtils;

/**
 * Runs each job once, as a web application's controller would, against the stand-ins in stubs/.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        QiniuServer qiniu = new QiniuServer("ak", "sk", "bucket");
        SmsServer sms = new SmsServer("keyId");
        // Replaces the shared zone so upload hosts are looked up on the Qiniu stub; it must be set
        // before uploadQiniu runs.
        AutoZone.instance = new AutoZone(qiniu.url());
        // These proxy settings are JVM-wide and stay set for the rest of main, so the SMS SDK's
        // requests go through the SMS stub.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sms.port()));

        String url = QiniuUtils.uploadQiniu(new MockMultipartFile("file", "a.txt", "text/plain", "hello".getBytes()),
                map("QiniuAccessKey", "ak", "QiniuSecretKey", "sk", "QiniuBucketName", "bucket",
                        "QiniuDomain", qiniu.url(), "QiniuPrefix", "upload"));
        // Downloading the returned URL shows the stub kept the object; "hello" should come back as
        // 5 bytes.
        System.out.println("Qiniu upload: " + url + " (" + IOUtils.toByteArray(new URL(url)).length + " bytes back)");
        System.out.println("SMS result: " + SmsUtils.sendSms(
                map("time", "5000", "accessKeyId", "keyId", "accessKeySecret", "secret", "sign", "签名"),
                map("mobile", "13800138000", "template", "SMS_1", "json", "{\"code\":\"1234\"}", "outId", "1")));

        // Only the new private key is kept, as Base64 of its PKCS#8 encoding, so this order's
        // signature cannot be checked here; JobsTest keeps the public key for that.
        String key = Base64.getEncoder().encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate().getEncoded());
        System.out.println("Alipay order: " + AliPayUtils.aliParam("{\"out_trade_no\":\"1\",\"total_amount\":\"0.01\"}",
                new AliPay("2016001", "UTF-8", "http://localhost/notify", "RSA2", key)));

        MockHttpServletRequest request = new MockHttpServletRequest();
        WxPay wxPay = new WxPay("wxApp", "mch1", "payKey", "http://localhost/notify");
        // Both calls take the same request, settings, product, order id and amount, since the
        // signature covers the fields that wxParam then sends.
        String sign = WxPayUtils.createWxParam(request, wxPay, "Tea", "order1", new BigDecimal("1.00"));
        System.out.println("WeChat sign: " + sign + "\nWeChat request: "
                + WxPayUtils.wxParam(request, wxPay, sign, "Tea", "order1", new BigDecimal("1.00")));

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", "张三");
        // The template path is relative, so this runs from the project root.
        System.out.println("Word file: " + WordUtils.exportWordUtils(params, "src/test/resources/template.docx", "target/example", "a.docx"));
        System.out.println("File type: " + FileTypeEnum.DOCUMENT.value());
        qiniu.stop();
        sms.stop();
    }

    /**
     * A settings map from name, value pairs.
     */
    static Map<String, String> map(String... pairs) {
        Map<String, String> map = new HashMap<String, String>();
        // Reads names and values two at a time, so map("a","1","b","2") gives {a=1, b=2}; an odd
        // count throws at pairs[i + 1], and a repeated name keeps its last value.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
