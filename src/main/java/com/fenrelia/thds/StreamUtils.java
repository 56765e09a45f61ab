/*
 * Reads a text resource by path, using a file on disk before an asset of the same name, and
 * deletes files by path.
 */
package com.fenrelia.thds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**文件工具类：读取文件或assets中的文本，删除文件*/
public class StreamUtils extends BaseUtils {

    /**
     * 读取文本内容：先找该路径的文件，没有则读assets中的同名文件，都没有时返回""
     */
    public String loadFileContent(String name) {
        try {
            File file = new File(name);
            // isFile is false for a missing path or a directory, so both fall through to the
            // assets, whose open throws IOException when the name is absent.
            InputStream in = file.isFile() ? new FileInputStream(file) : getContext().getAssets().open(name);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // Decoded as UTF-8 and trimmed, so surrounding whitespace and a trailing newline
                // are dropped.
                return out.toString("UTF-8").trim();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            print("loadFileContent " + name + ": " + e);
            // Any read failure, including a name found in neither place, yields an empty string
            // instead of an exception.
            return "";
        }
    }

    public boolean delete(String path) {
        // A null path returns false without touching the file system; otherwise the result is
        // File.delete's.
        return path != null && new File(path).delete();
    }
}
