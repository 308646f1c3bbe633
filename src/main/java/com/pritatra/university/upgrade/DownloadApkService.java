/*
 * Downloads an update APK in the background, shows its progress in a custom notification and opens
 * the system installer once the file passes a check. onStart builds the notification, then the
 * IntentService worker runs onHandleIntent, which blocks on a synchronous download while
 * publishProgress posts throttled percentages to mHandler. mHandler is created when the service is
 * constructed on the main thread, so notification updates, toasts and the install launch run there
 * rather than on the worker. A finished file is installed only if its package name and signing
 * certificates match this app.
 */
package com.pritatra.university.upgrade;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.frozy.autil.android.ToastUtil;
import com.hjy.http.download.DownloadConfiguration;
import com.hjy.http.download.DownloadManager;
import com.hjy.http.download.FileDownloadTask;
import com.hjy.http.download.listener.OnDownloadProgressListener;
import com.pritatra.university.LaunchActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.global.AppConfig;
import com.pritatra.university.common.util.Logger;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class DownloadApkService extends IntentService
{
	/**
	 * Intent extra holding the APK URL; an empty or missing value makes onHandleIntent do nothing.
	 */
	public static final String EXTRA_KEY_URL = "download_url";

	private static final int MSG_CODE_PUBLISH_PROGRESS = 1;
	private static final int MSG_CODE_NETWORK_ERROR = 2;
	private static final int MSG_CODE_DOWNLOAD_FAIL = 3;
	private static final int MSG_CODE_CANCEL_NOTIFICATION = 4;
	private static final int MSG_CODE_SUCCESS = 5;
	
	/**
	 * Time of the last posted progress update, used to limit updates to one per 500 ms.
	 */
	private long mTmpTime;
	private NotificationManager mUpdateNotificationMgr;
	private Notification mUpdateNotification;

	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == MSG_CODE_PUBLISH_PROGRESS)
			{
				int progress = msg.arg1;
				Log.d("DownloadApkService", "update progress : " + progress);
				
				String progressText = String.format("下载中(%s)", progress + "%");
				
				mUpdateNotification.contentView.setTextViewText(R.id.TextView_Download_Msg, progressText);
				mUpdateNotification.contentView.setProgressBar(R.id.ProgressBar_Download, 100, progress, false);
				mUpdateNotificationMgr.notify(R.string.app_name, mUpdateNotification);
			}
			else if (msg.what == MSG_CODE_NETWORK_ERROR)
			{
				ToastUtil.showToast(DownloadApkService.this, "请求超时或服务不可用，请重试");
			}
			else if (msg.what == MSG_CODE_DOWNLOAD_FAIL)
			{
				ToastUtil.showToast(DownloadApkService.this, "下载失败");
			}
			else if (msg.what == MSG_CODE_CANCEL_NOTIFICATION)
			{
				// Drops progress updates still queued, so none can re-post the notification after
				// it is cancelled.
				removeMessages(MSG_CODE_PUBLISH_PROGRESS);
				mUpdateNotificationMgr.cancel(R.string.app_name);
			}
			else if (msg.what == MSG_CODE_SUCCESS)
			{
				File cacheFile = (File) msg.obj;

				//启动安装界面
				installApk(DownloadApkService.this, cacheFile);
			}
		}
	};

	public DownloadApkService()
	{
		super("DownloadApk");
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);

		mUpdateNotificationMgr = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		mUpdateNotification = new Notification();
		mUpdateNotification.icon = R.drawable.ic_launcher;
		mUpdateNotification.tickerText = "开始下载";
		mUpdateNotification.when = System.currentTimeMillis();

		//设置RemoteViews
		RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.apk_download_notification);
		mUpdateNotification.contentView = remoteView;
		mUpdateNotification.contentView.setTextViewText(R.id.TextView_Download_Msg, "下载中...");
		mUpdateNotification.contentView.setProgressBar(R.id.ProgressBar_Download, 100, 0, false);

		//设置点击通知后的事件
		mUpdateNotification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent notificationIntent = new Intent(this, LaunchActivity.class);
		// Derives a request code from the current time, so each start gets its own PendingIntent
		// request code.
		int notificationId = ("" + System.currentTimeMillis()).hashCode();
		PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mUpdateNotification.contentIntent = pendingIntent;
		// Every notify and cancel call uses R.string.app_name as the id, so this one notification
		// is updated in place and removed by that same id.
		mUpdateNotificationMgr.notify(R.string.app_name, mUpdateNotification);

		mTmpTime = 0;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Removes the notification when the service stops, which can happen before the delayed
		// cancel message is handled.
		mUpdateNotificationMgr.cancel(R.string.app_name);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		String url = intent.getStringExtra(EXTRA_KEY_URL);
		Logger.d("Download", "apk url = " + url);
		
		if (!TextUtils.isEmpty(url))
		{
			// Starting the throttle clock here means the first progress update is posted only
			// after 500 ms of downloading, unless the download reaches 100% first.
			mTmpTime = System.currentTimeMillis();
			DownloadManager downloadManager = DownloadManager.getInstance(getApplicationContext());
			File cacheDir = StorageUtils.getOwnCacheDirectory(this, AppConfig.CACHE_PATH);
			DownloadConfiguration configuration = new DownloadConfiguration.Builder(getApplicationContext()).setCacheDir(cacheDir).build();
			downloadManager.init(configuration);
			
			// An earlier download is deleted so the new one is written to a fresh file.
			File cacheFile = new File(cacheDir, "tmp_tzy.apk");
			if (cacheFile.exists())
			{
				cacheFile.delete();
			}

			if (!cacheDir.exists())
			{
				cacheDir.mkdirs();
			}
			
			// Blocks this worker thread until the download ends; a null result is treated as
			// failure below.
			File f = DownloadManager.getInstance(getApplicationContext()).downloadFileSync(cacheFile, "" + hashCode(), url, new OnDownloadProgressListener()
			{
				@Override
				public void onProgressUpdate(FileDownloadTask downloadInfo, long current, long totalSize)
				{
					publishProgress(current, totalSize);
				}
			});
			
			// A file whose package name or signing certificates differ from this app is deleted
			// and reported as a failed download.
			if (f != null && !isSignedLikeThisApp(f))
			{
				f.delete();
				f = null;
			}

			if (f != null)
			{
				Message msg = mHandler.obtainMessage(MSG_CODE_SUCCESS);
				msg.obj = f;
				mHandler.sendMessage(msg);
			}
			else
			{
				mHandler.sendEmptyMessage(MSG_CODE_DOWNLOAD_FAIL);
			}
			
			// Scheduled on both paths, so the notification is removed 500 ms after success or
			// failure.
			mHandler.sendEmptyMessageDelayed(MSG_CODE_CANCEL_NOTIFICATION, 500);
		}
	}

	/**
	 * Returns true only when the archive parses, carries at least one signature, declares this
	 * app's package name and has exactly the same set of signatures as the installed app.
	 * Comparing sets makes order irrelevant and collapses duplicates.
	 */
	private boolean isSignedLikeThisApp(File apk)
	{
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName))
		{
			return false;
		}
		try
		{
			PackageInfo ownInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (ownInfo.signatures == null)
			{
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(ownInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	/**
	 * Turns bytes received into a whole percentage and posts it to mHandler at most every 500 ms,
	 * always posting once progress reaches 100. Example: currLen 512 and totalLen 2048 give
	 * 512/2048*100 = 25. An unknown or zero totalLen gives 0, avoiding division by zero.
	 */
	public void publishProgress(long currLen, long totalLen)
	{
		Log.d("DownloadApkService", "currLen = " + currLen + ", totalLen = " + totalLen);
		
		int progress = 0;
		if (totalLen > 0)
		{
			progress = (int) ((0f + currLen)/totalLen*100f);
		}
		
		long now = System.currentTimeMillis();
		Log.d("DownloadApkService", "time interval : " + (mTmpTime - now));
		if ((now - mTmpTime) >= 500
				|| progress >= 100)
		{
			mTmpTime = now;
			Message msg = mHandler.obtainMessage(MSG_CODE_PUBLISH_PROGRESS);
			msg.arg1 = progress;
			mHandler.sendMessageDelayed(msg, 0);
		}
	}

	/**
	 * Opens the system package installer on a file URI; FLAG_ACTIVITY_NEW_TASK is needed because
	 * the caller here is a service, not an activity.
	 */
	public static void installApk(Context context, File file)
	{
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
