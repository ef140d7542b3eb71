/*
 * Checks the speech-result parser: cloud results take each word's first candidate even when a
 * later one has a higher sc, local results take the highest-scored one, and unreadable input gives
 * an empty string.
 */
package com.garrelio.gkcy1.iflytek;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JsonParserTest {

  @Test
  public void cloudResultsTakeEachWordsFirstCandidate() {
    assertEquals("今天天气", JsonParser.parseGrammarResult(
        "{\"ws\":[{\"cw\":[{\"w\":\"今天\"},{\"w\":\"金天\",\"sc\":90}]},{\"cw\":[{\"w\":\"天气\"}]}]}"));
  }

  @Test
  public void localResultsTakeEachWordsBestScoredCandidate() {
    assertEquals("打电话", JsonParser.parseLocalGrammarResult(
        "{\"sc\":80,\"ws\":[{\"cw\":[{\"w\":\"大\",\"sc\":20},{\"w\":\"打\",\"sc\":80}]},{\"cw\":[{\"w\":\"电话\",\"sc\":80}]}]}"));
  }

  @Test
  public void unreadableResultsGiveAnEmptyString() {
    assertEquals("", JsonParser.parseGrammarResult("not json"));
    // Valid JSON whose word lacks cw still yields an empty string.
    assertEquals("", JsonParser.parseLocalGrammarResult("{\"ws\":[{}]}"));
  }
}
