/*
 * Renders a Word template with a parameter map and writes the result to a named file under an
 * export directory.
 */
package website.dingdm.utils;

import com.deepoove.poi.XWPFTemplate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * word生成工具
 *
 */
public class WordUtils {

    /**
     * Returns the mvc prefix joined with the file name rather than the disk path. For example, mvc
     * "/files/" and name "a.docx" give "/files/a.docx".
     */
    public String exportWord(Map<String, Object> params, String path, String exportPath, String name, String mvc) throws IOException {
        WordUtils.exportWordUtils(params, path, exportPath, name);
        return mvc + name;
    }

    public static String exportWordUtils(Map<String, Object> params, String path, String exportPath, String name) throws IOException {
        XWPFTemplate template = XWPFTemplate.compile(path).render(params);
        File tempFile = new File(exportPath, name);
        // Missing directories are created, and an earlier file with the same name is removed
        // before writing.
        if (!tempFile.getParentFile().exists()) {
            tempFile.getParentFile().mkdirs();
        }
        if(tempFile.exists()){
            tempFile.delete();
        }
        FileOutputStream out = new FileOutputStream(tempFile);
        template.write(out);
        out.flush();
        out.close();
        template.close();
        // The path is built from exportPath and name, relative if exportPath is relative.
        return tempFile.getPath();
    }
}
