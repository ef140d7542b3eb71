/*
 * Returning true claims an activity result, so MainActivity skips the remaining filters.
 */
package com.garrelio.gkcy1;

import android.content.Intent;

/**
 * 当前模块是否消化消息
 */
public interface ActivityResultFilter {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
