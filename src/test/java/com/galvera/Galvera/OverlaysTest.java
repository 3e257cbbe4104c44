package com.galvera.Galvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galvera.Galvera.data.Video;
import com.galvera.Galvera.data.recording.RecordingFileType;
import com.galvera.Galvera.data.recording.RecordingSession;
import com.galvera.Galvera.data.recording.RecordingSessions;
import com.galvera.Galvera.view.videoplayer.EditorVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.OverlayViewBase;
import com.galvera.Galvera.view.videoplayer.ReportingVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.overlays.FaceCamEditorOverlay;
import com.galvera.Galvera.view.videoplayer.overlays.FaceCamOverlay;
import com.galvera.Galvera.view.videoplayer.overlays.LoadingSpinnerOverlay;
import com.galvera.Galvera.view.videoplayer.overlays.VideoHeaderOverlay;

import java.io.File;
import java.time.Duration;

import host.GalveraOverlays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OverlaysTest
{
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	<T extends GalveraGenericVideoPlayerView> T show(T player, OverlayViewBase... overlays)
	{
		activity.addContentView(player, new ViewGroup.LayoutParams(-1, -1));
		for (OverlayViewBase overlay : overlays)
			player.addOverlay(overlay);
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	@Test
	public void headerShowsUploaderAndInstallOrLaunchButton()
	{
		VideoHeaderOverlay header = new VideoHeaderOverlay(activity);
		ReportingVideoPlayerView player = show(new ReportingVideoPlayerView(activity), header);
		Video clip = GalveraOverlays.clip("com.galvera.demo.racer");
		player.bindClip(clip);
		Button install = header.getView().findViewById(R.id.installButton);
		assertEquals("by alice", ((TextView)header.getView().findViewById(R.id.videoUploaderUsername)).getText().toString());
		assertEquals("Install game", install.getText().toString());
		install.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.galvera.demo.racer", shadowOf(activity).getNextStartedActivity().getDataString());

		PackageInfo game = new PackageInfo();
		game.packageName = clip.game.packageName;
		shadowOf(activity.getPackageManager()).installPackage(game);
		player.bindClip(clip);
		assertEquals("Play game", install.getText().toString());
		// no button for a clip of the game showing it
		player.bindClip(GalveraOverlays.clip(activity.getPackageName()));
		assertEquals(View.GONE, install.getVisibility());
	}

	@Test
	public void faceCamShowsAndFollowsSeeks()
	{
		FaceCamOverlay overlay = new FaceCamOverlay(activity);
		ReportingVideoPlayerView player = show(new ReportingVideoPlayerView(activity), overlay);
		player.setVideoUrl("http://127.0.0.1/videos/42/video.mp4");
		player.bindClip(GalveraOverlays.clip("com.galvera.demo.racer"));
		GalveraGenericVideoPlayerView facecam = overlay.getView().findViewById(R.id.galveraFaceCamVideoPlayer);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(facecam.isShown());
		assertEquals("http://127.0.0.1/videos/42/facecam-low.mp4", shadowOf(facecam.getVideoView()).getVideoURIString());
		shadowOf(player.getVideoView()).getOnPreparedListener().onPrepared(new MediaPlayer());
		player.start();
		assertTrue(facecam.isPlaying());
		player.seekTo(42000);
		assertEquals(42000, facecam.getCurrentPosition());
		// the clip plays on: the next position report brings the facecam back in step
		player.getVideoView().seekTo(45000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(45000, facecam.getCurrentPosition());
		// a tap puts it away
		facecam.performClick();
		assertFalse(facecam.isShown());
		assertFalse(facecam.isPlaying());
	}

	@Test
	public void spinnerShowsWhileLoadingAndBuffering()
	{
		LoadingSpinnerOverlay spinner = new LoadingSpinnerOverlay(activity);
		ReportingVideoPlayerView player = show(new ReportingVideoPlayerView(activity), spinner);
		assertEquals(View.GONE, spinner.getView().getVisibility());
		player.setVideoUrl("http://127.0.0.1/videos/42/video.mp4");
		// started before it is loaded: still loading
		player.start();
		assertEquals(View.VISIBLE, spinner.getView().getVisibility());
		shadowOf(player.getVideoView()).getOnPreparedListener().onPrepared(new MediaPlayer());
		assertEquals(View.GONE, spinner.getView().getVisibility());
		MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(player.getVideoView(), "mOnInfoListener");
		info.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		assertEquals(View.VISIBLE, spinner.getView().getVisibility());
		info.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		assertEquals(View.GONE, spinner.getView().getVisibility());
	}

	@Test
	public void editorFaceCamDraggedToTrashCanAsksToRemoveTheTrack() throws Exception
	{
		EditorVideoPlayerView editor = new EditorVideoPlayerView(activity);
		RecordingSession session = RecordingSessions.getCurrent();
		new File(session.dir, "camera.0.mp4").createNewFile();
		FaceCamEditorOverlay overlay = new FaceCamEditorOverlay(activity);
		show(editor, GalveraOverlays.bar(activity, "editorbuttons"), GalveraOverlays.bar(activity, "editor-playback-buttons"), overlay);
		View facecam = overlay.getView().findViewById(R.id.galveraFaceCamVideoPlayer);
		// into the top left corner: kept there, nothing asked
		GalveraOverlays.drag(facecam, -1000, -1000);
		assertEquals("0.0,0.0", session.faceCamPosition);
		assertNull(ShadowDialog.getLatestDialog());
		// onto the trash can in the middle
		View panel = (View)facecam.getParent().getParent();
		GalveraOverlays.drag(facecam, (overlay.getView().getWidth() - panel.getWidth()) / 2f, (overlay.getView().getHeight() - panel.getHeight()) / 2f);
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals("Remove Commentary track?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(session.getFiles(RecordingFileType.CAMERA).isEmpty());
		assertNull(overlay.getView().findViewById(R.id.galveraFaceCamVideoPlayer));
	}
}
