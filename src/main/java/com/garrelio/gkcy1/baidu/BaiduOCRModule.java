/*
 * Exposes Baidu OCR to JavaScript for ID cards, vehicle licenses, driving licenses and business
 * licenses. Each start method records the document kind in ocrFlag and opens the SDK's
 * CameraActivity with an output path from FileUtil and a request code. MainActivity later hands
 * the result to onActivityResult through filterList. That method rebuilds the same output path
 * from the request code and picks a recognizer from the request code and ocrFlag. Each recognizer
 * reports back asynchronously as a baidu.OCR device event. initAccessTokenWithAkSk sets up the OCR
 * singleton's token, and ocrFlag and filePath are per-instance, so only the latest launch is
 * remembered.
 */
package com.garrelio.gkcy1.baidu;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.garrelio.gkcy1.ActivityResultFilter;
import com.garrelio.gkcy1.MainActivity;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * Joins MainActivity.filterList on construction, in place of any earlier instance, and claims every
 * activity result that carries one of its six request codes.
 */
public class BaiduOCRModule extends ReactContextBaseJavaModule implements ActivityResultFilter {
  /**
   * 102 also serves as the fallback code in startIDOCR; when it comes back, the ID card side is
   * taken from the content type in the result intent rather than from ocrFlag.
   */
  public static final int REQUEST_CODE_CAMERA = 102;//统一识别
  public static final int REQUEST_CODE_PICK_IMAGE_FRONT = 201;//身份证识别
  public static final int REQUEST_CODE_PICK_IMAGE_BACK = 202;

  /**
   * Each license code is paired in onActivityResult with the same FileUtil name its start method
   * used, so the result reads the file the camera wrote.
   */
  private static final int REQUEST_CODE_VEHICLE_LICENSE = 120;//车辆识别
  private static final int REQUEST_CODE_DRIVING_LICENSE = 121;//驾驶员证识别
  private static final int REQUEST_CODE_BUSINESS_LICENSE = 123;//营业执照识别

  private static ReactApplicationContext reactContext;
  /**
   * Per instance, so a module rebuilt with a new React context must fetch a token again.
   */
  private boolean isInitialed;
  /**
   * Last document kind launched; onActivityResult uses it to choose the recognizer, so a second
   * launch before the first result returns overwrites it.
   */
  private String ocrFlag = "ID";
  /**
   * Path of the most recent image handed to recognition, echoed in every event.
   */
  private String filePath;
  /**
   * Gates showToast only; events are sent regardless.
   */
  private boolean debugEnable = true;

  public BaiduOCRModule(ReactApplicationContext reactContext) {
    super(reactContext);
    BaiduOCRModule.reactContext = reactContext;
    // A recreated React context builds a new module, which takes the place of the one before it.
    for (Iterator<ActivityResultFilter> filters = MainActivity.filterList.iterator(); filters.hasNext(); ) {
      if (filters.next() instanceof BaiduOCRModule) {
        filters.remove();
      }
    }
    MainActivity.filterList.add(this);
  }

