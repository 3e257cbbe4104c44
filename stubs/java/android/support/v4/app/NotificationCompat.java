// Stand-in for the Android Support Library v4's NotificationCompat (support-v4.jar): the builder and styles,
// made with android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class NotificationCompat
{
	public static class Builder
	{
		private final Notification.Builder builder;

		public Builder(Context context)
		{
			builder = new Notification.Builder(context);
		}

		public Builder setSmallIcon(int icon)
		{
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setContentTitle(CharSequence title)
		{
			builder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text)
		{
			builder.setContentText(text);
			return this;
		}

		public Builder setStyle(Style style)
		{
			builder.setStyle(style.style);
			return this;
		}

		public Builder setPriority(int priority)
		{
			builder.setPriority(priority);
			return this;
		}

		public Builder setDefaults(int defaults)
		{
			builder.setDefaults(defaults);
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel)
		{
			builder.setAutoCancel(autoCancel);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent)
		{
			builder.setContentIntent(intent);
			return this;
		}

		public Builder setSound(Uri sound)
		{
			builder.setSound(sound);
			return this;
		}

		public Notification build()
		{
			return builder.build();
		}
	}

	public abstract static class Style
	{
		Notification.Style style;
	}

	public static class BigPictureStyle extends Style
	{
		private final Notification.BigPictureStyle bigPicture = new Notification.BigPictureStyle();

		public BigPictureStyle()
		{
			style = bigPicture;
		}

		public BigPictureStyle bigPicture(Bitmap picture)
		{
			bigPicture.bigPicture(picture);
			return this;
		}

		public BigPictureStyle setSummaryText(CharSequence text)
		{
			bigPicture.setSummaryText(text);
			return this;
		}

		public BigPictureStyle setBigContentTitle(CharSequence title)
		{
			bigPicture.setBigContentTitle(title);
			return this;
		}
	}

	public static class BigTextStyle extends Style
	{
		private final Notification.BigTextStyle bigText = new Notification.BigTextStyle();

		public BigTextStyle()
		{
			style = bigText;
		}

		public BigTextStyle bigText(CharSequence text)
		{
			bigText.bigText(text);
			return this;
		}

		public BigTextStyle setBigContentTitle(CharSequence title)
		{
			bigText.setBigContentTitle(title);
			return this;
		}
	}
}
