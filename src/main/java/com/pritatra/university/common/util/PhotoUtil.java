/*
 * Encodes a Bitmap as PNG bytes and can recycle it afterwards; null comes back for a null bitmap
 * or when encoding throws.
 */
package com.pritatra.university.common.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class PhotoUtil
{
    public static byte[] convertBmp2Bytes(Bitmap bmp, boolean recycle)
    {
        byte[] bytes = null;
        if(bmp != null)
        {
            try
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the encoder ignores the quality value 100.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                bytes =  baos.toByteArray();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Recycling sits in finally, so with recycle true the bitmap is released even when
                // encoding failed, and the caller must not use it afterwards.
                if(recycle && bmp != null)
                {
                    try
                    {
                        bmp.recycle();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bytes;
    }
}
