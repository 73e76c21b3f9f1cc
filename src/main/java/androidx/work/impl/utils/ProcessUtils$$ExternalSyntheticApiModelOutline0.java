/*
 * Static helpers that each build or set one Android platform object: a MediaCodec encryption
 * pattern, playback and track-change metric builders, a class loader, and a window's display
 * cutout mode.
 */
package androidx.work.impl.utils;

import android.media.MediaCodec;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.TrackChangeEvent;
import android.view.WindowManager;

import dalvik.system.DelegateLastClassLoader;

public final /* synthetic */ class ProcessUtils$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ MediaCodec.CryptoInfo.Pattern m(int i, int i2) {
        return new MediaCodec.CryptoInfo.Pattern(i, i2);
    }

    public static /* synthetic */ PlaybackMetrics.Builder m() {
        return new PlaybackMetrics.Builder();
    }

    public static /* synthetic */ TrackChangeEvent.Builder m(int i) {
        return new TrackChangeEvent.Builder(i);
    }

    /**
     * The returned loader searches the str path before delegating to classLoader.
     */
    public static /* synthetic */ DelegateLastClassLoader m(String str, ClassLoader classLoader) {
        return new DelegateLastClassLoader(str, classLoader);
    }

    /**
     * Does nothing when called.
     */
    public static /* synthetic */ void m_2() {
    }

    public static /* synthetic */ void m(WindowManager.LayoutParams layoutParams, int i) {
        // Stores i unchecked.
        layoutParams.layoutInDisplayCutoutMode = i;
    }
}
