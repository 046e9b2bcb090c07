/*
 * Builds the cloud storage service from a config map; build returns a new Qiniu-backed instance on
 * every call.
 */
package website.dingdm.system;

import java.util.Map;

import org.springframework.context.ApplicationContext;

public final class OSSFactory {

    public static ApplicationContext applicationContext;

    public static AbstractCloudStorageService build(Map<String, String> map) {
        return new QiniuCloudStorageService(map);
    }
}
