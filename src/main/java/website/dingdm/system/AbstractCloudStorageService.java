package website.dingdm.system;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import com.qiniu.common.QiniuException;

/**
 * 云存储
 *
 */
public abstract class AbstractCloudStorageService {

    /**
     * The object key: a new unique name under the prefix, with the suffix as its extension.
     */
    public String getPath(String prefix, String suffix) {
        // For prefix "upload" and suffix "txt" this gives "upload/" plus 32 hex digits plus
        // ".txt". The suffix must come without its dot, or the key ends in "..txt".
        return prefix + "/" + UUID.randomUUID().toString().replace("-", "") + "." + suffix;
    }

    /**
     * Uploads the bytes under path and returns their URL.
     */
    public abstract String upload(byte[] data, String path) throws QiniuException;

    /**
     * Uploads the stream under path and returns its URL.
     */
    public abstract String upload(InputStream inputStream, String path) throws IOException;

    /**
     * Uploads the bytes under a new key that ends in suffix and returns their URL.
     */
    public abstract String uploadSuffix(byte[] data, String suffix) throws QiniuException;

    /**
     * Uploads the stream under a new key that ends in suffix and returns its URL.
     */
    public abstract String uploadSuffix(InputStream inputStream, String suffix) throws IOException;
}
