/*
 * Google Mobile Ads mediation adapter that reports a fixed version and turns each banner,
 * interstitial or rewarded request into a loader. Every load method builds the format's loader
 * from the request configuration and load callback, stores it in that format's field and calls its
 * loadAd. The loader then reports success or failure through the callback it was given.
 * Initialization performs no work and reports success at once.
 */
package jp.lorlevik.mediation.gma;

import android.content.Context;

import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;

import java.util.List;

import jp.lorlevik.mediation.gma.internal.obfuscated.LorlevikBannerCustomEventLoader;
import jp.lorlevik.mediation.gma.internal.obfuscated.LorlevikInterstitialCustomEventLoader;
import jp.lorlevik.mediation.gma.internal.obfuscated.RewardedCustomEventLoader;

/**
 * fluctのCustomEventExchange Adapterです。
 * This Adapter does not support App Open ads.
 */
public class LorlevikMediationAdapter extends Adapter {

    /**
     * Each field holds the loader of the latest request for its format; a new request of the same
     * format overwrites it, so the adapter references at most one loader per format.
     */
    private LorlevikBannerCustomEventLoader lorlevikMediationBannerCustomEventLoader;
    private LorlevikInterstitialCustomEventLoader lorlevikMediationInterstitialCustomEventLoader;
    private RewardedCustomEventLoader lorlevikMediationRewardedCustomEventLoader;

    /**
     * Both version methods return the same major, minor and patch numbers from BuildConfig, so
     * changing BuildConfig changes both reports together.
     */
    @Override
    public VersionInfo getSDKVersionInfo() {
        return new VersionInfo(BuildConfig.LORLEVIK_SDK_VERSION_MAJOR, BuildConfig.LORLEVIK_SDK_VERSION_MINOR, BuildConfig.LORLEVIK_SDK_VERSION_PATCH);
    }

    @Override
    public VersionInfo getVersionInfo() {
        return new VersionInfo(BuildConfig.LORLEVIK_SDK_VERSION_MAJOR, BuildConfig.LORLEVIK_SDK_VERSION_MINOR, BuildConfig.LORLEVIK_SDK_VERSION_PATCH);
    }

    /**
     * The context and configuration list are ignored, and success is reported synchronously before
     * this method returns.
     */
    @Override
    public void initialize(
            Context context, InitializationCompleteCallback initializationCompleteCallback,
            List<MediationConfiguration> list) {
        initializationCompleteCallback.onInitializationSucceeded();
    }

    /**
     * The constructor parses the server parameters first; loadAd then either fails through the
     * callback or starts the request, so the callback always comes from the loader rather than
     * from here.
     */
    @Override
    public void loadBannerAd(final MediationBannerAdConfiguration mediationBannerAdConfiguration,
                              final MediationAdLoadCallback<MediationBannerAd,MediationBannerAdCallback> mediationAdLoadCallback) {
        lorlevikMediationBannerCustomEventLoader =
                new LorlevikBannerCustomEventLoader(mediationBannerAdConfiguration, mediationAdLoadCallback);
        lorlevikMediationBannerCustomEventLoader.loadAd();
    }

    /**
     * Storing the loader in its field before loadAd keeps the adapter's reference to it even if
     * loadAd fails straight away.
     */
    @Override
    public void loadInterstitialAd(final MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration,
                                   final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback) {
        // Interstitials parse the same group and unit ids as banners and load a
        // LorlevikVideoInterstitial.
        lorlevikMediationInterstitialCustomEventLoader =
                new LorlevikInterstitialCustomEventLoader(mediationInterstitialAdConfiguration, mediationAdLoadCallback);
        lorlevikMediationInterstitialCustomEventLoader.loadAd();
    }

    /**
     * The rewarded configuration and callback are passed unchanged to RewardedCustomEventLoader,
     * following the same store-then-load order as the other two formats.
     */
    @Override
    public void loadRewardedAd(final MediationRewardedAdConfiguration mediationInterstitialAdConfiguration,
                               final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        lorlevikMediationRewardedCustomEventLoader =
                new RewardedCustomEventLoader(mediationInterstitialAdConfiguration, mediationAdLoadCallback);
        lorlevikMediationRewardedCustomEventLoader.loadAd();
    }
}
