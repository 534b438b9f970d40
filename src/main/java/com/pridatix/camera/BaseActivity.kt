/*
 * Provides the shared base for the app's activities: preference holders, two thumbnail option
 * menus, rewarded-ad display, analytics consent and confirmation dialogs. Construction ties every
 * instance to the static PrefsAnimHolder.primary. onCreate must run before userData, lutMenu or
 * fxMenu are used, because it fills those lateinit fields and then calls initAnalytics. Subclasses
 * pass an OptionItem to buildThumbnailMenu, which lays out its thumbnails; clicks go to the
 * option's listener, and selectItem moves the selection. toggleMenu slides the LUT scroller in and
 * out, and logEvent records only after initAnalytics has created the analytics instance.
 */
package com.pridatix.camera

import E2.X_2
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.internal.ads.ra
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

open abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Stays null unless initAnalytics enables collection, and logEvent checks for it, so events
     * are dropped while it is null.
     */
    private var analytics: FirebaseAnalytics? = null
    /**
     * Set only in initAnalytics' later branch, when the default holder's state passes a();
     * showInterstitialAd does nothing while it is null.
     */
    @JvmField var adManager: NativeAdManager? = null
    @JvmField val TAG = "BaseActivity"

    @JvmField val defaultUserData: PrefsAnimHolder
    lateinit var userData: PrefsAnimHolder

    lateinit var fxMenu: OptionItem
        private set
    lateinit var lutMenu: OptionItem
        private set
    /**
     * onCreate reads these through their getters, so a subclass override is what the menus
     * receive.
     */
    open val fxClickListener: View.OnClickListener = OptionClickListener(this, 0)
    open val lutClickListener: View.OnClickListener = OptionClickListener(this, 1)

    protected val displayMetrics = DisplayMetrics()
    @JvmField val handler = Handler()
    /**
     * Gates toggleMenu: while false, toggling does nothing. menuOpen is flipped by each toggle and
     * picks the animation target and the button background.
     */
    protected var menuShown = false
    private var menuOpen = false

    /**
     * Has several outcomes for the manager's rewarded ad. With no ad and no load running, it
     * starts a load. With an ad whose expiryTime is an hour or more ahead of now, it reloads
     * instead. Otherwise it shows the ad unless the last show was under three minutes ago. A null
     * ad during a load does nothing.
     */
    fun showInterstitialAd() {
        val manager = adManager
        if (manager != null) {
            val ad: ra? = manager.rewardedAd
            var currentTime: Long
            if (ad == null && !manager.loading) {
                manager.loadRewardedAd(
                    this, null
                )
                return
            }
            if (ad != null) {
                currentTime = System.currentTimeMillis()
                if (manager.expiryTime - currentTime >= 3600000) {
                    manager.loadRewardedAd(this, null)
                    return
                }
            }

            if (ad != null) {
                // Shown at most once every three minutes
                if (System.currentTimeMillis() - manager.loadStartTime < 180000) {
                    return
                }

                ad.b(this.adCallback)
                ad.c(this)
                // loadStartTime is overwritten after a show, so it also serves as the last-show
                // time tested above.
                manager.loadStartTime = System.currentTimeMillis()
            }
        }
    }

    private val adCallback = com.google.ads.mediation.d(this, 1)

    /**
     * Runs during construction, so defaultUserData is usable before onCreate; the primary holder
     * is created only if absent, so all instances share one object.
     */
    init {
        if (PrefsAnimHolder.primary == null) {
            PrefsAnimHolder.primary = PrefsAnimHolder()
        }

        defaultUserData = PrefsAnimHolder.primary!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.windowManager.defaultDisplay.getMetrics(displayMetrics)
        // The secondary holder is created once, bound to the private "userdata" SharedPreferences,
        // and reused by later activities.
        if (PrefsAnimHolder.secondary == null) {
            PrefsAnimHolder.secondary = PrefsAnimHolder().apply {
                holder = applicationContext.getSharedPreferences("userdata", MODE_PRIVATE)
            }
        }

        userData = PrefsAnimHolder.secondary!!

        // Both menus are rebuilt on each onCreate from FilterRegistry sizes; only the LUT menu
        // gets filterNames as captions.
        lutMenu = OptionItem(
            R.id.lut_menu_button,
            R.id.menu_lut_icons,
            FilterRegistry.filterCodes.size,
            "lut_thumb_%02d",
            lutClickListener,
            true,
            FilterRegistry.filterNames
        )
        fxMenu = OptionItem(
            R.id.fx_menu_button,
            R.id.menu_fx_icons,
            FilterRegistry.categoryIds.size,
            "fx_thumb_%02d",
            fxClickListener,
            false,
            null
        )

        initAnalytics()
    }

    /**
     * Casts the view to the caller's type T and registers this activity as its listener, so clicks
     * reach onClick; a missing id fails at the !! check.
     */
    fun <T : Button?> bindButton(id: Int): T {
        val button: T = findViewById(id)
        button!!.setOnClickListener(this)
        return button
    }

    protected fun initAnalytics() {
        // Before the cutoff time, analytics is enabled unless the SIM country is in the list;
        // afterwards it depends on the stored state of the default holder.
        if (System.currentTimeMillis() < 1703368800000L) {
            // Inside run, return@run on a CDMA phone skips the country check and falls through to
            // enabling analytics. The bare returns leave initAnalytics entirely, keeping analytics
            // null when the country is unknown or listed.
            run {
                try {
                    if ((getSystemService(TELEPHONY_SERVICE) as TelephonyManager).phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                        return@run
                    }
                } catch (ignored: Exception) {
                }

                var countryCode: String?

                try {
                    countryCode =
                        (getSystemService(TELEPHONY_SERVICE) as TelephonyManager).simCountryIso
                    // Only two-letter codes survive, lower-cased with Locale.US so matching the
                    // list ignores the device locale; anything else counts as unknown.
                    countryCode =
                        if (countryCode != null && countryCode.length == 2) countryCode.lowercase(
                            Locale.US
                        ) else null
                } catch (exception: Exception) {
                    countryCode = null
                    Log.e("Geo", "Unable to check country code", exception)
                }
                if (countryCode == null) {
                    return
                }
                for (euCode in MediaUtils.EU_COUNTRY_CODES) {
                    if (countryCode == euCode) {
                        return
                    }
                }
            }

            this.analytics = FirebaseAnalytics.getInstance(this.applicationContext)
            if (this.analytics != null) {
                this.analytics!!.setAnalyticsCollectionEnabled(true)
            }
        } else {
            // A null holder or a false a() leaves both adManager and analytics unset; analytics
            // also stays off when b() returns 3.
            val state = defaultUserData.holder as X_2?
            if (state != null && state.a()) {
                adManager = NativeAdManager.provider.getInstance(this)

                val latestState = defaultUserData.holder as X_2?
                if (latestState != null && latestState.b() != 3) {
                    this.analytics = FirebaseAnalytics.getInstance(this.applicationContext)
                    if (this.analytics != null) {
                        this.analytics!!.setAnalyticsCollectionEnabled(true)
                    }
                }
            }
        }
    }

    fun setupWindowInsets() {
        // Needs the layout holding output_frame_layout to be set first, or the listener cannot be
        // attached.
        val content = findViewById<View>(R.id.output_frame_layout)
        content.setOnApplyWindowInsetsListener(InsetsListener(this))
    }

    /**
     * Inflates one thumbnail per index from 0 below opt.textRes, taking each drawable name from
     * opt.title formatted with the index. It spaces the thumbnails in opt.id's LinearLayout and
     * tags each with its index. The item whose index equals opt.state becomes selected and is
     * stored in opt.view.
     */
    protected fun buildThumbnailMenu(opt: OptionItem) {
        val iconsViewId = opt.id
        val subItems = opt.subItems
        val menuLayout = findViewById<LinearLayout>(iconsViewId)
        val iconSize = Math.round(resources.getDimension(R.dimen.icon_size))
        val iconThumbSize = resources.getDimension(R.dimen.icon_size_thumb)
        val hSpacing = Math.round(resources.getDimension(R.dimen.h_spacing))
        val views = ArrayList<View>()
        var drawable: BitmapDrawable
        var bitmap: Bitmap?
        var resId: Int
        val thumbNo = opt.textRes
        for (e in 0..<thumbNo) {
            resId = resources.getIdentifier(
                String.format(
                    opt.title,
                    e
                ), "drawable", packageName
            )
            bitmap = BitmapFactory.decodeResource(resources, resId)
            drawable = BitmapDrawable(
                resources,
                bitmap
            )

            val itemLayout =
                layoutInflater.inflate(R.layout.thumbnail_item, menuLayout, false)
            val image = itemLayout.findViewById<ImageView>(R.id.thumbnail)
            image.setImageDrawable(drawable)
            views.add(itemLayout)
        }

        // Uses the smaller screen side minus one icon, so the width is the same in portrait and
        // landscape.
        val iconDisplayWidth = min(
            displayMetrics.widthPixels.toDouble(),
            displayMetrics.heightPixels.toDouble()
        ).toInt() - iconSize
        // Each item is counted as hSpacing plus 4 px of margin.
        val itemsWidth = (hSpacing + 4) * thumbNo
        val availableWidth = iconDisplayWidth - 4
        var minWidthSet = false
        val thumbMargin = if (availableWidth <= itemsWidth) {
            minWidthSet = false
            // Items overflow: pick a margin that leaves the edge item about half visible
            var res: Float
            // Tries margins 3, 4, … until the visible width holds a whole number of items plus
            // about half of one. Example: width 600, hSpacing 100. Margin 3 gives 594/106 ≈ 5.60,
            // rejected; margin 4 gives 592/108 ≈ 5.48, kept. If nothing fits by hSpacing/2, the
            // result is hSpacing/2 + 1.
            var currentMargin = 2
            var sn: Float
            while (true) {
                currentMargin++
                if (currentMargin > hSpacing / 2) {
                    break
                }
                sn = (iconDisplayWidth - currentMargin * 2).toFloat()
                sn = sn / (2 * currentMargin + hSpacing)
                res = sn - sn.toInt().toFloat()
                if (res > 0.4f && res < 0.6) {
                    break
                }
            }
            currentMargin
        } else {
            // Spreads spare room as margins with integer division. Example: availableWidth 1000,
            // hSpacing 40, 10 thumbs gives itemsWidth 440 and (560 / 20) / 2 = 14. The floor of 2
            // applies when little room is left.
            minWidthSet = true
            max((availableWidth - itemsWidth) / (thumbNo * 2) / 2, 2)
        }

        for (i in 0..<thumbNo) {
            val item = views[i]
            val itemParams = item.layoutParams as LinearLayout.LayoutParams
            itemParams.leftMargin = thumbMargin
            itemParams.rightMargin = thumbMargin

            // When the row fits, the outer edges get no margin; when it overflows, the end items
            // get double margins.
            if (i == 0) {
                itemParams.leftMargin = if (minWidthSet) 0 else 2 * thumbMargin
            } else if (i == thumbNo - 1) {
                itemParams.rightMargin = if (minWidthSet) 0 else 2 * thumbMargin
            }

            item.layoutParams = itemParams
            if (subItems != null) {
                val tv = item.findViewById<TextView>(R.id.name)
                tv.visibility = View.VISIBLE
                tv.text = subItems[i] as CharSequence
            }
            item.setOnClickListener(opt.listener)
            // selectItem reads this index tag back into opt.state.
            item.tag = i
            if (i == opt.state) {
                opt.view = item
            }
            item.isSelected = i == opt.state
            menuLayout.addView(item)
        }
        val iconsScroller = findViewById<HorizontalScrollView>(opt.iconRes)
        // Putting the scroller's left margin at iconDisplayWidth matches toggleMenu's closed
        // position.
        if (opt.enabled) {
            val iconsToggleParams = iconsScroller.layoutParams as RelativeLayout.LayoutParams
            iconsToggleParams.leftMargin = iconDisplayWidth
            iconsScroller.layoutParams = iconsToggleParams
        }
        // Scroll the selected item into view once the layout is done
        if (opt.view != null && !minWidthSet) {
            val observer = iconsScroller.viewTreeObserver
            if (observer != null && observer.isAlive) {
                // Scrolls only if the selected item starts past the last fully visible slot, and
                // centres it. Example: state 10, margin 4, hSpacing 100, width 600. The position
                // is 1080, which passes 496, so toScroll = 1080 − 300 + 50 + 8 = 838.
                var currentPosition = opt.state * (thumbMargin * 2 + hSpacing)
                if (currentPosition >= iconDisplayWidth - hSpacing - thumbMargin) {
                    var toScroll = currentPosition - iconDisplayWidth / 2
                    toScroll += hSpacing / 2 + 2 * thumbMargin
                    observer.addOnGlobalLayoutListener(
                        ScrollRestorer(
                            iconsScroller,
                            toScroll,
                            this
                        )
                    )
                }
            }
        }
    }

    /**
     * Uses an empty fragment tag and flags 0.
     */
    fun showMessage(messageRes: Int) {
        val message = getString(messageRes)
        val confirmDialog = ConfirmDialogFragment()
        val args = Bundle()
        args.putString("message", message)
        args.putInt("flags", 0)
        confirmDialog.arguments = args
        confirmDialog.show(this.supportFragmentManager, "")
    }

    fun showTaggedMessage(tag: String, messageRes: Int) {
        val message = getString(messageRes)
        val confirmDialog = ConfirmDialogFragment()
        val args = Bundle()
        args.putString("message", message)
        args.putInt("flags", 0)
        confirmDialog.arguments = args
        confirmDialog.show(this.supportFragmentManager, tag)
    }

    fun showTaggedText(tag: String, message: String?) {
        val confirmDialog = ConfirmDialogFragment()
        val args = Bundle()
        args.putString("message", message)
        args.putInt("flags", 0)
        confirmDialog.arguments = args
        confirmDialog.show(this.supportFragmentManager, tag)
    }

    /**
     * Empty hook for subclasses; nothing shown here calls it.
     */
    open fun onDialogDismissed(fragmentTag: String) {
    }

    /**
     * Differs from showTaggedMessage only in passing flags 1.
     */
    fun showTaggedErrorMessage(tag: String, messageRes: Int) {
        val message = getString(messageRes)
        val confirmDialog = ConfirmDialogFragment()
        val args = Bundle()
        args.putString("message", message)
        args.putInt("flags", 1)
        confirmDialog.arguments = args
        confirmDialog.show(this.supportFragmentManager, tag)
    }

    /**
     * Acts only on the LUT menu's scroller, animating its left margin between iconDisplayWidth
     * (closed) and 0 (open) over 200 ms.
     */
    protected fun toggleMenu() {
        if (!menuShown) {
            return
        }
        val iconSize = Math.round(resources.getDimension(R.dimen.icon_size))
        val iconDisplayWidth = min(
            displayMetrics.widthPixels.toDouble(),
            displayMetrics.heightPixels.toDouble()
        ).toInt() - iconSize
        val iconsScroller = findViewById<HorizontalScrollView>(lutMenu.iconRes)
        val iconsToggleParams = iconsScroller.layoutParams as RelativeLayout.LayoutParams
        // The target is chosen before menuOpen flips, and the animation starts from the margin
        // currently held in the layout params.
        val marginAnim: Animation = MarginAnimation(
            iconsToggleParams.leftMargin,
            (if (menuOpen) iconDisplayWidth else 0),
            iconsToggleParams,
            iconsScroller
        )
        menuOpen = !menuOpen
        marginAnim.duration = 200
        iconsScroller.startAnimation(marginAnim)
        val button = findViewById<Button>(R.id.menu_button)
        button.setBackgroundResource(
            if (menuOpen) R.drawable.menu_open_button_fg else R.drawable.menu_closed_button_fg
        )
    }

    fun logError(data: String) {
        logEvent("error", data)
    }

    /**
     * Event names get the "wom_" prefix, and the text goes under the key "data".
     */
    protected fun logEvent(event: String, data: String) {
        val bundle = Bundle()
        bundle.putString("data", data)
        if (this.analytics != null) {
            this.analytics!!.logEvent("wom_$event", bundle)
        }
    }

    /**
     * Default for buttons wired through bindButton; subclasses override it to handle them.
     */
    override fun onClick(view: View) {
        Log.w(TAG, "onClick: not handled")
    }

    companion object {
        /**
         * Clears the previous view's selection, selects the new one and copies its Int tag into
         * option.state; a view without an Int tag makes the cast throw.
         */
        fun selectItem(option: OptionItem, view: View) {
            option.view?.isSelected = false
            view.isSelected = true
            option.view = view
            option.state = view.tag as Int
        }
    }
}
