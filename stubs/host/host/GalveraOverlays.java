// Example: Galvera's video overlays on the running activity, driven with a clip as a device's media player would.
//   host.GalveraOverlays.play   a clip player with header, facecam and loading spinner; prints what they show
//   host.GalveraOverlays.edit   the editor with its facecam, dragged onto the trash can (asks to remove the track)
//   host.GalveraOverlays.look   what the overlays of the last one show now
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvera.Galvera.R;
import com.galvera.Galvera.data.Game;
import com.galvera.Galvera.data.User;
import com.galvera.Galvera.data.Video;
import com.galvera.Galvera.data.VideoQuality;
import com.galvera.Galvera.data.recording.RecordingFileType;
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
import java.util.HashMap;

import org.robolectric.util.ReflectionHelpers;

public class GalveraOverlays
{
	static GalveraGenericVideoPlayerView last;

	public static Video clip(String gamePackage)
	{
		Video clip = new Video();
		clip.userId = 7;
		clip.user = new User();
		clip.user.username = "alice";
		clip.description = "Boss run, no hits";
		clip.game = new Game();
		clip.game.packageName = gamePackage;
		clip.baseUrl = "http://127.0.0.1/videos/42/";
		clip.faceCamUrls = new HashMap<>();
		clip.faceCamUrls.put(VideoQuality.LOW, "facecam-low.mp4");
		clip.faceCamPosition = "0,0";
		return clip;
	}

	public static void play(Activity activity)
	{
		ReportingVideoPlayerView player = new ReportingVideoPlayerView(activity);
		activity.addContentView(player, new ViewGroup.LayoutParams(-1, -1));
		player.addOverlay(new LoadingSpinnerOverlay(activity));
		player.addOverlay(new FaceCamOverlay(activity));
		player.addOverlay(new VideoHeaderOverlay(activity));
		Video clip = clip("com.galvera.demo.racer");
		player.setVideoUrl(clip.baseUrl + "video.mp4");
		player.bindClip(clip);
		print("loading", player);
		shadowOf(player.getVideoView()).getOnPreparedListener().onPrepared(new MediaPlayer());
		print("loaded", player);
		player.start();
		print("started", player);
		MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(player.getVideoView(), "mOnInfoListener");
		info.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		print("buffering", player);
		info.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		player.seekTo(42000);
		print("sought to 42000", player);
		// the clip plays on; the facecam is brought back in step at the next position report
		player.getVideoView().seekTo(45000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		print("played to 45000", player);
		last = player;
	}

	// Prints what the overlays of the last player show now
	public static void look()
	{
		if (last instanceof EditorVideoPlayerView)
			System.out.println("editor: camera track " + RecordingSessions.getCurrent().getFiles(RecordingFileType.CAMERA));
		else
			print("now", last);
	}

	static void print(String step, GalveraGenericVideoPlayerView player)
	{
		shadowOf(Looper.getMainLooper()).idle();
		View facecam = player.findViewById(R.id.galveraFaceCamVideoPlayer);
		String shown = facecam == null || !facecam.isShown() ? " hidden" : " " + shadowOf(((GalveraGenericVideoPlayerView)facecam).getVideoView()).getVideoURIString()
			+ (((GalveraGenericVideoPlayerView)facecam).isPlaying() ? " playing at " : " still at ") + ((GalveraGenericVideoPlayerView)facecam).getCurrentPosition();
		System.out.println(step + ": header" + seen(player.findOverlay("header")) + " | facecam" + shown + " | spinner" + seen(player.findOverlay("loadingspinner")));
	}

	static String seen(OverlayViewBase overlay)
	{
		return overlay.getView().isShown() ? HostRun.texts(overlay.getView()) + " shown" : " hidden";
	}

	public static void edit(Activity activity) throws Exception
	{
		EditorVideoPlayerView editor = new EditorVideoPlayerView(activity);
		activity.addContentView(editor, new ViewGroup.LayoutParams(-1, -1));
		// the recording: game video and camera track (the recorder is not in this tree)
		File dir = RecordingSessions.getCurrent().dir;
		new File(dir, "video.0.mp4").createNewFile();
		new File(dir, "camera.0.mp4").createNewFile();
		editor.setVideoPath(new File(dir, "video.0.mp4").getPath());
		// the editor's button bars (their classes are not in this tree)
		editor.addOverlay(bar(activity, "editorbuttons"));
		editor.addOverlay(bar(activity, "editor-playback-buttons"));
		FaceCamEditorOverlay overlay = new FaceCamEditorOverlay(activity);
		editor.addOverlay(overlay);
		shadowOf(Looper.getMainLooper()).idle();
		View facecam = overlay.getView().findViewById(R.id.galveraFaceCamVideoPlayer);
		System.out.println("editor: facecam " + shadowOf(((GalveraGenericVideoPlayerView)facecam).getVideoView()).getVideoPath());
		// onto the trash can, in the middle of the editor
		float[] panel = center((View)facecam.getParent().getParent()), middle = center(overlay.getView());
		drag(facecam, middle[0] - panel[0], middle[1] - panel[1]);
		System.out.println("editor: facecam dropped on the trash can; camera track " + RecordingSessions.getCurrent().getFiles(RecordingFileType.CAMERA));
		last = editor;
	}

	public static OverlayViewBase bar(final Context context, final String name)
	{
		return new OverlayViewBase(context)
		{
			final TextView view = new TextView(context);

			public View getView()
			{
				return view;
			}

			public String getOverlayName()
			{
				return name;
			}
		};
	}

	// Drags target by dx, dy as a finger would (the drag starts past the touch slop)
	public static void drag(View target, float dx, float dy)
	{
		float[] from = center(target);
		long down = SystemClock.uptimeMillis();
		touch(target, down, MotionEvent.ACTION_DOWN, from[0], from[1]);
		touch(target, down, MotionEvent.ACTION_MOVE, from[0] + 30, from[1] + 30);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		touch(target, down, MotionEvent.ACTION_MOVE, from[0] + dx, from[1] + dy);
		touch(target, down, MotionEvent.ACTION_UP, from[0] + dx, from[1] + dy);
	}

	static float[] center(View view)
	{
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		return new float[] { at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f };
	}

	static void touch(View target, long down, int action, float x, float y)
	{
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		target.dispatchTouchEvent(event);
		event.recycle();
	}
}
