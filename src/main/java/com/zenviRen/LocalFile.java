/*
 * Creates save directories and collects files by extension by recursing through a directory tree.
 */
package com.zenviRen;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地文件操作
 */
public class LocalFile {

	/**
	 * 目录已存在或创建成功时返回true
	 */
	public static boolean CreateDirectory(String dir) {
		File file = new File(dir);
		if (file.isDirectory())
			return true;
		// mkdirs also creates missing parents and returns false on failure, including when the
		// path is a plain file.
		return file.mkdirs();
	}

	/**
	 * 列出dir及其各级子目录(每路摄像头一个子目录)下扩展名为ext的文件，返回完整路径
	 */
	public static List<String> GetMatchExtFiles(String dir, String ext) {
		List<String> files = new ArrayList<String>();
		// The extension gets a leading dot and is lowercased, so "jpg" matches "a.JPG" but not
		// "ajpg".
		AddMatchExtFiles(new File(dir), "." + ext.toLowerCase(), files);
		return files;
	}

	private static void AddMatchExtFiles(File dir, String ext, List<String> files) {
		File[] list = dir.listFiles();
		if (list == null)
			return;
		// Sorting by path puts each directory's files in name order, with a subdirectory's files
		// inserted where its name sorts.
		Arrays.sort(list);
		for (int i = 0; i < list.length; i++) {
			if (list[i].isDirectory())
				AddMatchExtFiles(list[i], ext, files);
			else if (list[i].getName().toLowerCase().endsWith(ext))
				files.add(list[i].getAbsolutePath());
		}
	}
}
