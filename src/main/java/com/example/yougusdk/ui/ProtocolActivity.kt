/*
 * Displays a fixed user commitment text under a back button, with the top bar pushed down by the
 * status bar height.
 */
package com.example.yougusdk.ui

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selvenor.base.BasePresenter
import com.selvenor.utils.ScreenUtils
import com.example.yougusdk.R
import com.example.yougusdk.base.MVPBaseActivity
import com.example.yougusdk.utils.UiUtils

class ProtocolActivity : MVPBaseActivity<BasePresenter<*>>() {
    override fun getLayoutId(): Int = R.layout.activity_protocol

    override fun initView() {
        findViewById<ImageView>(R.id.ivBack)!!.setOnClickListener { finish() }
        // content is declared below, but as a property it is initialized when the activity is
        // constructed, before initView runs, so it is already set here.
        findViewById<TextView>(R.id.tvContent)!!.text = content
        // Padding is applied only when a positive status bar height is reported; otherwise clTop
        // keeps the padding from its layout.
        if (ScreenUtils.getStatusHeight(mContext) > 0) {
            UiUtils.setViewPadding(
                findViewById<ConstraintLayout>(R.id.clTop),
                0, ScreenUtils.getStatusHeight(mContext), 0, 0
            )
        }
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun requestData() {
    }

    /**
     * Plain Chinese agreement paragraphs, separated by blank lines, shown as they are without any
     * other formatting.
     */
    private val content = "您承诺并保证，您在“星川朗读 SDK ”客户端以各种形式发布的信息，均符合《中华人民共和国著作权法》、《中华人民共和国商标法》、《中华人民共和国反不正当竞争法》、《中华人民共和国侵权责任法》、《中华人民共和国广告法》、《中华人民共和国计算机信息系统安全保护条例》、《计算机软件保护条例》及《信息网络传播权保护条例》等有关法律、法规、规章的规定。\n\n" +
            "您承诺并保证，您在“星川朗读 SDK ”以各种形式发布的信息，均符合社会公序良俗。\n\n" +
            "您承诺并保证，您在“星川朗读 SDK ”上传的文字、图片、音频、多媒体资料或其他内容均拥有相应合法的权利。这些文字、图片、音频、多媒体资料或其他内容，不侵犯任何第三方的肖像权、名誉权、著作权、商标权等任何权利，不违反您与任何第三方所签订的任何法律文件的规定。\n\n" +
            "星川科技有权对您上传的文字、图片、音频、多媒体资料或其他内容随时进行检查或编辑。如果发现您上传的内容不符合前述承诺，星川科技有权删除或修改您所上传的内容。对于您通过“星川朗读 SDK ”上传的内容，星川科技不保证其合法性、正当性、准确性或完整性。您应自行承担因此产生的法律责任，如果因您违反上述承诺及保证导致星川科技因此受到损失，您应赔偿由此造成的全部损失。\n\n" +
            "请仔细阅读本承诺，并确认您已完全理解本承诺。如您对本承诺有任何疑问，请立即停止通过“星川朗读 SDK ”上传的文字、图片、音频、多媒体资料或其他内容，并可向星川科技客服咨询。"
}
