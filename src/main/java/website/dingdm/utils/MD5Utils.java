package website.dingdm.utils;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

/**
 * MD5加密
 *
 */
public class MD5Utils {

    /**
     * MD5 of the UTF-8 bytes, as 32 upper-case hex digits.
     */
    public static String MD5(String text) {
        // A null text throws NullPointerException.
        return DigestUtils.md5DigestAsHex(text.getBytes(StandardCharsets.UTF_8)).toUpperCase();
    }
}
