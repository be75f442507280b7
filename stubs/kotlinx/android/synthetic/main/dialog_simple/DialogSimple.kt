// Replacement for the Kotlin Android Extensions' synthetic view properties of layout dialog_simple (the
// compiler plugin exists only for K1): each id the code uses, looked up with findViewById.
package kotlinx.android.synthetic.main.dialog_simple

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.example.yougusdk.R

val Dialog.tvContent: TextView get() = findViewById<TextView>(R.id.tvContent)!!
val Dialog.tvCancel: TextView get() = findViewById<TextView>(R.id.tvCancel)!!
val Dialog.tvConfirm: TextView get() = findViewById<TextView>(R.id.tvConfirm)!!
val Dialog.viewLine: View get() = findViewById<View>(R.id.viewLine)!!
