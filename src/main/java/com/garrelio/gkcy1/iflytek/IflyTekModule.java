/*
 * Bridges the iFlytek speech recognizer to React Native JavaScript. Promise-returning methods
 * create the recognizer and configure and start a listening session, and separate calls stop or
 * cancel it. initASR must succeed before startASR, which otherwise rejects because the recognizer
 * is still null. The shared listener turns each recognizer callback into an "iflytek.asr" device
 * event whose msgType names the stage. The engine type set by setLocalEngine is shared state, read
 * when a session starts and again when each result arrives to pick the parser.
 */
package com.garrelio.gkcy1.iflytek;

import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.Map;

// 讯飞语音相关
public class IflyTekModule extends ReactContextBaseJavaModule {

    /**
     * Static, and assigned by the constructor; sendEvent uses it to reach the JavaScript device
     * event emitter.
     */
    private static ReactApplicationContext reactContext;

    /**
     * Becomes true only inside the init callback, once the SDK reports code 0.
     */
    private boolean isInitialed = false;
    // 识别对象
    private SpeechRecognizer mAsr;
    // 本地or 云端识别
    private String mEngineType = "cloud";
    //语音听写结果返回接口
    private RecognizerListener mRecListener = new RecognizerListener() {

		// 音量值
		public void onVolumeChanged(int volume, byte[] data) {
            // The volume is sent as a decimal string (12 becomes "12"), and the audio bytes are
            // dropped.
            sendEvent("asrVolume", volume + "");
		}

		// 开始录音
		public void onBeginOfSpeech() {
            sendEvent("asrBegin", null);
		}

		// 结束录音
		public void onEndOfSpeech() {
            sendEvent("asrEnd", null);
		}

		// 会话发生错误回调接口
		public void onError(SpeechError error) {
            // Only the numeric error code is forwarded, as a string.
            sendEvent("asrError", error.getErrorCode() + "");
		}

		// 扩展用接口
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}

		// 返回结果
		public void onResult(RecognizerResult results, boolean isLast) {
			// A null result sends nothing; mEngineType is read at result time, so a setLocalEngine
			// call during a session changes which parser handles its results.
			if (null != results) {
	            String asrResult = "";
                if ("cloud".equalsIgnoreCase(mEngineType)) {
                    asrResult = JsonParser.parseGrammarResult(results.getResultString());
                } else {
                    asrResult = JsonParser.parseLocalGrammarResult(results.getResultString());
                }
                sendEvent("asrResult", asrResult);
		    }
	    }

    };

    public IflyTekModule(ReactApplicationContext reactContext) {
        super(reactContext);
    this.reactContext = reactContext;
    }

    //获取JSName
    @Override
    public String getName() {
        return "IflyTekModule";
    }

    /**
     * Resolves at once after an earlier successful init; otherwise the InitListener settles the
     * promise later, rejecting with the SDK code when it is nonzero.
     */
    @ReactMethod
    public void initASR(final Promise promise) {
        if (isInitialed) {
            promise.resolve(true);
        } else {
            mAsr = SpeechRecognizer.createRecognizer(getCurrentActivity(), new InitListener() {
                @Override
                public void onInit(int code) {
                    if (code != 0) {
                        isInitialed = false;
                        Log.i(getName(), "初始化语音检索失败：" + code);
                        promise.reject("initial fail", "code:" + code);
                    } else {
                        isInitialed = true;
                        promise.resolve(true);
                        Log.i(getName(), "初始化语音检索失败成功！");
                    }
                }
            });
        }
    }

    @ReactMethod
    public void startASR(String headerTime, String footerTime, String modeValue, final Promise promise) {

        // Guards against calling before initASR has created a recognizer.
        if (mAsr == null) {
            promise.reject("为初始化引擎", "ASR engine is null");
            return;
        }
        // 设置听写引擎
        mAsr.setParameter("engine_type", mEngineType);
        // 设置文本编码
        mAsr.setParameter("text_encoding", "utf-8");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mAsr.setParameter("vad_bos", headerTime == null ? "30000" : headerTime);
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mAsr.setParameter("vad_eos", footerTime == null ? "1000" : footerTime);
        //mode  0/1
        if(!"1".equals(modeValue) && !"0".equals(modeValue)){
            // Any value other than "0" or "1", null included, becomes "1".
            modeValue = "1";
        }
        mAsr.setParameter("asr_ptt", modeValue);
        // A nonzero return rejects with that code; on success the promise only confirms the start,
        // and results arrive later as events through mRecListener.
        int ret =mAsr.startListening(mRecListener);
        if(ret != 0){
            promise.reject("start ASR fail", "code:" + ret);
        }else {
            promise.resolve(true);
        }
    }

    @ReactMethod
    public void setLocalEngine(boolean isLocal){
        // Takes effect on the next startASR and on how any pending results are parsed.
        mEngineType = isLocal? "local" : "cloud";
    }

    @ReactMethod
    public void stopASR() {
        if(mAsr != null){
            // Does nothing when no recognizer was created.
            mAsr.stopListening();
        }
    }

    @ReactMethod
    public void cancelASR() {
        if(mAsr != null){
            mAsr.cancel();
        }
    }


    /**
     * Wraps the payload in a map with msgType, defaulting to "success". Strings are stored
     * directly, Maps are converted to native maps, and types not matched by any branch fall back
     * to toString. Null data leaves the "data" key out.
     */
    private void sendEvent(String msgType, Object data){
        WritableMap map = Arguments.createMap();
        map.putString("msgType", msgType == null ? "success" : msgType);
        if(data != null){
            if(data instanceof String){
                map.putString("data", (String)data);
            }else if(Map.class.isAssignableFrom(data.getClass())){
                map.putMap("data", Arguments.makeNativeMap((Map) data));
            }else if(WritableNativeMap.class.isAssignableFrom(data.getClass())){
                map.putMap("data", (WritableNativeMap) data);
            }else if(int.class.isAssignableFrom(data.getClass())){
                map.putInt("data", (Integer) data);
            }else if(boolean.class.isAssignableFrom(data.getClass())){
                map.putBoolean("data", (Boolean) data);
            }else{
                map.putString("data", data.toString());
            }
        }
        // Every event uses the single name "iflytek.asr", so JavaScript tells them apart by
        // msgType.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("iflytek.asr", map);
    }
}
