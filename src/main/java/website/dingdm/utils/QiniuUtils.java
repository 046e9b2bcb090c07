/*
 * Uploads a multipart file to Qiniu through OSSFactory, keyed by the extension of the original
 * filename, and returns its URL. Each call builds a new service and upload token. A name without
 * an extension gives an empty suffix.
 */
package website.dingdm.utils;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

import website.dingdm.system.OSSFactory;

/**
 * 七牛上传
 *
 */
public class QiniuUtils {

    public static String uploadQiniu(@RequestParam("file") MultipartFile file, Map<String, String> map) throws IOException {
        String extension = FilenameUtils.getExtension(file.getOriginalFilename());
        return OSSFactory.build(map).uploadSuffix(file.getBytes(), extension);
    }
}
