/*
 * Shows a centered popup of up to three tappable cards, each opening a link a limited number of
 * times per day. onCreate trims the bean's Items, binds each card slot through numbered view ids,
 * and wires the close, title and content clicks. Card taps and clickNextLink both increment a
 * stored per-link counter. setClickTime, isFinishedClick and getNextLink read that same counter
 * through createTag, so all of them must build the key the same way. Each link-opening click also
 * stores the bean's Token and the current time, and the popup dismisses itself once every card has
 * reached its Count.
 */
package com.jalvanex.zuihuimai.views

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.jalvanex.zuihuimai.R
import com.jalvanex.zuihuimai.activity.SchemeActivity
import com.jalvanex.zuihuimai.entity.NewPopupSettingsBean
import com.jalvanex.zuihuimai.entity.NewPopupSettingsBeanItem
import com.jalvanex.zuihuimai.utils.ClickAgent
import com.jalvanex.zuihuimai.utils.CommonKt
import com.jalvanex.zuihuimai.utils.CommonTools
import com.jalvanex.zuihuimai.utils.DateUtils
import com.jalvanex.zuihuimai.utils.ResUtils
import com.jalvanex.zuihuimai.utils.SPUtils

/**
 * mContext must be an Activity, because each link-opening click casts it to one.
 */
class CustomPopup(val mContext: Context, private val layoutId:Int, val newPopupSettingsBean: NewPopupSettingsBean,private val mWidth:Int=0): CenterPopupView(mContext) {

