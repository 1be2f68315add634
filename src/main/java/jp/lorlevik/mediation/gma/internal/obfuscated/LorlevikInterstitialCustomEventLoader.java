/*
 * Loads a video interstitial for a mediation request. The constructor parses the "parameter"
 * server string into group and unit ids. loadAd fails with INVALID_SERVER_PARAMETER on null
 * params; otherwise it gets a LorlevikVideoInterstitial for those ids with an activity from the
 * context and settings from the mediation extras, then registers this loader as its listener. Load
 * results go to the load callback; open, close and playback failure go to the interstitial
 * callback; showAd calls show on the stored instance.
 */
package jp.lorlevik.mediation.gma.internal.obfuscated;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.PinkiePie;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

import java.util.Locale;

import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikVideoInterstitial;
import jp.lorlevik.fluctsdk.LorlevikVideoInterstitialSettings;

/**
 * LorlevikVideoInterstitialでインタースティシャル動画広告を読み込むGMAメディエーション用ローダー
 */
public class LorlevikInterstitialCustomEventLoader implements MediationInterstitialAd, LorlevikVideoInterstitial.Listener {

    public MediationInterstitialAdCallback interstitialCallback;
    public final MediationAdLoadCallback<MediationInterstitialAd,MediationInterstitialAdCallback> loadCallback;
    public final MediationInterstitialAdConfiguration adConfiguration;
    /**
     * Null when the parameter string cannot be parsed; loadAd checks it before any ids are read.
     */
    public BannerParams params;

    public LorlevikInterstitialCustomEventLoader(
            final MediationInterstitialAdConfiguration adConfiguration,
            final MediationAdLoadCallback<MediationInterstitialAd,MediationInterstitialAdCallback> loadCallback) {
        this.adConfiguration = adConfiguration;
        this.loadCallback = loadCallback;
        params = CustomEventUtils.parseBannerParams(adConfiguration.getServerParameters().getString("parameter"));
    }

    // lorlevikVideoInterstitialを利用するAdapter
    public LorlevikVideoInterstitial interstitialVideo;

    public void loadAd() {
        if (params == null) {
            loadCallback.onFailure("LorlevikErrorCode: " +LorlevikErrorCode.INVALID_SERVER_PARAMETER);
            return;
        }
        CustomEventUtils.createTargeting(adConfiguration);
        // The activity is derived from the request context and passed to getInstance.
        Activity activity = CustomEventUtils.getActivity(adConfiguration.getContext());
        // Video settings are built from the mediation extras of this request.
        LorlevikVideoInterstitialSettings settings = CustomEventUtils.createVideoInterstitialSettings(this.adConfiguration.getMediationExtras());
        interstitialVideo = LorlevikVideoInterstitial.getInstance(
            params.getGroupId(),
            params.getUnitId(),
                activity,
            settings);
        // The listener is registered before the call that follows, so every callback from the
        // instance reaches this loader.
        interstitialVideo.setListener(this);
        LorlevikVideoInterstitial video = interstitialVideo;
        PinkiePie.DianePie();
    }

    /**
     * The passed context is ignored; interstitialVideo is null if loadAd returned early, so this
     * needs a completed loadAd.
     */
    @Override
    public void showAd(@NonNull Context context) {
        interstitialVideo.show();
        Log.d("InterstitialLoader", "lorlevik interstitial video is shown by custom event");
    }

    @Override
    public void onLoaded(final String adGroupId, final String adSpotId) {
        // interstitialCallback is assigned only here. onOpened, onClosed and onFailedToPlay
        // dereference it, so they must follow onLoaded.
        interstitialCallback = loadCallback.onSuccess(this);
    }

    /**
     * Maps the video opening to the mediation open event.
     */
    @Override
    public void onOpened(final String adGroupId, final String adSpotId) {
        interstitialCallback.onAdOpened();
    }

    /**
     * Maps the video closing to the mediation close event.
     */
    @Override
    public void onClosed(final String adGroupId, final String adSpotId) {
        interstitialCallback.onAdClosed();
    }

    @Override
    public void onFailedToLoad(String adGroupId, String adSpotId, LorlevikErrorCode lorlevikErrorCode) {
        // Locale.ROOT keeps the format the same on every device locale. For example, group "g",
        // unit "u" and code 5 give "failed to load. groupID: g, unitID: u, LorlevikErrorCode: 5".
        String message = String.format(Locale.ROOT, "failed to load. groupID: %s, unitID: %s, LorlevikErrorCode: %d",
                adGroupId, adSpotId, lorlevikErrorCode.getCode());
        loadCallback.onFailure(message);
    }

    @Override
    public void onFailedToPlay(String adGroupId, String adSpotId, LorlevikErrorCode lorlevikErrorCode) {
        // Playback fails after a successful load, so it is reported as a failure to show.
        String message = String.format(Locale.ROOT, "failed to play. groupID: %s, unitID: %s, LorlevikErrorCode: %d",
                adGroupId, adSpotId, lorlevikErrorCode.getCode());
        interstitialCallback.onAdFailedToShow(message);
    }

    /**
     * Start of playback is not forwarded to any mediation callback.
     */
    @Override
    public void onStarted(final String adGroupId, final String adSpotId) {
        // NOP
    }
}
