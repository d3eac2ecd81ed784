/*
 * Adds clip settings to a base field: a list of clips, a clip length, min and max clip counts, a
 * resolution, and a maximum height and width.
 */
package money.whish.android.response;

import java.util.ArrayList;

public class ResponseClipField extends ResponseBaseField {
    private long clipLength;
    private ArrayList<Clip> clips;
    private int maxClip;
    /**
     * Boxed Long, so an absent maximum stays null, while the int and long settings read 0 when
     * absent.
     */
    private Long maxHeight;
    private Long maxWidth;
    /**
     * Nothing here checks that minClip is at most maxClip.
     */
    private int minClip;
    private int resolution;

    public ResponseClipField(){
    }

    //<editor-fold desc="getters">
    public long getClipLength(){return this.clipLength; }
    public ArrayList<Clip> getClips(){return this.clips; }
    public int getMaxClip(){return this.maxClip; }
    public Long getMaxHeight(){return this.maxHeight; }
    public Long getMaxWidth(){return this.maxWidth; }
    public int getMinClip(){return this.minClip; }
    public int getResolution(){return this.resolution; }
    //</editor-fold>

    //<editor-fold desc="setters">
    public void setClipLength(long val){this.clipLength=val; }
    public void setClips(ArrayList<Clip> val){this.clips=val; }
    public void setMaxClip(int val){this.maxClip=val; }
    public void setMaxHeight(Long val){this.maxHeight=val; }
    public void setMaxWidth(Long val){this.maxWidth=val; }
    public void setMinClip(int val){this.minClip=val; }
    public void setResolution(int val){this.resolution=val; }
    //</editor-fold>
}
