/*
 * A two-tile selector that reveals one of two panels: tapping a tile makes it active, dims the
 * other, shows the hidden ViewFlipper and displays the child whose index equals the tile's tag.
 * Each constructor calls init once to do all setup. init also builds two text blocks with an
 * inline drawable looked up by name, and wires two links that open video URLs from string
 * resources. The tile tags double as flipper indices, so the flipper's child 0 belongs to the left
 * tile and child 1 to the right.
 */
package com.bralator.audiservice.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bralator.audiservice.R;
import com.bralator.audiservice.type.SquareType;
import com.bralator.audiservice.util.Logger;

public class ImageSegmentedButton extends LinearLayout
{
    /**
     * Used for inflation, resource and drawable lookup, image spans, and starting the video
     * activities from the click handlers.
     */
    private Context mContext;
    private AudiSquareWidget mDrillWidget;
    private AudiSquareWidget mSmokeWidget;

    private ViewFlipper mViewFlipper;

    public ImageSegmentedButton(Context context)
    {
        super(context);
        mContext = context;
        init();
    }

    public ImageSegmentedButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ImageSegmentedButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init()
    {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated views to this LinearLayout, so the findViewById calls
        // below resolve against them.
        inflater.inflate(R.layout.widget_image_segmented_button, this, true);

        mDrillWidget = (AudiSquareWidget) findViewById(R.id.left);
        // The tag string is parsed into the flipper child index on click and also picks the branch
        // in assignBackgroundColor.
        mDrillWidget.setTag("0");
        mDrillWidget.setType(SquareType.FAILURE_DRILL_PASSIVE);
        mSmokeWidget = (AudiSquareWidget) findViewById(R.id.right);
        mSmokeWidget.setTag("1");
        mSmokeWidget.setType(SquareType.FAILURE_SMOKE_PASSIVE);

        mDrillWidget.setOnClickListener(myClickListener);
        mSmokeWidget.setOnClickListener(myClickListener);

        mViewFlipper = (ViewFlipper) findViewById(R.id.flipper);

        mViewFlipper.setInAnimation(mContext, R.anim.fade_in);
        mViewFlipper.setOutAnimation(mContext, R.anim.fade_out);

        mViewFlipper.setAutoStart(false);
        // The flipper stays hidden until the first tile tap, and autostart is off so it never
        // cycles children on its own.
        mViewFlipper.setVisibility(View.GONE);

        TextView pressureTiresContent = (TextView) findViewById(R.id.pressure_tires_content);
        String imageName = "pressione_pneumatici_black";
        // getIdentifier returns 0 when no drawable of that name exists, and the check below then
        // leaves out the icon.
        int imageId = getResources().getIdentifier(imageName, "drawable",
                mContext.getApplicationContext().getPackageName());

        Logger.e("Menu id = " + imageId);

        SpannableStringBuilder builder = new SpannableStringBuilder();

        // Two spaces are appended so the image span can cover the last one, from length-1 to
        // length, with a visible space before it.
        builder.append(getResources().getString(R.string.pressure_tires_content)).append("  ");
        if (imageId != 0) {
            builder.setSpan(new ImageSpan(mContext, imageId), builder.length() - 1, builder.length(),
                    0);

            // This space separates the icon from the second part of the text and is added only
            // when an icon was placed.
            builder.append(" ");
        }

        builder.append(getResources().getString(R.string.pressure_tires_content_part2));

        pressureTiresContent.setText(builder);

        TextView filter = (TextView) findViewById(R.id.filter_content);
        imageName = "filtro_particolato_black";
        imageId = getResources().getIdentifier(imageName, "drawable",
                mContext.getApplicationContext().getPackageName());

        // A new builder is needed here, because reusing the old one would append the filter text
        // after the tyre-pressure text and its span.
        builder = new SpannableStringBuilder();

        builder.append(getResources().getString(R.string.filter_content)).append("  ");
        if (imageId != 0) {
            builder.setSpan(new ImageSpan(mContext, imageId), builder.length() - 1, builder.length(),
                    1);

            builder.append(" ");
        }
        builder.append(getResources().getString(R.string.filter_content_part2)).append("  ");
        filter.setText(builder);

        // This resource flag only decides whether the two video links are shown; their click
        // listeners are attached either way.
        boolean isVideoAvailable = getResources().getBoolean(R.bool.failure_video_available);
        final TextView kitTv = (TextView) findViewById(R.id.video_kit);


        kitTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                String url = getResources().getString(R.string.video_kit_url);
                // ACTION_VIEW on the parsed URL hands it to whatever app can open it, started from
                // the stored context.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(i);
            }
        });

        final TextView scortaTv = (TextView) findViewById(R.id.video_scorta);

        scortaTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                String url = getResources().getString(R.string.video_scorta_url);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(i);
            }
        });

        // When videos are off, both links are removed from the layout; otherwise they are shown
        // and given their label text.
        if (!isVideoAvailable) {
            kitTv.setVisibility(View.GONE);
            scortaTv.setVisibility(View.GONE);
        }
        else {
            kitTv.setVisibility(View.VISIBLE);
            scortaTv.setVisibility(View.VISIBLE);
            String videokit = getResources().getString(R.string.video_drill_kit);
            String videoscorta = getResources().getString(R.string.video_drill_scorta);

            kitTv.setText(videokit);
            scortaTv.setText(videoscorta);
        }

    }

    private OnClickListener myClickListener = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            String tag = v.getTag().toString();
            int value = Integer.parseInt(tag);
            // The tile styles are updated first, then the flipper switches to the panel that
            // matches the tapped tile.
            assignBackgroundColor(tag);

            // Both branches do the same flipper work and differ only in the log text; for example,
            // tapping the right tile parses "1" and shows child 1.
            if (tag.equalsIgnoreCase("0"))
            {
                Logger.d(ImageSegmentedButton.this, "Segment GROUP -> CLICK on LEFT");

                mViewFlipper.setVisibility(View.VISIBLE);

                mViewFlipper.setDisplayedChild(value);

            }
            else
            {
                Logger.d(ImageSegmentedButton.this, "Segment GROUP -> CLICK on RIGHT");

                mViewFlipper.setVisibility(View.VISIBLE);
                mViewFlipper.setDisplayedChild(value);
            }

        }
    };

    /**
     * Maps a tag to tile styles: "0" makes the left tile active and the right inactive, "1" does
     * the reverse, and any other tag changes nothing.
     */
    private void assignBackgroundColor(String tag)
    {
        if (tag.equalsIgnoreCase("0"))
        {
            mDrillWidget.setType(SquareType.FAILURE_DRILL_ACTIVE);
            mSmokeWidget.setType(SquareType.FAILURE_INACTIVE);
        }
        if (tag.equalsIgnoreCase("1"))
        {
            mSmokeWidget.setType(SquareType.FAILURE_SMOKE_ACTIVE);
            mDrillWidget.setType(SquareType.FAILURE_INACTIVE);
        }
    }

}
