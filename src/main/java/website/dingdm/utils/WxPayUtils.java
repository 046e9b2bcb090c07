/*
 * Produces the signature and XML body for a WeChat Pay APP order. createWxParam draws a SnowFlake
 * id as the nonce, stores it in a thread-local and MD5-hashes the ordered parameters. wxParam must
 * then run on the same thread, with the same request and arguments, so that every field matches
 * what was signed. If wxParam runs first or on another thread, the nonce becomes the text "null".
 */
package website.dingdm.utils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import website.dingdm.system.SnowFlake;
import website.dingdm.system.WxPay;

/**
 * 微信支付工具类
 *
 */
public class WxPayUtils {

    // 签名用的随机串，交给同一线程随后的wxParam
    private static final ThreadLocal<Long> NONCE = new ThreadLocal<Long>();

    public static String createWxParam(HttpServletRequest request, WxPay wxPay, String body, String id, BigDecimal price) throws Exception {
        NONCE.set(SnowFlake.nextId());
        // The fields are in alphabetical order, and the key is added last before the MD5 hash. The
        // amount is sent in cents, e.g. 1.00 is "100".
        String param = "appid=" + wxPay.getAppId()
                + "&body=" + body
                + "&mch_id=" + wxPay.getMechId()
                + "&nonce_str=" + NONCE.get()
                + "&notify_url=" + wxPay.getNotifyUrl()
                + "&out_trade_no=" + id
                + "&spbill_create_ip=" + IpUtils.getIpAddr(request)
                + "&total_fee=" + price.movePointRight(2).intValue()
                + "&trade_type=APP";
        param += "&key=" + wxPay.getPayKey();
        param = MD5Utils.MD5(param);
        return param;
    }

    /**
     * The nonce_str is the one that createWxParam signed on this thread.
     */
    public static String wxParam(HttpServletRequest request, WxPay wxPay, String sign, String body, String id, BigDecimal price) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid",wxPay.getAppId());
        map.put("body",body);
        map.put("mch_id",wxPay.mechId);
        map.put("nonce_str",String.valueOf(NONCE.get()));
        map.put("notify_url",wxPay.notifyUrl);
        map.put("out_trade_no",id);
        // The client IP is read again and must equal the signed value.
        map.put("spbill_create_ip",IpUtils.getIpAddr(request));
        // Amounts are in cents. intValue drops any fraction beyond two decimals: 12.345 becomes
        // 1234.5 and then 1234.
        map.put("total_fee",String.valueOf(price.movePointRight(2).intValue()));
        map.put("trade_type","APP");
        map.put("sign",sign);
        return TransformUtils.mapToXml(map);
    }
}
