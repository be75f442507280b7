// Replacement for the Kotlin Android Extensions' synthetic view properties of layout activity_record_completed (the
// compiler plugin exists only for K1): each id the code uses, looked up with findViewById.
package kotlinx.android.synthetic.main.activity_record_completed

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yougusdk.R

/**
 * Each read calls findViewById again, and the !! throws at once when the id is not in the current
 * layout; the plugin's properties keep a per-activity cache of found views.
 */
val Activity.clTopTitle: LinearLayout get() = findViewById<LinearLayout>(R.id.clTopTitle)!!
val Activity.tvResName: TextView get() = findViewById<TextView>(R.id.tvResName)!!
val Activity.tvEditTitle: EditText get() = findViewById<EditText>(R.id.tvEditTitle)!!
val Activity.tvTotalDuration: TextView get() = findViewById<TextView>(R.id.tvTotalDuration)!!
val Activity.tvCurDuring: TextView get() = findViewById<TextView>(R.id.tvCurDuring)!!
val Activity.tvActivityName: TextView get() = findViewById<TextView>(R.id.tvActivityName)!!
val Activity.tvNoActivity: TextView get() = findViewById<TextView>(R.id.tvNoActivity)!!
val Activity.llActivity: LinearLayout get() = findViewById<LinearLayout>(R.id.llActivity)!!
val Activity.llSyncActivity: LinearLayout get() = findViewById<LinearLayout>(R.id.llSyncActivity)!!
val Activity.btnSubmitted: Button get() = findViewById<Button>(R.id.btnSubmitted)!!
val Activity.recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)!!
val Activity.sbPlayProgress: SeekBar get() = findViewById<SeekBar>(R.id.sbPlayProgress)!!
val Activity.ivPlay: ImageView get() = findViewById<ImageView>(R.id.ivPlay)!!
val Activity.ivBack: TextView get() = findViewById<TextView>(R.id.ivBack)!!
val Activity.tvCommitment: TextView get() = findViewById<TextView>(R.id.tvCommitment)!!
