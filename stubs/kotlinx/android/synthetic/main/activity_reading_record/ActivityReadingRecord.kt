// Replacement for the Kotlin Android Extensions' synthetic view properties of layout activity_reading_record (the
// compiler plugin exists only for K1): each id the code uses, looked up with findViewById.
package kotlinx.android.synthetic.main.activity_reading_record

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.example.yougusdk.widget.caption.CaptionView
import com.example.yougusdk.R

/**
 * Each read calls findViewById again, and the !! throws at once when the id is not in the current
 * layout; the plugin's properties keep a per-activity cache of found views.
 */
val Activity.clTop: LinearLayout get() = findViewById<LinearLayout>(R.id.clTop)!!
val Activity.tvAuthor: TextView get() = findViewById<TextView>(R.id.tvAuthor)!!
val Activity.tvTitle: TextView get() = findViewById<TextView>(R.id.tvTitle)!!
val Activity.tvTotalDuration: TextView get() = findViewById<TextView>(R.id.tvTotalDuration)!!
val Activity.tvStartRead: TextView get() = findViewById<TextView>(R.id.tvStartRead)!!
val Activity.tvCurDuring: TextView get() = findViewById<TextView>(R.id.tvCurDuring)!!
val Activity.tvAddMusic: TextView get() = findViewById<TextView>(R.id.tvAddMusic)!!
val Activity.captionView: CaptionView get() = findViewById<CaptionView>(R.id.captionView)!!
val Activity.ivFreeRead: ImageView get() = findViewById<ImageView>(R.id.ivFreeRead)!!
val Activity.sbPlayProgress: SeekBar get() = findViewById<SeekBar>(R.id.sbPlayProgress)!!
val Activity.ivStartRead: ImageView get() = findViewById<ImageView>(R.id.ivStartRead)!!
val Activity.llReRecording: LinearLayout get() = findViewById<LinearLayout>(R.id.llReRecording)!!
val Activity.llCompleteRead: LinearLayout get() = findViewById<LinearLayout>(R.id.llCompleteRead)!!
val Activity.llSelectBgm: LinearLayout get() = findViewById<LinearLayout>(R.id.llSelectBgm)!!
val Activity.ivBack: TextView get() = findViewById<TextView>(R.id.ivBack)!!
