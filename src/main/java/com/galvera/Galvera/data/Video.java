package com.galvera.Galvera.data;

import java.util.Map;

// A shared gameplay clip: its files are baseUrl + a file name per quality
public class Video
{
    public long userId;
    public User user;
    public String description;
    public Game game;
    public String baseUrl;
    public Map<VideoQuality, String> faceCamUrls;
    // Where the uploader put the facecam: "x,y", fractions of the free space (Utils.parseFaceCamPosition)
    public String faceCamPosition;

    public boolean hasFaceCam()
    {
        return this.faceCamUrls != null && !this.faceCamUrls.isEmpty();
    }
}
