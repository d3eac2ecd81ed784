package app.map;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;

import java.util.ArrayList;

import l.b.a.q.j.c;
import l.b.a.q.k.d;
import l.e.a.b.f.q.p_2;

public class PinIconTarget extends c {
    public final MapFragment owner;
    public final String pinId;
    public final int widthLimit;
    public final int heightLimit;
    public final ArrayList pinList;
    public final int index;

    public PinIconTarget(MapFragment owner, String pinId, int widthLimit, int heightLimit, ArrayList pinList, int index) {
        this.owner = owner;
        this.pinId = pinId;
        this.widthLimit = widthLimit;
        this.heightLimit = heightLimit;
        this.pinList = pinList;
        this.index = index;
    }

    @Override
    public void b(Object resource, d transition) {
        Bitmap bitmap = (Bitmap) resource;
        String message = "onResourceReady resource = " + bitmap;
        // Icons wider than a third of the screen are shrunk to fit a box a third of the screen's
        // size, keeping the aspect ratio. On 1080x1920 the box is 360x640: a 720x360 icon becomes
        // 360x180, and a 400x800 icon becomes 320x640. Icons no wider than the box are left alone,
        // whatever their height.
        int maxWidth = widthLimit / 3;
        int maxHeight = heightLimit / 3;
        // scale wide icons down to a third of the screen, keeping the aspect ratio
        if (maxHeight > 0 && maxWidth > 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width > maxWidth) {
                float ratio = (float) width / height;
                float boundWidth = maxWidth;
                float boundHeight = maxHeight;
                if (boundWidth / boundHeight > ratio) {
                    maxWidth = (int) (boundHeight * ratio);
                } else {
                    maxHeight = (int) (boundWidth / ratio);
                }
                bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
            }
        }
        l.e.a.b.l.g.a icon;
        try {
            l.e.a.b.j.j.d descriptorFactory = l.e.a.b.c.a.h;
            p_2.j(descriptorFactory, "IBitmapDescriptorFactory is not initialized");
            icon = new l.e.a.b.l.g.a(descriptorFactory.u0(bitmap));
        } catch (RemoteException e) {
            throw new l.e.a.b.l.g.c(e);
        }
        owner.iconCache.put(pinId, icon);
        // The counter is shared by all icon loads. Only the load that brings it up to the number
        // of distinct icons starts the framing.
        owner.loadedIconCount++;
        if (owner.loadedIconCount == pinList.size()) {
            if (owner.response.isFitClosest()) {
                owner.findClosestPins();
            } else {
                owner.zoomToPins();
            }
        }
    }

    @Override
    public void f(Drawable placeholder) {
    }
}
