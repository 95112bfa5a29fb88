package com.dorlaria.chat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.chinasie.vchatplus.project016.R;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.camera.opencamera.CameraActivity;
import com.dorlaria.chat.activity.AbstractChatActivity;
import com.dorlaria.chat.activity.SingleChatActivity;
import com.dorlaria.chat.util.MediaUtil;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.mutildownload.DownloadManager;
import com.dorlaria.sie.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Voice and video messages: recorded from the input toolbar, uploaded, sent, and played by the other user.
 */
public class MediaMessageJobsTest extends ChatTestCase {

    private static final byte[] SOUND = new byte[3000];

    @Test
    public void voiceIsRecordedSentAndPlayedByTheOtherUser() throws Exception {
        MainActivity main = login("zhangsan", "Passw0rd");
        SingleChatActivity chat = openChat(main, 102, "李四");
        acceptPermissions(chat);
        click(chat, R.id.img_inputtoolbar_voice);
        record(chat, 2100, true);
        waitFor("the voice sent", () -> last(chat, "VOICE") != null && "NORMAL".equals(last(chat, "VOICE").sendState));
        int seconds = new JSONObject(last(chat, "VOICE").messageContent).getInt("duration");
        assertTrue(seconds >= 2);
        assertEquals(seconds + "″", ((TextView) rowOf(chat, "VOICE").findViewById(R.id.text_chat_item_voice_time)).getText().toString());
        chat.finish();

        SingleChatActivity got = openChat(switchUser(main, "lisi", "Passw0rd"), 101, "张三");
        waitFor("the voice in the conversation", () -> last(got, "VOICE") != null);
        JSONObject content = new JSONObject(last(got, "VOICE").messageContent);
        View row = rowOf(got, "VOICE");
        assertEquals(seconds + "″", ((TextView) row.findViewById(R.id.text_chat_item_voice_time)).getText().toString());
        File voice = new File(FilePathConstants.APP_AUDIO_ROOT_PATH, content.getString("clientId"));
        waitFor("the voice downloaded", () -> voice.length() == SOUND.length);
        assertArrayEquals(SOUND, Files.readAllBytes(voice.toPath()));

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        View unread = row.findViewById(R.id.img_chat_item_content_unread);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertTrue(row.findViewById(R.id.img_chat_item_content).performClick());
        assertEquals(View.GONE, unread.getVisibility());
        MediaPlayer player = ReflectionHelpers.getField(MediaUtil.getInstance(), "mPlayer");
        assertEquals(DataSource.toDataSource(voice.getAbsolutePath()), Shadows.shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        // played to its end, the player is let go of
        waitFor("the voice played out", () -> ReflectionHelpers.getField(MediaUtil.getInstance(), "mPlayer") == null);
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(player).getState());
    }

    @Test
    public void tooShortOrSlidAwayRecordingIsNotSent() throws Exception {
        SingleChatActivity chat = openChat(login("zhangsan", "Passw0rd"), 102, "李四");
        acceptPermissions(chat);
        click(chat, R.id.img_inputtoolbar_voice);
        File shortOne = record(chat, 0, true);
        assertEquals(chat.getString(R.string.msg_chat_item_voice_record_short), lastToast());
        File slidAway = record(chat, 2100, false);
        assertFalse(shortOne.exists() || slidAway.exists());
        assertNull(last(chat, "VOICE"));
    }

    @Test
    public void videoIsRecordedSentAndOpenedByTheOtherUser() throws Exception {
        MainActivity main = login("zhangsan", "Passw0rd");
        SingleChatActivity chat = openChat(main, 102, "李四");
        click(chat, R.id.img_inputtoolbar_add);
        appTile(chat, R.string.itb_app_video).performClick();
        Intent camera = Shadows.shadowOf(chat).peekNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue(camera.getBooleanExtra("takeVideo", false));
        // what the camera app recorded, as the device's decoder reads it (the shadow's getFrameAtTime() asks for time 1)
        File video = new File(chat.getFilesDir(), "VID_1.mp4");
        Files.write(video.toPath(), SOUND);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        Shadows.shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("filePath", video.getPath()));
        waitFor("the video sent", () -> last(chat, "VIDEO") != null && "NORMAL".equals(last(chat, "VIDEO").sendState));
        assertEquals(View.VISIBLE, rowOf(chat, "VIDEO").findViewById(R.id.img_chat_item_content_video_play).getVisibility());
        chat.finish();

        SingleChatActivity got = openChat(switchUser(main, "lisi", "Passw0rd"), 101, "张三");
        waitFor("the video in the conversation", () -> last(got, "VIDEO") != null);
        AbstractMsgHis msg = last(got, "VIDEO");
        JSONObject content = new JSONObject(msg.messageContent);
        assertEquals(64, content.getInt("width"));
        View row = rowOf(got, "VIDEO");
        assertEquals(got.getString(R.string.chat_msg_video_duration, 3L), ((TextView) row.findViewById(R.id.tv_msg_item_chat_video_duration)).getText().toString());
        assertTrue(row.findViewById(R.id.img_chat_item_content_video_play).performClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String name = content.getString("videoClientId") + "_" + msg.clientId;
        File downloaded = new File(FilePathConstants.APP_VIDEO_ROOT_PATH, name);
        waitFor("the video downloaded", () -> downloaded.length() == SOUND.length && !DownloadManager.getInstance().isExistDownloadInfo(name));

        assertTrue(rowOf(got, "VIDEO").findViewById(R.id.img_chat_item_content_video_play).performClick());
        Intent play = Shadows.shadowOf(got).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(downloaded), play.getData());
        assertEquals("video/*", play.getType());
    }

    /**
     * The user holds the voice key for the time and lets go on it (or slid up off it); the recorder's output is what
     * the microphone gave. Returns the recording's file.
     */
    private File record(AbstractChatActivity chat, long millis, boolean onTheKey) throws Exception {
        View key = chat.findViewById(R.id.text_inputtoolbar_voice);
        int[] at = new int[2];
        key.getLocationInWindow(at);
        float x = at[0] + key.getWidth() / 2f, y = at[1] + key.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        assertTrue(key.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0)));
        Object recorder = ReflectionHelpers.getField(MediaUtil.getInstance(), "mAudioRecorder");
        File file = new File(Shadows.shadowOf((MediaRecorder) ReflectionHelpers.getField(recorder, "mRecorder")).getOutputPath());
        Files.write(file.toPath(), SOUND);
        long start = System.currentTimeMillis();
        waitFor("the recording time", () -> System.currentTimeMillis() - start >= millis);
        key.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, onTheKey ? y : y - 300, 0));
        idle();
        return file;
    }

    private static View rowOf(AbstractChatActivity chat, String type) {
        List<?> rows = ReflectionHelpers.getField(chat, "msgHisList");
        return row(chat.findViewById(R.id.list_chat), rows.indexOf(last(chat, type)));
    }
}
