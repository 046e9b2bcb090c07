/*
 * Sends one text message through the Alibaba Cloud SMS API and reports success as 1 and anything
 * else as 0. Credentials, sign name and timeout come from the config map. Recipient, template
 * code, template JSON and outId come from the info map.
 */
package website.dingdm.utils;

import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsRequest;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsResponse;
import com.aliyuncs.exceptions.ClientException;
import com.aliyuncs.profile.DefaultProfile;
import com.aliyuncs.profile.IClientProfile;

import java.util.Map;

/**
 * 阿里云短信
 *
 */
public class SmsUtils {
    //产品名称:云通信短信API产品
    static final String product = "Dysmsapi";
    //产品域名
    static final String domain = "dysmsapi.aliyuncs.com";

    /**
     * 发送消息，成功返回1，否则返回0
     */
    public static int sendSms(Map<String, String> config, Map<String, String> info) throws ClientException {
        // Stays 0 unless the response code is exactly OK. Transport and client errors are thrown
        // as ClientException rather than returned as 0.
        int result = 0;
        //超时时间取自配置
        System.setProperty("sun.net.client.defaultConnectTimeout", config.get("time"));
        // Both are JVM-wide properties, so this timeout in milliseconds also applies to other
        // connections in the process. System.setProperty throws NullPointerException if the time
        // key is missing.
        System.setProperty("sun.net.client.defaultReadTimeout", config.get("time"));

        //初始化acsClient
        IClientProfile profile = DefaultProfile.getProfile("cn-hangzhou", config.get("accessKeyId"), config.get("accessKeySecret"));
        // The endpoint is registered again on every call, before the client is created.
        DefaultProfile.addEndpoint("cn-hangzhou", "cn-hangzhou", product, domain);
        IAcsClient acsClient = new DefaultAcsClient(profile);

        //组装请求对象
        SendSmsRequest request = new SendSmsRequest();
        //待发送手机号
        request.setPhoneNumbers(info.get("mobile"));
        //短信签名
        request.setSignName(config.get("sign"));
        //短信模板
        request.setTemplateCode(info.get("template"));
        //模板中的变量替换
        request.setTemplateParam(info.get("json"));
        //outId为提供给业务方扩展字段
        request.setOutId(info.get("outId"));

        //此处可能会抛出异常
        SendSmsResponse sendSmsResponse = acsClient.getAcsResponse(request);
        // The null check comes first so that a response without a code returns 0 instead of
        // throwing.
        if(sendSmsResponse.getCode() != null && sendSmsResponse.getCode().equals("OK")){
            result = 1;
        }
        return result;
    }
}
