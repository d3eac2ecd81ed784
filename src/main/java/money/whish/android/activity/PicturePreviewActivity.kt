/*
 * Shows a confirm-or-cancel preview of a capture handed over through the companion fields rather
 * than the intent. A set clipPath takes priority: a frame is pulled from that video off the main
 * thread and shown with Glide. Otherwise pictureResult is decoded into the image, and with neither
 * set the screen closes at once. Submit returns RESULT_OK, which makes CaptureActivity return its
 * path; cancel, back and the logo close with no result.
 */
package money.whish.android.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaMetadataRetriever
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.session.Session
import com.bumptech.glide.Glide
import com.otaliastudios.cameraview.PictureResult
import app.location.LocationActivity
import money.whish.android.R

class PicturePreviewActivity : LocationActivity() {

    override fun getLayoutId(savedInstanceState: Bundle?) = R.layout.activity_picture_preview

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val image = findViewById<ImageView>(R.id.image)!!
        val text = findViewById<RelativeLayout>(R.id.textheader)!!.findViewById<TextView>(R.id.text)!!

        // The header shows the title CaptureActivity stored with a clip.
        text.text = clipTitle

        val toolbar = findViewById<RelativeLayout>(R.id.toolbar)!!
        val back = toolbar.findViewById<ImageView>(R.id.back)!!

        if(Session.instance.isEnglish()){
            back.setImageResource(R.drawable.ic_back)
        }else{
            back.setImageResource(R.drawable.ic_arrow_right)
        }

        toolbar.findViewById<View>(R.id.user)!!.visibility = View.GONE
        back.setOnClickListener { onBackPressed() }

        toolbar.findViewById<ImageView>(R.id.whish)!!.setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.cancel)!!.setOnClickListener { finish() }
        findViewById<Button>(R.id.submit)!!.setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }

        if (clipPath != null) {

            // Frame extraction runs in doInBackground so reading the video stays off the main
            // thread; onPostExecute then shows the result on the main thread.
            @SuppressLint("StaticFieldLeak")
            val task = object : AsyncTask<Void, Void, android.graphics.Bitmap?>() {

                override fun doInBackground(vararg voids: Void): android.graphics.Bitmap? {

                    val retriever = MediaMetadataRetriever()
                    var o: android.graphics.Bitmap? = null
                    try {
                        retriever.setDataSource(clipPath)
                        // The time is in microseconds, so 1000000 asks for the frame closest to
                        // one second into the clip; any failure leaves o null.
                        o = retriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST)
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    } catch(e: RuntimeException){
                        e.printStackTrace()
                    } finally {
                        try {
                            // Release errors are ignored so they can't replace the frame already
                            // taken.
                            retriever.release()
                        } catch (ignored: RuntimeException) {
                        }

                    }

                    return o
                }

                override fun onPostExecute(o: android.graphics.Bitmap?) {
                    super.onPostExecute(o)
                    "onPostExecute o = $o"
                    // Skips the load once the activity is destroyed, since the task can finish
                    // after the user has left.
                    if(!isDestroyed) Glide.with(image.context).load(o).into(image)
                }
            }
            task.execute()
            // Returning here keeps the picture branch below from running for a clip.
            return
        }
        if (pictureResult == null) {
            finish()
            return
        }

        try {
            // toBitmap decodes asynchronously and sets the image from its callback; an
            // UnsupportedOperationException falls back to a black image and a toast.
            pictureResult?.toBitmap { bitmap -> image.setImageBitmap(bitmap) }
        }catch(e: UnsupportedOperationException){
            image.setImageDrawable(ColorDrawable(Color.BLACK))
            Toast.makeText(this, "Can't preview image", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Unless the activity is being recreated for a configuration change, the static inputs are
     * cleared so a later launch cannot show a stale capture; clipTitle is left as is.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!isChangingConfigurations) {
            pictureResult = null
            clipPath = null
        }
    }
    companion object {

        /**
         * Set by CaptureActivity just before it starts this activity.
         */
        var pictureResult: PictureResult? = null
        var clipPath: String? = null
        var clipTitle: String? = null
    }

}
