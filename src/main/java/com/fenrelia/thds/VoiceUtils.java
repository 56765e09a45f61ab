/*
 * Plays audio files through MediaPlayer and records microphone audio to a file through
 * MediaRecorder, and reports outcomes to a caller-supplied listener as a ResponseModel. There are
 * two play paths. playVoice builds a new player in mPlayer on each call, while newPlayVoice reuses
 * mNewMediaPlayer. Both paths share the playOk flag and the mVolume level that setVoiceVolume
 * stores. startRecord must come before stopRecord: startRecord stores the path in
 * lastRecordFileName and creates mRecorder inside a runOnMain callback, and stopRecord stops,
 * releases and reports on that same recorder and path.
 */
package com.fenrelia.thds;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fenrelia.bean.ResponseModel;
import com.fenrelia.bean.voice.PlayVoiceModel;
import com.fenrelia.bean.voice.StartRecordModel;
import com.fenrelia.bean.voice.StopRecordModel;
import com.fenrelia.bean.voice.StopVoiceModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class VoiceUtils
        extends BaseUtils {

    /**
     * Owned by playVoice, which releases it at the start of its next call. It is the only player
     * that setVoiceVolume adjusts right away.
     */
    private MediaPlayer mPlayer = null;
    /**
     * Set inside startRecord's callback, and set back to null after a failed start or after
     * stopRecord. stopRecord treats null as having nothing to stop.
     */
    private MediaRecorder mRecorder = null;

    private AudioManager mAudioManager = null;
    /**
     * Gain passed to setVolume for both channels after each start, where 1 is full volume.
     * setVoiceVolume overwrites it with whatever float it parses.
     */
    private float mVolume = 1;

    /**
     * Path of the current or most recent recording. The startRecord callback uses it as the output
     * file, and stopRecord uses it for the reported path, size and name.
     */
    private String lastRecordFileName = "";

    public VoiceUtils() {
    }

    /**
     * Only a player that is playing gets stopped, reset and dropped, so the next call builds a new
     * one. An idle, paused or completed player keeps its reference, which is how newPlayVoice
     * reuses mNewMediaPlayer after its completion listener has reset it.
     */
    public void finishVoice() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer.reset();
            mPlayer = null;
        }

        if (mNewMediaPlayer != null && mNewMediaPlayer.isPlaying()) {
            mNewMediaPlayer.stop();
            mNewMediaPlayer.reset();
            mNewMediaPlayer = null;
        }
    }

    public String getVoiceVolume() {
        if (mAudioManager == null)
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Reads the music stream's current index from an AudioManager that is created lazily, and
        // returns that index divided by 100 as text. For example, an index of 7 gives "0.07".
        return String.valueOf((float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / 100);
    }


    public void pauseVoice() {
        return;
    }

    /**
     * Shared by both play paths. It is set true just before start and cleared by an error listener
     * or by newPlayVoice's setup failure. The completion listeners check it, so an error reply is
     * not followed by a success reply.
     */
    boolean playOk = true;

    public interface OnPlayVoiceListener {
        void onPlayVoice(ResponseModel<PlayVoiceModel> model);
    }

    MediaPlayer mNewMediaPlayer = null;

    /**
     * A missing file is answered at once with a not-file error. Otherwise the listener gets an
     * error, either from setup or from the error listener, or an ok once playback completes.
     */
    public void newPlayVoice(String filePath, final OnPlayVoiceListener playVoiceListener) {
        File f = new File(filePath);
        if (!f.exists()) {
            playVoiceListener.onPlayVoice(ResponseModel.buildNotFileError(filePath));
            return;
        }

        // The same instance is reused across calls. It must be back in the idle state before
        // setDataSource: the completion listener does this by resetting it, and a clip still
        // playing is stopped first.
        finishVoice();
        if (mNewMediaPlayer == null) {
            mNewMediaPlayer = new MediaPlayer();
        }
        try {
            mNewMediaPlayer.setDataSource(filePath);
            if (!mNewMediaPlayer.isPlaying()) {
                mNewMediaPlayer.prepare();
                mNewMediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            playOk = false;
            // A setup failure has no callback values to pass on, so the error map holds a null
            // player and 999 for both what and extra.
            HashMap<String, Object> extra = new HashMap<String, Object>();
            extra.put("MediaPlayer", null);
            extra.put("what", 999);
            extra.put("extra", 999);
            finishVoice();
            // back to idle, so that the next newPlayVoice can set its source
            mNewMediaPlayer.reset();
            playVoiceListener.onPlayVoice(ResponseModel.buildPlayVoiceError(extra));
            return;
        }

        // Returning false passes the error on, and MediaPlayer then also calls the completion
        // listener. Since playOk is already false by then, no second, successful reply follows.
        mNewMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playOk = false;
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("MediaPlayer", mp);
                map.put("what", what);
                map.put("extra", extra);
                finishVoice();
                ResponseModel<PlayVoiceModel> error = ResponseModel.buildPlayVoiceError(map);
                playVoiceListener.onPlayVoice(error);
                return false;
            }
        });


        mNewMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.reset();
                if (playOk) {
                    PlayVoiceModel unity = new PlayVoiceModel();
                    playVoiceListener.onPlayVoice(ResponseModel.buildOk(unity));
                }
            }
        });

        mNewMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });
        // The flag is raised only after the listeners are attached. Playback starts at full
        // volume, and mVolume is applied right after start.
        playOk = true;
        mNewMediaPlayer.setVolume(1, 1);
        mNewMediaPlayer.start();
        mNewMediaPlayer.setVolume(mVolume, mVolume);
    }

    /**
     * Replies follow the same pattern as newPlayVoice: a not-file error, a setup error using the
     * 999 map, an error from the error listener, or an ok when playback completes.
     */
    public void playVoice(String filePath, final OnPlayVoiceListener playVoiceListener) {
        File f = new File(filePath);
        if (!f.exists()) {
            playVoiceListener.onPlayVoice(ResponseModel.buildNotFileError(filePath));
            return;
        }

        // MediaPlayer.create returns an already prepared player, or null when it cannot open the
        // source. The null case falls back to a file-descriptor source below, which is prepared
        // here and kept only when that succeeds. The previous player is released first.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = MediaPlayer.create(getContext(), Uri.parse(filePath));
        if (mPlayer == null) {
            Log.e("######################", "1.mPlayer is null");
            MediaPlayer player = new MediaPlayer();
            try {
                // The stream only supplies the descriptor. MediaPlayer does not need the
                // descriptor to stay open after setDataSource returns, so the finally block closes
                // it whether or not the call succeeded.
                FileInputStream fis = new FileInputStream(f);
                try {
                    player.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
                player.prepare();
                mPlayer = player;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A failed fallback leaves mPlayer null, so the unused player is released here and
            // does not keep its resources.
            if (mPlayer == null) {
                player.release();
            }
        }
        if (mPlayer == null) {
            Log.e("######################", "2.mPlayer is null");
            HashMap<String, Object> extra = new HashMap<String, Object>();
            extra.put("MediaPlayer", null);
            extra.put("what", 999);
            extra.put("extra", 999);
            playVoiceListener.onPlayVoice(ResponseModel.buildPlayVoiceError(extra));
            return;
        }


        // This follows the same contract as newPlayVoice. playOk is cleared before returning false,
        // because a false return makes MediaPlayer call the completion listener next.
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playOk = false;
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("MediaPlayer", mp);
                map.put("what", what);
                map.put("extra", extra);
                // Unlike newPlayVoice, this resets mPlayer but keeps the reference, so the next
                // playVoice releases it.
                mPlayer.reset();
                ResponseModel<PlayVoiceModel> error = ResponseModel.buildPlayVoiceError(map);
                playVoiceListener.onPlayVoice(error);
                return false;
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The completed player is not reset here. It stays in mPlayer until the next
                // playVoice releases it.
                if (playOk) {
                    PlayVoiceModel unity = new PlayVoiceModel();
                    playVoiceListener.onPlayVoice(ResponseModel.buildOk(unity));
                }
            }
        });
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });
        playOk = true;
        mPlayer.setVolume(1, 1);
        mPlayer.start();
        mPlayer.setVolume(mVolume, mVolume);
    }


    /**
     * Returns false when volume does not parse: for example "abc", or null, which makes parseFloat
     * throw. In that case mVolume keeps its old value. "0.5" stores 0.5 and applies it to mPlayer
     * inside a runOnMain callback. mNewMediaPlayer only picks up the new value at its next start.
     */
    public boolean setVoiceVolume(String volume) {
        boolean ok = true;
        try {
            mVolume = Float.parseFloat(volume);
            fenrelia().runOnMain(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (mPlayer != null) {
                        mPlayer.setVolume(mVolume, mVolume);
                    }
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        return ok;
    }


    public interface OnVoiceStartRecordListener {
        void onRecordStart(ResponseModel<StartRecordModel> model);
    }

    /**
     * A null or empty path is answered at once with a not-file error. Otherwise the path must
     * contain a parent directory, which is created with mkdirs if it is missing. The listener is
     * then called from inside the runOnMain callback.
     */
    public void startRecord(String saveFilePath, final OnVoiceStartRecordListener voiceStartRecordListener) {
        if (saveFilePath == null || "".equals(saveFilePath)) {
            voiceStartRecordListener.onRecordStart(ResponseModel.buildNotFileError(saveFilePath));
            return;
        }

        File file = new File(saveFilePath);
        print(file.getParentFile().exists() + "," + file.getParentFile().getAbsolutePath());
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        print(file.getParentFile().exists() + "," + file.getParentFile().getAbsolutePath());

        if (saveFilePath != null && !saveFilePath.equals("")) {
            lastRecordFileName = saveFilePath;
        }

        fenrelia().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    // MediaRecorder requires this order: source, then output format, then output
                    // file and encoder, then prepare and start. A recorder still recording is let
                    // go first.
                    if (mRecorder != null) {
                        mRecorder.release();
                    }
                    mRecorder = new MediaRecorder();
                    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

                    mRecorder.setOutputFile(lastRecordFileName);
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                    mRecorder.prepare();
                    mRecorder.start();

                    if (voiceStartRecordListener != null) {
                        StartRecordModel unity = new StartRecordModel();
                        // Channel 0 marks replies from this MediaRecorder path. VoiceXFUtils
                        // reports channel 1.
                        unity.setChannel(0);
                        voiceStartRecordListener.onRecordStart(ResponseModel.buildOk(unity));
                    }
                } catch (Exception e) {
                    print("prepare() failed");
                    try {
                        if (mRecorder != null) {
                            // reset, unlike stop, is valid when prepare or start has failed
                            mRecorder.reset();
                            mRecorder.release();
                            mRecorder = null;
                        }
                    } catch (Exception e2) {
                    }

                    if (voiceStartRecordListener != null) {
                        ResponseModel<StartRecordModel> error = ResponseModel.buildStartRecordError(e);
                        voiceStartRecordListener.onRecordStart(error);
                    }

                }
                return false;
            }
        });
    }

    public void startXunFeiRecord() {
        return;
    }


    public interface OnVoiceStopRecordListener {
        void onRecordStop(ResponseModel<StopRecordModel> model);
    }

    /**
     * Stops the recorder inside a runOnMain callback and replies with the recording's size, path
     * and file name. type is echoed back unchanged and the text is always empty. Without a
     * recorder, the reply is a stop-voice error.
     */
    public void stopRecord(final String type, final OnVoiceStopRecordListener voiceStopRecordListener) {
        if (mRecorder != null) {
            fenrelia().runOnMain(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // stop throws when no audio was captured yet (a stop right after the start):
                    // the recorder is still released, and the game hears that nothing was recorded
                    boolean recorded = true;
                    try {
                        mRecorder.stop();
                    } catch (RuntimeException e) {
                        recorded = false;
                    }
                    mRecorder.release();
                    mRecorder = null;
                    if (!recorded) {
                        voiceStopRecordListener.onRecordStop(ResponseModel.buildStopVoiceError());
                        return false;
                    }

                    File file = new File(lastRecordFileName);
                    print("file exits:" + lastRecordFileName + "," + file.exists() + ",size:" + file.length());
                    long fileSize = file.length();

                    // The name is whatever follows the last "/". For example, "/sdcard/rec/a.amr"
                    // gives "a.amr", and a path with no slash gives the whole string.
                    String fs[] = lastRecordFileName.split("/");
                    String filename = fs[fs.length - 1];

                    StopRecordModel unity = new StopRecordModel();
                    unity.setChannel(0);
                    unity.setText("");
                    unity.setType(type);
                    unity.setFileSize(fileSize);
                    unity.setFilePath(lastRecordFileName);
                    unity.setFileName(filename);
                    voiceStopRecordListener.onRecordStop(ResponseModel.buildOk(unity));
                    return false;
                }

            });
        } else {
            // mRecorder is null because no start has succeeded yet or the last recording was
            // already stopped.
            voiceStopRecordListener.onRecordStop(ResponseModel.buildStopVoiceError());
        }
    }

    public void stopXunFeiRecord() {
        return;
    }

    public interface OnStopVoiceListener {
        void onStopVoice(ResponseModel<StopVoiceModel> model);
    }
}
