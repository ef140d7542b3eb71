// Stand-in for the Baidu OCR SDK and its cloud, which no reachable registry serves.
package com.baidu.ocr.sdk.model;

public class IDCardResult extends OcrResponseResult {
  public IDCardResult(String jsonRes) {
    super(jsonRes);
  }
}
