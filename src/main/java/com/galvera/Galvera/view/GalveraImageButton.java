package com.galvera.Galvera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageButton;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

// An image button whose picture is loaded from a URL
public class GalveraImageButton extends ImageButton
{
    private String url;

    public GalveraImageButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setNormalStateUrl(final String url)
    {
        this.url = url;
        setImageDrawable(null);
        if (url == null)
            return;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Bitmap bitmap = null;
                try
                {
                    InputStream in = new URL(url).openStream();
                    try
                    {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    finally
                    {
                        in.close();
                    }
                }
                catch (IOException e)
                {
                    Log.w("Galvera", "image " + url + ": " + e);
                }
                final Bitmap image = bitmap;
                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // a later URL wins
                        if (url.equals(GalveraImageButton.this.url))
                            setImageBitmap(image);
                    }
                });
            }
        }).start();
    }
}
