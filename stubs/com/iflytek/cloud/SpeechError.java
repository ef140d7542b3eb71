// Stand-in for the iFlytek speech SDK, its engines and the microphone, which can't be had here.
package com.iflytek.cloud;

public class SpeechError {
  private final int errorCode;

  public SpeechError(int errorCode) {
    this.errorCode = errorCode;
  }

  public int getErrorCode() {
    return errorCode;
  }
}
