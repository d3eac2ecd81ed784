/*
 * Captures a photo, a video or a clip with a CameraView, then hands the capture to a preview
 * screen. The launching intent sets the mode, facing, size cap and duration. The capture button in
 * onClick starts the work, and CameraCallback receives each result, stores it in a preview
 * activity's companion fields and starts that activity with request code 20. When a preview
 * returns RESULT_OK, onActivityResult passes filePath back to the caller as "path" and closes.
 * filePath survives recreation through onSaveInstanceState and onCreate, and the system stream is
 * muted from the start of a recording until the next pause or resume.
 */
package money.whish.android.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PointF
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.session.Session
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraOptions
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.VideoResult
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Mode
import com.otaliastudios.cameraview.size.SizeSelectors
import java.io.File
import app.location.LocationActivity
import money.whish.android.R

class CaptureActivity : LocationActivity(), View.OnClickListener {

    /**
     * Absolute path of the last recorded video; besides the restore in onCreate, only onVideoTaken
     * assigns it.
     */
    var filePath: String? = null

    private var fileName: String? = null
    private var itemId: String? = null
    private var title: String? = null

    private var startTime: Long = 0
    private var type: String? = null
    /**
     * Duration limit handed to takeVideo; onCreate replaces it from the intent, using 1000 when
     * the "duration" extra is absent.
     */
    private var maxDuration: Long = 1
    private var mWidth = 0
    private var mResolution = 0

    /**
     * Every preview launch uses this one request code, so onActivityResult treats a confirmed
     * picture, clip or video alike.
     */
    private val mRequestCode = 20
    private lateinit var progress: ProgressBar
    private lateinit var camera: CameraView

    override fun getLayoutId(savedInstanceState: Bundle?) = R.layout.video_activity

