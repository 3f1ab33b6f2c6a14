/*
 * Mutable holder for an image-save payload and an exit flag. Both fields are package-visible and
 * are also reachable through accessors.
 */
package com.velbevio.commonbusiness.common.event;

public class AppEvent {

    SaveImgEven saveImgEven;

    public SaveImgEven getSaveImgEven() {
        return saveImgEven;
    }

    public void setSaveImgEven(SaveImgEven saveImgEven) {
        this.saveImgEven = saveImgEven;
    }


    public boolean isExit() {
        return isExit;
    }

    public void setExit(boolean exit) {
        isExit = exit;
    }

    boolean   isExit;


}
