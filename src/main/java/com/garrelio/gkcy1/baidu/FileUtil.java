/*
 * Maps a picture name to name.jpg in the app's files directory, defaulting to pic.jpg.
 */
package com.garrelio.gkcy1.baidu;

import android.content.Context;

import java.io.File;

/**
 * 拍照保存的图片：每个名字一个文件，放在应用的 files 目录
 */
public class FileUtil {

  public static File getSaveFile(Context context) {
    return getSaveFile(context, "pic");
  }

  public static File getSaveFile(Context context, String name) {
    return new File(context.getFilesDir(), name + ".jpg");
  }
}
