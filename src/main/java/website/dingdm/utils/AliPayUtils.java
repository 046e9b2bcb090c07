/*
 * Builds the signed order string for an Alipay app payment (alipay.trade.app.pay) from JSON
 * business content and the merchant settings in an AliPay object. It first joins the parameters in
 * alphabetical key order with raw values, except that the app id is encoded. It RSA-signs that
 * string with the merchant private key, charset and sign type. It then rebuilds the same
 * parameters with every value URL-encoded and appends the encoded signature.
 */
package website.dingdm.utils;

import com.alipay.api.AlipayApiException;
import com.alipay.api.internal.util.AlipaySignature;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import website.dingdm.system.AliPay;

public class AliPayUtils {

    public static String aliParam(String biz_content, AliPay alipay) throws AlipayApiException, UnsupportedEncodingException {

        // The timestamp is formatted once, so the signed string and the returned one carry the
        // same value. A new formatter is made on each call because SimpleDateFormat is not
        // thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(new Date());
        String orderInfo = "app_id=" + URLEncoder.encode(alipay.getAppId(), "UTF-8")
                + "&biz_content=" + biz_content
                + "&charset=" + alipay.getCharset()
                + "&format=json"
                + "&method="+ "alipay.trade.app.pay"
                + "&notify_url=" + alipay.getNotifyUrl()
                + "&sign_type=" + alipay.getSignType()
                + "&timestamp=" + date
                + "&version=" + "1.0";
        // 对以上字符串做rsa签名
        String rsaSign = AlipaySignature.rsaSign(orderInfo, alipay.getMerchantPrivateKey(), alipay.getCharset(), alipay.getSignType());
        // 对签名做URLEncode转换
        orderInfo = "app_id=" + URLEncoder.encode(alipay.getAppId(), "UTF-8")
                + "&biz_content=" + URLEncoder.encode(biz_content, "UTF-8")
                + "&charset=" + URLEncoder.encode(alipay.getCharset(), "UTF-8")
                + "&format=" + URLEncoder.encode("json", "UTF-8")
                + "&method=" + URLEncoder.encode("alipay.trade.app.pay", "UTF-8")
                + "&notify_url="+ URLEncoder.encode(alipay.getNotifyUrl(), "UTF-8")
                + "&sign_type=" + URLEncoder.encode(alipay.getSignType(), "UTF-8")
                + "&timestamp=" + URLEncoder.encode(date, "UTF-8")
                + "&version=" + URLEncoder.encode("1.0", "UTF-8")
                + "&sign=" + URLEncoder.encode(rsaSign, "UTF-8");

        return orderInfo;
    }
}
