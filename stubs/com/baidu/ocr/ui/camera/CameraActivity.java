// Stand-in for Baidu's camera screen, a device that can't be had here.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * "Takes" the picture from the image file named by the system property baidu.camera.image: writes
 * it to KEY_OUTPUT_FILE_PATH and returns RESULT_OK with KEY_CONTENT_TYPE echoed. Without that
 * image the result stays RESULT_CANCELED.
 */
public class CameraActivity extends Activity {
  public static final String IMAGE = "baidu.camera.image";
  public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
  public static final String KEY_CONTENT_TYPE = "contentType";
  public static final String CONTENT_TYPE_GENERAL = "general";
  public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";
  public static final String CONTENT_TYPE_ID_CARD_BACK = "IDCardBack";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    File image = new File(System.getProperty(IMAGE, ""));
    if (image.isFile()) {
      try {
        Files.copy(image.toPath(), new File(getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH)).toPath(),
            StandardCopyOption.REPLACE_EXISTING);
        setResult(RESULT_OK, new Intent().putExtra(KEY_CONTENT_TYPE, getIntent().getStringExtra(KEY_CONTENT_TYPE)));
      } catch (IOException e) {
        // not saved: no picture was taken
      }
    }
    finish();
  }
}
