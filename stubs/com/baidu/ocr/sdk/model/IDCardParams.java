// Stand-in for the Baidu OCR SDK and its cloud, which no reachable registry serves.
package com.baidu.ocr.sdk.model;

public class IDCardParams extends OcrRequestParams {
  public static final String ID_CARD_SIDE_FRONT = "front";
  public static final String ID_CARD_SIDE_BACK = "back";

  private String idCardSide;

  public void setIdCardSide(String idCardSide) {
    this.idCardSide = idCardSide;
  }

  public String getIdCardSide() {
    return idCardSide;
  }

  /** tesseract reads the image as it is, so direction and quality change nothing here. */
  public void setDetectDirection(boolean detectDirection) {
  }

  public void setImageQuality(int quality) {
  }
}
