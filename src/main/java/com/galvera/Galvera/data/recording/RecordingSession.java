package com.galvera.Galvera.data.recording;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// One recording: the files of its tracks in one folder, and where its facecam is placed
public class RecordingSession
{
    public final File dir;
    public String faceCamPosition;

    public RecordingSession(File dir)
    {
        this.dir = dir;
        dir.mkdirs();
    }

    public List<File> getFiles(RecordingFileType type)
    {
        List<File> files = new ArrayList<File>();
        String[] names = this.dir.list();
        if (names != null)
        {
            Arrays.sort(names);
            for (String name : names)
                if (name.startsWith(type.prefix))
                    files.add(new File(this.dir, name));
        }
        return files;
    }

    public void removeFiles(RecordingFileType type)
    {
        for (File file : getFiles(type))
            file.delete();
    }
}
