/*
 * Turns navigator callbacks into spoken Chinese prompts through one shared instance. getInstance
 * creates it around the application context, and init() must then be called once to create the
 * TextToSpeech engine. The engine reports back asynchronously through onInit, which sets ready.
 * playText is the single outlet: it logs every prompt and speaks it only once ready is true.
 * Callbacks with nothing to say have empty bodies.
 */
package com.velrivel.tknown.map;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

import java.util.Locale;

/**
 * Speaks the navigation prompts. Registered on AMapNavi as a listener, it reads out the guidance
 * text of the navigator and the route events with the system text-to-speech engine; until the
 * engine is ready (or where there is none) the prompts are only logged.
 */
public class SpeechController implements AMapNaviListener {

    private static final String TAG = "SpeechController";
    private static SpeechController instance;
    private final Context context;
    private TextToSpeech tts;
    private boolean ready;

    private SpeechController(Context context) {
        // Only the application context is kept, so the long-lived instance holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two first calls cannot build two instances; the context passed on any later
     * call is ignored.
     */
    public static synchronized SpeechController getInstance(Context context) {
        if (instance == null) {
            instance = new SpeechController(context);
        }
        return instance;
    }

    /** Starts the speech engine once; later calls keep the running one. */
    public void init() {
        if (tts != null) {
            return;
        }
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // A failed start leaves ready false for good: tts is already set, so init() will
                // not try again.
                ready = status == TextToSpeech.SUCCESS;
                if (ready) {
                    tts.setLanguage(Locale.CHINESE);
                }
            }
        });
    }

    private void playText(String text) {
        Log.i(TAG, text);
        if (ready) {
            // QUEUE_ADD lines the prompt up behind any still being spoken instead of cutting it
            // off.
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
        }
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onInitNaviFailure() {
        playText("导航初始化失败");
    }

    @Override
    public void onStartNavi(int type) {
        playText("开始导航");
    }

    @Override
    public void onReCalculateRouteForYaw() {
        playText("您已偏航，正在重新规划路线");
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        playText("前方路线拥堵，正在重新规划路线");
    }

    @Override
    public void onArrivedWayPoint(int index) {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
        // Only turning GPS off is spoken; turning it on is silent.
        if (!enabled) {
            playText("请打开GPS");
        }
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
    }

    @Override
    public void onEndEmulatorNavi() {
        playText("导航结束");
    }

    @Override
    public void onArriveDestination() {
        playText("到达目的地");
    }

    @Override
    public void onCalculateRouteSuccess() {
        playText("路径计算就绪");
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        playText("路径计算失败，请检查网络或输入参数");
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        // Guidance text from the navigator is spoken exactly as it arrives.
        playText(text);
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }
}
