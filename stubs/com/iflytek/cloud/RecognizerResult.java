// Stand-in for the iFlytek speech SDK, its engines and the microphone, which can't be had here.
package com.iflytek.cloud;

public class RecognizerResult {
  private final String resultString;

  public RecognizerResult(String resultString) {
    this.resultString = resultString;
  }

  /** The result JSON, in the shape of the engine that recognised it. */
  public String getResultString() {
    return resultString;
  }
}
