// Stand-in for the Baidu OCR SDK and its cloud, which no reachable registry serves.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
  public OCRError(String message) {
    super(message);
  }
}
