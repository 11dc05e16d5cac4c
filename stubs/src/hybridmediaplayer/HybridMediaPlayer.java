// Stand-in for HybridMediaPlayer (hybridmediaplayer): no audio device; prepare() only checks that the data source
// can be opened and read, and play, pause and the volume are kept as state.
package hybridmediaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Nothing is played: prepare() reads the source's first bytes on a new thread and reports success
 * or the exception to the listeners on the main thread, while play, pause and volume only set
 * fields.
 */
public class HybridMediaPlayer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private boolean playing;
    private float volume = 1.0f;

    public interface OnPreparedListener {
        void onPrepared(HybridMediaPlayer player);
    }

    public interface OnErrorListener {
        void onError(Exception error, HybridMediaPlayer player);
    }

    public interface OnCompletionListener {
        void onCompletion(HybridMediaPlayer player);
    }

    public static HybridMediaPlayer getInstance(Context context) {
        return new HybridMediaPlayer();
    }

    public void setDataSource(String path) {
        dataSource = path;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void prepare() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    checkDataSource();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onPreparedListener != null) {
                                onPreparedListener.onPrepared(HybridMediaPlayer.this);
                            }
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onErrorListener != null) {
                                onErrorListener.onError(e, HybridMediaPlayer.this);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void checkDataSource() throws IOException {
        InputStream in;
        if (dataSource.contains("://")) {
            in = new URL(dataSource).openStream();
        } else {
            in = new FileInputStream(dataSource);
        }
        try {
            // An empty source counts as a failure, so a source yielding zero bytes reaches onError
            // instead of onPrepared.
            if (in.read(new byte[1024]) == -1) {
                throw new IOException("Data source is empty: " + dataSource);
            }
        } finally {
            in.close();
        }
    }

    public void play() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void release() {
        playing = false;
        onPreparedListener = null;
        onErrorListener = null;
    }
}
