/*
 * Shows one native ad inside a RecyclerView item, in either a list or a grid layout. from() picks
 * the outer item binding from the display type, and that binding's concrete type decides which
 * branch bind() takes. On each bind, a main-dispatcher coroutine destroys and removes any ad views
 * already in the item's ad space. It then inflates a fresh ad layout, registers its asset views
 * with the UnifiedNativeAdView, fills them through setNativeAdToAdView and adds the result. The
 * same settings repository is given to both the outer and the inner binding.
 */
package com.selvato.webnavigator.views.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.core.view.iterator
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import com.selvato.webnavigator.databinding.AdViewListBinding
import com.selvato.webnavigator.databinding.AdviewGridBinding
import com.selvato.webnavigator.databinding.ItemUnifiedAdGridBinding
import com.selvato.webnavigator.databinding.ItemUnifiedAdListBinding
import com.selvato.webnavigator.models.repository.SettingsRepository
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A [RecyclerView.ViewHolder] that holds an ad view. Delegates to the appropriate layout and
 * destroys the ad views it previously contained when it is bound again.
 */
class UnifiedNativeAdViewHolder private constructor(val binding: ViewDataBinding)
    : RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun from(parent: ViewGroup, dispType: String): RecyclerView.ViewHolder {

            val layoutInflater = LayoutInflater.from(parent.context)
            // Only the exact string "list" selects the list layout; any other value, including an
            // unknown one, yields the grid layout.
            val binding : ViewDataBinding = when(dispType) {
                "list" -> ItemUnifiedAdListBinding
                    .inflate(layoutInflater, parent, false)
                else -> ItemUnifiedAdGridBinding.inflate(layoutInflater, parent, false)
            }
            // The return type is the base ViewHolder, so callers must cast to reach bind.
            return UnifiedNativeAdViewHolder(binding)
        }
    }

    private fun setNativeAdToAdView(nativeAd: UnifiedNativeAd?, adView: UnifiedNativeAdView) {
        // With a null ad, no asset is filled and setNativeAd is never called, so bind still adds
        // an empty ad layout.
        if (nativeAd == null) {
            return
        }
        // Some assets are guaranteed to be in every UnifiedNativeAd.
        (adView.headlineView as TextView).text = nativeAd.headline
        (adView.bodyView as TextView).text = nativeAd.body

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (adView.iconView != null) {
            // A missing icon is collapsed with GONE and frees its space, while the other optional
            // assets below use INVISIBLE and keep theirs.
            if (nativeAd.icon == null) {
                adView.iconView.visibility = View.GONE
            } else {
                adView.iconView.visibility = View.VISIBLE
                (adView.iconView as ImageView).setImageDrawable(
                    nativeAd.icon.drawable)
            }
        }

        // This null check matters because the grid branch never registers a price view, so in grid
        // items this whole block is skipped.
        if (adView.priceView != null) {
            if (nativeAd.price == null) {
                adView.priceView.visibility = View.INVISIBLE
            } else {
                adView.priceView.visibility = View.VISIBLE
                (adView.priceView as TextView).text = nativeAd.price
            }
        }

        if (adView.storeView != null) {
            if (nativeAd.store == null) {
                adView.storeView.visibility = View.INVISIBLE
            } else {
                adView.storeView.visibility = View.VISIBLE
                (adView.storeView as TextView).text = nativeAd.store
            }
        }

        if (adView.starRatingView != null) {
            if (nativeAd.starRating == null) {
                adView.starRatingView.visibility = View.INVISIBLE
            } else {
                adView.starRatingView.visibility = View.VISIBLE
                (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            }
        }

        if (adView.advertiserView != null) {
            if (nativeAd.advertiser == null) {
                adView.advertiserView.visibility = View.INVISIBLE
            } else {
                adView.advertiserView.visibility = View.VISIBLE
                (adView.advertiserView as TextView).text = nativeAd.advertiser
            }
        }

        if (adView.callToActionView != null) {
            if (nativeAd.callToAction == null) {
                adView.callToActionView.visibility = View.INVISIBLE
            } else {
                adView.callToActionView.visibility = View.VISIBLE
                (adView.callToActionView as TextView).text = nativeAd.callToAction
            }
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd)
    }

    /**
     * The outer binding's settings are set at once, but the ad content is swapped asynchronously.
     */
    fun bind(nativeAd: UnifiedNativeAd?, settings: SettingsRepository) {
        when(binding) {
            is ItemUnifiedAdListBinding -> {
                binding.settings = settings
                // Launching on Dispatchers.Main queues the block to run on a later main-loop pass,
                // after bind has returned.
                CoroutineScope(Dispatchers.Main).launch {
                    // Every child is cast to UnifiedNativeAdView, which holds only because this
                    // method is the sole code here that adds children; destroying each one
                    // releases the previous ad when the holder is reused.
                    for (item in binding.adSpace) {
                        (item as UnifiedNativeAdView).destroy()
                    }
                    binding.adSpace.removeAllViews()

                    val layoutInflater = LayoutInflater.from(binding.root.context)
                    // The layout is inflated with no parent, so its layout params are assigned
                    // when it is added to adSpace.
                    val adBinding = AdViewListBinding.inflate(layoutInflater)
                    adBinding.settings = settings

                    // Asset views must be registered before setNativeAdToAdView runs, because it
                    // reads them back through the adView getters and skips any left unregistered.
                    adBinding.adView.setMediaView(adBinding.adMedia)
                    adBinding.adView.setHeadlineView(adBinding.adHeadline)
                    adBinding.adView.setBodyView(adBinding.adBody)
                    adBinding.adView.setCallToActionView(adBinding.adCallToAction)
                    adBinding.adView.setIconView(adBinding.adIcon)
                    adBinding.adView.priceView = adBinding.adPrice
                    adBinding.adView.starRatingView = adBinding.adStars
                    adBinding.adView.storeView = adBinding.adStore
                    adBinding.adView.advertiserView = adBinding.adAdvertiser

                    // The ad object is attached only after the text and visibility of each asset
                    // have been set.
                    setNativeAdToAdView(nativeAd, adBinding.adView)
                    binding.adSpace.addView(adBinding.adView)
                }
            }
            is ItemUnifiedAdGridBinding -> {
                binding.settings = settings
                // This branch mirrors the list branch, but registers only media, headline, body
                // and advertiser. The call-to-action, icon, price, star and store views therefore
                // stay null and are skipped.
                CoroutineScope(Dispatchers.Main).launch {
                    for (item in binding.adSpace) {
                        (item as UnifiedNativeAdView).destroy()
                    }
                    binding.adSpace.removeAllViews()

                    val layoutInflater = LayoutInflater.from(binding.root.context)
                    val adBinding = AdviewGridBinding.inflate(layoutInflater)
                    adBinding.settings = settings

                    adBinding.adView.setMediaView(adBinding.adMedia)
                    adBinding.adView.setHeadlineView(adBinding.adHeadline)
                    adBinding.adView.setBodyView(adBinding.adBody)
                    adBinding.adView.advertiserView = adBinding.adAdvertiser

                    setNativeAdToAdView(nativeAd, adBinding.adView)
                    // The filled view becomes the only child of adSpace, ready to be destroyed on
                    // the next bind.
                    binding.adSpace.addView(adBinding.adView)
                }
            }
        }
    }
}
