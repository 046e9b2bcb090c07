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

    public static String createWxParam(HttpServletRequest request, WxPay wxPay, String body, String id, BigDecimal price) throws Exception {
        // The fields are in alphabetical order, and the key is added last before the MD5 hash. The
        // amount is written with BigDecimal.toString, e.g. 1.00 stays "1.00".
        String param = "appid=" + wxPay.getAppId()
                + "&body=" + body
                + "&mch_id=" + wxPay.getMechId()
                + "&nonce_str=" + SnowFlake.nextId()
                + "&notify_url=" + wxPay.getNotifyUrl()
                + "&out_trade_no=" + id
                + "&spbill_create_ip=" + IpUtils.getIpAddr(request)
                + "&total_fee=" + price
                + "&trade_type=APP";
        param += "&key=" + wxPay.getPayKey();
        param = MD5Utils.MD5(param);
        return param;
    }

    /**
     * The nonce here is new, not the one used in the signature, so the sign covers a different
     * nonce_str.
     */
    public static String wxParam(HttpServletRequest request, WxPay wxPay, String sign, String body, String id, BigDecimal price) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid",wxPay.getAppId());
        map.put("body",body);
        map.put("mch_id",wxPay.mechId);
        map.put("nonce_str",String.valueOf(SnowFlake.nextId()));
        map.put("notify_url",wxPay.notifyUrl);
        map.put("out_trade_no",String.valueOf(id));
        map.put("spbill_create_ip",IpUtils.getIpAddr(request));
        map.put("total_fee",String.valueOf(price));
        map.put("trade_type","APP");
        map.put("sign",sign);
        // The map is a HashMap, so the XML element order is not fixed.
        String xml = TransformUtils.mapToXml(map);
        return xml;
    }
}
