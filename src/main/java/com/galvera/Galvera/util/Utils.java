package com.galvera.Galvera.util;

import android.graphics.PointF;

import com.galvera.Galvera.data.recording.RecordingSession;

// A facecam position is x,y: fractions of the room the player leaves beside the facecam (0,0 top left; 1,1 bottom right)
public final class Utils
{
    public static PointF getDefaultFaceCamPosition()
    {
        return new PointF(1.0F, 0.0F);
    }

    public static PointF parseFaceCamPosition(String position)
    {
        String[] xy = position != null ? position.split(",") : new String[0];
        if (xy.length == 2)
        {
            try
            {
                return new PointF(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            }
            catch (NumberFormatException e)
            {
            }
        }
        return getDefaultFaceCamPosition();
    }

    public static void saveFaceCamPosition(PointF position, RecordingSession session)
    {
        session.faceCamPosition = position.x + "," + position.y;
    }

    // The shorter side over the longer (or the inverse)
    public static float getAspectRatio(int width, int height, boolean inverse)
    {
        float ratio = (float)Math.min(width, height) / Math.max(width, height);
        return inverse ? 1.0F / ratio : ratio;
    }
}
