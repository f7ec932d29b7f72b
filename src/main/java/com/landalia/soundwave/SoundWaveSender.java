/*
 * Turns the stored network name and password into a PCM tone sequence, plays it once through an
 * AudioTrack on a worker thread, and meanwhile listens on a UDP socket for device replies. send
 * opens the socket first, then encodes, then plays. stopSend is the only place that releases the
 * track and closes the socket, and clearing the volatile sending flag silences every callback
 * still queued on the main looper. All callbacks run on the main thread through mainHandler.
 * setWifiSet must be called before send, because encode reads the fields at send time.
 */
package com.landalia.soundwave;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.hdl.udpsenderlib.UDPResult;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Sends a Wi-Fi's name and password to a device as sound: each half byte of
 * "ssid\npassword" is a short tone of its own frequency, between a start and an end tone. While
 * it plays, it listens on REPLY_PORT for the device's UDP answer. One round of sound ends with
 * onStopSend; an answer goes to onNext.
 */
public class SoundWaveSender {

    public static final int REPLY_PORT = 9999;
    static final int SAMPLE_RATE = 44100;
    static final int TONE_MS = 40;
    static final int START_HZ = 15000;
    static final int END_HZ = 15100;
    static final int BASE_HZ = 16000;
    static final int STEP_HZ = 200;

    /**
     * Single shared instance, so the socket, the track and the sending flag are shared by every
     * caller of getInstance.
     */
    private static SoundWaveSender instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private String ssid = "";
    private String pwd = "";
    /**
     * Volatile because the player thread, the listener thread and the main-looper runnables read
     * it while send and stopSend change it.
     */
    private volatile boolean sending;
    private AudioTrack track;
    private DatagramSocket socket;

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized SoundWaveSender getInstance() {
        if (instance == null) {
            instance = new SoundWaveSender();
        }
        return instance;
    }

    public SoundWaveSender with(Context context) {
        this.context = context;
        return this;
    }

    public SoundWaveSender setWifiSet(String ssid, String pwd) {
        // Null becomes empty, so encode always has strings to join; with both empty the data is
        // only the newline byte.
        this.ssid = ssid == null ? "" : ssid;
        this.pwd = pwd == null ? "" : pwd;
        return this;
    }

    /**
     * Plays one round of the sound wave on a thread of its own and listens for answers.
     */
    public synchronized void send(final ResultCallback callback) {
        // Set before listen and before the play thread starts, so play's check and the posted
        // callbacks see the round as active.
        sending = true;
        try {
            // The socket is bound before any sound plays; a bind failure goes to onError and no
            // sound is played.
            listen(callback);
        } catch (SocketException e) {
            postError(callback, e);
            return;
        }
        // Encoded on the calling thread from the fields as they are now, so later setWifiSet calls
        // do not change this round.
        final short[] samples = encode(ssid, pwd);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks for the whole length of the sound; a RuntimeException from AudioTrack
                    // goes to onError instead of onStopSend.
                    play(samples);
                } catch (RuntimeException e) {
                    postError(callback, e);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread, so a stopSend made while the sound played
                        // suppresses onStopSend.
                        if (sending) {
                            callback.onStopSend();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Stops the sound and the listening.
     */
    public synchronized void stopSend() {
        sending = false;
        // stop throws IllegalStateException on a track that is not initialized; it is caught so
        // that release and the socket close still run.
        if (track != null) {
            try {
                track.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            track.release();
            track = null;
        }
        if (socket != null) {
            // Closing makes the blocked receive in the listener thread throw, which ends its loop.
            socket.close();
            socket = null;
        }
    }

    private void listen(final ResultCallback callback) throws SocketException {
        // A socket already open from an earlier send is kept, and its thread keeps reporting to
        // the callback given when it was opened.
        if (socket != null) {
            return;
        }
        // Created unbound because reuse-address must be set before bind; on a bind failure the
        // socket is closed and the error is rethrown.
        DatagramSocket bound = new DatagramSocket(null);
        try {
            bound.setReuseAddress(true);
            bound.bind(new InetSocketAddress(REPLY_PORT));
        } catch (SocketException e) {
            bound.close();
            throw e;
        }
        socket = bound;
        // Local copy, so the thread keeps its own socket even after stopSend sets the field to
        // null.
        final DatagramSocket s = socket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One buffer is reused for every packet, so the bytes are copied out before the
                // next receive overwrites them, because the posted runnable runs later.
                byte[] buf = new byte[512];
                while (!s.isClosed()) {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    try {
                        s.receive(packet);
                    } catch (IOException e) {
                        break;
                    }
                    final UDPResult result = new UDPResult(packet.getAddress().getHostAddress(),
                            Arrays.copyOf(packet.getData(), packet.getLength()));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Answers that arrive after stopSend are dropped here.
                            if (sending) {
                                callback.onNext(result);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void postError(final ResultCallback callback, final Throwable e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }

    private void play(short[] samples) {
        AudioTrack t;
        // Under the lock so that stopSend cannot run between the sending check and storing the
        // track; a round stopped before this point creates no track.
        synchronized (this) {
            if (!sending) {
                return;
            }
            if (track != null) {
                track.release();
            }
            // Static mode with a buffer of two bytes per 16-bit sample, holding the whole sound,
            // which write fills before play.
            t = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, samples.length * 2, AudioTrack.MODE_STATIC);
            track = t;
        }
        t.write(samples, 0, samples.length);
        t.play();
        try {
            // Sleeps for the length of the sound: for example, 21168 samples at 44100 Hz give 480
            // ms.
            Thread.sleep((long) samples.length * 1000 / SAMPLE_RATE);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The tones for "ssid\npassword": a start tone, one tone per half byte (high half first) at
     * BASE_HZ + value * STEP_HZ, and an end tone, each TONE_MS long.
     */
    static short[] encode(String ssid, String pwd) {
        byte[] data = (ssid + "\n" + pwd).getBytes(StandardCharsets.UTF_8);
        // 44100 * 40 / 1000 = 1764 samples per tone.
        int perTone = SAMPLE_RATE * TONE_MS / 1000;
        // Two tones per byte plus the start and end tones; "ab" and "cd" give 5 bytes, so (10 + 2)
        // * 1764 = 21168 samples.
        short[] out = new short[(data.length * 2 + 2) * perTone];
        int pos = tone(out, 0, START_HZ, perTone);
        for (byte b : data) {
            // The mask keeps the value 0 to 15 even for negative UTF-8 bytes after the
            // sign-extending shift. For example, 'a' (0x61) gives 16000 + 6 * 200 = 17200 Hz, then
            // 16200 Hz for its low half, and a value of 15 reaches 19000 Hz.
            pos = tone(out, pos, BASE_HZ + ((b >> 4) & 0x0f) * STEP_HZ, perTone);
            pos = tone(out, pos, BASE_HZ + (b & 0x0f) * STEP_HZ, perTone);
        }
        tone(out, pos, END_HZ, perTone);
        return out;
    }

    private static int tone(short[] out, int pos, int hz, int count) {
        for (int i = 0; i < count; i++) {
            // Each tone starts at phase zero because i restarts, at 0.8 of full scale, about
            // 26213.
            out[pos + i] = (short) (Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE) * Short.MAX_VALUE * 0.8);
        }
        return pos + count;
    }
}
