/*
 * Checks the server for a newer app version and reports the outcome to an OnUpgradeListener.
 * checkAppUpdate records whether the check is silent, then checkVersion queues a Volley request
 * through BaseApplication, and the response callback compares the server version with the
 * installed versionName. In foreground mode a progress dialog is shown during the request and the
 * result or error is toasted; background mode shows neither. The listener is read when the
 * response arrives, so it must be set before then.
 */
package com.pritatra.university.upgrade;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.android.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.R;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.volleyext.ExtRequest;

import java.lang.reflect.Type;

public class UpgradeManager
{
	private Context mContext;
	private Dialog mProgressDialog;		//请求网络时，显示的进度对话框
	
	/**
	 * When true, no progress dialog or toasts appear, and only listener callbacks report the
	 * result.
	 */
	private boolean mIsBackground;
	private OnUpgradeListener mOnUpgradeListener;

	public UpgradeManager(Context context)
	{
		this.mContext = context;		
	}

	/**
	 * 检查服务器最新版本
	 * @param isBackground - 是否后台进行状态更新
	 */
	public void checkAppUpdate(boolean isBackground)
	{
		this.mIsBackground = isBackground;
		
		checkVersion();
	}
	
	public void setOnUpgradeListener(OnUpgradeListener listener)
	{
		mOnUpgradeListener = listener; 
	}

	private void checkVersion()
	{
		if (!mIsBackground)
		{
			mProgressDialog = ProgressDialog.show(mContext, null, "正在检测更新...");
		}
		
		BaseApplication.getInstance().getAccountUser();

		Type fDataType = new TypeToken<VersionInfo>() 
		{}.getType();
		
		ExtRequest<VersionInfo> tRequest = new ExtRequest<VersionInfo>("http://www.service.example/api/common/version?appid=1", true, fDataType,
				new Response.Listener<VersionInfo>()
				{
					@Override
					public void onResponse(VersionInfo response)
					{
						if (mProgressDialog != null)
						{
							mProgressDialog.dismiss();
						}
						
						try
						{
							String latestVer = response.getVersion();
							String installedVer = getPackageVersionName(mContext);
							
							// Versions are compared as integers after every dot is removed. For
							// example, "2.1.0" becomes 210 and "2.0.9" becomes 209, so 210 > 209
							// counts as newer. The dot-free string is also what onUpgrade
							// receives.
							latestVer = latestVer.replace(".", "");
							
							installedVer = installedVer.replace(".", "");
							
							int latest = Integer.parseInt(latestVer);
							
							int installed = Integer.parseInt(installedVer);
							
							if (latest > installed)
							{
								if (mOnUpgradeListener != null) 
								{
									mOnUpgradeListener.onUpgrade(response, latestVer);
								}
							}
							else if (latest <= installed)
							{
								if (!mIsBackground)
								{
									ToastUtil.showToast(mContext, mContext.getString(R.string.newest_version));
								}
								
								if (mOnUpgradeListener != null) 
								{
									mOnUpgradeListener.onNoNewVersion();
								}
							}
						}
						catch (NumberFormatException e)
						{
							// Reached for a non-numeric version, or for the empty name returned
							// when the package lookup fails; it is only logged, and neither
							// listener method is called.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						if (mProgressDialog != null)
						{
							mProgressDialog.dismiss();
						}

						if (!mIsBackground)
						{
							ToastUtil.showToast(mContext, ErrParser.parse(error).msg);
						}
					}
				});
		
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}

	public interface OnUpgradeListener
	{
		public void onNoNewVersion();
		
		public void onUpgrade(VersionInfo updateInfo, String newVersion);
	}
	
	/**
	 * Returns this app's versionName, or an empty string if the package cannot be found.
	 */
	public static String getPackageVersionName(Context context)
	{
		PackageManager pm = context.getPackageManager();
		PackageInfo packInfo;
		String versionName = "";
		try
		{
			packInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = packInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return versionName;
	}
}
