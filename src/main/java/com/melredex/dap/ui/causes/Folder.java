package com.melredex.dap.ui.causes;

/**
 * An album of device photos as the donation gallery's spinner lists it: its name, its directory and
 * the file name of the photo shown as its cover.
 */
public class Folder {
    private String name;
    private String path;
    private String coverFileName;

    public Folder(String name, String path, String coverFileName) {
        this.name = name;
        this.path = path;
        this.coverFileName = coverFileName;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getCoverFileName() {
        return coverFileName;
    }
}
