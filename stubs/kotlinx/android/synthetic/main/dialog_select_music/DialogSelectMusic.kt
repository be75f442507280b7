// Replacement for the Kotlin Android Extensions' synthetic view properties of layout dialog_select_music (the
// compiler plugin exists only for K1): each id the code uses, looked up with findViewById.
package kotlinx.android.synthetic.main.dialog_select_music

import android.app.Dialog
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yougusdk.R

val Dialog.recyclerViewTag: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerViewTag)!!
val Dialog.musicClass: RecyclerView get() = findViewById<RecyclerView>(R.id.musicClass)!!
val Dialog.recyclerViewMusic: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerViewMusic)!!
val Dialog.viewBack: TextView get() = findViewById<TextView>(R.id.viewBack)!!
