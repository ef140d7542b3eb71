// Stand-in for the iFlytek speech SDK, its engines and the microphone, which can't be had here.
package com.iflytek.cloud;

/** A listening session's callbacks, on the main looper. */
public interface RecognizerListener {
  void onVolumeChanged(int volume, byte[] data);

  void onBeginOfSpeech();

  void onEndOfSpeech();

  void onError(SpeechError error);

  void onResult(RecognizerResult results, boolean isLast);
}
