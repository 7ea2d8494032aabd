/*
 * Video record filled by setters from a media or favorite row and carried between screens. It is
 * Parcelable, with the constructor and writeToParcel handling the ten string fields and the video
 * flag in one fixed order, and also Serializable, so it can ride in an intent either way. getName
 * is an alias of the title.
 */
package valentine.hdvideoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One video, from a MediaStore row or a favorite row. Callers put it in intents as Serializable
 * and read it back with getParcelableExtra, so it is both.
 */
public class Track implements Parcelable, Serializable {

	private String id, title, path, type, channelId, channelTitle, duration, thumbnailURL, publishedAt, albumId;
	private boolean video;

	public Track() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field in
	 * one place without the other shifts every later value.
	 */
	protected Track(Parcel in) {
		id = in.readString();
		title = in.readString();
		path = in.readString();
		type = in.readString();
		channelId = in.readString();
		channelTitle = in.readString();
		duration = in.readString();
		thumbnailURL = in.readString();
		publishedAt = in.readString();
		albumId = in.readString();
		// The flag travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
		// back as true.
		video = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(path);
		dest.writeString(type);
		dest.writeString(channelId);
		dest.writeString(channelTitle);
		dest.writeString(duration);
		dest.writeString(thumbnailURL);
		dest.writeString(publishedAt);
		dest.writeString(albumId);
		dest.writeByte((byte) (video ? 1 : 0));
	}

	@Override
	public int describeContents() {
		// 0 because no field holds a file descriptor.
		return 0;
	}

	/**
	 * Used when an intent's extras are unparcelled, for example by getParcelableExtra or
	 * getParcelableArrayListExtra.
	 */
	public static final Creator<Track> CREATOR = new Creator<Track>() {
		@Override
		public Track createFromParcel(Parcel in) {
			return new Track(in);
		}

		@Override
		public Track[] newArray(int size) {
			return new Track[size];
		}
	};

	/**
	 * The name shown in menus and toasts is the title; nothing sets another one.
	 */
	public String getName() {
		return title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelTitle() {
		return channelTitle;
	}

	public void setChannelTitle(String channelTitle) {
		this.channelTitle = channelTitle;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getThumbnailURL() {
		return thumbnailURL;
	}

	public void setThumbnailURL(String thumbnailURL) {
		this.thumbnailURL = thumbnailURL;
	}

	public String getPublishedAt() {
		return publishedAt;
	}

	public void setPublishedAt(String publishedAt) {
		this.publishedAt = publishedAt;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public void setVideo(boolean video) {
		this.video = video;
	}
}
