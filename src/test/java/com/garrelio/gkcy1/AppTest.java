/*
 * Checks app start under Robolectric: the splash dialog shows the launch text, all three native
 * modules answer to their names through the bridge, and SplashScreen.hide closes the dialog. The
 * second test checks how MainActivity passes activity results down its static filterList: an
 * unrelated result reaches a filter added later, while the OCR capture's result is taken before
 * it.
 */
package com.garrelio.gkcy1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AppTest extends AppTestBase {

  @Test
  public void startShowsTheSplashRunsTheJsAppAndCreatesTheModules() throws Exception {
    start("none");

    Dialog splash = ShadowDialog.getLatestDialog();
    assertTrue(splash.isShowing());
    TextView launchScreen = (TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals("无船物流平台", launchScreen.getText().toString());
    for (String name : new String[] {"TrackModule", "BaiduOCRModule", "IflyTekModule"}) {
      assertEquals(name, reactContext.getNativeModule(name).getName());
    }

    call("SplashScreen", "hide");
    assertFalse(splash.isShowing());
  }

  @Test
  public void resultsGoToTheFirstFilterThatConsumesThem() throws Exception {
    start("baidu.OCR");
    List<Integer> later = new ArrayList<>();
    // Added after start, so it sits behind every filter registered during start; it records each
    // request code that reaches it.
    MainActivity.filterList.add((requestCode, resultCode, data) -> later.add(requestCode));

    Intent other = new Intent("other");
    activity.startActivityForResult(other, 7);
    shadowOf(activity).receiveResult(other, Activity.RESULT_OK, null);
    assertEquals(List.of(7), later);

    call("BaiduOCRModule", "startIDOCR", 201, true);
    // Even a cancelled capture is taken by an earlier filter, so later stays at [7].
    shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
    assertEquals(List.of(7), later);
  }
}