    companion object{
        /**
         * Number of card slots, addressed by view-id suffixes 1 to 3; items beyond this are
         * dropped in onCreate.
         */
        const val ALLOWSIZE =3

    }
    override fun getImplLayoutId(): Int {
        return layoutId
    }
    override fun onCreate() {
        super.onCreate()
        try {
            // Replaces the bean's list with its first three items before anything reads it, so
            // isFinishedClick and getNextLink only consider cards that are shown; the shared bean
            // object itself is changed.
            newPopupSettingsBean.Items = newPopupSettingsBean.Items.filterIndexed { index, _ ->  index < ALLOWSIZE}
            val btnClose = findViewById<View>(R.id.iv_close)
            btnClose?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    CommonKt.preventTwoClick(view)
                    // Closing stores the token and close time but leaves every click counter as it
                    // is.
                    SPUtils.put(mContext,"homePopupToken",newPopupSettingsBean.Token)
                    SPUtils.put("newHomePopupCloseTime",System.currentTimeMillis())
                    doDismissAnimation()
                    dismiss()
                }
            })

            val redEnvelopeContainer = findViewById<View>(R.id.rl_hongbao_container)
           if(redEnvelopeContainer!=null){
               val tvTitle = redEnvelopeContainer.findViewById<TextView>(R.id.tv_title)
               val tvContent = redEnvelopeContainer.findViewById<TextView>(R.id.tv_content)
               val cardsList =newPopupSettingsBean.Items

               // Title and content taps open whichever link still has clicks left, not a fixed
               // card.
               tvTitle.setOnClickListener(object : View.OnClickListener {
                   override fun onClick(view: View) {
                       CommonKt.preventTwoClick(view)
                       clickNextLink()
                   }
               })
               tvContent.setOnClickListener(object : View.OnClickListener {
                   override fun onClick(view: View) {
                       CommonKt.preventTwoClick(view)
                       clickNextLink()

                   }
               })

               // Slot i uses views suffixed i+1; with fewer items than slots the loop stops early
               // and the unused cards are never made visible here.
               for (i in 0 until ALLOWSIZE){
                   if(i >= cardsList.size){
                       break
                   }
                   // A failure while binding one card is swallowed, so later slots are still
                   // tried.
                   try {
                       val item = cardsList[i]
                       val rlCard =redEnvelopeContainer.findViewById<RelativeLayout>(ResUtils.getId(mContext,"rl_card_${i+1}"))
                       val tvCardCaption = redEnvelopeContainer.findViewById<TextView>(ResUtils.getId(mContext,"tv_card_${i+1}"))
                       val tvCardDesc = redEnvelopeContainer.findViewById<TextView>(ResUtils.getId(mContext,"tv_card_desc_${i+1}"))

                       setClickTime(tvCardDesc,item,i+1)
                       tvCardCaption.setText(item.Title)
                       rlCard.visibility = View.VISIBLE
                       rlCard.setOnClickListener(object : View.OnClickListener {
                           override fun onClick(view: View) {
                               CommonKt.preventTwoClick(view)
                               SchemeActivity.analyze(mContext as Activity, item.Link)
                               SPUtils.put(mContext,"homePopupToken",newPopupSettingsBean.Token)
                               SPUtils.put("newHomePopupCloseTime",System.currentTimeMillis())
                               // The key includes today's date, so with Count 2 two taps use the
                               // card up today and it reads 2 again tomorrow; only this card's
                               // text is refreshed here.
                               val currentIndex = SPUtils.get(createTag(item.Link),0) as Int
                               SPUtils.put(createTag(item.Link),currentIndex+1)
                               setClickTime(tvCardDesc,item,i+1)
                               tvTitle.setText("已经成功领取红包")
                               ClickAgent.promotionActivityClick(mContext,"全屏弹窗红包")
                               // Dismisses only when every kept item has reached its Count.
                               if(isFinishedClick()){
                                   tvContent.setText("")
                                   dismiss()
                               }
                           }
                       })
                   }catch (e:Exception){

                   }
               }



           }
            popupInfo.isDismissOnTouchOutside = false
        }catch (e :Exception){

        }
    }

    /**
     * Key is the MD5 of Rule, "d", today's yyyy-MM-dd date, Rule, "popupClick", Token and url, so
     * items sharing a Link share one counter, and a new day, token or rule starts from 0.
     */
    internal fun createTag(url:String) :String{
        val tag = "${newPopupSettingsBean.Rule}d${DateUtils.getFormatDate(System.currentTimeMillis(),"yyyy-MM-dd")}"
        return CommonTools.md5(tag+"${newPopupSettingsBean.Rule}popupClick"+newPopupSettingsBean.Token+url)
    }

    /**
     * Shows Count minus today's stored clicks, floored at 0 (Count 2 with 3 saved shows "0"), and
     * uses the _unactive h_mall_ icon when nothing remains. Mall values outside 0..3 fall back to
     * 0, and the icon is looked up on the whole popup by index.
     */
    internal fun setClickTime(tv:TextView, item: NewPopupSettingsBeanItem, index:Int){
        val allowCount = item.Count

        val saveCount = SPUtils.get(createTag(item.Link),0) as Int
        val remain = allowCount - saveCount
        if(remain>0){
            tv.text ="${remain}"
        }else{
            tv.text ="0"
        }
        var mall = item.Mall

        if(mall < 0 || mall > 3){
            mall = 0
        }
        val ivIcon = findViewById<ImageView>(ResUtils.getId(mContext,"iv_card_mall_$index"))
        if(remain<=0){
           ivIcon.setImageDrawable(mContext.resources.getDrawable(ResUtils.getDrableId(mContext,"h_mall_${mall}_unactive")))
        }else{
            ivIcon.setImageDrawable(mContext.resources.getDrawable(ResUtils.getDrableId(mContext,"h_mall_$mall")))
        }

    }

    /**
     * True when every item's stored count is at least its Count, and also true for an empty list.
     */
    internal fun isFinishedClick(): Boolean{
        val cardsList =newPopupSettingsBean.Items
        for ( item in cardsList){
            val saveCount = SPUtils.get(createTag(item.Link),0) as Int
            if(saveCount<item.Count){
                return  false
            }
        }
        return true
    }

    /**
     * Returns the first item, in list order, that has clicks left; if all are used up it falls
     * back to the first item's link, and returns null only when the list is empty.
     */
    private fun getNextLink() : String?{
        val cardsList =newPopupSettingsBean.Items
        var currentItem : NewPopupSettingsBeanItem? = null
        for (i in cardsList){
            val tag = createTag(i.Link)
            val saveCount = SPUtils.get(tag,0) as Int
            if(saveCount<i.Count){
                currentItem  = i
                break
            }
        }
        if(currentItem==null){
            val firstItem = cardsList.firstOrNull()
            return firstItem?.Link
        }else{
            return currentItem.Link
        }

    }

    /**
     * Null or empty links do nothing. Because the chosen link may belong to any card, every card's
     * remaining text is refreshed.
     */
    private fun clickNextLink(){
        val link = getNextLink()
        if(link!=null && CommonKt.isNotEmpty(link)){
            SchemeActivity.analyze(mContext as Activity, link)
            SPUtils.put(mContext,"homePopupToken",newPopupSettingsBean.Token)
            SPUtils.put("newHomePopupCloseTime",System.currentTimeMillis())
            val tag = createTag(link)
            val saveCount = SPUtils.get(tag,0) as Int
            SPUtils.put(createTag(link),saveCount+1)
            for ((index,item) in newPopupSettingsBean.Items.withIndex())  {
                val tvCardDesc = findViewById<TextView>(ResUtils.getId(mContext,"tv_card_desc_${index+1}"))
                setClickTime(tvCardDesc,item,index+1)
            }
            ClickAgent.promotionActivityClick(mContext,"全屏弹窗红包")

            if(isFinishedClick()){
                dismiss()
            }
        }


    }



    /**
     * A width of 0 defers to CenterPopupView's own width.
     */
    override fun getPopupWidth(): Int {
        if(mWidth!=0){
            return mWidth
        }
        return  super.getPopupWidth()
    }

}
