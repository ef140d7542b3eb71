// Stand-in for the Baidu OCR SDK and its cloud, which no reachable registry serves.
package com.baidu.ocr.sdk.model;

/** What a sign-in gets; recognition needs one. */
public class AccessToken {
}
