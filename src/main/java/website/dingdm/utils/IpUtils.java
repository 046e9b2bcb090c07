package website.dingdm.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * 客户端ip
 *
 */
public class IpUtils {

    /**
     * The first address of X-Forwarded-For when a proxy set it, else the remote address.
     */
    public static String getIpAddr(HttpServletRequest request) {
        String ip = request.getHeader("X-Forwarded-For");
        if (ip == null || ip.isEmpty()) {
            return request.getRemoteAddr();
        }
        return ip.split(",")[0].trim();
    }
}
