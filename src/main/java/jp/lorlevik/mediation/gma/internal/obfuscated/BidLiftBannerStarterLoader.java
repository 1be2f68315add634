/*
 * Serves one mediation banner request through BidLiftBannerStarter. The constructor parses the
 * "parameter" server string into group, placement and unit ids. loadAd fails with
 * INVALID_SERVER_PARAMETER when parsing gave null; otherwise it builds targeting from the
 * configuration, creates the starter with the listener and requests a banner at the configured
 * size. The listener stores the delivered view before calling onSuccess and maps leave-application
 * and failure events to the mediation callbacks.
 */
package jp.lorlevik.mediation.gma.internal.obfuscated;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

import jp.lorlevik.fluctsdk.BidLiftBannerStarter;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikAdView;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;

/**
 * BidLiftBannerStarterでバナー広告を読み込むGMAメディエーション用ローダー
 */
public class BidLiftBannerStarterLoader implements MediationBannerAd {

    /**
     * Assigned only in onLoaded; onLeftApplication uses it and so needs a prior successful load.
     */
    public MediationBannerAdCallback bannerAdCallback;
    public final MediationAdLoadCallback<MediationBannerAd,MediationBannerAdCallback> loadCallback;
    public final MediationBannerAdConfiguration adConfiguration;
    public BidLiftBannerParams params;

    public BidLiftBannerStarterLoader(
            final MediationBannerAdConfiguration adConfiguration,
            final MediationAdLoadCallback<MediationBannerAd,MediationBannerAdCallback> loadCallback) {
        this.adConfiguration = adConfiguration;
        this.loadCallback = loadCallback;
        // Null when the parameter string cannot be parsed; loadAd reports that case as
        // INVALID_SERVER_PARAMETER.
        params = CustomEventUtils.parseBidLiftBannerParams(adConfiguration.getServerParameters().getString("parameter"));
    }

    // 読み込み完了時に受け取るバナーのView
    public BidLiftBannerStarter starter;
    public LorlevikAdView adView;

    public void loadAd() {
        if (params == null) {
            loadCallback.onFailure("LorlevikErrorCode: " +LorlevikErrorCode.INVALID_SERVER_PARAMETER);
            return;
        }

        // Targeting is built from the request configuration and passed with the request, which the
        // optimizer loader does not do.
        LorlevikAdRequestTargeting adRequestTargeting = CustomEventUtils.createTargeting(adConfiguration);

        AdSize adSize = adConfiguration.getAdSize();
        starter = new BidLiftBannerStarter(
            params.getGroupId(),
            params.getPlacementId(),
            params.getUnitId(),
            listener);
        // The banner size comes from the mediation AdSize; the context and targeting go with it in
        // one request.
        starter.request(adSize.getWidth(), adSize.getHeight(), adConfiguration.getContext(), adRequestTargeting);
    }

    /**
     * Returns null until onLoaded assigns the view.
     */
    @Override
    public @NonNull View getView() {
        return this.adView;
    }

    /**
     * Field initializers run at construction, so this listener is set before loadAd can pass it to
     * the starter.
     */
    public final BidLiftBannerStarter.Listener listener = new BidLiftBannerStarter.Listener() {
        @Override
        public void onLoaded(@NonNull LorlevikAdView lorlevikAdView) {
            // Storing the view first means it is in place when onSuccess receives this loader.
            adView = lorlevikAdView;
            bannerAdCallback = loadCallback.onSuccess(BidLiftBannerStarterLoader.this);
            // The impression is reported immediately after a successful load.
            bannerAdCallback.reportAdImpression();
        }

        @Override
        public void onLeftApplication() {
            // Reported as a click followed by a left-application event, in that order.
            bannerAdCallback.reportAdClicked();
            bannerAdCallback.onAdLeftApplication();
        }

        @Override
        public void onFailedToLoad(@NonNull LorlevikErrorCode errorCode) {
            // The error code is appended to a fixed prefix as the failure message.
            loadCallback.onFailure("LorlevikErrorCode: " + errorCode);
        }
    };
}
