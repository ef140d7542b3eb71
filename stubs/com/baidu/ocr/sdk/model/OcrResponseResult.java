// Stand-in for the Baidu OCR SDK and its cloud, which no reachable registry serves.
package com.baidu.ocr.sdk.model;

public class OcrResponseResult {
  private final String jsonRes;

  public OcrResponseResult(String jsonRes) {
    this.jsonRes = jsonRes;
  }

  public String getJsonRes() {
    return jsonRes;
  }
}
