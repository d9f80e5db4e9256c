/*
 * Shows a shareable ranking card built from a RankShareConfig. show serializes the config to JSON
 * under share_config and asks the ContextDelegate to display the dialog, and the lazy config
 * property parses it back on first use. createShareView fills the card with the user's avatar and
 * nickname and picks one of two layouts depending on whether a rank index is present.
 * createLayoutParams sets the card's size and margins, and onDialogCreated installs a cancel
 * callback whose handler is empty.
 */
package com.vallenix.android.leo.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.vallenix.android.json.JsonMapper
import com.vallenix.android.leo.user.UserHelper
import com.vallenix.android.solar.common.ui.dialog.ShareImageDialog
import com.vallenix.android.solarcommon.data.BaseData
import com.vallenix.android.solarcommon.delegate.ContextDelegate
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R

class RankShareDialog : FrogDialog() {

    override val frogPageName: String
        get() = ""

    companion object {
        private const val ARG_KEY_SHARE_CONFIG = "share_config"

        /**
         * A null contextDelegate makes this a no-op, since showDialog is reached only through a
         * safe call.
         */
        fun show(contextDelegate: ContextDelegate?, config: RankShareConfig) {
            contextDelegate?.showDialog(
                RankShareDialog::class.java, Bundle().apply {
                    putString(ARG_KEY_SHARE_CONFIG, JsonMapper.toJson(config))
                }
            )
        }
    }


    /**
     * Parsed once, on first access; a missing argument is parsed as an empty string, and every use
     * below goes through ?. so a null result gives null values to the views.
     */
    private val config: RankShareConfig? by lazy {
        JsonMapper.parseJsonObject(arguments?.getString(ARG_KEY_SHARE_CONFIG) ?: "", RankShareConfig::class.java)
    }

    inner abstract class SimpleCallback : ShareImageDialog.CancelCallback {
        override fun onCancelClicked() {}
    }

    override fun onDialogCreated(dialog: Dialog?) {
        super.onDialogCreated(dialog)
        // Replaces the inherited cancelCallback with an instance whose onCancelClicked is empty.
        cancelCallback = object : SimpleCallback() {}
    }

    override fun createShareView(): View {
        val qrCodeLayout = LayoutInflater.from(context).inflate(R.layout.view_rank_share_dialog, null)
        UserHelper.getInstance().loadAvatar(this, qrCodeLayout.findViewById<ImageView>(R.id.image_avatar), R.mipmap.icon_me_avatar_default)
        qrCodeLayout.findViewById<TextView>(R.id.text_nick_name).text =
            UserHelper.getInstance().getNickNameOrDefault(ResourceUtils.getString(R.string.my_baby))
        //没有排名
        if (config?.index.isNullOrBlank()){
            qrCodeLayout.findViewById<ImageView>(R.id.rank_share_title).setImageResource(R.mipmap.icon_rank_share_title_out)
            qrCodeLayout.findViewById<LinearLayout>(R.id.ll_text_rank).visibility = View.GONE
            qrCodeLayout.findViewById<TextView>(R.id.tv_text_courage).visibility = View.VISIBLE
        }else{
            // 有排名
            val type = config?.type
            // Any type other than exactly city, including null, gets the school title.
            if (type == "city") {
                qrCodeLayout.findViewById<ImageView>(R.id.rank_share_title).setImageResource(R.mipmap.icon_rank_share_title_in_city)
            } else {
                qrCodeLayout.findViewById<ImageView>(R.id.rank_share_title).setImageResource(R.mipmap.icon_rank_share_title_in_school)
            }
            qrCodeLayout.findViewById<LinearLayout>(R.id.ll_text_rank).visibility = View.VISIBLE
            qrCodeLayout.findViewById<TextView>(R.id.tv_text_courage).visibility = View.GONE
            qrCodeLayout.findViewById<TextView>(R.id.text_index).text = config?.index
            qrCodeLayout.findViewById<TextView>(R.id.text_desc2).text = config?.score
        }
        // Location and keypoint are set in both branches.
        qrCodeLayout.findViewById<TextView>(R.id.text_desc0).text = config?.location
        qrCodeLayout.findViewById<TextView>(R.id.text_desc1).text = config?.keypoint
        return qrCodeLayout
    }

    override fun createLayoutParams(): FrameLayout.LayoutParams {
        val margin = ToastUtils.dpToPx(16)
        // Full width minus a 16dp margin on every side, with the height following the content.
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            setMargins(margin, margin, margin, margin)
        }
        return lp
    }

    /**
     * Carried as JSON through the arguments Bundle; createShareView reads index, type, score,
     * location and keypoint from it.
     */
    class RankShareConfig(
        var rankType: String,
        var index: String,
        var location: String,
        var keypoint: String,
        var score :String,
        var encourageid: Int?,
        var type :String?,
        var frogPage: String,
    ) : BaseData()
}
