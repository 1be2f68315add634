/*
 * Serves one mediation banner request with a LorlevikAdView, and also acts as that view's
 * listener, passing itself in. The constructor parses the "parameter" server string into group and
 * unit ids. loadAd fails with INVALID_SERVER_PARAMETER on null params; otherwise it builds
 * targeting, creates the view at the configured size and starts its load. View events are then
 * mapped to the load callback and the banner callback.
 */
package jp.lorlevik.mediation.gma.internal.obfuscated;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikAdView;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;

/**
 * LorlevikAdViewでバナー広告を読み込むGMAメディエーション用ローダー
 */
public class LorlevikBannerCustomEventLoader implements MediationBannerAd, LorlevikAdView.Listener {

    /**
     * Null until onLoaded; onLeftApplication dereferences it.
     */
    public MediationBannerAdCallback bannerAdCallback;
    public final MediationAdLoadCallback<MediationBannerAd,MediationBannerAdCallback> loadCallback;
    public final MediationBannerAdConfiguration adConfiguration;
    public BannerParams params;

    public LorlevikBannerCustomEventLoader(
            final MediationBannerAdConfiguration adConfiguration,
            final MediationAdLoadCallback<MediationBannerAd,MediationBannerAdCallback> loadCallback) {
        this.adConfiguration = adConfiguration;
        this.loadCallback = loadCallback;
        // Null if parsing fails; loadAd turns that into a failure through the load callback.
        params = CustomEventUtils.parseBannerParams(adConfiguration.getServerParameters().getString("parameter"));
    }

    // 読み込んだバナーのView
    public LorlevikAdView adView;

    public void loadAd() {
        if (params == null) {
            loadCallback.onFailure("LorlevikErrorCode: " +LorlevikErrorCode.INVALID_SERVER_PARAMETER);
            return;
        }

        LorlevikAdRequestTargeting adRequestTargeting = CustomEventUtils.createTargeting(adConfiguration);

        AdSize adSize = adConfiguration.getAdSize();
        // The view is created and stored before its load starts, so unlike the BidLift loaders
        // getView has a view even before onLoaded.
        adView = new LorlevikAdView(
            adConfiguration.getContext(),
            params.getGroupId(),
            params.getUnitId(),
            adSize.getWidth(), adSize.getHeight(),
            adRequestTargeting,
            this);
        adView.loadAd();
    }

    @Override
    public @NonNull View getView() {
        return this.adView;
    }

    /**
     * This loader is handed to onSuccess, and the impression is reported immediately after.
     */
    @Override
    public void onLoaded() {
        bannerAdCallback = loadCallback.onSuccess(this);
        bannerAdCallback.reportAdImpression();
    }

    @Override
    public void onFailedToLoad(LorlevikErrorCode errorCode) {
        loadCallback.onFailure("LorlevikErrorCode: " + errorCode);
    }

    /**
     * A click is reported before the left-application event.
     */
    @Override
    public void onLeftApplication() {
        bannerAdCallback.reportAdClicked();
        bannerAdCallback.onAdLeftApplication();
    }

    /**
     * After unloading, getView returns null.
     */
    @Override
    public void onUnloaded() {
        this.adView = null;
    }
}
