/*
 * Uploads byte arrays or streams to Qiniu storage and returns the public URL, formed as the
 * configured domain, a slash and the object key. The constructor keeps the config map and at once
 * creates an upload manager with automatic zone detection and one upload token for the bucket,
 * which every later upload on this instance reuses. Stream uploads read the stream into memory and
 * delegate to the byte-array upload. Suffix uploads take their key from the inherited getPath,
 * given the configured prefix and the suffix.
 */
package website.dingdm.system;

import com.qiniu.common.QiniuException;
import com.qiniu.common.Zone;
import com.qiniu.storage.Configuration;
import com.qiniu.storage.UploadManager;
import com.qiniu.util.Auth;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class QiniuCloudStorageService extends AbstractCloudStorageService {

    private UploadManager uploadManager;
    private String token;
    private Map<String, String> config;

    public QiniuCloudStorageService(Map<String, String> map) {
        this.config = map;
        init();
    }

    private void init() {
        uploadManager = new UploadManager(new Configuration(Zone.autoZone()));
        token = Auth.create(config.get("QiniuAccessKey"), config.get("QiniuSecretKey"))
                .uploadToken(config.get("QiniuBucketName"));
    }

    @Override
    public String upload(byte[] data, String path) throws QiniuException {
        uploadManager.put(data, path, token);
        return config.get("QiniuDomain") + "/" + path;
    }

    @Override
    public String upload(InputStream inputStream, String path) throws IOException {
        // The whole stream is held in memory, and IOUtils.toByteArray leaves the stream open for
        // the caller to close.
        byte[] data = IOUtils.toByteArray(inputStream);
        return this.upload(data, path);
    }

    @Override
    public String uploadSuffix(byte[] data, String suffix) throws QiniuException {
        return upload(data, getPath(config.get("QiniuPrefix"), suffix));
    }

    @Override
    public String uploadSuffix(InputStream inputStream, String suffix) throws IOException {
        return upload(inputStream, getPath(config.get("QiniuPrefix"), suffix));
    }
}
