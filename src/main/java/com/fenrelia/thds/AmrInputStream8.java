package com.fenrelia.thds;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Reads AMR-NB frames (without the "#!AMR\n" file header) encoded from 8 kHz 16-bit mono PCM
 * input, like the platform's AmrInputStream that VoiceXFUtils uses below API 26. The input is
 * taken as raw samples, a WAV header included. The encoding is done by the device's MediaCodec
 * AMR-NB encoder ("audio/3gpp"), fed one 20 ms frame (160 samples) per input buffer.
 */
public class AmrInputStream8 extends InputStream {

    private static final int SAMPLE_RATE = 8000;
    private static final int PCM_FRAME_BYTES = 320;
    private static final long TIMEOUT_US = 10000;

    private final InputStream mInput;
    private final MediaCodec mCodec;
    private final MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();
    private final byte[] mPcm = new byte[PCM_FRAME_BYTES];
    private long mSamples = 0;
    private boolean mInputDone = false;
    private boolean mOutputDone = false;

    // encoded bytes not yet read
    private byte[] mOut = new byte[0];
    private int mOutPos = 0;

    public AmrInputStream8(InputStream input) throws IOException {
        mInput = input;
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 12200);
        mCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AMR_NB);
        mCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mCodec.start();
    }

    @Override
    public int read() throws IOException {
        byte[] b = new byte[1];
        return read(b, 0, 1) == 1 ? b[0] & 0xff : -1;
    }

    /** Returns -1 once the encoder has given out its last frame. */
    @Override
    public int read(byte[] b, int offset, int length) throws IOException {
        while (mOutPos >= mOut.length) {
            if (mOutputDone) {
                return -1;
            }
            encode();
        }
        int n = Math.min(length, mOut.length - mOutPos);
        System.arraycopy(mOut, mOutPos, b, offset, n);
        mOutPos += n;
        return n;
    }

    /** Feeds the next PCM frame (or the end of stream) to the encoder and takes what it gives out. */
    private void encode() throws IOException {
        if (!mInputDone) {
            int index = mCodec.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                int size = readFrame();
                long timeUs = mSamples * 1000000L / SAMPLE_RATE;
                if (size > 0) {
                    ByteBuffer buffer = mCodec.getInputBuffer(index);
                    buffer.put(mPcm, 0, size);
                    mSamples += size / 2;
                    mCodec.queueInputBuffer(index, 0, size, timeUs, 0);
                } else {
                    mInputDone = true;
                    mCodec.queueInputBuffer(index, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
            }
        }
        int index = mCodec.dequeueOutputBuffer(mInfo, TIMEOUT_US);
        if (index >= 0) {
            ByteBuffer buffer = mCodec.getOutputBuffer(index);
            mOut = new byte[mInfo.size];
            buffer.get(mOut);
            mOutPos = 0;
            mCodec.releaseOutputBuffer(index, false);
            if ((mInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                mOutputDone = true;
            }
        }
    }

    /** Reads up to one frame of PCM; 0 at the end of the input. */
    private int readFrame() throws IOException {
        int size = 0;
        int n;
        while (size < PCM_FRAME_BYTES && (n = mInput.read(mPcm, size, PCM_FRAME_BYTES - size)) > 0) {
            size += n;
        }
        return size;
    }

    @Override
    public void close() throws IOException {
        try {
            mCodec.stop();
            mCodec.release();
        } finally {
            mInput.close();
        }
    }
}