  @ReactMethod
  private void initAccessTokenWithAkSk(String ak, String sk, Promise promise) {
    // Once a token has been obtained, later calls resolve true at once without contacting the
    // service.
    if (isInitialed) {
      promise.resolve(true);
      return;
    }
    OCR.getInstance(getCurrentActivity()).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
      @Override
      public void onResult(AccessToken result) {
        isInitialed = true;
        promise.resolve(true);
      }

      @Override
      public void onError(OCRError error) {
        // Left false on failure so the next call tries again; the promise is rejected with the
        // error message as its code.
        isInitialed = false;
        promise.reject(error.getMessage(), "初始化出错！");
      }
    }, getCurrentActivity().getApplicationContext(), ak, sk);
  }

  /**
   * 调用身份证-系统相机；（201：身份证正面识别；202：身份证背面识别；其他：102）
   */
  @ReactMethod
  public void startIDOCR(int requestCode, boolean front) {
    Intent intent = new Intent(getCurrentActivity(), CameraActivity.class);
    intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
            FileUtil.getSaveFile(reactContext).getAbsolutePath());
    intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
            front ? CameraActivity.CONTENT_TYPE_ID_CARD_FRONT : CameraActivity.CONTENT_TYPE_ID_CARD_BACK);

    // Codes other than 201, 202 and 102 become 102, e.g. 5 becomes 102. With 201 or 202 the side
    // later recognized follows the code, not front: startIDOCR(202, true) shoots a front-type
    // capture but is recognized as the back.
    requestCode = (requestCode == REQUEST_CODE_PICK_IMAGE_FRONT || requestCode == REQUEST_CODE_PICK_IMAGE_BACK || requestCode == REQUEST_CODE_CAMERA ? requestCode : REQUEST_CODE_CAMERA);
    ocrFlag = front ? "ID" : "IDBACK";
    // The result arrives through MainActivity's filter loop into onActivityResult.
    getCurrentActivity().startActivityForResult(intent, requestCode);
  }

  /**
   * 调用车辆识别-系统相机
   */
  @ReactMethod
  public void startVehicleLicenseOCR() {
    Intent intent = new Intent(getCurrentActivity(), CameraActivity.class);
    intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
            FileUtil.getSaveFile(reactContext, "vehicle").getAbsolutePath());
    intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
            CameraActivity.CONTENT_TYPE_GENERAL);

    ocrFlag = "VehicleLicense";
    getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_VEHICLE_LICENSE);
  }

  /**
   * 调用驾驶员证识别-系统相机
   */
  @ReactMethod
  public void startDrivingLicenseOCR() {
    Intent intent = new Intent(getCurrentActivity(), CameraActivity.class);
    intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
            FileUtil.getSaveFile(reactContext, "driving").getAbsolutePath());
    intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
            CameraActivity.CONTENT_TYPE_GENERAL);

    ocrFlag = "DrivingLicense";
    getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_DRIVING_LICENSE);
  }

  /**
   * 调用营业执照识别-系统相机
   */
  @ReactMethod
  public void startBusinessLicenseOCR() {
    Intent intent = new Intent(getCurrentActivity(), CameraActivity.class);
    intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
            FileUtil.getSaveFile(reactContext, "business").getAbsolutePath());
    intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
            CameraActivity.CONTENT_TYPE_GENERAL);

    ocrFlag = "BusinessLicense";
    getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_BUSINESS_LICENSE);
  }

  /**
   * 开启或关闭debugEnable
   */
  @ReactMethod
  public void enbleDebug(boolean enable) {
    this.debugEnable = enable;
  }

  /**
   * 图片识别：营业执照
   */
  public void recBusinessLicense(String outputFile) {
    // Recognition runs asynchronously; success sends the service's raw JSON and failure its
    // message, both as baidu.OCR events.
    OcrRequestParams params = new OcrRequestParams();
    params.setImageFile(new File(outputFile));
    OCR.getInstance(getCurrentActivity()).recognizeBusinessLicense(params, new OnResultListener<OcrResponseResult>() {
      @Override
      public void onResult(OcrResponseResult result) {
        sendEvent("businessOCRSuccess", result.getJsonRes());
      }

      @Override
      public void onError(OCRError error) {
        sendEvent("businessOCRFail", error.getMessage());
      }
    });
  }

  /**
   * 图片识别：司机驾驶证
   */
  public void recDrivingLicense(String outputFile) {
    // Same flow as recBusinessLicense, with drivingOCR event names.
    OcrRequestParams params = new OcrRequestParams();
    params.setImageFile(new File(outputFile));
    OCR.getInstance(getCurrentActivity()).recognizeDrivingLicense(params, new OnResultListener<OcrResponseResult>() {
      @Override
      public void onResult(OcrResponseResult result) {
        sendEvent("drivingOCRSuccess", result.getJsonRes());
      }

      @Override
      public void onError(OCRError error) {
        sendEvent("drivingOCRFail", error.getMessage());
      }
    });
  }

  /**
   * 图片识别：车辆驾驶证
   */
  public void recVehicleLicense(String outputFile) {
    // Same flow as recBusinessLicense, with vehicleOCR event names.
    OcrRequestParams params = new OcrRequestParams();
    params.setImageFile(new File(outputFile));
    OCR.getInstance(getCurrentActivity()).recognizeVehicleLicense(params, new OnResultListener<OcrResponseResult>() {
      @Override
      public void onResult(OcrResponseResult result) {
        sendEvent("vehicleOCRSuccess", result.getJsonRes());
      }

      @Override
      public void onError(OCRError error) {
        sendEvent("vehicleOCRFail", error.getMessage());
      }
    });
  }

  /**
   * 图片识别：身份证
   */
  private void recIDCard(String idCardSide, String filePath) {
    IDCardParams param = new IDCardParams();
    param.setImageFile(new File(filePath));

    // 设置身份证正反面
    param.setIdCardSide(idCardSide);

    // 设置方向检测
    param.setDetectDirection(true);

    // 设置图像参数压缩质量0-100, 越大图像质量越好但是请求时间越长
    param.setImageQuality(20);

    OCR.getInstance(getCurrentActivity()).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
      @Override
      public void onResult(IDCardResult result) {
        // A null result still counts as success, sent with empty data.
        if (result != null) {
          sendEvent("idcardOCRSuccess", result.getJsonRes());
        } else {
          sendEvent("idcardOCRSuccess", "");
        }
      }

      @Override
      public void onError(OCRError error) {
        sendEvent("idcardOCRFail", error.getMessage());
      }
    });
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    // The six codes this module launches with; any other result returns false so MainActivity
    // offers it to the next filter.
    boolean needReturn = requestCode == REQUEST_CODE_PICK_IMAGE_FRONT
            || requestCode == REQUEST_CODE_PICK_IMAGE_BACK
            || requestCode == REQUEST_CODE_CAMERA
            || requestCode == REQUEST_CODE_BUSINESS_LICENSE
            || requestCode == REQUEST_CODE_DRIVING_LICENSE
            || requestCode == REQUEST_CODE_VEHICLE_LICENSE;
    if (!needReturn) {
      return false;
    }

    String outputFile = null;

    // A cancelled or failed capture is still claimed, with only a toast as feedback.
    if (resultCode == Activity.RESULT_OK) {

      // A code 102 result uses the default save file, and the content type CameraActivity put back
      // in the result intent decides the side.
      if (requestCode == REQUEST_CODE_CAMERA) {
        if (data != null) {
          String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
          outputFile = FileUtil.getSaveFile(reactContext).getAbsolutePath();
          filePath = outputFile;

          // Front and back both return straight away, skipping the generic path below.
          if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
            recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, outputFile);
            return true;
            // 识别成功回调，身份证反面识别
          } else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {
            recIDCard(IDCardParams.ID_CARD_SIDE_BACK, outputFile);
            return true;
          } else {
            // An unknown type falls through with outputFile already set; the ID branch below then
            // matches neither 201 nor 202, so nothing is recognized.
            showToast("识别出错，无法确认的识别类型！");
          }
        } else {
          showToast("识别出错，结果为空！");
        }
      } else {
        // Rebuilds the path its start method passed to the camera; 201 and 202 land in the last
        // branch and use the unnamed default file, as startIDOCR does.
        if (requestCode == REQUEST_CODE_VEHICLE_LICENSE) {
          outputFile = FileUtil.getSaveFile(reactContext, "vehicle").getAbsolutePath();
        } else if (requestCode == REQUEST_CODE_DRIVING_LICENSE) {
          outputFile = FileUtil.getSaveFile(reactContext, "driving").getAbsolutePath();
        } else if (requestCode == REQUEST_CODE_BUSINESS_LICENSE) {
          outputFile = FileUtil.getSaveFile(reactContext, "business").getAbsolutePath();
        } else {
          outputFile = FileUtil.getSaveFile(reactContext).getAbsolutePath();
        }
        filePath = outputFile;
      }

      if (outputFile != null) {
        showToast("图片获取成功" + outputFile);

        // Chosen by the flag set at launch. For ID kinds the side comes from the request code, so
        // 201 gives the front and 202 the back.
        if (ocrFlag.equals("ID") || ocrFlag.equals("IDBACK")) {
          if (requestCode == REQUEST_CODE_PICK_IMAGE_FRONT)
            recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, outputFile);
          else if (requestCode == REQUEST_CODE_PICK_IMAGE_BACK)
            recIDCard(IDCardParams.ID_CARD_SIDE_BACK, outputFile);
        } else if (ocrFlag.equals("VehicleLicense")) {
          recVehicleLicense(outputFile);
        } else if (ocrFlag.equals("DrivingLicense")) {
          recDrivingLicense(outputFile);
        } else if (ocrFlag.equals("BusinessLicense")) {
          recBusinessLicense(outputFile);
        }
      } else {
        showToast("识别出错，未获取文件路径！");
      }
    } else {
      showToast("识别出错，结果码：" + resultCode);
    }
    // Every code from this module is claimed, whether or not recognition started.
    return true;
  }

  /**
   * Reads the DATA column of the first row the content resolver returns; with no cursor it falls
   * back to the URI's own path.
   */
  private String getRealPathFromURI(Uri uri) {
    Cursor c = getCurrentActivity().getContentResolver().query(uri, null, null, null, null);
    if (c == null) {
      return uri.getPath();
    } else {
      c.moveToFirst();
      int index = c.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
      String realPath = c.getString(index);
      c.close();
      return realPath;
    }
  }

  // ============ RN =========
  private void sendEvent(String msgType, Object data) {
    // Emits one baidu.OCR event with the current ocrFlag and filePath; a null msgType becomes
    // "success" and a null data leaves the data key out.
    WritableMap writableMap = Arguments.createMap();
    writableMap.putString("msgType", msgType == null ? "success" : msgType);
    writableMap.putString("ocrFlag", ocrFlag);
    writableMap.putString("filePath", filePath);

    if (data != null) {
      if (data instanceof String) {
        writableMap.putString("data", (String) data);
      } else if (Map.class.isAssignableFrom(data.getClass())) {
        writableMap.putMap("data", Arguments.makeNativeMap((Map<String, Object>) data));
      } else if (WritableNativeMap.class.isAssignableFrom(data.getClass())) {
        writableMap.putMap("data", (WritableNativeMap) data);
      } else if (int.class.isAssignableFrom(data.getClass())) {
        writableMap.putInt("data", (int) data);
      } else if (boolean.class.isAssignableFrom(data.getClass())) {
        writableMap.putBoolean("data", (boolean) data);
      } else {
        writableMap.putString("data", data.toString());
      }
    }
    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("baidu.OCR", writableMap);
  }

  @Override
  public String getName() {
    return "BaiduOCRModule";
  }

  /**
   * Shows a short centered toast prefixed with 识别回调, only while debugEnable is true.
   */
  public void showToast(String message) {
    if (!debugEnable) {
      return;
    }

    Toast toast = Toast.makeText(getCurrentActivity(), "识别回调：" + message, Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
  }
}
