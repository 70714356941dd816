/*
 * Maps each of the two supported font names to the file name and expected byte size used to locate
 * and check its file.
 */
package app.font;

// 폰트 사양
public class FontSpec {
    public String fileName;
    public long fileSize;

    public static FontSpec forName(String typefaceName) {
        FontSpec spec = new FontSpec();
        switch (typefaceName) {
            case "NotoSansCjkKr-Light":
                spec.fileName = "NotoSansCJKkr-Light.otf";
                spec.fileSize = 16273808;
                break;
            case "NotoSerifCjkKr-Light":
                spec.fileName = "NotoSerifCJKkr-Light.otf";
                spec.fileSize = 23420236;
                break;
            // Any other name, including "System", yields null.
            default:

                return null;
        }
        return spec;
    }
};
