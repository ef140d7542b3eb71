/*
 * Checks IflyTekModule through the bridge. The recognizer hears the text of a temp file named by a
 * system property, and setUp grants the microphone permission. The tests cover the init and start
 * promises and their rejection messages, the iflytek.asr event order for a heard phrase, the
 * punctuation flag, the local engine, silence, stop and cancel. Main-looper time is advanced by
 * hand so that timed events fire.
 */
package com.garrelio.gkcy1.iflytek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.garrelio.gkcy1.AppTestBase;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class IflyTekModuleTest extends AppTestBase {

  @Before
  public void setUp() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    // Must come before start so the recognizer hears this phrase unless a test calls hear again.
    hear("今天天气很好。");
    start("iflytek.asr");
  }

  private void hear(String speech) throws Exception {
    File microphone = File.createTempFile("microphone", ".txt");
    Files.writeString(microphone.toPath(), speech);
    System.setProperty(SpeechRecognizer.MICROPHONE, microphone.getPath());
  }

  private void idleFor(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /**
   * Returns the rejection's message, taken from the cause that get wraps it in, or null when the
   * promise resolves.
   */
  private String rejection(String method, Object... args) throws Exception {
    try {
      call("IflyTekModule", method, args).get();
      return null;
    } catch (Exception e) {
      return e.getCause().getMessage();
    }
  }

  @Test
  public void initRejectsStartsBeforeItAndResolvesThenAtOnce() throws Exception {
    // startASR before initASR is rejected; the first two arguments may be null here.
    assertEquals("为初始化引擎: ASR engine is null", rejection("startASR", null, null, "1"));
    assertEquals(true, call("IflyTekModule", "initASR").get());
    // Called without idling: a second init resolves at once.
    assertEquals(true, reactContext.callNativeMethod("IflyTekModule", "initASR").get());
  }

  @Test
  public void initFailsWithoutTheMicrophonePermission() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
    assertEquals("initial fail: code:" + SpeechRecognizer.ERROR_NO_PERMISSION, rejection("initASR"));
  }

  @Test
  public void recognitionSendsWhatWasHeard() throws Exception {
    call("IflyTekModule", "initASR");
    assertEquals(true, call("IflyTekModule", "startASR", "3000", "1000", "1").get());
    // A start while recognition is already running is rejected as busy.
    assertEquals("start ASR fail: code:" + SpeechRecognizer.ERROR_BUSY, rejection("startASR", "3000", "1000", "1"));
    idleFor(1000);

    // After one simulated second the phrase has been heard: begin, one volume, the result, then
    // end.
    assertEquals(List.of("asrBegin", "asrVolume", "asrResult", "asrEnd"), msgTypes());
    assertEquals("今天天气很好。", events.get(2).get("data"));

    events.clear();
    // With the last argument 0 instead of 1, the result drops the trailing full stop.
    call("IflyTekModule", "startASR", "3000", "1000", "0");
    idleFor(1000);
    assertEquals("今天天气很好", events.get(2).get("data"));
  }

  @Test
  public void theLocalEngineGivesTheSameText() throws Exception {
    call("IflyTekModule", "initASR");
    call("IflyTekModule", "setLocalEngine", true);
    call("IflyTekModule", "startASR", "3000", "1000", "1");
    idleFor(1000);

    assertEquals("今天天气很好。", events.get(2).get("data"));
  }

  @Test
  public void nothingHeardIsAnError() throws Exception {
    hear("");
    call("IflyTekModule", "initASR");
    call("IflyTekModule", "startASR", "3000", "1000", "1");
    // With nothing heard, only begin and an error arrive, the error data being ERROR_NO_SPEECH as
    // a string.
    idleFor(3000);

    assertEquals(List.of("asrBegin", "asrError"), msgTypes());
    assertEquals(String.valueOf(SpeechRecognizer.ERROR_NO_SPEECH), events.get(1).get("data"));
  }

  @Test
  public void stopEndsWithTheResultAndCancelWithNone() throws Exception {
    call("IflyTekModule", "initASR");
    // Timeouts of 30000 are far beyond the time used, so only stopASR ends this run; its result
    // and end arrive without idling.
    call("IflyTekModule", "startASR", "30000", "30000", "1");
    call("IflyTekModule", "stopASR");
    assertEquals(List.of("asrBegin", "asrVolume", "asrResult", "asrEnd"), msgTypes());

    events.clear();
    call("IflyTekModule", "startASR", "30000", "30000", "1");
    call("IflyTekModule", "cancelASR");
    // Sixty seconds pass beyond both timeouts, yet after cancelASR no result, end or error
    // arrives.
    idleFor(60000);
    assertEquals(List.of("asrBegin", "asrVolume"), msgTypes());
  }
}
