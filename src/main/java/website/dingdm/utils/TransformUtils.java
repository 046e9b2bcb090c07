/*
 * Builds a flat, one-level XML document from a string map.
 */
package website.dingdm.utils;

import java.util.Map;

import org.springframework.web.util.HtmlUtils;

/**
 * 格式转换
 *
 */
public class TransformUtils {

    /**
     * The map as {@code <xml><name>value</name>...</xml>}, with the values escaped.
     */
    public static String mapToXml(Map<String, String> map) {
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Values are HTML-escaped and written in the map's iteration order, so body "Tea &
            // <cake>" becomes <body>Tea &amp; &lt;cake&gt;</body>; a null value becomes the text
            // null.
            xml.append("<").append(entry.getKey()).append(">")
                    .append(HtmlUtils.htmlEscape(String.valueOf(entry.getValue()), "UTF-8"))
                    .append("</").append(entry.getKey()).append(">");
        }
        return xml.append("</xml>").toString();
    }
}
