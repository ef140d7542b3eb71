/*
 * Runs the whole app once as its JS side would. The track client and speech recognizer read temp
 * files named by system properties: a terminal list, and the text the microphone hears. It starts
 * and stops tracking, signs in to OCR, reads an ID card and a vehicle licence from test images,
 * runs speech recognition, and prints the promise results and every event heard.
 */
package com.garrelio.gkcy1;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.amap.api.track.AMapTrackClient;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example: Robolectric starts the app, and this plays its JS side, printing every
 * event it receives. Run it with: mvn -q test -Dtest=Example
 */
public class Example extends AppTestBase {

  @Test
  public void run() throws Exception {
    File terminals = File.createTempFile("terminals", ".csv");
    Files.writeString(terminals.toPath(), "1001,truck-1,2001\n");
    System.setProperty(AMapTrackClient.TERMINALS, terminals.getPath());
    File microphone = File.createTempFile("microphone", ".txt");
    Files.writeString(microphone.toPath(), "今天天气很好。");
    System.setProperty(SpeechRecognizer.MICROPHONE, microphone.getPath());
    // Without this permission initASR is rejected, as IflyTekModuleTest shows.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

    start("amap.Track", "baidu.OCR", "iflytek.asr");
    call("SplashScreen", "hide");

    // truck-1 is terminal 2001 of service 1001 in the file above, so this start succeeds.
    call("TrackModule", "startTrack", "1001", "2001", "3001", "truck-1");
    call("TrackModule", "stopTrack", "1001", "2001");

    System.out.println("initAccessTokenWithAkSk: " + call("BaiduOCRModule", "initAccessTokenWithAkSk", "ak", "sk").get());
    call("BaiduOCRModule", "startIDOCR", 201, true);
    takePicture("src/test/resources/images/id-card.png");
    call("BaiduOCRModule", "startVehicleLicenseOCR");
    takePicture("src/test/resources/images/licence.png");

    System.out.println("initASR: " + call("IflyTekModule", "initASR").get());
    System.out.println("startASR: " + call("IflyTekModule", "startASR", "3000", "1000", "1").get());
    // Advances the main looper's clock one second so the recognizer's timed events are delivered
    // before printing.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

    events.forEach(System.out::println);
  }
}
