/*
 * Enumerates file categories, each carrying a Chinese label that value() returns, e.g. UNKNOWN
 * gives 未知.
 */
package website.dingdm.enums;

/**
 * 文件类型
 *
 */
public enum FileTypeEnum {
    /**
     * 图片
     */
    PICTURE("图片"),
    /**
     * 文档
     */
    DOCUMENT("文档"),
    /**
     * 视频
     */
    VIDEO("视频"),
    /**
     * 音频
     */
    AUDIO("音频"),
    /**
     * 其他类型
     */
    UNKNOWN("未知");

    private String value;

    FileTypeEnum(String value) {
        this.value = value;
    }

    public String value() {
        return this.value;
    }
}
