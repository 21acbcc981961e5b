/*
 * Plain holder for one image folder: its path, display name, cover image path and child count.
 */
package com.velrivel.tnresource.view.LocalImageCollectView.LocalImageView;

public class ImageFloder {

    private int FloderChildNum;
    private String FloderDir;
    private String FlodrLogoDir;
    private String FloderName;

    public String getFloderDir() {

        return FloderDir;
    }

    /**
     * The name is taken from the text after the last "/". For example, "/sdcard/DCIM/Camera" gives
     * "Camera". A path without "/" is kept whole, a trailing "/" gives an empty name, and null
     * throws.
     */
    public void setFloderDir(String FloderDir) {

        this.FloderDir = FloderDir;
        int lastIndexOf = this.FloderDir.lastIndexOf("/");
        this.setFloderName(this.FloderDir.substring(lastIndexOf + 1));
    }

    public String getFloderName() {

        return FloderName;
    }


    public void setFloderName(String FolderName) {

        this.FloderName = FolderName;
    }

    public String getFlodrLogoDir() {

        return FlodrLogoDir;
    }

    public void setFlodrLogoDir(String FlodrLogoDir) {

        this.FlodrLogoDir = FlodrLogoDir;
    }

    public int getFloderChildNum() {

        return FloderChildNum;
    }

    public void setFloderChildNum(int FloderChildNum) {

        this.FloderChildNum = FloderChildNum;
    }


}
