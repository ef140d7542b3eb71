/*
 * Drives TrackModule through the bridge against a track client whose only terminal, read from a
 * temp file, is truck-1 with id 2001 in service 1001. The tests check the amap.Track events (their
 * msgType order, the sid, tid and trid they carry, and error texts) and whether the tracking
 * notification is posted or cleared.
 */
package com.garrelio.gkcy1.amaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.amap.api.track.AMapTrackClient;
import com.garrelio.gkcy1.AppTestBase;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class TrackModuleTest extends AppTestBase {
  private NotificationManager notifications;

  @Before
  public void setUp() throws Exception {
    // The module keeps its client in a static field, which outlives one test's app.
    Field client = TrackModule.class.getDeclaredField("aMapTrackClient");
    // Clearing it before start means no client made for an earlier test's application is reused
    // here.
    client.setAccessible(true);
    client.set(null, null);
    File terminals = File.createTempFile("terminals", ".csv");
    Files.writeString(terminals.toPath(), "1001,truck-1,2001\n");
    System.setProperty(AMapTrackClient.TERMINALS, terminals.getPath());
    start("amap.Track");
    notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  @Test
  public void startTrackStartsTheServiceAndGathering() throws Exception {
    call("TrackModule", "startTrack", "1001", "2001", "3001", "truck-1");

    // A successful start gives four events in order: prepare, service bound, track started,
    // gathering started.
    assertEquals(List.of("prepareStartTrack", "bindService", "startTrack", "startGather"), msgTypes());
    for (Map<String, Object> event : events) {
      assertEquals(List.of("1001", "2001", "3001"), List.of(event.get("sid"), event.get("tid"), event.get("trid")));
    }
    assertEquals(1, shadowOf(notifications).getAllNotifications().size());
  }

  @Test
  public void stopTrackStopsTheServiceAndGatheringAndClearsTheIds() throws Exception {
    call("TrackModule", "startTrack", "1001", "2001", "3001", "truck-1");
    events.clear();

    call("TrackModule", "stopTrack", "1001", "2001");
    assertEquals(List.of("prepareStopTrack", "stopTrack", "stopGather"), msgTypes());
    // Stopping cancels the notification that the start posted.
    assertEquals(0, shadowOf(notifications).getAllNotifications().size());

    call("TrackModule", "stopTrack", "1001", "2001");
    // The first stop left three events, so the repeated stop adds the fourth; it is stopError, and
    // its sid is null because the first stop cleared the ids.
    assertEquals("stopError", events.get(3).get("msgType"));
    assertNull(events.get(3).get("sid"));
  }

  @Test
  public void unknownTerminalsAndStopsBeforeAStartAreErrors() throws Exception {
    call("TrackModule", "stopTrack", "1001", "2001");
    call("TrackModule", "startTrack", "1001", "2001", "3001", "truck-9");
    call("TrackModule", "startTrack", "1001", "2002", "3001", "truck-1");

    assertEquals(List.of("stopError", "trackError", "trackError"), msgTypes());
    // truck-9 is not in the file, so the error lists all four arguments as given.
    assertEquals("设备不存在：1001,2001,3001,truck-9", events.get(1).get("data"));
    // truck-1 resolves to 2001, which differs from the 2002 passed in, so the message names the
    // actual TID.
    assertEquals("设备ID不一致，实际TID2001", events.get(2).get("data"));
    // No start succeeded, so no notification was ever posted.
    assertEquals(0, shadowOf(notifications).getAllNotifications().size());
  }
}
