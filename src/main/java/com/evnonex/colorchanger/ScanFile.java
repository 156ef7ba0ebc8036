/*
 * Chooses its method by the API level the caller passes in, not by the running system. From KitKat
 * on, it scans just the one path; before that, it announces external storage as newly mounted,
 * which rescans all of it.
 */
package com.evnonex.colorchanger;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

/**
 * Tells the system's media scanner about a file that was deleted behind the media store's back,
 * so that the gallery drops it.
 */
public class ScanFile
{
	public void refreshGallery(Context context, String path, int apiVersion)
	{
		if(apiVersion >= Build.VERSION_CODES.KITKAT)
		{
			// Scanning a path that no longer exists removes its entry.
			MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
		}
		else
		{
			// Older systems rescan the whole external storage when it is announced as mounted.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}
	}
}
