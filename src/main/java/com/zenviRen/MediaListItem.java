/*
 * One saved media file; bmp is the thumbnail MediaAdapter draws in the row.
 */
package com.zenviRen;

import android.graphics.Bitmap;

/**
 * One file row of AcMediaList: fileName is the full path, description the name shown.
 */
public class MediaListItem {
	public Bitmap bmp;
	public String fileName;
	public String description;
}
