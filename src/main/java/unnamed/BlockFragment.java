/*
 * Builds a home screen whose three text links open the contacts list, the call history and the
 * settings screen, and whose switch stops or plays the device's default ringtone. Each new view
 * creates and loads a full-screen ad. The contacts and settings links show that ad after starting
 * their screen if it has loaded, and closing the ad requests the next one. The ringtone is
 * resolved when the view is built and stopped when the view is destroyed. The links pass their
 * choice to MainActivity only through the static CallType.currentType.
 */
package unnamed;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.apps.call.blacklist.callblocker.R;
import com.tools.apps.call.blacklist.callblocker.block.MainActivity;
import com.tools.apps.call.blacklist.callblocker.block.SettingsActivity;

public class BlockFragment extends Fragment {

    /**
     * Default ringtone URI for any sound type, resolved again in each onCreateView.
     */
    private Uri ringtoneUri;
    private ImageView rotateImage;
    private Ringtone ringtone;

    /**
     * Recreated by loadAd every time the view is created, so clicks only show the ad belonging to
     * the current view.
     */
    private FullScreenAd interstitialAd;

    public BlockFragment() {

        super();
    }

    /**
     * Creates the ad and starts its first load; on close it loads again so the next link click can
     * find one ready, and the other callbacks do nothing.
     */
    public void loadAd() {

        interstitialAd = new FullScreenAd(getActivity());

        interstitialAd.setAdUnitId(CallType.adUnitId);

        interstitialAd.loadAd(new AdRequestSpec.Builder().build());

        interstitialAd.setAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }


            @Override
            public void onAdClosed() {

                // Requests a fresh ad once the shown one closes, so a later isLoaded check can
                // succeed again.
                interstitialAd.loadAd(new AdRequestSpec.Builder().build());

            }


        });
    }

    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_block, container, false);

        // Runs before any listener is set, so interstitialAd is already assigned by the time a
        // link can be clicked.
        loadAd();

        rotateImage = (ImageView) view.findViewById(R.id.img_rotate2);
        Animation rotation = AnimationUtils.loadAnimation(getActivity(),R.anim.rotate);
        rotateImage.startAnimation(rotation);

        // getRingtone may return null; the switch handler and onDestroyView both cope with that.
        ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALL);
        ringtone = RingtoneManager.getRingtone(getActivity(), ringtoneUri);

        final SwitchCompat switchButton = (SwitchCompat) view.findViewById(R.id.call_dnd);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Checked means stop and unchecked means play; the state is read from the switch
                // rather than from the callback's flag, which carries the same value.
                if (switchButton.isChecked()) {

                    try {

                        ringtone.stop();

                    } catch (Exception e) {
                        // Any failure, such as a null ringtone, is printed and otherwise ignored
                        // so the switch keeps toggling.
                        e.printStackTrace();
                    }

                } else {

                    try {

                        ringtone.play();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });


        TextView blockContacts = (TextView) view.findViewById(R.id.block_contacts);
        blockContacts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // MainActivity reads CallType.currentType to pick its mode: 0 here, 2 for history
                // below.
                CallType.currentType = 0;
                // The activity starts first, and the ad, when ready, is shown over it.
                startActivity(new Intent(getActivity(), MainActivity.class));


                if (interstitialAd.isLoaded() && interstitialAd != null) {
                    interstitialAd.show();
                }

            }
        });

        TextView blockHistory = (TextView) view.findViewById(R.id.block_history);
        blockHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Unlike the other two links, this one shows no ad.
                CallType.currentType = 2;
                startActivity(new Intent(getActivity(), MainActivity.class));
            }
        });

        TextView blockSetting = (TextView) view.findViewById(R.id.block_setting);
        blockSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Settings opens without changing CallType.currentType.
                startActivity(new Intent(getActivity(), SettingsActivity.class));

                if (interstitialAd.isLoaded() && interstitialAd != null) {
                    interstitialAd.show();
                }

            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view resolves a new Ringtone, so this one is stopped while it can still be.
        if (ringtone != null) {
            ringtone.stop();
        }
    }
}
