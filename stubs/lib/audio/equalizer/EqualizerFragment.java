/*
 * Slider progress is offset by the lowest band level. With a range of -1500..1500 millibels, the
 * slider runs 0..3000, and progress 1500 sets level 0. getCenterFreq returns milliHertz, so
 * dividing by 1000 gives Hz. The Equalizer is enabled when the view is built and released when the
 * view is destroyed.
 */
package lib.audio.equalizer;

import android.graphics.PorterDuff;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * Stand-in for the equalizer library (not served): a small working replacement. Its view holds
 * one slider per band of an Equalizer on audioSessionId, labelled with the band's centre
 * frequency; moving a slider sets that band's level. Shown as a dialog, or placed in a container.
 */
public class EqualizerFragment extends DialogFragment {
    public static int primaryColor;
    public static int textColor;
    public static int secondaryColor;

    public int audioSessionId;
    public Equalizer equalizer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        equalizer = new Equalizer(0, audioSessionId);
        equalizer.setEnabled(true);
        final short minLevel = equalizer.getBandLevelRange()[0];
        short maxLevel = equalizer.getBandLevelRange()[1];

        LinearLayout bands = new LinearLayout(getContext());
        bands.setOrientation(LinearLayout.VERTICAL);
        bands.setBackgroundColor(secondaryColor);
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            TextView label = new TextView(getContext());
            label.setText(equalizer.getCenterFreq(band) / 1000 + " Hz");
            label.setTextColor(textColor);
            bands.addView(label);

            final short thisBand = band;
            SeekBar slider = new SeekBar(getContext());
            slider.setMax(maxLevel - minLevel);
            slider.setProgress(equalizer.getBandLevel(band) - minLevel);
            slider.getProgressDrawable().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    equalizer.setBandLevel(thisBand, (short) (progress + minLevel));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bands.addView(slider);
        }
        return bands;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        equalizer.release();
    }
}
