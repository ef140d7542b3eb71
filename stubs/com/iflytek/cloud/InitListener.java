// Stand-in for the iFlytek speech SDK, its engines and the microphone, which can't be had here.
package com.iflytek.cloud;

public interface InitListener {
  /** 0 when the recognizer is ready. */
  void onInit(int code);
}
