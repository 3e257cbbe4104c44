package com.galvera.Galvera.view.videoplayer.overlays;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.galvera.Galvera.view.videoplayer.OverlayViewBase;

// An overlay whose panel the viewer drags around the player by its touch targets; tapping a target clicks it.
// The panel's place is overlayData (Utils: fractions of the room its parent leaves beside it).
public abstract class DraggableOverlay extends OverlayViewBase
    implements View.OnTouchListener, View.OnClickListener, View.OnLayoutChangeListener
{
    protected RelativeLayout panel;
    protected Rect padding = new Rect();
    protected Rect margin = new Rect();
    protected PointF overlayData;
    private float touchX;
    private float touchY;
    private float panelX;
    private float panelY;
    private boolean dragging;

    public DraggableOverlay(Context context)
    {
        super(context);
    }

    protected void initPanel(RelativeLayout panel)
    {
        this.panel = panel;
        panel.addOnLayoutChangeListener(this);
    }

    protected void addTouchTarget(View view)
    {
        view.setOnTouchListener(this);
        view.setOnClickListener(this);
    }

    protected void setOverlayPosition(PointF position)
    {
        this.overlayData = position;
        place();
    }

    private void place()
    {
        View parent = (View)this.panel.getParent();
        if ((this.overlayData != null) && (parent != null) && (!this.dragging))
        {
            this.panel.setX(this.overlayData.x * Math.max(0, parent.getWidth() - this.panel.getWidth()));
            this.panel.setY(this.overlayData.y * Math.max(0, parent.getHeight() - this.panel.getHeight()));
        }
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        place();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getActionMasked())
        {
        case MotionEvent.ACTION_DOWN:
            this.touchX = event.getRawX();
            this.touchY = event.getRawY();
            this.panelX = this.panel.getX();
            this.panelY = this.panel.getY();
            return true;
        case MotionEvent.ACTION_MOVE:
            if ((!this.dragging) && (Math.hypot(event.getRawX() - this.touchX, event.getRawY() - this.touchY) > ViewConfiguration.get(this.context).getScaledTouchSlop()))
                onDragStart(event);
            if (this.dragging)
                onDragMove(event);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (this.dragging)
                onDragEnd(event);
            else if (event.getActionMasked() == MotionEvent.ACTION_UP)
                view.performClick();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view)
    {
        onViewClicked(view);
    }

    protected void onViewClicked(View view)
    {
    }

    protected void onDragStart(MotionEvent event)
    {
        this.dragging = true;
    }

    protected void onDragMove(MotionEvent event)
    {
        View parent = (View)this.panel.getParent();
        this.panel.setX(Math.max(0, Math.min(this.panelX + event.getRawX() - this.touchX, parent.getWidth() - this.panel.getWidth())));
        this.panel.setY(Math.max(0, Math.min(this.panelY + event.getRawY() - this.touchY, parent.getHeight() - this.panel.getHeight())));
    }

    protected void onDragEnd(MotionEvent event)
    {
        this.dragging = false;
        View parent = (View)this.panel.getParent();
        int width = parent.getWidth() - this.panel.getWidth();
        int height = parent.getHeight() - this.panel.getHeight();
        this.overlayData = new PointF(width > 0 ? this.panel.getX() / width : 0.0F, height > 0 ? this.panel.getY() / height : 0.0F);
    }
}
