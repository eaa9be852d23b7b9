/*
 * Fragment that fetches an ad list from the backend, shows the first item as a banner with image,
 * title and description, and opens its link on tap. loadAd starts the request, and its callback
 * stores adItem and calls showAd, which either reveals the container and reports success or
 * reports failure through the optional listener. Rendering needs onViewCreated to have run first,
 * since showAd checks the viewCreated flag and uses the views looked up there.
 */
package sale.apps.cmb.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sale.apps.cmb.R;
import sale.apps.cmb.backend.APIClient;
import sale.apps.cmb.backend.AdResponse;
import sale.apps.cmb.util.AppUtils;

public class InHouseBannerFragment extends Fragment {

    /**
     * Exactly one of these runs for each loadAd outcome, provided a listener is set at that
     * moment.
     */
    public interface InHouseAdListener {
        void onAdLoaded();

        void onAdFailedToLoad();
    }

    private ImageView adImage;
    private TextView adTitle;
    private TextView adDescription;
    private AdResponse.AdItem adItem;
    private FrameLayout rootContainer;
    private InHouseAdListener adListener;
    /**
     * Set at the end of onViewCreated, so showAd can tell whether the view fields have been
     * assigned.
     */
    private boolean viewCreated;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_in_house_ad, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adImage = view.findViewById(R.id.in_house_ad_image);
        adTitle = view.findViewById(R.id.in_house_ad_title);
        adDescription = view.findViewById(R.id.in_house_ad_description);
        rootContainer = view.findViewById(R.id.banner_root_container);

        view.findViewById(R.id.banner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAd();
            }
        });
        viewCreated = true;
    }

    private void showAd() {
        // An empty image name, a detached fragment or a view not yet created all count as a failed
        // load; the ad is not held back for later.
        if (!TextUtils.isEmpty(adItem.image) && getContext() != null && viewCreated) {
            rootContainer.setVisibility(View.VISIBLE);
            // The image URL is the API scheme, server, domain and version joined, then "/images/"
            // and the item's file name.
            ImageLoader.getInstance().displayImage(AppUtils.getAPIScheme() + AppUtils.getAPIServer() + AppUtils.getAPIDomain() + AppUtils.getAPIVersion() + "/images/" + adItem.image, adImage);
            adTitle.setText(adItem.title);
            adDescription.setText(adItem.description);
            notifyLoaded();
        } else
            notifyFailed();
    }

    private void openAd() {
        if (getContext() == null) {
            return;
        }
        // Nothing to open when no ad has been loaded or it carries no link.
        if (adItem == null || adItem.link == null) return;
        try {
            if (adItem.link.startsWith("http"))
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adItem.link)));
            else
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + adItem.link)));
        } catch (ActivityNotFoundException anfe) {
            // No app handles market: links, so the same id is retried as a store web page; this
            // second start is not caught.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id=" + adItem.link)));
        }
    }


    public void loadAd() {
        // Built from the same AppUtils parts as the image URL and passed whole through @Url.
        APIClient.api().getAd(AppUtils.getAPIScheme() + AppUtils.getAPIServer() + AppUtils.getAPIDomain() + AppUtils.getAPIVersion() + "/get_ads.php")
                .enqueue(new Callback<AdResponse>() {
                    @Override
                    public void onResponse(Call<AdResponse> call, Response<AdResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            AdResponse adResponse = response.body();
                            // Only the first item is used; a missing or empty list reports
                            // failure.
                            if (adResponse.getItems() != null && !adResponse.getItems().isEmpty()) {
                                adItem = adResponse.getItems().get(0);
                                showAd();
                            } else
                                notifyFailed();
                        } else
                            notifyFailed();
                    }

                    @Override
                    public void onFailure(Call<AdResponse> call, Throwable t) {
                        notifyFailed();
                    }
                });
    }

    private void notifyFailed() {
        if (adListener != null) {
            adListener.onAdFailedToLoad();
        }
    }

    private void notifyLoaded() {
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    /**
     * Results that arrive while no listener is set are dropped, so set this before calling loadAd.
     */
    public void setAdListener(InHouseAdListener adListener) {
        this.adListener = adListener;
    }
}
