/*
 * Walks a directory tree recursively, either to total file sizes or to delete files. Both methods
 * treat a path that is not a directory as a single file, and they skip a directory whose listing
 * is null or empty.
 */
package com.pritatra.university.common.util;

import java.io.File;

public class CacheUtil
{
    public static long getFileDirSize(String dir)
    {
        long size = 0;
        File parentDir = new File(dir);
        if(parentDir.isDirectory())
        {
            File[] subFileArr = parentDir.listFiles();
            if(subFileArr != null && subFileArr.length > 0)
            {
                for(File file : subFileArr)
                {
                    if(file.isFile())
                    {
                        size += file.length();
                    }
                    else
                    {
                        size += getFileDirSize(file.getAbsolutePath());
                    }
                }
            }
        }
        else
        {
            // For a plain file this is its length; for a missing path File.length() gives 0.
            size = parentDir.length();
        }
        return size;
    }

    public static void deleteFile(String dir)
    {
        File parentDir = new File(dir);
        // Only files are deleted: a subdirectory is recursed into but never removed itself, so the
        // directory tree stays in place with its files gone.
        if(parentDir.isDirectory())
        {
            File[] subFileArr = parentDir.listFiles();
            if(subFileArr != null && subFileArr.length > 0)
            {
                for(File file : subFileArr)
                {
                    if(file.isFile())
                    {
                        file.delete();
                    }
                    else
                    {
                        deleteFile(file.getAbsolutePath());
                    }
                }
            }
        }
        else
        {
            parentDir.delete();
        }
    }
}
