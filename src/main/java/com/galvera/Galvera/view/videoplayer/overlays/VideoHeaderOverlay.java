package com.galvera.Galvera.view.videoplayer.overlays;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvera.Galvera.R;
import com.galvera.Galvera.data.Video;
import com.galvera.Galvera.platform.PackageChecker;
import com.galvera.Galvera.view.GalveraImageButton;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.OverlayPanelBase;
import com.galvera.Galvera.view.videoplayer.OverlayViewBase;
import com.galvera.Galvera.view.videoplayer.PlayerState;
import com.galvera.Galvera.view.videoplayer.VideoOverlay;

public final class VideoHeaderOverlay extends OverlayPanelBase
    implements VideoOverlay
{
    Video clip;
    View headerView;
    private GalveraImageButton avatarButton;
    private TextView descriptionView;
    private TextView uploaderView;
    private Button installButton;

    public VideoHeaderOverlay(Context context)
    {
        super(context);
        removeState(PlayerState.ERROR);
        removeState(PlayerState.IDLE);
        removeState(PlayerState.COMPLETED);
        this.headerView = inflate(R.layout.galvera_video_header);
        this.avatarButton = ((GalveraImageButton)this.headerView.findViewById(R.id.userAvatarButton));
        this.descriptionView = ((TextView)this.headerView.findViewById(R.id.videoDescription));
        this.uploaderView = ((TextView)this.headerView.findViewById(R.id.videoUploaderUsername));
        this.installButton = ((Button)this.headerView.findViewById(R.id.installButton));
        this.installButton.setOnClickListener(new InstallButtonListener(this));
        this.avatarButton.setOnClickListener(new AvatarClickListener(this));
    }

    @Override
    public final void bindClip(Video clip)
    {
        this.clip = clip;
        this.avatarButton.setNormalStateUrl(this.clip.user.avatarUrl);
        this.descriptionView.setText(this.clip.description);
        this.uploaderView.setText(getString(R.string.galvera_by_text) + " " + this.clip.user.username);
        // The button is only offered for games other than the one running this player
        if ((this.installButton != null) && (this.clip.game != null) && (this.clip.game.packageName != null) && (this.clip.game.packageName.length() > 0) && (this.context != null) && (!this.clip.game.packageName.contains(this.context.getPackageName())))
        {
            this.installButton.setVisibility(View.VISIBLE);
            if (PackageChecker.isInstalled(this.clip.game.packageName))
                this.installButton.setText(R.string.galvera_launch_game_text);
            else
                this.installButton.setText(R.string.galvera_install_game_text);
        }
        else if (this.installButton != null)
        {
            this.installButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onAttach(GalveraGenericVideoPlayerView player)
    {
        OverlayViewBase bottomBar = player.findOverlay("bottombar");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if ((bottomBar != null) && (bottomBar.getView() != null))
            params.addRule(RelativeLayout.BELOW, bottomBar.getView().getId());
        this.headerView.setLayoutParams(params);
    }

    @Override
    public final View getView()
    {
        return this.headerView;
    }

    @Override
    public final String getOverlayName()
    {
        return "header";
    }
}