    /**
     * Mutes or unmutes the system stream; any failure is printed and swallowed so capture carries
     * on regardless.
     */
    private fun setAudioMuted(muted: Boolean){
        try {
            val mgr = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            mgr.setStreamMute(AudioManager.STREAM_SYSTEM, muted)
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    /**
     * Unmuting here and in onResume ends the mute set for a recording once a preview activity
     * covers this one or the user leaves.
     */
    override fun onPause() {
        super.onPause()
        setAudioMuted(false)
    }

    override fun onResume() {
        super.onResume()
        setAudioMuted(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        "calling onCreate savedInstanceState = $savedInstanceState"

        // Restores the path written by onSaveInstanceState so a recreated activity can still
        // return it.
        if(savedInstanceState != null && savedInstanceState.containsKey("path")){
            "calling onCreate bundle !=null path = $filePath"
            filePath = savedInstanceState.getString("path")
        }


        val text = findViewById<RelativeLayout>(R.id.textheader)!!.findViewById<TextView>(R.id.text)!!
        progress = findViewById(R.id.progress)!!
        val toolbar = findViewById<RelativeLayout>(R.id.toolbar)!!
        val back = toolbar.findViewById<ImageView>(R.id.back)!!

        if(Session.instance.isEnglish()){
            back.setImageResource(R.drawable.ic_back)
        }else{
            back.setImageResource(R.drawable.ic_arrow_right)
        }

        findViewById<View>(R.id.toolbar)!!.findViewById<View>(R.id.user)!!.visibility = View.GONE
        back.setOnClickListener { onBackPressed() }

        toolbar.findViewById<ImageView>(R.id.whish)!!.setOnClickListener {
            finish()
        }

        type = intent?.getStringExtra("type")
        maxDuration = intent.getLongExtra("duration", 1000)
        fileName = intent.getStringExtra("file_name")
        itemId = intent.getStringExtra("id")
        mWidth = intent.getLongExtra("width", 0).toInt()
        intent.getLongExtra("height", 0)
        mResolution = intent.getIntExtra("resolution", 0)
        title = intent.getStringExtra("title")
        camera = findViewById(R.id.camera)!!
        "mResolution = $mResolution"
        // The resolution extra caps the video height; the biggest size is taken when none fits.
        camera.setVideoSize(SizeSelectors.or(SizeSelectors.maxHeight(mResolution), SizeSelectors.biggest()))
        text.text = intent.getStringExtra("title")
        camera.setLifecycleOwner(this)

        camera.addCameraListener(CameraCallback())

        // "clip" and "video" both record video, but only "video" plays camera sounds; "image"
        // takes pictures, and any other type keeps the view's configured mode.
        if(type?.equals("clip")!! || type?.equals("video")!!){
            camera.mode = Mode.VIDEO
            camera.playSounds = type!! == "video"
        }else if(type?.equals("image")!!){
            camera.mode = Mode.PICTURE
        }

        // An id of "9" starts on the front camera; every other id, including none, starts on the
        // back.
        if("9" == itemId){
            camera.facing = Facing.FRONT
        }else{
            camera.facing = Facing.BACK
        }

        findViewById<View>(R.id.capture)!!.setOnClickListener(this)
        findViewById<View>(R.id.toggleCamera)!!.setOnClickListener(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if(filePath != null){
            "calling onSaveInstanceState saving path = $filePath"
            outState.putString("path", filePath)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // all() on an empty array is true, so an empty grant result also opens the camera when it
        // is closed.
        val isAllGranted = grantResults.all {
            it == PackageManager.PERMISSION_GRANTED
        }

        if (isAllGranted && !camera.isOpened) {
            camera.open()
        }
    }


    override fun onClick(v: View) {

        if (v.id == R.id.capture) {
            // Pictures are refused while the view is in video mode or another picture is in
            // flight, so repeated taps don't queue captures.
            if(type?.contains("image") == true) {
                if(camera.mode == Mode.VIDEO || camera.isTakingPicture) return
                startTime = System.currentTimeMillis()
                camera.takePicture()
            }else{
                if(camera.mode == Mode.PICTURE) Toast.makeText(this, "Cannot capture Video", Toast.LENGTH_SHORT).show()
                else if (!camera.isTakingPicture && !camera.isTakingVideo) {
                    "mWidth = $mWidth"
                    // The mute lasts until the next onPause or onResume, which comes when the
                    // preview opens after onVideoTaken.
                    setAudioMuted(true)
                    // Recordings go to app-private storage named from the "file_name" extra plus
                    // .mp4, so captures with the same name reuse one path.
                    val file = File(filesDir, "$fileName.mp4")
                    // The max duration applies to this recording only; the previous one is restored
                    // when it ends.
                    camera.takeVideo(file, maxDuration.toInt())
                }
            }
        }else if(v.id == R.id.toggleCamera){

            // Switching is refused during a capture; the second when reads the facing just set to
            // pick the toast, e.g. BACK becomes FRONT and the front-camera toast shows.
            if (!camera.isTakingPicture && !camera.isTakingVideo) {

                when(camera.facing){
                    Facing.BACK -> camera.facing = Facing.FRONT
                    Facing.FRONT -> camera.facing = Facing.BACK
                }

                when(camera.facing){
                    Facing.BACK -> Toast.makeText(this, R.string.switching_back_camera, Toast.LENGTH_SHORT).show()
                    Facing.FRONT -> Toast.makeText(this, R.string.switching_front_camera, Toast.LENGTH_SHORT).show()
                }
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        "onActivityResult resultCode = $resultCode"
        // Only a confirmed preview finishes this screen; a cancelled one leaves the camera open
        // for another try.
        if(requestCode == mRequestCode && resultCode == RESULT_OK){

            val intent = Intent().apply {
                putExtra("path", filePath)
            }
            setResult(RESULT_OK, intent)
            finish()
        }
    }


    /**
     * Shows or hides the progress bar and capture button around recordings and routes each
     * finished capture to its preview screen.
     */
    private inner class CameraCallback : CameraListener() {

        /**
         * On error the recording UI set by onVideoRecordingStart is undone so the user can try
         * again.
         */
        override fun onCameraError(exception: CameraException) {
            progress.visibility = View.GONE
            findViewById<View>(R.id.capture)!!.visibility = View.VISIBLE
        }

        override fun onCameraOpened(options: CameraOptions) {}

        override fun onPictureTaken(result: PictureResult) {
            // A picture result is dropped while a video is recording.
            if(camera.isTakingVideo) return
            val time = System.currentTimeMillis()
            // When no tap time was recorded, startTime is set to 300 ms before now.
            if(startTime == 0L) startTime = time - 300
            // The result is passed through a companion field rather than the intent;
            // PicturePreviewActivity reads it in onCreate.
            PicturePreviewActivity.pictureResult = result
            val intent = Intent(this@CaptureActivity, PicturePreviewActivity::class.java)
            startActivityForResult(intent, mRequestCode)
        }

        override fun onCameraClosed() {}

        override fun onVideoRecordingStart() {
            progress.visibility = View.VISIBLE
            this@CaptureActivity.findViewById<View>(R.id.capture)!!.visibility = View.GONE
        }

        override fun onVideoTaken(result: VideoResult) {
            "FILE = ${result.file.absoluteFile}"
            // Stored before a preview launches so onActivityResult can return it and
            // onSaveInstanceState can keep it.
            filePath = result.file.absolutePath

            // Clips are previewed as a still frame in PicturePreviewActivity along with the title;
            // other videos go whole to VideoPreviewActivity.
            if(type?.contains("clip") == true) {
                PicturePreviewActivity.clipPath = result.file.absolutePath
                PicturePreviewActivity.clipTitle = title
                val intent = Intent(this@CaptureActivity, PicturePreviewActivity::class.java)
                startActivityForResult(intent, mRequestCode)
            }else{
                VideoPreviewActivity.pendingVideo = result
                val intent = Intent(this@CaptureActivity, VideoPreviewActivity::class.java)
                startActivityForResult(intent, mRequestCode)
            }
            // Restores the capture UI after the hand-off, ready for a retake if the preview is
            // cancelled.
            progress.visibility = View.GONE
            this@CaptureActivity.findViewById<View>(R.id.capture)!!.visibility = View.VISIBLE
        }
        override fun onZoomChanged(newValue: Float, bounds: FloatArray, fingersPositionOnScreen: Array<PointF>?) {}
        override fun onExposureCorrectionChanged(newValue: Float, bounds: FloatArray, fingersPositionOnScreen: Array<PointF>?) {}
    }
    companion object {
        const val DEFAULT_VALUE = 0
    }
}
