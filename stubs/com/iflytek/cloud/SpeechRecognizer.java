// Stand-in for the iFlytek speech SDK, its engines and the microphone, which can't be had here.
package com.iflytek.cloud;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The microphone "hears" the text in the file named by the system property iflytek.mic. A session
 * runs on the main looper: begin, volume, and once the speaker has been silent for vad_eos ms the
 * result, in the shape of engine_type, then the end. Nothing heard within vad_bos ms is an error.
 */
public class SpeechRecognizer {
  public static final String MICROPHONE = "iflytek.mic";
  public static final int ERROR_NO_PERMISSION = 20006;
  public static final int ERROR_BUSY = 20001;
  public static final int ERROR_NO_SPEECH = 10118;

  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Map<String, String> parameters = new HashMap<>();
  /** The running session's listener, null when none runs. */
  private RecognizerListener listener;
  private String heard;

  /** Recording needs the RECORD_AUDIO permission; without it init fails. */
  public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
    SpeechRecognizer recognizer = new SpeechRecognizer();
    boolean granted = context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    recognizer.handler.post(() -> initListener.onInit(granted ? 0 : ERROR_NO_PERMISSION));
    return recognizer;
  }

  public void setParameter(String key, String value) {
    parameters.put(key, value);
  }

  public int startListening(RecognizerListener listener) {
    if (this.listener != null) {
      return ERROR_BUSY;
    }
    this.listener = listener;
    try {
      heard = new String(Files.readAllBytes(Paths.get(System.getProperty(MICROPHONE, ""))), StandardCharsets.UTF_8).trim();
    } catch (IOException e) {
      heard = ""; // no file: silence
    }
    handler.post(listener::onBeginOfSpeech);
    if (heard.isEmpty()) {
      handler.postDelayed(() -> {
        cancel();
        listener.onError(new SpeechError(ERROR_NO_SPEECH));
      }, Long.parseLong(parameters.get("vad_bos")));
    } else {
      handler.post(() -> listener.onVolumeChanged(Math.min(30, heard.length()), heard.getBytes(StandardCharsets.UTF_8)));
      handler.postDelayed(this::stopListening, Long.parseLong(parameters.get("vad_eos")));
    }
    return 0;
  }

  /** Ends the session at once with the result of what was heard. */
  public void stopListening() {
    RecognizerListener session = listener;
    if (session != null) {
      cancel();
      String result = result();
      handler.post(() -> {
        session.onResult(new RecognizerResult(result), true);
        session.onEndOfSpeech();
      });
    }
  }

  /** Ends the session with no result. */
  public void cancel() {
    handler.removeCallbacksAndMessages(null);
    listener = null;
  }

  /**
   * A word a character: {"sn":1,"ls":true,"ws":[{"cw":[{"w":..}]}, ..]}; the local engine adds a
   * score, sc, to the result and to each candidate. asr_ptt "0" drops punctuation.
   */
  private String result() {
    boolean local = "local".equals(parameters.get("engine_type"));
    List<Map<String, Object>> words = new ArrayList<>();
    for (String word : heard.split("")) {
      if (!"0".equals(parameters.get("asr_ptt")) || !word.matches("\\p{P}")) {
        Map<String, Object> candidate = new HashMap<>(Map.of("w", word));
        if (local) {
          candidate.put("sc", 100);
        }
        words.add(Map.of("cw", List.of(candidate)));
      }
    }
    Map<String, Object> result = new HashMap<>(Map.of("sn", 1, "ls", true, "ws", words));
    if (local) {
      result.put("sc", 100);
    }
    return new JSONObject(result).toString();
  }
}
