// Stand-in for the Baidu OCR SDK and its cloud, which no reachable registry serves.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recognition hands the image to Debian's tesseract and answers its lines as JSON. The AK/SK
 * sign-in is a plain stand-in: non-empty keys get a token. One instance per application, which
 * keeps the token; answers come on the main looper.
 */
public class OCR {
  private static OCR instance;

  private final Context application;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private AccessToken token;

  private OCR(Context application) {
    this.application = application;
  }

  public static synchronized OCR getInstance(Context context) {
    if (instance == null || instance.application != context.getApplicationContext()) {
      instance = new OCR(context.getApplicationContext());
    }
    return instance;
  }

  public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
    handler.post(() -> {
      if (ak == null || ak.isEmpty() || sk == null || sk.isEmpty()) {
        listener.onError(new OCRError("ak and sk must not be empty"));
      } else {
        token = new AccessToken();
        listener.onResult(token);
      }
    });
  }

  public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
    recognize(params.getImageFile(), params.getIdCardSide(), listener, IDCardResult::new);
  }

  public void recognizeVehicleLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
    recognize(params.getImageFile(), null, listener, OcrResponseResult::new);
  }

  public void recognizeDrivingLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
    recognize(params.getImageFile(), null, listener, OcrResponseResult::new);
  }

  public void recognizeBusinessLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
    recognize(params.getImageFile(), null, listener, OcrResponseResult::new);
  }

  private <T> void recognize(File image, String idCardSide, OnResultListener<T> listener, Function<String, T> result) {
    handler.post(() -> {
      String json;
      try {
        json = read(image, idCardSide);
      } catch (OCRError error) {
        listener.onError(error);
        return;
      }
      listener.onResult(result.apply(json));
    });
  }

  /** {"words_result": [{"words": line}, ...], "words_result_num": n}, with "idcard_side" for ID cards. */
  private String read(File image, String idCardSide) throws OCRError {
    if (token == null) {
      throw new OCRError("no access token: sign in first");
    }
    try {
      Process tesseract = new ProcessBuilder("tesseract", image.getPath(), "stdout")
          .redirectError(ProcessBuilder.Redirect.DISCARD).start();
      String text = new String(tesseract.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      if (tesseract.waitFor() != 0) {
        throw new OCRError("unreadable image: " + image);
      }
      JSONArray words = new JSONArray();
      for (String line : text.split("\n")) {
        if (!line.isBlank()) {
          words.put(new JSONObject().put("words", line.trim()));
        }
      }
      // Every kind of card gets this same flat list of text lines, unlike the Baidu service, whose
      // ID-card and licence answers key each recognised field by its name.
      return new JSONObject().put("words_result", words).put("words_result_num", words.length())
          .putOpt("idcard_side", idCardSide).toString();
    } catch (IOException | InterruptedException | JSONException e) {
      throw new OCRError(e.getMessage());
    }
  }
}
