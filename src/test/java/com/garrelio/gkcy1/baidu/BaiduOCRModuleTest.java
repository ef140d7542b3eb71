/*
 * Checks BaiduOCRModule through the bridge, with OCR done by tesseract on test images: sign-in,
 * ID-card and licence recognition with their baidu.OCR events, msgType, ocrFlag and saved file
 * path, and the failures of a cancelled capture and of recognition before sign-in, with their
 * toasts. Each test starts the app listening to baidu.OCR.
 */
package com.garrelio.gkcy1.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrelio.gkcy1.AppTestBase;
import com.garrelio.gkcy1.MainActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BaiduOCRModuleTest extends AppTestBase {
  private static final String ID_CARD = "src/test/resources/images/id-card.png";
  private static final String LICENCE = "src/test/resources/images/licence.png";

  @Before
  public void setUp() {
    start("baidu.OCR");
  }

  @Test
  public void signInResolvesThenAtOnceAndRejectsAnEmptyKey() throws Exception {
    // An empty sk makes the client reject sign-in, so the promise completes exceptionally.
    assertTrue(call("BaiduOCRModule", "initAccessTokenWithAkSk", "ak", "").isCompletedExceptionally());
    assertEquals(true, call("BaiduOCRModule", "initAccessTokenWithAkSk", "ak", "sk").get());
    // Called without idling the looper: once signed in, the promise is already resolved even for
    // empty keys, so the answer comes from the stored sign-in, not from the client, which would
    // reject them and only answer on the looper.
    assertEquals(true, reactContext.callNativeMethod("BaiduOCRModule", "initAccessTokenWithAkSk", "", "").get());
  }

  @Test
  public void idCardFrontIsRecognised() throws Exception {
    call("BaiduOCRModule", "initAccessTokenWithAkSk", "ak", "sk");
    // Code 201 with true asks for the front side, which the idcard_side field below must show.
    call("BaiduOCRModule", "startIDOCR", 201, true);
    takePicture(ID_CARD);

    Map<String, Object> event = events.get(0);
    assertEquals("idcardOCRSuccess", event.get("msgType"));
    assertEquals("ID", event.get("ocrFlag"));
    assertEquals(FileUtil.getSaveFile(activity).getAbsolutePath(), event.get("filePath"));
    // Passing data as the message shows the full recognition result when the match fails.
    assertTrue((String) event.get("data"), ((String) event.get("data")).matches(".*ZHANG SAN.*\"idcard_side\":\"front\".*"));
  }

  @Test
  public void idCardSideComesFromTheContentTypeForCode102() throws Exception {
    call("BaiduOCRModule", "initAccessTokenWithAkSk", "ak", "sk");
    call("BaiduOCRModule", "startIDOCR", 102, false);
    // The same image is used as for the front; only the code and flag change the side, giving
    // back.
    takePicture(ID_CARD);

    assertEquals(List.of("idcardOCRSuccess"), msgTypes());
    assertTrue(((String) events.get(0).get("data")).contains("\"idcard_side\":\"back\""));
  }

  @Test
  public void licencesAreRecognised() throws Exception {
    call("BaiduOCRModule", "initAccessTokenWithAkSk", "ak", "sk");
    String[][] licences = {
        {"startVehicleLicenseOCR", "vehicleOCRSuccess", "VehicleLicense"},
        {"startDrivingLicenseOCR", "drivingOCRSuccess", "DrivingLicense"},
        {"startBusinessLicenseOCR", "businessOCRSuccess", "BusinessLicense"}};
    for (String[] licence : licences) {
      // Cleared each round, so events.get(0) is the current licence's event.
      events.clear();
      call("BaiduOCRModule", licence[0]);
      takePicture(LICENCE);
      assertEquals(List.of(licence[1]), msgTypes());
      assertEquals(licence[2], events.get(0).get("ocrFlag"));
      assertTrue(((String) events.get(0).get("data")).contains("LICENSE 88001234"));
    }
  }

  @Test
  public void aRecreatedReactContextHandlesItsOwnResults() throws Exception {
    // Replaces activity with a second MainActivity; the vehicle result, delivered to it by
    // takePicture, must still produce its event.
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    call("BaiduOCRModule", "initAccessTokenWithAkSk", "ak", "sk");
    call("BaiduOCRModule", "startVehicleLicenseOCR");
    takePicture(LICENCE);
    assertEquals(List.of("vehicleOCRSuccess"), msgTypes());
  }

  @Test
  public void aCancelledCaptureAndARecognitionBeforeSignInFail() throws Exception {
    call("BaiduOCRModule", "startIDOCR", 201, true);
    // An empty image path gives a result code of 0, so the capture counts as cancelled: only a
    // toast, no event.
    takePicture("");
    assertEquals("识别回调：识别出错，结果码：0", ShadowToast.getTextOfLatestToast());
    assertEquals(List.of(), msgTypes());

    call("BaiduOCRModule", "startVehicleLicenseOCR");
    takePicture(LICENCE);
    // No sign-in happened in this test, so recognition fails and sends vehicleOCRFail.
    assertEquals(List.of("vehicleOCRFail"), msgTypes());
  }

  @Test
  public void debugOffSilencesTheToasts() throws Exception {
    call("BaiduOCRModule", "enbleDebug", false);
    call("BaiduOCRModule", "startIDOCR", 201, true);
    takePicture("");
    // With debug off, even the cancelled capture, which otherwise toasts, shows none.
    assertEquals(0, ShadowToast.shownToastCount());
  }
}
