/*
 * Provides filesystem helpers for deleting trees, making directories and putting files in place.
 * deleteRecursively and deletePath walk a tree depth first, deleting children before their
 * directory, and return true only if every deletion succeeded. renameFile and writeBytesToFile
 * both call ensureDirectory first and replace any existing file at the target.
 */
package com.soldaro.saicgmac.signingverification.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    public static boolean deleteRecursively(File target) {
        boolean result = true;
        // A null or missing target counts as success, so deleting twice is harmless.
        if (target == null || !target.exists()) {

        } else if (target.isFile()) {
            System.out.println("delete "+target.getAbsolutePath());
            result = target.delete();
        } else {
            File[] listFiles = target.listFiles();
            boolean subResult = true;
            // Children go first because a non-empty directory cannot be deleted; &= does not
            // short-circuit, so the remaining children are still tried after one fails.
            for (File sub : listFiles) {
                subResult &= deleteRecursively(sub);
            }
            System.out.println("delete "+target.getAbsolutePath());
            // The directory's own delete runs first in the && so it is always tried; after a
            // failed child it fails too, since the directory is not empty.
            result = target.delete() && subResult;
        }
        return result;
    }

    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        // Returns false when the path exists as a regular file, since mkdirs cannot create a
        // directory there.
        return (dir.exists() && dir.isDirectory()) || dir.mkdirs();
    }

    /** 要求：
     *  源文件必须存在，
     *  目标路径必须是文件夹或者不存在，
     *  如果目标路径的目标文件存在则覆盖，
     *  建立目标路径，
     *  把源文件移动为目标文件
     */
    public static boolean renameFile(String src, String outputDir, String dst) {
        boolean result = false;
        File source = new File(src);
        if (source.exists() && source.isFile() && ensureDirectory(outputDir)) {
            File destination = new File(outputDir, dst);
            // An existing destination is deleted first; if that fails, renameTo is not attempted
            // and the result is false. renameTo can also fail, for example across filesystems.
            result = (!destination.exists() || destination.delete())
                    && source.renameTo(destination);
        }
        return result;
    }

    public static boolean writeBytesToFile(byte[] content, String outputDir, String filename ) {
        boolean result = false;
        if (ensureDirectory(outputDir)) {
            FileOutputStream fos = null;
            try {
                File output = new File(outputDir, filename);
                // An existing file is replaced; the early returns leave fos null, so finally has
                // nothing to close.
                if (output.exists() && !output.delete()) {
                    return false;
                }
                if (!output.createNewFile()) {
                    return false;
                }
                fos = new FileOutputStream(output);
                // Null content throws here, and the catch turns that into false.
                fos.write(content);
                fos.flush();
                result = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }


    /** Delete the path recursively. */
    public static boolean deletePath(String path) {
        boolean result = true;
        // A blank path, including "null", is treated as nothing to delete and returns true.
        if (!CheckUtil.isBlank(path)) {
            File target = new File(path);
            if (!target.exists()) {

            } else if (target.isFile()) {
                System.out.println("delete "+target.getAbsolutePath());
                result = target.delete();
            } else {
                File[] listFiles = target.listFiles();
                boolean subResult = true;
                for (File sub : listFiles) {
                    // Uses the same children-first order as deleteRecursively, recursing through
                    // each child's absolute path string.
                    subResult &= deletePath(sub.getAbsolutePath());
                }
                System.out.println("delete "+target.getAbsolutePath());
                result = target.delete() && subResult;
            }
        }
        return result;
    }
}
