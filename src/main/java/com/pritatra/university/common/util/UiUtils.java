/*
 * Static Android helpers for common UI tasks: reading the app's version name, showing and hiding
 * the soft keyboard, toasts, progress dialogs, opening a URL or a package's market page, and
 * producing view IDs. The keyboard, browser and market helpers catch and log any exception instead
 * of throwing, so their failures show only in the log.
 */
package com.pritatra.university.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.concurrent.atomic.AtomicInteger;

public class UiUtils
{
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    public static String getVersionName(Context context)
    {
        PackageManager pm = context.getPackageManager();
        String versionName;
        try
        {
            PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = packInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            // If the package lookup fails, the version name is the empty string.
            versionName = "";
        }
        return versionName;
    }

    public static void showSoftKeyboard(Context aContext, View aView)
    {
        try
        {
            InputMethodManager imm = (InputMethodManager) aContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(aView, 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void hideSoftKeyboard(Activity aContext, View aView)
    {
        try
        {
            InputMethodManager imm = (InputMethodManager) aContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(aView.getWindowToken(), 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void hideSoftKeyboardForActivity(Activity aContext)
    {
        try
        {
            InputMethodManager input = (InputMethodManager) aContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Acts only when a view in the activity has focus, because that view's window token is
            // needed; with nothing focused the call does nothing.
            if (aContext.getCurrentFocus() != null)
            {
                input.hideSoftInputFromWindow(aContext.getCurrentFocus().getWindowToken(), 0);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void toast(Context aContext, boolean aLongDuration, int aResId)
    {
        Toast.makeText(aContext, aResId, aLongDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context aContext, boolean aLongDuration, String aText)
    {
        Toast.makeText(aContext, aText, aLongDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static Dialog buildProgressDialog(Context aContext, int aTitle, int aMessage)
    {
        Resources aRes = aContext.getResources();
        // A resource ID of 0 means no title or message: null is passed instead of looking up a
        // string.
        return ProgressDialog.show(aContext, aTitle != 0 ? aRes.getString(aTitle) : null,
                aMessage != 0 ? aRes.getString(aMessage) : null
        );
    }

    public static Dialog buildProgressDialog(Context aContext, String aTitle, String aMessage)
    {
        return ProgressDialog.show(aContext, aTitle, aMessage);
    }

    public static void launchBrowser(Context aContext, String aUrl)
    {
        Intent aIntent = new Intent(Intent.ACTION_VIEW);
        try
        {
            aIntent.setData(Uri.parse(aUrl));
            aContext.startActivity(aIntent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static int generateViewId()
    {
        int id;
        // Below API 17 View.generateViewId is not available, so the same scheme runs on a local
        // counter; from 17 on the platform counter is used, and the two sequences are separate.
        if(Build.VERSION.SDK_INT < 17)
        {
            for(;;)
            {
                id = sNextGeneratedId.get();
                int newValue = id + 1;
                // IDs run from 1 to 16777215 and wrap: when the current value is 16777215 it is
                // returned and the counter resets to 1.
                if(newValue > 16777215)
                {
                    newValue = 1;
                }

                // compareAndSet fails if another thread moved the counter since get(), and the
                // loop then retries with the fresh value, so two concurrent callers never both
                // take the value from one read.
                if(sNextGeneratedId.compareAndSet(id, newValue))
                {
                    return id;
                }
            }
        }
        else
        {
            id = View.generateViewId();
        }
        return id;
    }

    public static boolean jump2Market(Activity activity,String pkName)
    {
        boolean success = false;
        try
        {
            Uri uri = Uri.parse("market://details?id=" + pkName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
            // Reached only if startActivity returned without throwing; with no app able to handle
            // market URIs, the exception is logged and false is returned.
            success = true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return success;
    }
}
