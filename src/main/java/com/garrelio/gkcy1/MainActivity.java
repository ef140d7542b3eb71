package com.garrelio.gkcy1;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;

import java.util.ArrayList;
import java.util.List;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity {

  /**
   * Modules add themselves here, as BaiduOCRModule does in its constructor. They are asked in the
   * order they were added.
   */
  public static List<ActivityResultFilter> filterList = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    SplashScreen.show(this);
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 过滤识别成功后的消息
    for (ActivityResultFilter filter:filterList) {
      if (filter.onActivityResult(requestCode, resultCode, data)) {
        break;
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "R_PROJECTS_HarourseApp";
  }
}
