/*
 * Google Mobile Ads mediation adapter that sends every banner, interstitial and rewarded request
 * to a BidLift optimizer loader. Each load method builds the format's loader from the request
 * configuration and load callback and calls loadAd at once. Unlike the adapter with stored
 * loaders, this one keeps no fields. Initialization reports success immediately and the version
 * comes from BuildConfig.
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

import jp.lorlevik.mediation.gma.internal.obfuscated.BidLiftBannerOptimizerLoader;
import jp.lorlevik.mediation.gma.internal.obfuscated.BidLiftInterstitialOptimizerLoader;
import jp.lorlevik.mediation.gma.internal.obfuscated.BidLiftRewardedOptimizerLoader;

/**
 * fluctのCustomEventExchange Adapterです。
 * This Adapter does not support App Open ads.
 */
public class LorlevikMediationAdapterOptimizer extends Adapter {

    /**
     * The SDK version and the adapter version are the same BuildConfig triple, so the two cannot
     * differ.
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
     * No setup is done; the context and configuration list are unused and success is reported
     * before returning.
     */
    @Override
    public void initialize(
            Context context, InitializationCompleteCallback initializationCompleteCallback,
            List<MediationConfiguration> list) {
        initializationCompleteCallback.onInitializationSucceeded();
    }

    /**
     * The loader is used inline and not stored, so the adapter holds no reference to it after
     * loadAd returns.
     */
    @Override
    public void loadBannerAd(final MediationBannerAdConfiguration mediationBannerAdConfiguration,
                              final MediationAdLoadCallback<MediationBannerAd,MediationBannerAdCallback> mediationAdLoadCallback) {
        new BidLiftBannerOptimizerLoader(mediationBannerAdConfiguration, mediationAdLoadCallback)
            .loadAd();
    }

    /**
     * Interstitial requests go to BidLiftInterstitialOptimizerLoader with the configuration and
     * callback unchanged.
     */
    @Override
    public void loadInterstitialAd(final MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration,
                                   final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback) {
        new BidLiftInterstitialOptimizerLoader(mediationInterstitialAdConfiguration, mediationAdLoadCallback)
            .loadAd();
    }

    /**
     * Rewarded requests go to BidLiftRewardedOptimizerLoader, again built and loaded in one
     * expression.
     */
    @Override
    public void loadRewardedAd(final MediationRewardedAdConfiguration mediationInterstitialAdConfiguration,
                               final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        new BidLiftRewardedOptimizerLoader(mediationInterstitialAdConfiguration, mediationAdLoadCallback)
            .loadAd();
    }
}
